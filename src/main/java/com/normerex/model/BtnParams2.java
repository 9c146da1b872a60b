/*
 * Mutable holder for a button's x, y, r, mode, step and frequency values; toString prints all six
 * under the label "BtnParams".
 */
package com.normerex.model;

public final class BtnParams2 {
    public int frequency;
    public int mode;
    public int r;
    public int step;
    public int x;
    public int y;

    @Override
    public final String toString() {
        return "BtnParams(x: " + this.x + ", y: " + this.y + ", r: " + this.r +
                ", mode: " + this.mode + ", step: " + this.step + ", frequency: " + this.frequency + ")";
    }
}
