/*
 * Creates an empty data file in the app's files dir and remembers its absolute path for getPath.
 */
package com.talsavia.ptsdk.ext;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** The extension's data file, made in the files dir by InitFile; getPath is null before that. */
public class WzryExt {
	private static String sPath;

	public static void InitFile(Context context) {
		File f = new File(context.getFilesDir(), "wzry.dat");
		try {
			// createNewFile returns false for an existing file without throwing, so the path is
			// set either way; only an IOException leaves it unset.
			f.createNewFile();
			sPath = f.getAbsolutePath();
		} catch (IOException e) {
			Log.e("WzryExt", "cannot create " + f, e);
		}
	}

	public static String getPath() {
		return sPath;
	}
}
