/*
 * Wraps named SharedPreferences stores for lists and strings, opening a fresh
 * SharedPreferencesUtils on the application context on every call, with the key doubling as the
 * store name. setList saves a list plus a timestamp record under the key type+time, and getTime
 * reads that record back, so both calls need the same type and time.
 */
package com.calvetra.tools;

import android.content.Context;

import com.calvetra.MyApplication;

import java.util.List;

public class DbTools<T> {
	
	private static DbTools instance;
	private Context context;
	private static final char mSeparator = ' ';
	
	/**
	 * Lazily created singleton; once an instance exists, the Context passed on later calls is
	 * ignored.
	 */
	public static DbTools getInstance(Context c) {
		if (instance == null){
			instance = new DbTools(c);
		}
		return instance;
	}
	
	public DbTools(Context context) {
		this.context = context;
	}
	
	public List<T> getList(String type) {    	
    	SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), type);
    	return sharedPreferencesUtils.getList(type);
	}
    
	/**
	 * 保存列表
	 * list 数据列表
	 * time 缓存时间
	 * type 类型
	 */
	 public void setList(List<T> list,int time, String type) {    	
    	SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), type);
    	sharedPreferencesUtils.setList(type, list);
    	// For type "home" and time 60 the timestamp record is stored under the key "home60".
    	sharedPreferencesUtils.setString(type+time, createDateInfo(time));
   	}
	
	 public String getTime(String type, int time) {    	
	    	
    	SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), type);
    	return sharedPreferencesUtils.getString(type+time);
	}
	 
	public void setString(String key, String value) {    	
		
	    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), key);
	    sharedPreferencesUtils.setString(key, value);

    } 
	
	public String getString(String key) {    	
		
    	SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), key);
	    return sharedPreferencesUtils.getString(key);
    }
	
	/**
	 * 生成时间缓存
	 * @param second 缓存时间
	 * @return
	 */
	private static String createDateInfo(int second) {
		// Left-pads the millisecond clock with zeros to 13 digits, then appends '-', the seconds
		// and a trailing space, so 1234567890123 and 60 give "1234567890123-60 ".
		String currentTime = System.currentTimeMillis() + "";
		while (currentTime.length() < 13) {
			currentTime = 0 + currentTime;
		}
		return currentTime + "-" + second +mSeparator;
	}
}
