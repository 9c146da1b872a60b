/*
 * Callback a tapped view uses to ask for its button dialog.
 */
package com.normerex.widget;

import android.view.View;

/**
 * Told of a tap on a DragImageView.
 */
public interface ClickListener {
    void openBtnDialog(View view);
}
