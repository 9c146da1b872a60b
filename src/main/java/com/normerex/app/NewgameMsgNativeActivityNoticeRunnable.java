/*
 * Shows a toast over NewgameMsgNativeActivity asking the player to skip the prologue on first run,
 * wrapped as a Runnable so it can be posted.
 */
package com.normerex.app;

import com.normerex.game.NewgameSystemUtils;

final class NewgameMsgNativeActivityNoticeRunnable implements Runnable {
    final NewgameMsgNativeActivity activity;

    NewgameMsgNativeActivityNoticeRunnable(NewgameMsgNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NewgameSystemUtils.showToast(this.activity, "首次运行时请跳过序章");
    }
}
