/*
 * Converts between dp and pixels using the display density of the given context, rounding positive
 * results to the nearest whole number.
 */
package com.normerex.util;

import android.content.Context;

public final class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPx(Context context, float dipValue)
    {
        int pxValue;
        // Zero and negative inputs skip scaling and are only truncated, so -3.7 gives -3 at any
        // density.
        if (dipValue <= 0)
        {
            pxValue = (int)dipValue;
        }
        else
        {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 is 16.5, and 17.0
            // casts to 17.
            pxValue = (int)(dipValue * scale + 0.5f);
        }
        return pxValue;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDip(Context context, float pxValue)
    {
        int dpValue;
        if (pxValue <= 0)
        {
            dpValue = (int)pxValue;
        }
        else
        {
            float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding: 25 px at density 1.5 is 16.67, and adding 0.5 gives 17.
            dpValue = (int)(pxValue / scale + 0.5f);
        }
        return dpValue;
    }
}
