/*
 * Singleton that issues Volley requests for the hand list and for update checks, and manages the
 * key configuration files kept in the app's shared_prefs folder. getInstance stores the first
 * Context and creates one shared RequestQueue; the request methods wrap each DEResponse in the
 * listener classes that deliver success or error. Configuration setup runs createDefaultConfig,
 * which downloads a template (falling back to a bundled asset) and then copies it over the live
 * config through restoreFromTemplate. The static helpers also supply the screen size, device
 * model, brand and app version used as download parameters.
 */
package com.zenverex.sdk.appstore.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenverex.gamepad2.CommonUtils;
import com.zenverex.gamepad2.HttpDownloadThread;
import com.zenverex.gamepad2.Logger2;
import com.zenverex.model.UpdateApk;
import com.zenverex.sdk.appstore.DEResponse;
import com.zenverex.sdk.appstore.IInfoSource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class InfoSource implements IInfoSource {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile InfoSource instance;
	private static RequestQueue requestQueue;
    private static Context appContext;
	
	private static String TAG = "InfoSource";
	
	
	private InfoSource() {

    }
	
	/**
	 * Only the first caller's Context is kept and used for the queue; contexts passed later are
	 * ignored. Since the instance methods are reached only through this method, requestQueue is
	 * always set before they run.
	 */
	public static InfoSource getInstance(Context context) {
		if (instance == null) {
			synchronized (InfoSource.class) {
                if (instance == null) {
                    appContext = context;
                    requestQueue = Volley.newRequestQueue(context);
                    instance = new InfoSource();
                }
            }
		}
		return instance;
	}
	
	/**
	 * Returns an empty string if UTF-8 is reported unsupported, so callers always get a non-null
	 * value for a non-null input.
	 */
	public static String urlEncode(String value) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * The context argument is unused; the result is Build.MODEL URL-encoded, for example a space
	 * becomes '+'.
	 */
	public static String getPhoneModel(Context context) {
		return urlEncode(Build.MODEL);
	}

	public static String getPhoneBrand(Context context) {
		return urlEncode(Build.BRAND);
	}

	/**
	 * Falls back to an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String vername = "";
		try {
			vername = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vername;
	}

	/**
	 * Falls back to 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int vercode = 0;
		try {
			vercode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vercode;
	}
	
	/**
	 * Cached by updateScreenSize; -1 only until the first call to getScreenLong or getScreenShort.
	 */
	private static int screenLong = -1;
	private static int screenShort = -1;

	/**
	 * 强制更新设备的分辨率
	 * 
	 * @param context
	 */
	@SuppressLint("NewApi")
	private static void updateScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int deviceWidth = 0;;
        int deviceHeight = 0;
		// API 12 and below use the older getWidth/getHeight calls, newer ones getSize; both give
		// the current display size in pixels.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			deviceWidth = wm.getDefaultDisplay().getWidth();
            deviceHeight = wm.getDefaultDisplay().getHeight();
		} else{
			Point outSize = new Point();
			wm.getDefaultDisplay().getSize(outSize);
            deviceWidth = outSize.x;
            deviceHeight = outSize.y;
		}
		
		// Normalizes for orientation: a 1080x1920 display gives long 1920 and short 1080 whether
		// held portrait or landscape.
		screenLong = Math.max(deviceHeight, deviceWidth);

        screenShort = Math.min(deviceHeight, deviceWidth);
	}

    /**
     *
     * 获取屏幕较长边的长度
     *
     * @return 屏幕较长边的长度
     */
    public static int getScreenLong(Context context) {
        // The size is measured again on every call, so a rotation between calls does not leave
        // stale values.
        updateScreenSize(context);
        return screenLong;
    }

    /**
     *
     * 获取屏幕较短边的长度
     *
     * @return 屏幕较短边的长度
     */
    public static int getScreenShort(Context context) {
        updateScreenSize(context);
        return screenShort;
    }

    private static String spKeyPrefix = "sp_key_";
    /**
     * Adds the "sp_key_" prefix, so "racer" becomes "sp_key_racer".
     */
    public static String getSpKey(String stringKey) {
        return spKeyPrefix + stringKey;
    }

    /**
     * Resolves the live config file, e.g. "racer" gives files/../shared_prefs/sp_key_racer.xml,
     * the shared_prefs folder next to the files directory.
     */
    public static String getConfigFilePath(Context context, String stringKey) {
        String relPath = getSharedPrefsPath(getSpKey(stringKey));
        return context.getFilesDir().getAbsolutePath() + "/../" + relPath;
    }

    /**
     * Template key for the same name, e.g. "racer" gives "sp_key_racer_template".
     */
    public static String getTemplateKey(String stringKey) {
        return spKeyPrefix + stringKey + "_template";
    }

    public static String getSharedPrefsPath(String stringKey) {
        return "shared_prefs/"
                + stringKey + ".xml";
    }

    /**
     * Overwrites the live config with the template copy; the result is whatever
     * CommonUtils.copyFile reports, so a missing template returns that method's failure value.
     */
    public static boolean restoreFromTemplate(Context context, String stringKey) {
        String templatePath = getSharedPrefsPath(getTemplateKey(stringKey));
        String templateFilePath =
                context.getFilesDir().getAbsolutePath() + "/../" + templatePath;

        String spPath = getSharedPrefsPath(getSpKey(stringKey));
        String spFilePath =
                context.getFilesDir().getAbsolutePath() + "/../" + spPath;

        return CommonUtils.copyFile(templateFilePath, spFilePath);
    }
	
	/**
	 * Blocks the calling thread until the download thread finishes, so this must not run on a
	 * thread that must stay responsive.
	 */
	private static boolean downloadFile(Context context, String gameName, String relPath) {
		String savePath = context.getFilesDir().getAbsolutePath() + "/../" + relPath;

        // The request carries the screen long and short sides, the game name, phone model, brand
        // and app version name.
        String params = HttpDownloadThread.buildParamsUrl(getScreenLong(context),
                getScreenShort(context),
                gameName,
                getPhoneModel(context),
                getPhoneBrand(context),
                getVersionName(context));

		HttpDownloadThread httpUtils = new HttpDownloadThread(params, savePath);
		httpUtils.start();
		try {
			httpUtils.join();
		} catch (InterruptedException e) {
			Logger2.log(TAG, "httpUtils donwload error.");
			e.printStackTrace();
		}

		return httpUtils.success;
    }

    /**
     * Saves the download as the template file (shared_prefs/sp_key_<name>_template.xml), not the
     * live config, so restoreFromTemplate must run afterwards.
     */
    public boolean downloadTemplate(Context context, String gameName) {
        String relPath = getSharedPrefsPath(getTemplateKey(gameName));
        return downloadFile(context, gameName, relPath);
    }

    /**
     * 没有按键配置时创建：先下载模版，失败时用assets里的config.xml作模版，再由模版生成配置文件
     */
    public boolean createDefaultConfig(Context context, String stringKey) {
        String templateFilePath = context.getFilesDir().getAbsolutePath() + "/../"
                + getSharedPrefsPath(getTemplateKey(stringKey));
        // Creates the shared_prefs folder first, since neither the download nor the asset copy can
        // write into a missing directory.
        new File(templateFilePath).getParentFile().mkdirs();
        // The asset config.xml is tried only when the download fails, and false is returned only
        // when both fail; on either success the template is then copied to the live config.
        if (!downloadTemplate(context, stringKey)
                && !CommonUtils.copyAssetFile(context, "config.xml", templateFilePath)) {
            return false;
        }
        return restoreFromTemplate(context, stringKey);
    }

    /**
     * 把assets里的default.xml放到shared_prefs（按键界面没有可用按键时读取）
     */
    public static boolean createDefaultFiles(Context context, String stringKey) {
        // Uses the fixed name "default" without the sp_key_ prefix; the stringKey argument takes
        // no part.
        String defaultFilePath = context.getFilesDir().getAbsolutePath() + "/../"
                + getSharedPrefsPath("default");
        // An existing file is left untouched, so the asset is copied only the first time.
        return new File(defaultFilePath).exists()
                || CommonUtils.copyAssetFile(context, "default.xml", defaultFilePath);
    }

    /**
     * 对post方式请求而言， 对参数进行编码
     *
     * @param params 请求参数
     * @return 编码后的字节数组
     */
    public static byte[] encodeParams(Map<String, String> params) {
        // Stays null for a null or empty map, so such a request gets no body bytes.
        byte[] bytes = null;
        try {
            if (params != null && params.size() > 0) {
                StringBuilder encodedParams = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    encodedParams.append(
                            URLEncoder.encode(entry.getKey(),
                                    "UTF-8"));
                    encodedParams.append('=');

                    // The clientparams value is appended as is, so it must already be URL-encoded;
                    // every other key and value is encoded here.
                    if (entry.getKey().equalsIgnoreCase("clientparams")) {
                        encodedParams.append(entry.getValue());
                    } else {
                        // A null value produces "key=" instead of throwing.
                        if (entry.getValue() == null) {
                            encodedParams.append("");
                        } else {
                            encodedParams.append(
                                    URLEncoder.encode(entry.getValue(),
                                            "UTF-8"));
                        }
                    }

                    // Every pair ends with '&', so {"a": "x y"} becomes "a=x+y&" with a trailing
                    // separator.
                    encodedParams.append('&');
                }
                bytes = encodedParams.toString().getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: "
                    + "UTF-8", uee);
        }

        return bytes;
    }

    /**
     * The server replies with a raw string, passed on unparsed through StringResponseListener;
     * failures reach the same DEResponse through ErrorResponseListener.
     */
    public void requestHandList(DEResponse<String, Exception> deResponse) {
       HandListRequest handListRequest = new HandListRequest(this, Request.Method.POST,
                CommonUtils.serverUrl("http://client.service-api.example/clientapi/"),
                new StringResponseListener(this, deResponse),
                new ErrorResponseListener(this, deResponse));
        requestQueue.add(handListRequest);
    }

    /**
     * The brand, model, ver and channel arguments do not appear in the request; the response is
     * parsed into an UpdateApk by UpdateApkListener, and network errors go to UpdateErrorListener.
     */
    public void checkUpdate(String brand, String model, String ver, String channel,
                DEResponse<UpdateApk, Exception> deResponse) {
        CollectRequest collectRequest = new CollectRequest(this, Request.Method.POST,
                CommonUtils.serverUrl("https://updateapi.service-api.example/?ver=0&agreement=androidgameworld&channel=A028"),
                new UpdateApkListener(this, deResponse),
                new UpdateErrorListener(this, deResponse));
        requestQueue.add(collectRequest);
    }
}
