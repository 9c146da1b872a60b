/*
 * Static helpers shared by the gamepad layer: icons load through AssetBitmapLoader with ".png"
 * appended to the name, view ids come from one process-wide atomic counter, and toasts always use
 * the long duration.
 */
package com.normerex.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.normerex.util.AssetBitmapLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the gamepad layer: icons from assets, view ids and toasts.
 */
public final class NewgameSystemUtils {

    /**
     * Starts at 1 and is atomic, so ids are positive and distinct even when several threads ask at
     * once.
     */
    private static final AtomicInteger sequenceId = new AtomicInteger(1);

    /**
     * Loads "assets/<name>.png" scaled from 240 dpi to the screen; null if it is missing.
     */
    public static Bitmap loadIcon(Context context, String name) {
        return AssetBitmapLoader.loadAssetBitmap(context, name + ".png");
    }

    /**
     * A fresh positive view id for views built in code.
     */
    public static int nextSequenceId() {
        return sequenceId.getAndIncrement();
    }

    public static void showToast(Context context, String text) {
        // Toast must be called on a thread with a looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
