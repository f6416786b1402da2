/*
 * One shared Gson serves every call; with HTML escaping off, characters such as <, > and = stay
 * literal in the output.
 */
package com.calvetra.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** 请求对象转 JSON (null 字段省略) */
public class JsonUtil {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public static String getNoRequestJson(Object object) {
		return GSON.toJson(object);
	}
}
