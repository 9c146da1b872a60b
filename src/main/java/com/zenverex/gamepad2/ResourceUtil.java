/*
 * Converts dp and sp to pixels with the context's display metrics, and reads colors, dimensions,
 * drawables and strings by resource name. The conversions that return int round to nearest; the
 * ones that return float do not.
 */
package com.zenverex.gamepad2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Looks resources up by name in the app's own package, so the views need no R class.
 */
public class ResourceUtil {

	private static int id(Context context, String name, String kind) {
		// getIdentifier gives 0 for an unknown name, and the getters below then throw
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, kind, context.getPackageName());
	}

	private static float apply(Context context, int unit, float value) {
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	public static int dp(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest. At density 1.5, 3 dp is
		// 4.5 and gives 5; 2 dp is 3.0 and gives 3.
		return (int) (apply(context, TypedValue.COMPLEX_UNIT_DIP, dp) + 0.5f);
	}

	public static int dip2px(Context context, int dp) {
		return dp(context, dp);
	}

	public static float dipToPixel(Context context, int dp) {
		return apply(context, TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public static float dipToPx(Context context, int dp) {
		return apply(context, TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public static float dpToPx(Context context, float dp) {
		return apply(context, TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (apply(context, TypedValue.COMPLEX_UNIT_SP, sp) + 0.5f);
	}

	public static int parseColor(Context context, String hex) {
		// The context is not read. Color.parseColor takes forms such as #RRGGBB and throws
		// IllegalArgumentException on text it cannot read.
		return Color.parseColor(hex);
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(id(context, name, "color"));
	}

	public static float getDimen(Context context, String name) {
		return context.getResources().getDimension(id(context, name, "dimen"));
	}

	public static float getDimension(Context context, String name) {
		return getDimen(context, name);
	}

	public static Drawable getDrawable(Context context, String name) {
		Resources res = context.getResources();
		return res.getDrawable(id(context, name, "drawable"));
	}

	public static String getString(Context context, String name) {
		return context.getResources().getString(id(context, name, "string"));
	}
}
