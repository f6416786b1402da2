package com.calvetra.tools;

public class ZSystemUtil {
	
	/**
	 * 空串判断，判断“去除前后空格后的字符串”是否为空
	 *
	 */
	public static boolean isTrimStrEmpty(String str) {
		boolean result = isStrEmpty(str);
		if (!result) {
			// Only reached for non-null input, so trim cannot be called on null.
			result = isStrEmpty(str.trim());
		}
		return result;
	}
	
	/**
	 * 空串判断
	 *
	 * @param str
	 * @return 如果为空返回true
	 */
	public static boolean isStrEmpty(String str) {
		return !isStrNotEmpty(str);
	}

	/**
	 * 非空串判断
	 *
	 * @param str
	 * @return 如果非空返回true
	 */
	public static boolean isStrNotEmpty(String str) {
		// Null and "" count as empty; whitespace-only strings count as non-empty here.
		return (str != null && !str.equals(""));
	}
}
