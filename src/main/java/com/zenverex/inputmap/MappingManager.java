/*
 * Keeps per-button touch-mapping settings in memory, keyed by KeyType, and moves them between
 * Android shared preferences and KeyMapRegistry. The loaders read one of three sources: the
 * profile's own preference file, its _template sibling, or a named file. Each loader first calls
 * applyScreenScale, which compares the screen size saved in that source with the current one, then
 * scales row positions and radius by the result. Getters and setters edit the map,
 * saveButtonParams writes it back, and applyAllButtons reloads from preferences and pushes each
 * mapped key to KeyMapRegistry. All state is static, so every caller shares one map and one set of
 * scale factors.
 */
package com.zenverex.inputmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.LocalSocket;
import android.os.Build;
import android.view.WindowManager;

import com.zenverex.gamepad.VirtualTouch;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.model.BtnParams;
import com.zenverex.sdk.appstore.impl.InfoSource;
import com.zenverex.view.KeyboardView2.KeyType;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MappingManager {
	
	/**
	 * getPrefName appends the profile name to this prefix, and the template file adds _template
	 * after that.
	 */
	private static String prefKeyPrefix = "sp_key_";

	private static String profileName = "";
	private static final Executor worker = Executors.newSingleThreadExecutor();
	private static boolean initialized = false;
	/**
	 * Both stay -1 until initScreenSize measures them. screenLong holds the width as seen in
	 * portrait and screenShort the height, whichever orientation was current at measurement, so
	 * the pair doesn't change with rotation.
	 */
	public static int screenLong = -1;
	public static int screenShort = -1;
	/**
	 * Read by the last applyScreenScale; getScreenWidth and getScreenHeight use it to decide
	 * whether to swap screenLong and screenShort.
	 */
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Factors for the profile's own values, set by a non-template applyScreenScale. They keep
	 * their previous values when the orientation is neither portrait nor landscape.
	 */
	private static float scaleX = 1;
	private static float scaleY = 1;
	/**
	 * Factors for template and named-file loads, computed from the screen size saved in that file.
	 */
	private static float templateScaleX = 1;
	private static float templateScaleY = 1;
	private static boolean configDirty = false;

	private static String logTag = "EventInjectUtil";
	
	/**
	 * One BtnParams per KeyType whose code isn't -1. Each loader clears and refills it, and
	 * setters only change keys already present.
	 */
	private static ConcurrentHashMap<KeyType, BtnParams> buttonParams =new ConcurrentHashMap<KeyType, BtnParams>();

	/**
	 * Set false by loadButtonParams and saveButtonParams, and true by the template and profile
	 * loaders, resetButton, and any setter that finds its key.
	 */
	private static boolean paramsLoaded = false;
	private static boolean paramsModified = false;

	public static boolean connected = false;
	public static boolean running = false;
	public static String scriptPath = "";
	public static boolean socketOpen = false;
	public static String lastMessage = "";
	public static String statusText = "未连接";
	public static String lastError = "";

	private static LocalSocket localSocket = null;
	private static Socket socket = null;

	/**
	 * MODE_PRIVATE is 0, so the sum passed here equals the MODE_MULTI_PROCESS flag. Every accessor
	 * below opens its file the same way.
	 */
	private static int getIntPref(Context context, String key,
			int defValue) {
		return context.getSharedPreferences(getPrefName(),
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS)
				.getInt(key, defValue);
	}

	/**
	 * Reads the same way but from a file named by the caller; the template and profile loaders go
	 * through here.
	 */
	private static int getIntPrefIn(Context context, String pref,
			String key, int defValue) {
		return context
				.getSharedPreferences(pref,
						Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS)
				.getInt(key, defValue);
	}

	private static int getTemplateIntPref(Context context,
			String key, int defValue) {
		return getIntPrefIn(context, getPrefName() + "_template", key,
				defValue);
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * read right after sees the new value.
	 */
	@SuppressLint("NewApi")
	public static void setIntPref(Context context, String key,
			int value) {
		context.getSharedPreferences(getPrefName(),
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit()
				.putInt(key, value).apply();
	}

	@SuppressLint("NewApi")
	public static void setStringPref(Context context, String key,
			String value) {
		context.getSharedPreferences(getPrefName(),
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).edit()
				.putString(key, value).apply();
	}

	private static String getStringPref(Context context, String key,
			String defValue) {
		return context.getSharedPreferences(getPrefName(),
				Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS).getString(
				key, defValue);
	}

	private static String getStringPrefIn(Context context, String pref,
			String key, String defValue) {
		return context
				.getSharedPreferences(pref,
						Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS)
				.getString(key, defValue);
	}

	private static String getTemplateStringPref(Context context,
			String key, String defValue) {
		return getStringPrefIn(context, getPrefName() + "_template",
				key, defValue);
	}

	/**
	 * This overload takes the saved size from the profile's _template file.
	 */
	public static void applyScreenScale(Context context, boolean template) {
		applyScreenScale(context, template, getPrefName() + "_template");
	}

	/*
	 * A template scale comes from the screen size saved in templatePref.
	 */
	public static void applyScreenScale(Context context, boolean template, String templatePref) {
		// When no size is known yet, initScreenSize measures it and already runs the non-template
		// scale itself, so only the template case continues past here.
		if (screenLong <= 0 || screenShort <= 0) {
			MappingManager.initScreenSize(context);
			if (!template) {
				return;
			}
		}
		// l becomes the larger and w the smaller of the saved width and height. Each saved value
		// defaults to the current size, so with nothing saved l and w are simply the current
		// size's larger and smaller sides.
		float l = 0;
		float w = 0;
		if (getScreenHeightPref(context, screenShort) > getScreenWidthPref(
				context, screenLong)) {
			l = getScreenHeightPref(context, screenShort);
		} else {
			l = getScreenWidthPref(context, screenLong);
		}
		if (getScreenHeightPref(context, screenShort) < getScreenWidthPref(
				context, screenLong)) {
			w = getScreenHeightPref(context, screenShort);
		} else {
			w = getScreenWidthPref(context, screenLong);
		}

		orientation = context.getResources().getConfiguration().orientation;

		// In portrait the registry gets screenLong as width and screenShort as height; the
		// landscape branch passes them swapped.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// long is w , short is h
			pushDisplaySize(screenLong, screenShort);

			Logger2.log(logTag, "dvc___wh--now" + screenLong + ":" + screenShort);
			if (template) {
				Logger2.log(logTag, "dvc_Temp__wh--"
						+ getTemplateScreenWidth(context, templatePref, screenLong) + ":"
						+ getTemplateScreenHeight(context, templatePref, screenShort));
				// Template factors divide the current size by the size saved in templatePref. Each
				// read defaults to the current value, so a missing entry gives a factor of 1,
				// while a saved 720 against a current 1080 gives 1.5.
				templateScaleX = (float) screenLong
						/ (float) getTemplateScreenWidth(context, templatePref, screenLong);// portrait
				templateScaleY = (float) screenShort
						/ (float) getTemplateScreenHeight(context, templatePref, screenShort);
			} else {
				Logger2.log(logTag, "dvc___wh--"
						+ getScreenWidthPref(context, screenLong) + ":"
						+ getScreenHeightPref(context, screenShort));
				// Example: saved 720 by 1280 and now 1080 by 1920 in portrait gives l=1280 and
				// w=720, so scaleX=1080/720=1.5 and scaleY=1920/1280=1.5.
				scaleX = (float) screenLong / w;// portrait
				scaleY = (float) screenShort / l;
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// short is w , long is h
			pushDisplaySize(screenShort, screenLong);
			if (template) {
				Logger2.log(logTag, "dvc_Temp__wh--"
						+ getTemplateScreenHeight(context, templatePref, screenShort) + ":"
						+ getTemplateScreenWidth(context, templatePref, screenLong));
				// In landscape the factors are rotated: the x factor compares screenShort with the
				// saved height, and the y factor compares screenLong with the saved width.
				templateScaleX = (float) screenShort
						/ (float) getTemplateScreenHeight(context, templatePref, screenShort);// land
				templateScaleY = (float) screenLong
						/ (float) getTemplateScreenWidth(context, templatePref, screenLong);
			} else {
				Logger2.log(logTag, "dvc___wh--"
						+ getScreenHeightPref(context, screenShort) + ":"
						+ getScreenWidthPref(context, screenLong));
				// Same device in landscape (screenLong=1080, screenShort=1920) with a saved 720 by
				// 1280: scaleX=1920/1280=1.5 and scaleY=1080/720=1.5, so both orientations scale
				// alike.
				scaleX = (float) screenShort / l;// land
				scaleY = (float) screenLong / w;
			}
		}

	}
	
	/**
	 * Uses the orientation cached by the last applyScreenScale, not a fresh reading. Any
	 * orientation other than portrait or landscape falls back to portrait order.
	 */
	public static int getScreenWidth(){
		if (orientation == Configuration.ORIENTATION_PORTRAIT){
			return screenLong;
		}else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			return screenShort;
		}
		return screenLong;
	}
	
	public static int getScreenHeight(){
		if (orientation == Configuration.ORIENTATION_PORTRAIT){
			return screenShort;
		}else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			return screenLong;
		}
		return screenShort;
	}

	/*
	 * Measures the screen if its size is not known yet, then applies the scale.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void initScreenSize(Context context) {
		// Once measured, the size is never read again here; only the scale is refreshed.
		if (screenLong > 0 && screenShort > 0) {
			applyScreenScale(context, false);
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = 0;
			int screenHeight = 0;
			// Display.getSize is not available up to HONEYCOMB_MR1, so the deprecated width and
			// height getters cover those releases.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
				screenWidth = wm.getDefaultDisplay().getWidth();
				screenHeight = wm.getDefaultDisplay().getHeight();
			} else {
				Point p = new Point();
				wm.getDefaultDisplay().getSize(p);
				screenWidth = p.x;
				screenHeight = p.y;
			}
			// get screen orientation
			int currentORIENTATION = context.getResources().getConfiguration().orientation;
			// correct the long, short ...
			if (currentORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
				screenLong = screenWidth;
				screenShort = screenHeight;
			} else {
				screenLong = screenHeight;
				screenShort = screenWidth;
			}
			applyScreenScale(context, false);
		}
	}

	/**
	 * Rebuilds the map from the profile's own file. The scale step is wrapped so that an exception
	 * there keeps the previous factors instead of stopping the load.
	 */
	public static void loadButtonParams(Context context) {
		buttonParams.clear();
		try{
			applyScreenScale(context, false);
		}catch(Exception ex){
			
		}
		
		// KeyTypes with code -1 get no entry, so their getters return fallbacks and their setters
		// do nothing.
		for (KeyType key : KeyType.values()) {
			if (key.getCode() == -1) {
				continue;
			}
			BtnParams params = new BtnParams();

			params.setX(MappingManager.getIntPref(context,key.getSpKeyX(), -1));
			params.setY(MappingManager.getIntPref(context,key.getSpKeyY(), -1));
			params.setR(MappingManager.getIntPref(context,key.getSpKeyR(), -1));
			// X and Y are used as stored; only radius and row positions are scaled, and only when
			// not -1, so an unset value stays -1. The cast truncates: a row x of 101 at scale 1.5
			// becomes 151.
			if (params.getR() >= 0) {
				params.setR((int) (params.getR() * scaleX));
			}
			params.setM(MappingManager.getIntPref(context, key.getSpKeyM(), 0));
			params.setRowX(MappingManager.getIntPref(context,key.getSpKeyRowX(), -1));
			if (params.getRowX() >= 0){
				params.setRowX((int) (params.getRowX() * scaleX));
			}
			params.setRowY(MappingManager.getIntPref(context,key.getSpKeyRowY(), -1));
			if (params.getRowY() >= 0){
				params.setRowY((int) (params.getRowY() * scaleY));
			}
			// Defaults for absent entries are step 10, step change 0, F 15, combo speed 5 and
			// radius ratio 20; resetButton writes the same values.
			params.setStep(MappingManager.getIntPref(context,key.getSpKeyStep(), 10));
			params.setStepChage(MappingManager.getIntPref(context,key.getSpKeyStepChange(), 0));
			params.setF(MappingManager.getIntPref(context,key.getSpKeyF(), 15));
			params.setCombospeed(MappingManager.getIntPref(context,key.getSpKeyComboSpeed(), 5));
			params.setRadiusratio(MappingManager.getIntPref(context, key.getSpKeyRadiusRatio(), 20));

			params.setScript(MappingManager.getStringPref(context, key.getSpKeyScript(), ""));

			buttonParams.put(key, params);
		}
		paramsLoaded = false;
	}

	/**
	 * Reads the same fields as loadButtonParams but from the _template file and scales them by the
	 * template factors. Unlike the own-profile load, an exception from the scale step propagates
	 * to the caller.
	 */
	public static void loadTemplateParams(Context context) {
		buttonParams.clear();
		applyScreenScale(context, true);

		for (KeyType key : KeyType.values()) {
			if (key.getCode() == -1) {
				continue;
			}
			BtnParams params = new BtnParams();

			params.setX(MappingManager.getTemplateIntPref(context, key.getSpKeyX(),
					-1));
			params.setY(MappingManager.getTemplateIntPref(context, key.getSpKeyY(),
					-1));
			params.setR(MappingManager.getTemplateIntPref(context, key.getSpKeyR(),
					-1));
			if (params.getR() >= 0) {
				params.setR((int) (params.getR() * templateScaleX));
			}
			params.setM(MappingManager.getTemplateIntPref(context, key.getSpKeyM(),
					0));
			params.setRowX(MappingManager.getTemplateIntPref(context,
					key.getSpKeyRowX(), -1));
			if (params.getRowX() >= 0){
				params.setRowX((int) (params.getRowX() * templateScaleX));
			}
			params.setRowY(MappingManager.getTemplateIntPref(context,
					key.getSpKeyRowY(), -1));
			if (params.getRowY() >= 0){
				params.setRowY((int) (params.getRowY() * templateScaleY));
			}
			params.setStep(MappingManager.getTemplateIntPref(context,
					key.getSpKeyStep(), 10));
			params.setStepChage(MappingManager.getTemplateIntPref(context,
					key.getSpKeyStepChange(), 0));
			params.setF(MappingManager.getTemplateIntPref(context, key.getSpKeyF(),
					15));
			params.setCombospeed(MappingManager.getTemplateIntPref(context,
					key.getSpKeyComboSpeed(), 5));
			params.setRadiusratio(MappingManager.getTemplateIntPref(context,
					key.getSpKeyRadiusRatio(), 20));

			params.setScript(MappingManager.getTemplateStringPref(context,
					key.getSpKeyScript(), ""));

			buttonParams.put(key, params);
		}
		paramsLoaded = true;
	}

	/**
	 * Loads from the preference file named iname, and the template factors come from the screen
	 * size saved in that same file.
	 */
	public static void loadParamsFromProfile(Context context, String iname) {
		buttonParams.clear();
		applyScreenScale(context, true, iname);

		for (KeyType key : KeyType.values()) {
			if (key.getCode() == -1) {
				continue;
			}
			BtnParams params = new BtnParams();

			params.setX(MappingManager.getIntPrefIn(context, iname, key.getSpKeyX(),
					-1));
			params.setY(MappingManager.getIntPrefIn(context, iname, key.getSpKeyY(),
					-1));
			params.setR(MappingManager.getIntPrefIn(context, iname, key.getSpKeyR(),
					-1));
			if (params.getR() >= 0) {
				params.setR((int) (params.getR() * templateScaleX));
			}
			params.setM(MappingManager.getIntPrefIn(context, iname, key.getSpKeyM(),
					0));
			params.setRowX(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyRowX(), -1));
			if (params.getRowX() >= 0){
				params.setRowX((int) (params.getRowX() * templateScaleX));
			}
			params.setRowY(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyRowY(), -1));
			if (params.getRowY() >= 0){
				params.setRowY((int) (params.getRowY() * templateScaleY));
			}
			params.setStep(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyStep(), 10));
			params.setStepChage(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyStepChange(), 0));
			params.setF(MappingManager.getIntPrefIn(context, iname, key.getSpKeyF(),
					15));
			params.setCombospeed(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyComboSpeed(), 5));
			params.setRadiusratio(MappingManager.getIntPrefIn(context, iname,
					key.getSpKeyRadiusRatio(), 20));

			params.setScript(MappingManager.getStringPrefIn(context, iname,
					key.getSpKeyScript(), ""));

			buttonParams.put(key, params);
		}
		paramsLoaded = true;
	}

	public static String getProfileName() {
		return profileName;
	}

	/**
	 * Builds the profile's file name, with getProfileName supplying the part after the prefix.
	 */
	public static String getPrefName() {
		return prefKeyPrefix + MappingManager.getProfileName();

	}

	/**
	 * Restores the load defaults through the setters, so a key missing from the map is left
	 * untouched and a null key is ignored. Nothing reaches preferences until saveButtonParams
	 * runs.
	 */
	public static void resetButton(KeyType key) {
		if (key != null) {
			MappingManager.setButtonX(key, -1);
			MappingManager.setButtonY(key, -1);
			MappingManager.setButtonRowX(key, -1);
			MappingManager.setButtonRowY(key, -1);
			MappingManager.setButtonR(key, -1);
			MappingManager.setButtonM(key, 0);
			MappingManager.setButtonStep(key, 10);
			MappingManager.setButtonStepChange(key, 0);
			MappingManager.setButtonF(key, 15);
			MappingManager.setButtonCombospeed(key, 5);
			MappingManager.setButtonRadiusRatio(key, 20);
			MappingManager.setButtonScript(key, "");
			paramsLoaded = true;
		}
	}

	/**
	 * Measures the screen first so that saveScreenSize stores real values rather than -1. Later
	 * scale factors divide by the size saved here.
	 */
	public static void saveDeviceInfo(Context context) {
		initScreenSize(context); // get screen size and apply

		saveScreenSize(context);

		setStringPref(context,"mPhoneModel", InfoSource.getPhoneModel(context));
		setStringPref(context,"mPhoneBrand",InfoSource.getPhoneBrand(context));

		setStringPref(context,"mVersionName",InfoSource.getVersionName(context));
		setStringPref(context,"mVersionCode",String.valueOf(InfoSource.getVersionCode(context)));

		setStringPref(context,"mGamePackageName",MappingManager.getProfileName());
	}
	
	/**
	 * Writes the in-memory map to the profile file. Keys with code -2 store only their row
	 * positions, and keys with code -1 are skipped. Values are stored as they sit in the map,
	 * which after a load means already multiplied by that load's factors.
	 */
	public static void saveButtonParams(Context context) {
		for (KeyType key : KeyType.values()) {
			if (key.getCode() == -2) {
				MappingManager.setIntPref(context,key.getSpKeyRowX(),MappingManager.getButtonRowX(key));
				MappingManager.setIntPref(context,key.getSpKeyRowY(),MappingManager.getButtonRowY(key));
				continue;
			}
			if (key.getCode() == -1) {
				continue;
			}

			MappingManager.setIntPref(context,key.getSpKeyX(),
					MappingManager.getButtonX(key));
			MappingManager.setIntPref(context,key.getSpKeyY(),
					MappingManager.getButtonY(key));
			MappingManager.setIntPref(context,key.getSpKeyR(),MappingManager.getButtonR(key));

			MappingManager.setIntPref(context,key.getSpKeyRowX(),MappingManager.getButtonRowX(key));
			MappingManager.setIntPref(context,key.getSpKeyRowY(),MappingManager.getButtonRowY(key));

			MappingManager.setIntPref(context,key.getSpKeyM(),MappingManager.getButtonM(key));
			MappingManager.setIntPref(context,key.getSpKeyStep(),MappingManager.getButtonStep(key));
			MappingManager.setIntPref(context,key.getSpKeyStepChange(),MappingManager.getButtonStepChange(key));
			MappingManager.setIntPref(context,key.getSpKeyF(),MappingManager.getButtonF(key));
			MappingManager.setIntPref(context,key.getSpKeyComboSpeed(),
					MappingManager.getButtonCombospeed(key));
			MappingManager.setIntPref(context,key.getSpKeyRadiusRatio(),
					MappingManager.getButtonRadiusRatio(key));

			MappingManager.setStringPref(context,key.getSpKeyScript(),
					MappingManager.getButtonScript(key));
		}
		paramsLoaded = false;
	}
		
	/**
	 * Returns this profile's saved size, or def when none was saved. The template variants below
	 * read the same keys from a file named by the caller.
	 */
	public static int getScreenWidthPref(Context context, int def) {
		return MappingManager.getIntPref(context, "mScreenWidth", def);
	}

	public static int getScreenHeightPref(Context context, int def) {
		return MappingManager.getIntPref(context, "mScreenHeight", def);
	}

	public static int getTemplateScreenWidth(Context context, String pref, int def) {
		return MappingManager.getIntPrefIn(context, pref, "mScreenWidth", def);
	}

	public static int getTemplateScreenHeight(Context context, String pref, int def) {
		return MappingManager.getIntPrefIn(context, pref, "mScreenHeight", def);
	}

	/*
	 * Saves the current screen size, used later to scale the positions.
	 */
	public static void saveScreenSize(Context context) {
		// Stores screenLong as width and screenShort as height, the pair that doesn't depend on
		// rotation, so the saved size is the same whichever way the device was held.
		MappingManager.setIntPref(context,"mScreenWidth", MappingManager.screenLong);
		MappingManager.setIntPref(context,"mScreenHeight", MappingManager.screenShort);
	}

	
	/**
	 * The getters return a fallback for a null or absent key: -1 for most fields, 10 for step and
	 * an empty string for script. For M, step change, F, combo speed and radius ratio, these
	 * fallbacks differ from the defaults the loaders use.
	 */
	public static int getButtonX(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return (buttonParams.get(key)).getX();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	/**
	 * The BtnParams is changed in place, so replace stores the same instance again. An absent key
	 * is skipped by containsKey, and a null key throws there because ConcurrentHashMap rejects
	 * null keys.
	 */
	public static void setButtonX(KeyType key, int x) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setX(x);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonY(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getY();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonY(KeyType key, int y) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setY(y);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonRowX(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getRowX();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonRowX(KeyType key, int i) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setRowX(i);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonRowY(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getRowY();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonRowY(KeyType key, int i) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setRowY(i);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonR(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getR();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonR(KeyType key, int r) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setR(r);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonM(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getM();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonM(KeyType key, int m) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setM(m);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	/**
	 * The empty fallback is never forwarded by pushActionScript, which needs at least 10
	 * characters.
	 */
	public static String getButtonScript(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getScript();
			} else {
				return "";// default
			}
		}
		return "";
	}

	public static void setButtonScript(KeyType key, String s) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setScript(s);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonStep(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getStep();
			} else {
				return 10;// default
			}
		}
		return 10;// default
	}

	public static void setButtonStep(KeyType key, int step) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setStep(step);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonStepChange(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getStepChage();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonStepChange(KeyType key, int stepchange) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setStepChage(stepchange);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonF(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getF();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	/**
	 * The value is stored as F; the loaders use 15 when it is unset.
	 */
	public static void setButtonF(KeyType key, int pausetime) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setF(pausetime);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonCombospeed(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getCombospeed();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonCombospeed(KeyType key, int combospeed) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setCombospeed(combospeed);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	public static int getButtonRadiusRatio(KeyType key) {
		if (key != null) {
			if (buttonParams != null && buttonParams.containsKey(key)) {
				return buttonParams.get(key).getRadiusratio();
			} else {
				return -1;// default
			}
		}
		return -1;// default
	}

	public static void setButtonRadiusRatio(KeyType key, int radiusratio) {
		if (buttonParams != null && buttonParams.containsKey(key)) {
			BtnParams params = (buttonParams.get(key));
			params.setRadiusratio(radiusratio);
			buttonParams.replace(key, params);
			paramsLoaded = true;
		}
	}

	/**
	 * Reloads from preferences first, which discards unsaved map edits, then pushes every key
	 * whose code is 0 or more. Each mapping goes in before its script because setScript looks up
	 * the binding just added. A script under 10 characters is not pushed, so the new binding keeps
	 * its empty script.
	 */
	public static void applyAllButtons(Context context) {
		MappingManager.loadButtonParams(context);
		for (Map.Entry<KeyType, BtnParams> entry : buttonParams.entrySet()) {
			// Codes -1 and -2 are left out. A non-negative code is an index into
			// KeyMapRegistry.keyCodes, so a code past the end of that table throws.
			if (entry.getKey().getCode() >= 0) {
				BtnParams value = entry.getValue();
				MappingManager.pushMapping(entry.getKey().getCode(), value.getRowX(),value.getRowY(), value.getR(),
						value.getM(),value.getStep(), value.getStepChage(), value.getF(),
						value.getCombospeed(),value.getRadiusratio());
				MappingManager.pushActionScript(entry.getKey().getCode(),value.getScript());
			}
		}
	}
	
	/**
	 * The KeyType code is turned into an Android key code by keyCodeAt, so code 0 becomes
	 * KEYCODE_DPAD_UP. addBinding then replaces any earlier binding for that key code, and the new
	 * binding's rowIndex stays -1.
	 */
	public static void pushMapping(int KeyCode, float rowx, float rowy, float r,
			int Lmode, int Ltouchstep, int Ltouchstepchange, int f,
			int combospeed, int Ltouchradiusratio) {
		KeyBinding params = new KeyBinding(
				KeyMapRegistry.keyCodeAt(KeyCode), Lmode, rowx, rowy, r,
				Ltouchstep, Ltouchstepchange, f, combospeed,
				Ltouchradiusratio);
		KeyMapRegistry.addBinding(params);
	}

	public static void pushActionScript(int KeyCode, String script) {
		// Scripts shorter than 10 characters, including empty ones, are ignored, and a null script
		// throws on length().
		if (script.length() >= 10) {
			KeyMapRegistry.setScript(KeyMapRegistry.keyCodeAt(KeyCode),
					script);
		}
	}

	/**
	 * applyScreenScale calls this with the pair already ordered for the current orientation.
	 */
	public static void pushDisplaySize(int w, int h) {
		KeyMapRegistry.setDisplayWidth(w);
		KeyMapRegistry.setDisplayHeight(h);
	}

	/**
	 * An empty script is not sent. Non-empty text goes to VirtualTouch.sendText with 0 as its
	 * second argument, and stopEventsScript passes the same 0 to reset.
	 */
	public static void runEventsScript(String script) {
		if (script.length() > 0) {
			VirtualTouch.sendText(script, 0);
		}
	}

	public static void stopEventsScript() {
		VirtualTouch.reset(0);
	}

}
