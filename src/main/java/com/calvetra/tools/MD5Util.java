/*
 * Null input hashes as the empty string.
 */
package com.calvetra.tools;

import java.security.MessageDigest;

/** MD5 (UTF-8, 32 位小写十六进制) */
public class MD5Util {

	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Each byte yields its high then low nibble; masking with 0xf drops sign
				// extension, so byte -1 (0xff) becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
