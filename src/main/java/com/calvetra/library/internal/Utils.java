/*
 * Holds a package-private log tag and a static hook taking the deprecated and replacement names.
 */
package com.calvetra.library.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}

}
