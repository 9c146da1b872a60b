/*
 * Plain int constants for the three gesture states, compared by value.
 */
package com.normerex.widget;

/**
 * Gesture states of a DragImageView.
 */
final class TouchState {
    static final int IDLE = 0;
    static final int DRAGGING = 1;
    static final int SCALING = 2;
}
