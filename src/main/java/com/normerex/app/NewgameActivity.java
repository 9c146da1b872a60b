/*
 * Ties pad input to the foreground: onResume installs the pad listener on this activity's handler
 * and reloads and activates PadKeyMapper bindings, and onPause removes the listener. When started
 * with the ORIGINAL_MAIN action, onCreate schedules NewgameActivityKeyHintRunnable 3 seconds
 * later.
 */
package com.normerex.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.normerex.util.PadKeyMapper;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadServiceBinder;

public class NewgameActivity extends Activity {

    private Handler handler = new Handler();

    private ControllerListener controllerListener = new NewgameActivityPadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = this.getIntent().getAction();
        if ("newgame.intent.action.ORIGINAL_MAIN".equals(action)) {
            new Handler().postDelayed(new NewgameActivityKeyHintRunnable(this), 3000);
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
        // Bindings are reloaded on every resume, not only at creation.
        PadKeyMapper.loadBindings(this);
        PadKeyMapper.activate();
    }
}
