/*
 * Shows a toast over NewgameActivity telling the player to press the pad's i key to open the key
 * mapping settings.
 */
package com.normerex.app;

import com.normerex.game.NewgameSystemUtils;

final class NewgameActivityKeyHintRunnable implements Runnable {
    final NewgameActivity activity;

    NewgameActivityKeyHintRunnable(NewgameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NewgameSystemUtils.showToast(this.activity, "按手柄 i 键开启按键映射设置");
    }
}
