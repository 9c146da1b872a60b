/*
 * Handles the "否" (no) button of the unsaved-changes dialog. It calls PadKeyMapper.loadBindings
 * rather than saveBindings, then dismisses the dialog and finishes the editor.
 */
package com.normerex.app;

import android.content.DialogInterface;

import com.normerex.util.PadKeyMapper;

final class DiscardConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardEditActivity activity;

    DiscardConfirmListener(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PadKeyMapper.loadBindings(activity);
        dialog.dismiss();
        activity.finish();
    }
}
