/*
 * Clears and deletes each file under shared_prefs, then the directory itself.
 */
package com.calvetra.tools;

import android.content.Context;

import java.io.File;

/** 清除本应用的 SharedPreferences */
public class DataCleanManager {

	public static void cleanSharedPreference(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".xml")) {
					// Clearing through the API first, e.g. "user.xml" as "user", also empties any
					// already loaded in-memory copy, which deleting the file alone would leave.
					context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
							.edit().clear().commit();
				}
				f.delete();
			}
		}
		dir.delete();
	}
}
