/*
 * Parses the three known fields once in the constructor; a missing field becomes an empty string,
 * and null input parses as empty.
 */
package com.calvetra.tools;

/** 支付宝结果串 resultStatus={..};memo={..};result={..} */
public class PayResult {

	private static final String[] KEYS = { "resultStatus", "memo", "result" };
	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String raw) {
		String s = raw == null ? "" : raw;
		resultStatus = value(s, "resultStatus");
		memo = value(s, "memo");
		result = value(s, "result");
	}

	private static String value(String s, String key) {
		String p = key + "={";
		int a = s.startsWith(p) ? 0 : s.indexOf(";" + p);
		if (a < 0) return "";
		a = s.indexOf(p, a) + p.length();
		int b = -1;
		for (String k : KEYS) {
			int i = s.indexOf("};" + k + "={", a);
			if (i >= 0 && (b < 0 || i < b)) b = i;
		}
		// A value ends at the nearest following "};key={" for any known key, else at the last '}':
		// in "resultStatus={A};memo={B};result={C}", memo is "B" and result is "C"; without a
		// closing brace after the value, the rest of the string is taken.
		if (b < 0) b = s.lastIndexOf('}');
		return b >= a ? s.substring(a, b) : s.substring(a);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
