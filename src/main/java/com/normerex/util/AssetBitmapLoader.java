/*
 * Loads an image from the app's assets as a Bitmap scaled to the current screen density. Failures
 * to open or close the asset are logged under the tag AssetUtils rather than thrown, and the
 * caller gets null instead of an exception.
 */
package com.normerex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetBitmapLoader {

    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream stream = null;
        Bitmap bitmap = null;

        try {
            stream = context.getAssets().open(assetPath);

            if (stream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // Asset images are treated as drawn for high density (240 dpi). On a 480 dpi
                // screen, a 100 px wide image therefore decodes to 200 px.
                options.inDensity = DisplayMetrics.DENSITY_HIGH;
                // 目标密度为当前显示密度
                options.inTargetDensity = context
                        .getResources().getDisplayMetrics().densityDpi;

                // 当存放在Assets目录时，默认会执行缩放，从options.inDensity -> options.inTargetDensity
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (IOException e) {
            Log.e("AssetUtils", e.toString());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e("AssetUtils", "Cannot close InputStream: ", e);
            }
        }

        // This is null if opening failed or decodeStream could not decode the data; the stream has
        // already been closed in finally.
        return bitmap;
    }
}
