/*
 * Full-screen key-binding editor built around a KeyboardView. The back key, the view's exit
 * callback and the pad listener all leave by one rule: if PadKeyMapper.hasChanges(),
 * showUnsavedDialog asks whether to save; otherwise the screen just closes. Pad input is only
 * listened to between onResume and onPause.
 */
package com.normerex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.normerex.util.PadKeyMapper;
import com.normerex.widget.KeyboardView;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadServiceBinder;

public class KeyboardEditActivity extends Activity {

    private Handler handler = new Handler();
    KeyboardView keyboardView;

    private ControllerListener controllerListener = new KeyboardControllerListener(this);

    /**
     * The yes button saves the bindings and the no button reloads them; both then dismiss the
     * dialog and finish. The dialog must be created on the UI thread, which is why pad callbacks
     * reach this method through ShowSaveDialogTask.
     */
    final void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您修改了部分参数，是否保存？");
        builder.setPositiveButton("是", new SaveConfirmListener(this));
        builder.setNegativeButton("否", new DiscardConfirmListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardView = new KeyboardView(this);
        setContentView(keyboardView);

        keyboardView.setKeyboardViewCallback(new KeyboardEditCallback(this));
        keyboardView.setOnModeChangeListener(new KeyboardModeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open overlay and restores the controls. Only when no
                // overlay is showing does it check for unsaved changes.
                if (keyboardView.isOverlayVisible()) {
                    keyboardView.hideOverlay();
                    keyboardView.showControls();
                    handled = true;
                } else if (PadKeyMapper.hasChanges()) {
                    showUnsavedDialog();
                    handled = true;
                } else {
                    // Unhandled keys fall through to Activity.onKeyDown, which for back finishes
                    // the activity by default.
                    handled = false;
                }
                break;
            default:
                handled = false;
                break;
        }

        return !handled ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PadServiceBinder.getInstance(this).removeListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PadServiceBinder.getInstance(this).setListener(this.controllerListener, this.handler);
    }
}
