/*
 * Accepts exactly 11 digits starting with 1 then 3 to 9; null is rejected.
 */
package com.calvetra.tools;

/** 手机号校验 */
public class PhoneNumUtils {

	public static boolean matchPhoneNumber(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}
}
