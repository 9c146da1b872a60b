/*
 * Reads a controller layout from an asset text file chosen by screen aspect ratio and turns its
 * fractional positions into pixel coordinates stored on PadStates. Each line has the form
 * KEY:value, where a value is x#y or x#y#r with fractions of screen width and height.
 * readConfigValue and readCoordinate reopen and rescan the file for every key. Parsing and scaling
 * need the Context to be an Activity, and any failure falls back to an empty string or a default
 * StickState. The class also holds a pool of small integer ids and reads manifest meta-data.
 */
package com.zenverex.gamepad2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zenverex.padstate.PadStates;
import com.zenverex.padstate.StickState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LayoutConfigUtils {
	/**
	 * Shared static pool of free ids, which resetIdPool fills with 0 to 19.
	 */
	public static List<Integer> idPool = new ArrayList<Integer>();

	public static float scaleWidth(float width, Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Maps a fraction of screen width to pixels: 0.5 on a 1920-pixel-wide display gives 960.
		return metrics.widthPixels * width;
	}

	public static float scaleHeight(float height, Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels * height;
	}
	
	public static void loadControllerLayout(final Context context) {
		// A key absent from the layout file leaves a default StickState in its slot.
		PadStates.pad1 = readCoordinate(context, "UP");
		PadStates.pad2 = readCoordinate(context, "DOWN");
		PadStates.pad3 = readCoordinate(context, "LEFT");
		PadStates.pad4 = readCoordinate(context, "RIGHT");
		PadStates.pad6 = readCoordinate(context, "A");
		PadStates.pad8 = readCoordinate(context, "B");
		PadStates.pad5 = readCoordinate(context, "X");
		PadStates.pad7 = readCoordinate(context, "Y");
		PadStates.pad11 = readCoordinate(context, "SELECT");
		PadStates.pad12 = readCoordinate(context, "START");
		PadStates.pad9 = readCoordinate(context, "L1");
		PadStates.pad14 = readCoordinate(context, "L2");
		PadStates.pad15 = readCoordinate(context, "L3");
		PadStates.pad10 = readCoordinate(context, "R1");
		PadStates.pad13 = readCoordinate(context, "R2");
		PadStates.pad16 = readCoordinate(context, "R3");
		PadStates.pad17 = readCoordinate(context, "STICK");
		PadStates.pad18 = readCoordinate(context, "STICKRIGHT");
		try {
			// The third #-separated field is a radius as a fraction of screen width, so
			// 0.1#0.8#0.05 on a 1920-pixel-wide screen gives 96. A missing key or third field ends
			// in 0.
			PadStates.leftStickRadius = readConfigValue(context, "STICK").length() > 2 ? LayoutConfigUtils.scaleWidth(Float.valueOf(readConfigValue(context, "STICK").split("#")[2]), ((Activity) context)) : 0;
		} catch (Exception e) {
			PadStates.leftStickRadius = 0;
		}
		try {
			PadStates.rightStickRadius = readConfigValue(context, "STICKRIGHT").length() > 2 ? LayoutConfigUtils.scaleWidth(Float.valueOf(readConfigValue(context, "STICKRIGHT").split("#")[2]), ((Activity) context)) : 0;
		} catch (Exception e2) {
			PadStates.rightStickRadius = 0;
		}
	}

	public static String readConfigValue(Context context, String configname) {
		BufferedReader bufferedReader = null;
		String value = "";
		if (context != null && configname != null) {
			try {
				InputStream inputStream = context.getAssets().open(getLayoutFileName(context));
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf8"));

				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// Only the text between the first and second colon is used, so a value cannot
					// contain ':'. The first matching line wins.
					String[] keyAndValues = line.split(":");
					if (keyAndValues.length > 1) {
						String prefix = keyAndValues[0];
						if (prefix.equals(configname)) {
							value = keyAndValues[1];
							break;
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				
			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			} finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
					
				}
			}
		}

		return value;
	}

	public static StickState readCoordinate(Context context, String configname) {
		BufferedReader bufferedReader = null;
		StickState point = new StickState();
		if (context != null && configname != null) {
			try {
				InputStream inputStream = context.getAssets().open(getLayoutFileName(context));
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf8"));

				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					String[] keyAndValues = line.split(":");
					if (keyAndValues.length > 1) {
						String prefix = keyAndValues[0];
						String[] coordinate = null;
						if (prefix.equals(configname)) {
							coordinate = keyAndValues[1].split("#");
							// x scales by width and y by height: 0.5#0.25 on 1920x1080 gives (960,
							// 270).
							point = new StickState(scaleWidth(Float.valueOf(coordinate[0]), ((Activity) context)), scaleHeight(Float.valueOf(coordinate[1]), ((Activity) context)));
							break;
						}
					}
				}
			} catch (Resources.NotFoundException e) {
			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (IOException e) {
					
				}
			}
		}

		return point;
	}
	
	public static boolean isNeutral(float origin) {
		// Readings inside this band, bounds included, count as centred.
		return origin <= 0.083921629 && origin >= -0.08392151;
	}
	
	public static void resetIdPool() {
		idPool.clear();
		for (int i = 0; i < 20; i++) {
			idPool.add(i, i);
		}
		return ;
	}
	
	public static int pollSmallestId() {
		int i =0;
		// An empty pool is refilled, so ids restart from 0 once all 20 have been taken without
		// being returned.
		if (idPool.size() == 0) {
			resetIdPool();
		} 
		
		int temp = idPool.get(0), index = 0;
		for (Integer id : idPool) {
			if (temp > id) {
				temp = id;
				index = i;
			}
			i++;
		}
		
		// index is an int, so this removes by position, not by value. A pool of [5, 2, 7] returns
		// 2 and leaves [5, 7].
		idPool.remove(index);
		return temp;
	}
	
	public static void addId(int id) {
		// There is no duplicate check, so returning an id twice lets it be polled twice.
		idPool.add(id);
	}
	
	public static String getLayoutFileName(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Height is divided by width, so portrait and landscape give reciprocal values and both
		// are listed. 1080x1920 gives 1.7777778 and selects Coordinate-169, while any other ratio
		// keeps the plain Coordinate name.
		float ratio = (float)metrics.heightPixels / metrics.widthPixels;
		//16:9
		String prefix = "Coordinate";
		if (ratio == 1.7777778f || ratio == 0.5625f) {
			prefix += "-169";
		} else if (ratio == 1.6f || ratio == 0.625f) {
			//16:10
			prefix += "-1610";
		} else if (ratio == 1.3333334f || ratio == 0.75f) {
			//4:3
			prefix += "-43";
		} else if (ratio == 1.6666666f || ratio == 0.6f) {
			//5:3
			prefix += "-53";
		}
		
		// fall back to the default layout when no asset exists for this ratio
		try {
			context.getAssets().open(prefix).close();
		} catch(Exception e) {
			prefix = "Coordinate";
		}
		return prefix;
	}
	
	public static String getMetaDataString(final Context context, final String key) {
		
		String ret = null;
		if (context == null || key == null) {
			return ret;
		}
		
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (ai != null) {
				aBundle = ai.metaData;
			}
			if (aBundle != null) {
				// Stays null when the key is absent, the meta-data bundle is missing or the
				// package lookup fails.
				ret = aBundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		return ret;
	}

	public static int getMetaDataInt(final Context context, final String key) {
		int ret = -1;
		if (context == null || key == null) {
			return ret;
		}
		
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (ai != null) {
				aBundle = ai.metaData;
			}
			if (aBundle != null) {
				// -1 serves as the result for a missing key, a non-integer value and a failed
				// lookup.
				ret = aBundle.getInt(key, -1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		return ret;
	}
}
