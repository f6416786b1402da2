/*
 * SDCardRoot is computed once at class load with a trailing separator, so callers pass relative
 * names such as "app/img".
 */
package com.calvetra.tools;

import android.os.Environment;

import java.io.File;

/** SD 卡目录工具; 路径均相对于 SDCardRoot */
public class FileUtil {

	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static boolean isDirExist(String dir) {
		return new File(SDCardRoot + dir).isDirectory();
	}

	public static File createSDDirs(String dir) {
		File file = new File(SDCardRoot + dir);
		// The result of mkdirs is ignored; the File comes back whether or not creation succeeded.
		file.mkdirs();
		return file;
	}
}
