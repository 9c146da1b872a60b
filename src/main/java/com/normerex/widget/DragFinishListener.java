/*
 * Callback pair for a drag: one call at its start, one on drop.
 */
package com.normerex.widget;

import android.view.View;

/**
 * Told when a DragImageView starts being dragged and where it was let go.
 */
public interface DragFinishListener {
    void showDeleteIcon();

    void onDragFinished(View view);
}
