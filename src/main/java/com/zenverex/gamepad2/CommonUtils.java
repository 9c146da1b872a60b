/*
 * Static helpers for an Android gamepad app: pointing request URLs at an optional override server,
 * copying asset or plain files to a path, checking foreground state and installed packages,
 * holding a process-wide enabled flag, starting gamepad discovery, and clamping stick offsets to a
 * circle. The only shared state the methods use is the static enabled flag. scanBluetoothDevices
 * starts discovery. It either falls straight back to GamepadScanner or hands a DeviceScanCallback
 * to BluetoothGamepadScanner, and that callback falls back in turn when no matching device is
 * found.
 */
package com.zenverex.gamepad2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	
	private static boolean enabled = false;
	
	private static int mode = -1;

	/**
	 * 设置了系统属性 zenverex.server（如 "http://127.0.0.1:8080"）时，请求发往该服务器，路径和参数不变。
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("zenverex.server");
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return url.replaceFirst("^https?://[^/?]+", server);
	}
	
	@SuppressLint("NewApi")
	public static boolean copyAssetFile(Context context, String assetPath, String toFilePath) {
		boolean flag = true;
		InputStream is = null;
		FileOutputStream os = null;
		
		if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(toFilePath)) {
			flag = false;
		} else {
			try {
				is = context.getAssets().open(assetPath);
				File file = new File(toFilePath);
				// An existing target is removed and recreated, so the copy always starts from an
				// empty file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
	            // Passing true for ownerOnly grants read, write and execute to this app alone.
	            file.setReadable(true, true);
	            file.setWritable(true, true);
	            file.setExecutable(true, true);
				os = new FileOutputStream(file);
				int read = 0;
				byte[] buffer = new byte[1024];
				while (((read = is.read(buffer)) != -1)) {
					os.write(buffer, 0, read);
				}
				os.flush();
			} catch (Exception e) {
				// Any failure while opening, creating or writing is logged and reported as false;
				// a partly written target stays on disk.
				MyLog.warn("CommonUtils", "copyAssetFile error 1");
				e.printStackTrace();
				flag = false;
			} finally {
				try {
					is.close();
					os.close();
				} catch (Exception e) {
					MyLog.warn("CommonUtils", "copyAssetFile error 2");
					e.printStackTrace();
					// A failure while closing also yields false, even when the copy itself
					// succeeded.
					return false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Both branches compare package names case-insensitively by substring, so a secondary process
	 * whose name extends the package name also counts as this app.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			if (procInfos == null) return false;
			for (RunningAppProcessInfo processInfo : procInfos) {
				if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& processInfo.processName.toLowerCase().contains(context.getPackageName().toLowerCase())) {
					return true;
				}
			}
		} else {
			// Before Lollipop only the single top task is checked, so the result is true only when
			// this app owns the top activity.
			String appName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().toLowerCase();
			if (appName.contains(context.getPackageName().toLowerCase())) return true;
		}
		return false;
	}
	
	public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Stores the flag read by getEnabled and returns the value passed in, not the previous one.
     */
    public static boolean setEnabled(boolean enable) {
    	enabled = enable;
        return enable;
    }
    
    @SuppressLint("NewApi")
    public static void scanBluetoothDevices(Context context) {
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    	if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
    		GamepadScanner.scanGamepads(context);
    	} else {
    		// The callback keeps the caller's context for its own fallback scan, while the scanner
    		// gets the application context.
    		DeviceScanCallback deviceScanCallback = new DeviceScanCallback(context);
        	BluetoothGamepadScanner bluetoothScanner = new BluetoothGamepadScanner(context.getApplicationContext());
        	bluetoothScanner.requestProfile(deviceScanCallback);
    	}
    }
	
	   //复制文件
    public static boolean copyFile(String oldPath, String newPath) { 
    	// Result is true only when the source exists and every chunk has been written;
    	// FileOutputStream creates or truncates the target.
    	boolean flag = false;
    	InputStream inStream = null;
    	FileOutputStream fs = null;
        try { 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在时 
                inStream = new FileInputStream(oldPath); //读入原文件 
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close();
                flag = true;
            }else {
            	flag = false;
            	MyLog.error("CommonUtils", "copyFile error 原文件不存在." + oldPath);
            }
        } 
        catch (Exception e) { 
        	flag = false;
        	MyLog.error("CommonUtils", "copyFile error.");
            e.printStackTrace(); 
        } finally {
        	try {
        		// The null checks cover the missing-source path and failures before a stream was
        		// opened.
        		if (inStream != null) inStream.close();
        		if (fs != null) fs.close();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
		return flag; 
    }  

    public static boolean hasPackageInstalled(Context context, String pkg) { 
		PackageManager packageManager = context.getPackageManager(); 
		// Collects every installed package name, then tests exact, case-sensitive membership, so a
		// partial name never matches.
		List<PackageInfo> pInfo = packageManager.getInstalledPackages(0); 
		List<String> packages = new ArrayList<String>(); 
		if (pInfo != null) {
			for (int i = 0; i < pInfo.size(); i++) {
				packages.add(pInfo.get(i).packageName);
			}
		}
		return packages.contains(pkg);
    }
    
    public static double computeLength(float x, float y) {
		return Math.sqrt(x * x + y * y);
	}
    
    /**
     * Clamps the X part of a stick offset to a circle of radius maxLength by scaling it by
     * maxLength / r and truncating toward zero. For maxLength 100 and (120, 160), r is 200, so X
     * becomes 60. For (60, 80), r is exactly 100, so X stays 60.
     */
    public static int scaleX(double maxLength, int posX, int posY) {
		double r = Math.sqrt(posX * posX + posY * posY);
		int size = posX;
		
		if (r > maxLength) {
			size = (int) (maxLength / r * posX);
		}
		
		return size;
	}
    
    /**
     * Same clamp as scaleX for Y: with maxLength 100 and (120, 160), Y becomes 80, so the pair
     * keeps its direction.
     */
    public static int scaleY(double maxLength, int posX, int posY) {
		double r = Math.sqrt(posX * posX + posY * posY);
		int size = posY;
		if (r > maxLength) {
			size = (int) (maxLength / r * posY);
		}
		return size;
    }
}
