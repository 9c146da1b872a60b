/*
 * Callback pair reporting the editor switching into and out of test mode.
 */
package com.normerex.widget;

/**
 * Told when the editor's test mode is entered (primary) and left (secondary).
 */
public interface ModeChangeListener {
    void onPrimaryMode();

    void onSecondaryMode();
}
