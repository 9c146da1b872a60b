/*
 * Background thread that GETs a URL with the Apache HTTP client and writes the whole response
 * body, read as UTF-8 text, to a file path. Callers start it and read the public success flag once
 * run has finished, for example after join. buildParamsUrl builds the query URL for such a
 * download.
 */
package com.zenverex.gamepad2;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpDownloadThread extends Thread {
	private static String TAG = "HttpUtils";
	private String savePath = "";
	private String url = "";
	/**
	 * Reset to false at the start of each run and set true only after a non-empty 200 response has
	 * been written.
	 */
	public boolean success = false;
	
	public HttpDownloadThread(String url, String path) {
		this.url = url;
		this.savePath = path;
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void run() {
		success = false;
		HttpGet request = new HttpGet(url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result =  EntityUtils.toString(response.getEntity(), "UTF-8");
				// An empty body counts as a missing file, and nothing is written.
				if (result.isEmpty()) {
					Logger2.error(TAG, "Error Response: can not find this file");
				} else {
					success = saveToFile(result, savePath);
				}
			} else {
				Logger2.error(TAG, "Error Response:" + response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			Logger2.error(TAG, "HttpUtils run Error 1");
			e.printStackTrace();
		} catch (IOException e) {
			Logger2.error(TAG, "HttpUtils run Error 2");
			e.printStackTrace();
		} finally {
			// Runs on every path so the client's connections are released.
			httpclient.getConnectionManager().shutdown();
		}
	}

	private boolean saveToFile(String result, String path) {
		FileWriter fileWriter = null;
		try {
			Logger2.error(TAG, result);
			// Overwrites any existing file at path.
			fileWriter = new FileWriter(path);
			fileWriter.write(result);
			
		} catch (IOException e) {
			Logger2.error(TAG, "saveAsFile error 1");
			e.printStackTrace();
			return false;
		}finally {
			try {
				if (fileWriter != null) {
					fileWriter.flush();
					fileWriter.close();
				}
			} catch (IOException e) {
				Logger2.error(TAG, "saveAsFile error 2");
				e.printStackTrace();
				// A failed flush or close also reports failure, even though the write succeeded.
				return false;
			}
		}
		return true;
	}
	
	public static String buildParamsUrl(int width, int height,String pkname, String model, String brand, String version) {
		String uriString = "http://www.touchpad.example/vtouch/getparams/";
		// Values are appended as given, so each must already be valid in a query string. Width
		// 1080 and height 1920 give resolution=1080x1920.
		uriString += "?package=" + pkname;
		uriString += "&ver=" + version;
		uriString += "&resolution=" + width + "x" + height;
		uriString += "&model=" + model;
		uriString += "&brand=" + brand;
		Logger2.debug(TAG, "uriString:" + uriString);
		return CommonUtils.serverUrl(uriString);
	}
	
}
