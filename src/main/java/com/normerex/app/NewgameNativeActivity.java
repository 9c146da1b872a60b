/*
 * NativeActivity counterpart of NewgameActivity with the same lifecycle. onResume attaches the pad
 * listener on this activity's handler and reloads and activates PadKeyMapper bindings, and onPause
 * detaches the listener. The ORIGINAL_MAIN action schedules NewgameNativeActivityNoticeRunnable 3
 * seconds after creation.
 */
package com.normerex.app;

import android.app.NativeActivity;
import android.os.Bundle;
import android.os.Handler;

import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadServiceBinder;

public class NewgameNativeActivity extends NativeActivity {

    private Handler handler = new Handler();

    private ControllerListener controllerListener = new NewgameNativeActivityPadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = this.getIntent().getAction();
        if ("newgame.intent.action.ORIGINAL_MAIN".equals(action)) {
            // The delay uses a new Handler bound to the main looper, not the handler field that is
            // given to the pad service.
            new Handler().postDelayed(new NewgameNativeActivityNoticeRunnable(this), 3000);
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
        PadKeyMapper.loadBindings(this);
        PadKeyMapper.activate();
    }
}
