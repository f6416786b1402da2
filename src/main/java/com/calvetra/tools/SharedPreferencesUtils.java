/*
 * Wraps one private preferences file. Strings are stored directly, while objects and lists are
 * Java-serialized, Base64-encoded and stored as strings in the same key space; all writes use
 * blocking commit calls.
 */
package com.calvetra.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** SharedPreferences 封装; 对象与列表以 Java 序列化 + Base64 保存 */
public class SharedPreferencesUtils {

	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A missing key reads as ""; a key holding an object returns its Base64 text.
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 不存在或无法读取时返回 null */
	public <T> T getObject(String key, Class<T> clazz) {
		Object o = read(key);
		return clazz.isInstance(o) ? clazz.cast(o) : null;
	}

	/** null 即删除 */
	public void setObject(String key, Object object) {
		// A non-null object that is not Serializable fails this cast with ClassCastException.
		write(key, (Serializable) object);
	}

	/** 从不返回 null */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key) {
		Object o = read(key);
		// The cast is unchecked: element types are not verified, so a mismatch surfaces as
		// ClassCastException where an element is used.
		return o instanceof List ? (List<T>) o : new ArrayList<T>();
	}

	public void setList(String key, List<?> list) {
		// Copying into an ArrayList makes the stored list serializable whatever the input List
		// type; each element must still be Serializable.
		write(key, list == null ? null : new ArrayList<Object>(list));
	}

	private Object read(String key) {
		String s = sp.getString(key, null);
		if (s == null || s.length() == 0) return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Corrupt Base64, changed classes or a plain string value all read as absent.
			return null;
		}
	}

	private void write(String key, Serializable value) {
		if (value == null) {
			sp.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			out.close();
			sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// Serialization failures, such as a non-Serializable nested field, surface as
			// IllegalArgumentException naming the key.
			throw new IllegalArgumentException("cannot store " + key, e);
		}
	}
}
