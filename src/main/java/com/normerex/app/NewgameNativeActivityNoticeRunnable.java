/*
 * Shows a toast over NewgameNativeActivity telling the player that the pad's i key opens key
 * mapping settings, wrapped as a Runnable.
 */
package com.normerex.app;

import com.normerex.game.NewgameSystemUtils;

final class NewgameNativeActivityNoticeRunnable implements Runnable {
    final NewgameNativeActivity activity;

    NewgameNativeActivityNoticeRunnable(NewgameNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NewgameSystemUtils.showToast(this.activity, "按手柄 i 键开启按键映射设置");
    }
}
