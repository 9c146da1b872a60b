/*
 * Keeps pad listening tied to the foreground like the other game activities, but never loads or
 * activates PadKeyMapper bindings. toBtnEventMessage turns a pad key event into a
 * "GamePadInput_BtnEvent_<action>_<bit>" string, where each button has its own power-of-two value.
 * The l2Pressed and r2Pressed fields carry trigger state from one call to the next. Starting with
 * the ORIGINAL_MAIN action schedules NewgameMsgNativeActivityNoticeRunnable 3 seconds after
 * creation.
 */
package com.normerex.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadServiceBinder;

public class NewgameMsgNativeActivity extends Activity {

    private Handler handler = new Handler();
    /**
     * Records whether each trigger's pressure last rose above 0.2, so only the first fall below
     * 0.2 after that reports action 1.
     */
    boolean l2Pressed = false;
    boolean r2Pressed = false;

    private ControllerListener controllerListener = new NewgameMsgNativeActivityPadListener(this);

    // Builds the button event message for a pad key; triggers turn into press/release by pressure
    // crossing 0.2. Returns null for unmapped keys.
    String toBtnEventMessage(PadKeyEvent event) {
        // L2 builds its message from this local rather than from action, so it starts at 0 and
        // only the last two L2 branches change it.
        int l2Action = 0;
        int action = event.getAction();
        String message;
        // For example, button A with action 0 gives "GamePadInput_BtnEvent_0_64", and the same key
        // with action 1 gives "GamePadInput_BtnEvent_1_64".
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                message = "GamePadInput_BtnEvent_" + action + "_1";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                message = "GamePadInput_BtnEvent_" + action + "_2";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                message = "GamePadInput_BtnEvent_" + action + "_4";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                message = "GamePadInput_BtnEvent_" + action + "_8";
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                message = "GamePadInput_BtnEvent_" + action + "_64";
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                message = "GamePadInput_BtnEvent_" + action + "_128";
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                message = "GamePadInput_BtnEvent_" + action + "_256";
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                message = "GamePadInput_BtnEvent_" + action + "_512";
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                message = "GamePadInput_BtnEvent_" + action + "_1024";
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                message = "GamePadInput_BtnEvent_" + action + "_2048";
                break;
            case KeyEvent.KEYCODE_BUTTON_L2: {
                float pressure = event.getPressure();
                // L2 trace: pressure 0.5 sets l2Pressed and sends 0; a following 0.1 clears it and
                // sends 1; a further 0.1 with nothing held sends the event's own action. A
                // pressure of exactly 0.2 also takes that last branch.
                if (pressure > 0.2) {
                    l2Pressed = true;
                } else if (pressure < 0.2 && l2Pressed) {
                    l2Pressed = false;
                    l2Action = 1;
                } else {
                    l2Action = action;
                }
                message = "GamePadInput_BtnEvent_" + l2Action + "_4096";
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R2: {
                float pressure = event.getPressure();
                // R2 overwrites action instead of using a local, but the outcome matches L2 in
                // every branch: 0 above 0.2, 1 on the first fall below 0.2, and otherwise the
                // event's action.
                if (pressure > 0.2) {
                    r2Pressed = true;
                    action = 0;
                } else if (pressure < 0.2 && r2Pressed) {
                    r2Pressed = false;
                    action = 1;
                }
                message = "GamePadInput_BtnEvent_" + action + "_8192";
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                message = "GamePadInput_BtnEvent_" + action + "_16384";
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                message = "GamePadInput_BtnEvent_" + action + "_32768";
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                message = "GamePadInput_BtnEvent_" + action + "_32";
                break;
            default:
                // Unlisted keys, such as back, give null, so callers must check the result before
                // sending it.
                message = null;
                break;
        }
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = this.getIntent().getAction();
        if ("newgame.intent.action.ORIGINAL_MAIN".equals(action)) {
            new Handler().postDelayed(new NewgameMsgNativeActivityNoticeRunnable(this), 3000);
        }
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
