/*
 * Bindings are loaded and activated before the target activity starts, so the game's main screen
 * opens with mapping already on. Empty metadata only logs an error and an exception from
 * startActivity is printed, but the finally block still finishes this screen.
 */
package com.normerex.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.normerex.util.NewgameLog;
import com.normerex.util.PadKeyMapper;

/**
 * Launch trampoline. It loads and activates key bindings, starts the activity named in this
 * component's "com.normerex.app.original_main" metadata, and then always finishes itself.
 */
public class LoadingActivity extends Activity {

    /**
     * Reads this component's own metadata bundle. It returns null when the bundle is absent, when
     * the key is missing, or when the package lookup throws.
     */
    private String getOriginalMainActivity() {
        String goOriginMain = null;
        try {
            PackageManager pm = this.getPackageManager();
            ComponentName myComponent = this.getComponentName();
            ActivityInfo info = pm.getActivityInfo(myComponent, PackageManager.GET_META_DATA);
            Bundle extras = info.metaData;
            goOriginMain = extras == null ? null : extras.getString("com.normerex.app.original_main");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return goOriginMain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PadKeyMapper.loadBindings(this);
        PadKeyMapper.activate();
        try {
            Intent intentMain = new Intent();
            String goOriginMain = this.getOriginalMainActivity();
            NewgameLog.debug("goOriginMain: " + goOriginMain);
            if (!TextUtils.isEmpty(goOriginMain)) {
                // The class is resolved inside this app's package. The ORIGINAL_MAIN action is
                // what NewgameActivity and its variants check before scheduling their 3-second
                // delayed task.
                intentMain.setClassName(this, goOriginMain);
                intentMain.setAction("newgame.intent.action.ORIGINAL_MAIN");
                startActivity(intentMain);
            } else {
                NewgameLog.error("goOriginMain: getOriginalMainActivity failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }
}
