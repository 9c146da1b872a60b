/*
 * Callback pair for a pinch: one call at its start, one with the resized view.
 */
package com.normerex.widget;

import android.view.View;

/**
 * Told when a pinch on a DragImageView starts and when it ends with the view's new size.
 */
public interface ScaleListener {
    void showMenuIcon();

    void onScaleUpdated(View view);
}
