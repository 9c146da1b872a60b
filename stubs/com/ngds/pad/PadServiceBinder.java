// Stand-in for the pad service SDK's binder (com.ngds.pad.PadServiceBinder): the pad device is not rebuilt; whoever plays the
// pad (a test or a run) hands its events to send*, and they reach the one listener set here, on its handler.
package com.ngds.pad;

import android.content.Context;
import android.os.Handler;

public class PadServiceBinder {
    private static PadServiceBinder instance;

    private ControllerListener listener;
    private Handler handler;

    public static synchronized PadServiceBinder getInstance(Context context) {
        if (instance == null) {
            instance = new PadServiceBinder();
        }
        return instance;
    }

    public synchronized void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public synchronized void removeListener() {
        this.listener = null;
        this.handler = null;
    }

    /** A digital key: action 0 reaches onKeyDown, any other onKeyUp. */
    public void sendKeyEvent(final int playerIndex, final PadKeyEvent event) {
        deliver(new Delivery() {
            void to(ControllerListener l) {
                if (event.getAction() == 0) {
                    l.onKeyDown(playerIndex, event);
                } else {
                    l.onKeyUp(playerIndex, event);
                }
            }
        });
    }

    /** An analog key (trigger) reporting its pressure. */
    public void sendKeyPressure(final int playerIndex, final PadKeyEvent event) {
        deliver(new Delivery() {
            void to(ControllerListener l) {
                l.onKeyPressure(playerIndex, event.getPressure(), event);
            }
        });
    }

    public void sendMotionEvent(final PadMotionEvent event) {
        deliver(new Delivery() {
            void to(ControllerListener l) {
                if (event.getStick() == PadMotionEvent.LEFT_STICK) {
                    l.onLeftStick(event.getX(), event.getY(), event);
                } else {
                    l.onRightStick(event.getX(), event.getY(), event);
                }
            }
        });
    }

    public void sendStateEvent(final PadStateEvent event) {
        deliver(new Delivery() {
            void to(ControllerListener l) {
                l.onStateEvent(event);
            }
        });
    }

    /** Drops the event when no listener is set, as the pad service does between onPause and onResume. */
    private synchronized void deliver(final Delivery delivery) {
        final ControllerListener l = listener;
        if (l != null && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    delivery.to(l);
                }
            });
        }
    }

    private abstract static class Delivery {
        abstract void to(ControllerListener l);
    }
}
