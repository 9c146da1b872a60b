/*
 * Handles the "是" (yes) button of the unsaved-changes dialog: it writes the bindings with
 * PadKeyMapper.saveBindings, then dismisses the dialog and finishes the editor.
 */
package com.normerex.app;

import android.content.DialogInterface;

import com.normerex.util.PadKeyMapper;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
    final KeyboardEditActivity activity;

    SaveConfirmListener(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PadKeyMapper.saveBindings(activity);
        dialog.dismiss();
        activity.finish();
    }
}
