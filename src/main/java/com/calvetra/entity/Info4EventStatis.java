/*
 * Serializable record with public fields: a String id, an int duration and an initially empty
 * string map.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Info4EventStatis implements Serializable{
	
	private static final long serialVersionUID = 6279352010222606051L;

	public String eventid; //页面id
	public int eventdu; //所在页面耗费时间
	public Map<String,String> eventmap = new HashMap<String, String>(); //其他属性值

}
