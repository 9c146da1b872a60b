/*
 * Runnable that opens the editor's unsaved-changes dialog, posted so the dialog is created on the
 * UI thread.
 */
package com.normerex.app;

final class ShowSaveDialogTask implements Runnable {
    final KeyboardEditActivity activity;

    ShowSaveDialogTask(KeyboardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showUnsavedDialog();
    }
}
