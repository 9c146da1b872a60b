// Stand-in for the pad service SDK's connection state event (com.ngds.pad.PadStateEvent): action 0 disconnected, 1 connected.
package com.ngds.pad;

public class PadStateEvent {
    private final int action;

    public PadStateEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
