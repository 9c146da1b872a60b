/*
 * Holds per-key button parameters for the current package in a shared map, filled from
 * SharedPreferences files and scaled from the screen size saved in that file to the current
 * screen. Loading from the default file, a template file or a named file goes through
 * updateScreenScale, which sets scaleX/scaleY or templateScaleX/templateScaleY before any value is
 * multiplied. initialize sets the package name that every prefs file name depends on, creates a
 * default config when needed, pushes the bindings into KeyMapRegistry, enables injection and
 * measures the screen. Text commands go through sendCommand to a local socket, or to TCP on one
 * background thread after a local failure.
 */
package com.zenverex.gamepad2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zenverex.gamepad.VirtualTouch;
import com.zenverex.inputmap.KeyBinding;
import com.zenverex.inputmap.KeyMapRegistry;
import com.zenverex.model.BtnParams;
import com.zenverex.sdk.appstore.impl.InfoSource;
import com.zenverex.view.KeyboardView2.KeyType;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EventInjectUtil {

	/**
	 * getPrefsName joins this prefix with packageName to name the default prefs file, and the
	 * template file adds "_template" to that name.
	 */
	private static String sharedPrefKeyPrefix = "sp_key_";
	private static String packageName = "";
	/**
	 * A single thread runs every TCP send in the order it was queued, so commands reach the socket
	 * in the order sendCommand got them and callers never block on the connection.
	 */
	private static final Executor sendExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Set when a local-socket write fails; while it is true, sendCommand routes commands through
	 * the TCP path instead.
	 */
	private static boolean socketFailed = false;

	/**
	 * Stored in portrait axes: initScreenSize swaps the display's values when the device is not in
	 * portrait, so screenWidth holds the short side; -1 means the screen has not been measured
	 * yet.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	/**
	 * Only updateScreenScale refreshes this; getScreenWidth and getScreenHeight read it to turn
	 * the portrait-axis size back into the current orientation.
	 */
	private static int orientation = Configuration.ORIENTATION_PORTRAIT; // 默认是纵向
	/**
	 * Multipliers from the size saved in the default prefs file to the current screen; they stay 1
	 * until updateScreenScale computes them, and reloadButtonParams reuses them without
	 * recomputing.
	 */
	private static float scaleX = 1;
	private static float scaleY = 1;
	/**
	 * Same kind of multipliers, measured against the size saved in a template or named prefs file;
	 * loadTemplateParams and loadParamsFromPrefs use them.
	 */
	private static float templateScaleX = 1;
	private static float templateScaleY = 1;

	/**
	 * True only for API 19 and later, because the test is strictly greater than 18.
	 */
	public static boolean isApiAbove18() {
		if (android.os.Build.VERSION.SDK_INT > 18)
			return true;
		else
			return false;
	}

	/**
	 * Only stores the flag that isEnabled returns; it changes no injection or socket state.
	 */
	public static void setEnabled(boolean state) {
		enabled = state;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static Boolean getReady() {
		return ready;
	}

	/**
	 * Reads from the package's default prefs file, whose name comes from getPrefsName, so
	 * setPackageName must have run first.
	 */
	private static int getIntFromDefaultPrefs(Context context, String key,
			int defValue) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				getPrefsName(), Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		return settingsPrefs.getInt(key, defValue);
	}

	/**
	 * Opens the named file with the same modes as the default-file helpers, so template and named
	 * files are read the same way.
	 */
	private static int getIntFromPrefs(Context context, String prefsName,
			String key, int defValue) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		return settingsPrefs.getInt(key, defValue);
	}

	/**
	 * Reads from the default file name plus "_template", the file that loadTemplateParams scales
	 * with templateScaleX/Y.
	 */
	private static int getTemplateInt(Context context, String key, int defValue) {
		return getIntFromPrefs(context, getPrefsName() + "_template", key,
				defValue);
	}

	/**
	 * apply() updates the in-memory prefs at once and writes the file asynchronously, so reads in
	 * this process see the value right away.
	 */
	@SuppressLint("NewApi")
	public static void putInt2(Context context, String key, int value) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				getPrefsName(), Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		settingsPrefs.edit().putInt(key, value).apply();
	}

	@SuppressLint("NewApi")
	public static void putString2(Context context, String key, String value) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				getPrefsName(), Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		settingsPrefs.edit().putString(key, value).apply();
	}

	private static String getStringFromDefaultPrefs(Context context,
			String key, String defValue) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				getPrefsName(), Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		return settingsPrefs.getString(key, defValue);
	}

	private static String getStringFromPrefs(Context context, String prefsName,
			String key, String defValue) {
		SharedPreferences settingsPrefs = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		return settingsPrefs.getString(key, defValue);
	}

	private static String getTemplateString(Context context, String key,
			String defValue) {
		return getStringFromPrefs(context, getPrefsName() + "_template", key,
				defValue);
	}

	/**
	 * Uses the package's template file as the reference size; that size only affects the result
	 * when isTemplate is true.
	 */
	public static void updateScreenScale(Context context, boolean isTemplate) {
		updateScreenScale(context, isTemplate, getPrefsName() + "_template");
	}

	/** 模版拉伸按templatePrefs里保存的屏幕尺寸计算 */
	public static void updateScreenScale(Context context, boolean isTemplate, String templatePrefs) {
		// Each saved size is sorted into short and long sides before dividing, so a size saved in
		// either orientation gives the same ratio. Example: saved 1280x720 and current 1080x1920
		// in portrait give scaleX 1080/720 = 1.5 and scaleY 1920/1280 = 1.5.
		if (screenWidth > 0 && screenHeight > 0) {
			orientation = context.getResources().getConfiguration().orientation;

			// When the file holds no saved size, the current dimensions are the default, so the
			// ratio comes out as 1.
			float _dvc_screenWidth1 = getSavedTemplateWidth(context, templatePrefs, screenWidth) < getSavedTemplateHeight(
					context, templatePrefs, screenHeight) ? getSavedTemplateWidth(context, templatePrefs,
					screenWidth) : getSavedTemplateHeight(context, templatePrefs,
					screenHeight);
			float _dvc_screenHeight1 = getSavedTemplateWidth(context, templatePrefs, screenWidth) > getSavedTemplateHeight(
					context, templatePrefs, screenHeight) ? getSavedTemplateWidth(context, templatePrefs,
					screenWidth) : getSavedTemplateHeight(context, templatePrefs,
					screenHeight);
			float _dvc_screenWidth0 = getSavedScreenWidth(context, screenWidth) < getSavedScreenHeight(
					context, screenHeight) ? getSavedScreenWidth(context,
					screenWidth) : getSavedScreenHeight(context,
					screenHeight);
			float _dvc_screenHeight0 = getSavedScreenWidth(context, screenWidth) > getSavedScreenHeight(
					context, screenHeight) ? getSavedScreenWidth(context,
					screenWidth) : getSavedScreenHeight(context,
					screenHeight);

			// The current size is sorted the same way, so the result does not depend on which axis
			// screenWidth holds.
			float _screenWidth = screenWidth < screenHeight ? screenWidth
					: screenHeight;
			float _screenHeight = screenWidth > screenHeight ? screenWidth
					: screenHeight;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 纵向
				if (isTemplate) {
					Logger2.log(
							tag,
							"dvc___wh--"
									+ getSavedTemplateWidth(context, templatePrefs,
											screenWidth)
									+ ":"
									+ getSavedTemplateHeight(context, templatePrefs,
											screenHeight));
					// Template scales come from the sizes saved in templatePrefs; the non-template
					// branch below uses the default file.
					templateScaleX = _screenWidth / _dvc_screenWidth1;
					templateScaleY = _screenHeight / _dvc_screenHeight1;
				} else {
					Logger2.log(
							tag,
							"dvc___wh--"
									+ getSavedScreenWidth(context, screenWidth)
									+ ":"
									+ getSavedScreenHeight(context,
											screenHeight));
					scaleX = _screenWidth / _dvc_screenWidth0;
					scaleY = _screenHeight / _dvc_screenHeight0;
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
				if (isTemplate) {
					Logger2.log(
							tag,
							"dvc___wh--"
									+ getSavedTemplateHeight(context, templatePrefs,
											screenHeight)
									+ ":"
									+ getSavedTemplateWidth(context, templatePrefs,
											screenWidth));
					templateScaleX = _screenHeight / _dvc_screenHeight1;
					templateScaleY = _screenWidth / _dvc_screenWidth1;
				} else {
					Logger2.log(
							tag,
							"dvc___wh--"
									+ getSavedScreenWidth(context, screenWidth)
									+ ":"
									+ getSavedScreenHeight(context,
											screenHeight));
					scaleX = _screenHeight / _dvc_screenHeight0;
					scaleY = _screenWidth / _dvc_screenWidth0;
				}
			}
		} else {
			// The screen is not measured yet: initScreenSize measures it and already recomputes
			// the non-template scales, so only the template pass has to run again.
			initScreenSize(context);
			if (isTemplate) {
				updateScreenScale(context, true, templatePrefs);
			}
		}
	}

	/**
	 * Converts the portrait-axis size back to the orientation seen by the last updateScreenScale,
	 * so in landscape it returns the long side; it returns -1 before the screen is measured.
	 */
	public static int getScreenWidth() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return screenWidth;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return screenHeight;
		}

		return screenWidth;
	}

	public static int getScreenHeight() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return screenHeight;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return screenWidth;
		}

		return screenHeight;
	}

	@SuppressLint("NewApi")
	public static void initScreenSize(Context context) {
		int _width;
		int _height;

		// Once the screen is measured, only the scales are refreshed; a later rotation does not
		// re-read the display.
		if (screenWidth > 0 && screenHeight > 0) {
			updateScreenScale(context, false);
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			// Display.getSize needs API 13, so older releases fall back to getWidth/getHeight.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
				_width = wm.getDefaultDisplay().getWidth();
				_height = wm.getDefaultDisplay().getHeight();
			} else {
				Point vSize = new Point();
				wm.getDefaultDisplay().getSize(vSize);
				_width = vSize.x;
				_height = vSize.y;
			}

			// The display reports sizes in the current orientation, so they are swapped into
			// portrait axes when not in portrait: a 1920x1080 landscape reading stores width 1080
			// and height 1920.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 纵向
				screenWidth = _width;
				screenHeight = _height;
			} else {
				screenWidth = _height;
				screenHeight = _width;
			}

			updateScreenScale(context, false);
		}

	}

	/**
	 * Rebuilds the map from the default prefs file after recomputing the non-template scales; a
	 * failure in that step is swallowed and loading goes on with the previous scales.
	 */
	public static void loadButtonParams(Context context) {
		btnParamsMap.clear();

		try {
			updateScreenScale(context, false);
		} catch (Exception e) {
		}

		// Keys with code -1 are left out of the map entirely, so the getters return their
		// not-found values for them.
		for (KeyType t : KeyType.values()) {
			if (t.getCode() != -1) { // 跳过无用按键
				BtnParams params = new BtnParams();

				params.setY(getIntFromDefaultPrefs(context, t.getSpKeyX(), -1));
				params.setHeight(getIntFromDefaultPrefs(context, t.getSpKeyY(), -1));
				params.setX(getIntFromDefaultPrefs(context, t.getSpKeyR(), -1));

				// Only non-negative values are scaled, so the -1 that marks an unset value stays
				// -1; a stored 300 with scale 1.5 becomes 450, and the int cast truncates any
				// fraction.
				if (params.getX() >= 0)
					params.setX((int) (params.getX() * scaleX)); // x拉伸
				params.setKeyCode(getIntFromDefaultPrefs(context, t.getSpKeyM(), 0));
				params.setWidth(getIntFromDefaultPrefs(context, t.getSpKeyRowX(), -1));

				if (params.getWidth() >= 0)
					params.setWidth((int) (params.getWidth() * scaleX)); // 宽度拉伸
				params.setTop(getIntFromDefaultPrefs(context, t.getSpKeyRowY(), -1));

				if (params.getTop() >= 0)
					params.setTop((int) (params.getTop() * scaleY)); // y拉伸

				// The remaining fields are stored unscaled, with defaults of 10, 0, 15, 5 and 20
				// and an empty label.
				params.setDelay(getIntFromDefaultPrefs(context, t.getSpKeyStep(), 10));

				params.setHoldTime(getIntFromDefaultPrefs(context, t.getSpKeyStepChange(), 0));
				params.setRepeatDelay(getIntFromDefaultPrefs(context, t.getSpKeyF(), 15));
				params.setBottom(getIntFromDefaultPrefs(context, t.getSpKeyComboSpeed(), 5));
				params.setRight(getIntFromDefaultPrefs(context, t.getSpKeyRadiusRatio(), 20));

				params.setLabel(getStringFromDefaultPrefs(context, t.getSpKeyScript(), ""));

				btnParamsMap.put(t, params);
			}

		}

		// The map now matches the default prefs file, so nothing is unsaved.
		paramsDirty = false;
	}

	/**
	 * 重新加载数据，不重新计算拉伸比例
	 * 
	 * @param context
	 */
	public static void reloadButtonParams(Context context) {
		// Makes the same reads as loadButtonParams but keeps the scales from the last
		// updateScreenScale, so the screen is neither read nor rescaled.
		btnParamsMap.clear();

		for (KeyType t : KeyType.values()) {
			if (t.getCode() != -1) { // 跳过无用按键
				BtnParams params = new BtnParams();

				params.setY(getIntFromDefaultPrefs(context, t.getSpKeyX(), -1));
				params.setHeight(getIntFromDefaultPrefs(context, t.getSpKeyY(), -1));
				params.setX(getIntFromDefaultPrefs(context, t.getSpKeyR(), -1));

				if (params.getX() >= 0)
					params.setX((int) (params.getX() * scaleX)); // 按scaleX拉伸
				params.setKeyCode(getIntFromDefaultPrefs(context, t.getSpKeyM(), 0));
				params.setWidth(getIntFromDefaultPrefs(context, t.getSpKeyRowX(), -1));

				if (params.getWidth() >= 0)
					params.setWidth((int) (params.getWidth() * scaleX)); // 按scaleX拉伸宽度
				params.setTop(getIntFromDefaultPrefs(context, t.getSpKeyRowY(), -1));

				if (params.getTop() >= 0)
					params.setTop((int) (params.getTop() * scaleY)); // 按scaleY拉伸

				params.setDelay(getIntFromDefaultPrefs(context, t.getSpKeyStep(), 10));

				params.setHoldTime(getIntFromDefaultPrefs(context, t.getSpKeyStepChange(), 0));
				params.setRepeatDelay(getIntFromDefaultPrefs(context, t.getSpKeyF(), 15));
				params.setBottom(getIntFromDefaultPrefs(context, t.getSpKeyComboSpeed(), 5));
				params.setRight(getIntFromDefaultPrefs(context, t.getSpKeyRadiusRatio(), 20));

				params.setLabel(getStringFromDefaultPrefs(context, t.getSpKeyScript(), ""));

				btnParamsMap.put(t, params);
			}

		}

		paramsDirty = false;
	}

	/**
	 * 拉伸模版文件
	 * 
	 * @param context
	 */
	public static void loadTemplateParams(Context context) {
		// Values come from the template file and are scaled by templateScaleX/Y, so the map
		// differs from the default file and is marked dirty; saveButtonParams writes it into the
		// default file.
		btnParamsMap.clear();

		updateScreenScale(context, true);

		for (KeyType t : KeyType.values()) {
			if (t.getCode() != -1) { // 跳过无用按键
				BtnParams params = new BtnParams();

				params.setY(getTemplateInt(context, t.getSpKeyX(), -1));
				params.setHeight(getTemplateInt(context, t.getSpKeyY(), -1));
				params.setX(getTemplateInt(context, t.getSpKeyR(), -1));

				if (params.getX() >= 0)
					params.setX((int) (params.getX() * templateScaleX)); // x拉伸
				params.setKeyCode(getTemplateInt(context, t.getSpKeyM(), 0));
				params.setWidth(getTemplateInt(context, t.getSpKeyRowX(), -1));

				if (params.getWidth() >= 0)
					params.setWidth((int) (params.getWidth() * templateScaleX)); // 宽度拉伸
				params.setTop(getTemplateInt(context, t.getSpKeyRowY(), -1));

				if (params.getTop() >= 0)
					params.setTop((int) (params.getTop() * templateScaleY)); // y拉伸

				params.setDelay(getTemplateInt(context, t.getSpKeyStep(), 10));

				params.setHoldTime(getTemplateInt(context, t.getSpKeyStepChange(), 0));
				params.setRepeatDelay(getTemplateInt(context, t.getSpKeyF(), 15));
				params.setBottom(getTemplateInt(context, t.getSpKeyComboSpeed(), 5));
				params.setRight(getTemplateInt(context, t.getSpKeyRadiusRatio(), 20));

				params.setLabel(getTemplateString(context, t.getSpKeyScript(), ""));

				btnParamsMap.put(t, params);
			}

		}

		paramsDirty = true;

	}

	/**
	 * 拉伸指定文件名的文件
	 * 
	 * @param context
	 */
	public static void loadParamsFromPrefs(Context context, String prefsName) {
		// Like loadTemplateParams, except that both the reference screen size and the button
		// values come from the given prefs file.
		btnParamsMap.clear();

		updateScreenScale(context, true, prefsName);

		for (KeyType t : KeyType.values()) {
			if (t.getCode() != -1) { // 跳过无用按键
				BtnParams params = new BtnParams();

				params.setY(getIntFromPrefs(context, prefsName, t.getSpKeyX(), -1));
				params.setHeight(getIntFromPrefs(context, prefsName, t.getSpKeyY(), -1));
				params.setX(getIntFromPrefs(context, prefsName, t.getSpKeyR(), -1));

				if (params.getX() >= 0)
					params.setX((int) (params.getX() * templateScaleX)); // x拉伸
				params.setKeyCode(getIntFromPrefs(context, prefsName, t.getSpKeyM(), 0));
				params.setWidth(getIntFromPrefs(context, prefsName, t.getSpKeyRowX(), -1));

				if (params.getWidth() >= 0)
					params.setWidth((int) (params.getWidth() * templateScaleX)); // 宽度拉伸
				params.setTop(getIntFromPrefs(context, prefsName, t.getSpKeyRowY(), -1));

				if (params.getTop() >= 0)
					params.setTop((int) (params.getTop() * templateScaleY)); // y拉伸

				params.setDelay(getIntFromPrefs(context, prefsName, t.getSpKeyStep(), 10));

				params.setHoldTime(getIntFromPrefs(context, prefsName, t.getSpKeyStepChange(), 0));
				params.setRepeatDelay(getIntFromPrefs(context, prefsName, t.getSpKeyF(), 15));
				params.setBottom(getIntFromPrefs(context, prefsName, t.getSpKeyComboSpeed(), 5));
				params.setRight(getIntFromPrefs(context, prefsName, t.getSpKeyRadiusRatio(), 20));

				params.setLabel(getStringFromPrefs(context, prefsName, t.getSpKeyScript(), ""));

				btnParamsMap.put(t, params);
			}

		}

		paramsDirty = true;
	}

	public static void setPackageName(final String packageName) {
		EventInjectUtil.packageName = packageName;
	}

	public static String getPackageName() {
		return EventInjectUtil.packageName;
	}

	/**
	 * Before setPackageName runs, packageName is empty and this returns the bare prefix.
	 */
	public static String getPrefsName() {
		return EventInjectUtil.sharedPrefKeyPrefix + packageName;
	}

	/**
	 * Order matters: the package name must be set first because every prefs file name and the
	 * config path use it, and the defaults must exist before applyButtonParams reads them.
	 */
	public static void initialize(final Context context) {
		setPackageName(context.getPackageName());

		String spFilePath = InfoSource.getConfigFilePath(context, packageName);
		// The config file is checked on disk; when it is absent, both the default config and the
		// default files are created for this package.
		if (!new File(spFilePath).exists()) {
			// 配置文件不存在时创建默认数据
			InfoSource.getInstance(context).createDefaultConfig(context, packageName);
			InfoSource.createDefaultFiles(context, packageName);
		}

		// 加载配置并立即将它们应用到注入器配置。
		applyButtonParams(context);

		// 启用按键注入
		enableInjection();

		// applyButtonParams has already measured the screen through updateScreenScale, so this
		// call mainly refreshes the scales from the current configuration.
		initScreenSize(context);

		VirtualTouch.init();
	}

	/**
	 * Restores, in memory only, the same defaults the loaders use for a missing key; the values
	 * are not scaled, and nothing changes when the type has no entry.
	 */
	public static void resetButtonParams(KeyType type) {
		if (type != null) {
			setButtonLeft(type, -1);
			setButtonY(type, -1);
			setButtonHeight(type, -1);
			setButtonWidth(type, -1);
			setButtonX(type, -1);
			setButtonKeyCode(type, 0);
			setButtonOpacity(type, 10);
			setButtonShape(type, 0);
			setButtonDuration(type, 15);
			setButtonRepeat(type, 5);
			setButtonAlpha(type, 20);
			setButtonLabel(type, "");
			paramsDirty = true;
		}
	}

	/**
	 * Stores the current portrait-axis screen size, which later updateScreenScale calls divide by,
	 * along with device and app details in the default prefs file.
	 */
	public static void saveDeviceInfo(Context context) {
		initScreenSize(context);

		saveScreenSize(context);
		putString2(context, "mPhoneModel", InfoSource.getPhoneModel(context));
		putString2(context, "mPhoneBrand", InfoSource.getPhoneBrand(context));
		putString2(context, "mVersionName", InfoSource.getVersionName(context));
		putString2(context, "mVersionCode", String.valueOf(InfoSource.getVersionCode(context)));
		putString2(context, "mGamePackageName", getPackageName());
	}

	/**
	 * Keys with code -2 save only their two row values, keys with code -1 save nothing, and all
	 * others save every field; values are written as held in memory, so scaled numbers are stored
	 * scaled.
	 */
	public static void saveButtonParams(Context context) {
		for (KeyType t : KeyType.values()) {
			if (t.getCode() == -2) {
				putInt2(context, t.getSpKeyRowX(), getButtonWidth(t));
				putInt2(context, t.getSpKeyRowY(), getButtonTop(t));
			} else if (t.getCode() != -1) {
				putInt2(context, t.getSpKeyX(), getButtonY(t));
				putInt2(context, t.getSpKeyY(), getButtonHeight(t));
				putInt2(context, t.getSpKeyR(), getButtonX(t));
				putInt2(context, t.getSpKeyRowX(), getButtonWidth(t));
				putInt2(context, t.getSpKeyRowY(), getButtonTop(t));
				putInt2(context, t.getSpKeyM(), getButtonKeyCode(t));
				putInt2(context, t.getSpKeyStep(), getButtonDelay(t));

				putInt2(context, t.getSpKeyStepChange(), getButtonHoldTime(t));
				putInt2(context, t.getSpKeyF(), getButtonRepeatDelay(t));
				putInt2(context, t.getSpKeyComboSpeed(), getButtonBottom(t));
				putInt2(context, t.getSpKeyRadiusRatio(), getButtonRight(t));
				putString2(context, t.getSpKeyScript(), getButtonLabel(t));

			}

		}

		paramsDirty = false;
	}

	/**
	 * Returns defValue when no size was ever saved; updateScreenScale passes the current size, so
	 * the ratio then becomes 1.
	 */
	public static int getSavedScreenWidth(Context context, int defValue) {
		return getIntFromDefaultPrefs(context, "mScreenWidth", defValue);
	}

	public static int getSavedScreenHeight(Context context, int defValue) {
		return getIntFromDefaultPrefs(context, "mScreenHeight", defValue);
	}

	public static int getSavedTemplateWidth(Context context, String prefsName, int defValue) {
		return getIntFromPrefs(context, prefsName, "mScreenWidth", defValue);
	}

	public static int getSavedTemplateHeight(Context context, String prefsName, int defValue) {
		return getIntFromPrefs(context, prefsName, "mScreenHeight", defValue);
	}

	/**
	 * Writes -1 for each side if it is called before the screen is measured.
	 */
	public static void saveScreenSize(Context context) {
		putInt2(context, "mScreenWidth", EventInjectUtil.screenWidth);
		putInt2(context, "mScreenHeight", EventInjectUtil.screenHeight);
	}

	/**
	 * Getters return -1 (an empty string for the label, 10 for the delay) when the type is null or
	 * has no entry.
	 */
	public static int getButtonY(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getY();
	}

	/**
	 * Setters change the stored BtnParams in place and mark the map dirty. The type must not be
	 * null, because ConcurrentHashMap.containsKey throws NullPointerException on a null key.
	 */
	public static void setButtonY(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setHeight(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonHeight(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;

		return btnParamsMap.get(type).getHeight();
	}

	public static void setButtonHeight(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setWidth(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonWidth(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getWidth();
	}

	public static void setButtonWidth(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setTop(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonTop(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getTop();
	}

	public static void setButtonX(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setX(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonX(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getX();
	}

	public static void setButtonLeft(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setY(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonKeyCode(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getKeyCode();
	}

	public static void setButtonKeyCode(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setKeyCode(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static String getButtonLabel(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return "";
		return btnParamsMap.get(type).getLabel();
	}

	public static void setButtonLabel(KeyType type, String value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setLabel(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonDelay(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return 10;
		return btnParamsMap.get(type).getDelay();
	}

	public static void setButtonOpacity(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setDelay(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonHoldTime(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getHoldTime();
	}

	public static void setButtonShape(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setHoldTime(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonRepeatDelay(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getRepeatDelay();
	}

	public static void setButtonDuration(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setRepeatDelay(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonBottom(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getBottom();
	}

	public static void setButtonRepeat(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setBottom(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	public static int getButtonRight(KeyType type) {
		if (type == null || btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return -1;
		return btnParamsMap.get(type).getRight();
	}

	public static void setButtonAlpha(KeyType type, int value) {
		if (btnParamsMap == null
				|| !btnParamsMap.containsKey(type))
			return;
		BtnParams params = btnParamsMap.get(type);
		params.setRight(value);
		btnParamsMap.replace(type, params);
		paramsDirty = true;
	}

	/**
	 * True after any setter, reset or template load; false after loading from or saving to the
	 * default prefs file.
	 */
	public static boolean isParamsDirty() {
		return paramsDirty;
	}

	/**
	 * Enabling turns KeyMapRegistry on before sending cleanUp, and disabling sends cleanUp before
	 * turning it off, so in both cases the cleanup goes out while the registry is on.
	 */
	public static void enableInjection() {
		injectionActive = true;
		setKeyboardEnabled(injectionActive);
		sendCleanUp();
	}

	public static void disableInjection() {
		injectionActive = false;
		sendCleanUp();
		setKeyboardEnabled(injectionActive);
	}

	/**
	 * Prepends the length as four lowercase hex digits, so "cleanUp/" (8 chars) goes out as
	 * "0008cleanUp/"; the socket is opened once and reused.
	 */
	public static void sendToLocalSocket(String command) {
		if (!TextUtils.isEmpty(command)) {
			// 前4位为十六进制的长度
			String data = String.format("%04x", command.length()) + command;
			Logger2.log("sendDatatoSocket", "dvc~~~" + data);

			try {
				if (localSocket == null) {
					localSocket = new LocalSocket();
					localSocket.connect(new LocalSocketAddress(
							"xj_socket"));
					localSocket.setSendBufferSize(65535);
				}
				localSocket.getOutputStream().write(data.getBytes());
				localSocket.getOutputStream().flush();
			} catch (IOException e) {
				try {
					if (localSocket != null) localSocket.close();
				} catch (IOException e1) {
				}
				localSocket = null;
				socketFailed = true;
				sendCommand(command);
			}
		}
	}

	/**
	 * Returns true only when the framed command was written and flushed; the connection to the
	 * local host is opened lazily and kept across calls.
	 */
	public static boolean sendToTcpSocket(String command) {
		boolean ret = false;

		if (!TextUtils.isEmpty(command)) {
			command = String.format("%04x", command.length()) + command;
			Logger2.log("sendDatatoSocket", "dvc~~~" + command);

			try {
				if (tcpSocket == null) {
					tcpSocket = new Socket(InetAddress.getLocalHost(),
							6789);
					tcpSocket.setTcpNoDelay(true);
				}

				if (tcpSocket.isConnected()) {
					tcpSocket.getOutputStream()
							.write(command.getBytes());
					tcpSocket.getOutputStream().flush();
					ret = true;
				}

			} catch (IOException e) {
				// Drops the socket so the next call reconnects; clearing socketFailed sends the
				// next command through the local socket first.
				try {
					if (tcpSocket != null) tcpSocket.close();
				} catch (IOException e1) {
				}
				tcpSocket = null;
				socketFailed = false;
			}
		}

		return ret;
	}

	/**
	 * Does nothing unless sendEnabled is set; the local path runs on the caller's thread, while
	 * the TCP path is queued on the single executor.
	 */
	public static void sendCommand(String command) {
		if (sendEnabled) {
			if (socketFailed) {
				sendExecutor.execute(new SocketSendTask(command));
			} else {
				sendToLocalSocket(command);
			}
		}
	}

	/**
	 * Loads from the default prefs, then pushes each key with code 0 or more into KeyMapRegistry;
	 * code -2 entries stay in the map but are not pushed.
	 */
	public static void applyButtonParams(final Context context) {
		loadButtonParams(context);

		for (Map.Entry<KeyType, BtnParams> entry : btnParamsMap
				.entrySet()) {
			if (entry.getKey().getCode() >= 0) {
				BtnParams params = entry.getValue();
				sendButtonConfig(entry.getKey().getCode(), params.getWidth(), params.getTop(),
						params.getX(), params.getKeyCode(), params.getDelay(), params.getHoldTime(),
						params.getRepeatDelay(), params.getBottom(), params.getRight());
				sendButtonLabel(entry.getKey().getCode(), params.getLabel());
			}
		}
	}

	/**
	 * Pushes the current map without reading prefs, so unsaved edits and template loads reach
	 * KeyMapRegistry.
	 */
	public static void reapplyButtonParams() {
		for (Map.Entry<KeyType, BtnParams> entry : btnParamsMap
				.entrySet()) {
			if (entry.getKey().getCode() >= 0) {
				BtnParams params = entry.getValue();
				sendButtonConfig(entry.getKey().getCode(), params.getWidth(), params.getTop(),
						params.getX(), params.getKeyCode(), params.getDelay(), params.getHoldTime(),
						params.getRepeatDelay(), params.getBottom(), params.getRight());
				sendButtonLabel(entry.getKey().getCode(), params.getLabel());
			}
		}
	}

	/**
	 * Maps the index to a key code through KeyMapRegistry.keyCodeAt and adds a binding built from
	 * the remaining arguments in the order given.
	 */
	public static void sendButtonConfig(int index, float x, float y,
			float radius, int mode, int step, int stepChange, int holdTime, int comboSpeed,
			int radiusRatio) {
		KeyBinding binding = new KeyBinding(KeyMapRegistry.keyCodeAt(index), mode,
				x, y, radius, step, stepChange, holdTime, comboSpeed, radiusRatio);
		KeyMapRegistry.addBinding(binding);
	}

	public static void sendButtonLabel(int index, String label) {
		// Labels shorter than 10 characters, including the empty default, are never registered as
		// scripts.
		if (label.length() >= 10) {
			KeyMapRegistry.setScript(KeyMapRegistry.keyCodeAt(index), label);
		}
	}

	public static void setKeyboardEnabled(boolean enabled) {
		KeyMapRegistry.setEnabled(enabled);
	}

	/**
	 * Builds for example "config/isInKeyboardView,true,/done".
	 */
	public static void sendKeyboardViewState(boolean isInKeyboardView) {
		String command = "config/isInKeyboardView,";
		command += String.valueOf(isInKeyboardView) + ",";
		command += "/done";
		sendCommand(command);
	}

	public static void sendCleanUp() {
		sendCommand("cleanUp/");
	}

	/**
	 * Empty text is not sent.
	 */
	public static void sendTextToDevice(String text) {
		if (text.length() > 0) {
			VirtualTouch.sendText(text, 0);
		}
	}

	public static void resetDevice() {
		VirtualTouch.reset(0);
	}

	private static boolean enabled = false;
	private static String tag = "EventInjectUtil";
	/**
	 * Keyed by KeyType; the load methods rebuild it, the setters change it in place, and it is
	 * shared across threads.
	 */
	private static ConcurrentHashMap<KeyType, BtnParams> btnParamsMap = new ConcurrentHashMap<KeyType, BtnParams>();
	private static boolean paramsDirty = false;
	private static boolean injectionActive = false;
	/**
	 * Gate for sendCommand; while it is false, every command is dropped.
	 */
	public static boolean sendEnabled = false;

	public static boolean ready = false;
	public static String deviceInfo = "";
	public static boolean active = false;
	public static String lastCommand = "";
	public static String statusNotConnected = "未连接";
	public static String lastError = "";

	/**
	 * The send methods open these lazily and set them back to null after an IO failure, so the
	 * next send reconnects.
	 */
	private static LocalSocket localSocket = null;
	private static Socket tcpSocket = null;
}
