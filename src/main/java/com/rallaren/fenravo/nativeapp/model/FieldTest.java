/*
 * Record of a named step with string times and long start, end and duration values, built from a
 * JSON object by getItem.
 */
package com.rallaren.fenravo.nativeapp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FieldTest implements Serializable{

	private static final long serialVersionUID = 1002002L;
	
	public String startTime;
	public String endTime;
	public String errorTime;
	public String name;
	
	public long start;
	public long end;
	public long duration;

	/**
	 * Builds and returns a new FieldTest, leaving this one unchanged. Absent keys become "" or 0,
	 * and any exception, such as a non-numeric "start" value, prints the trace and returns null.
	 */
	public FieldTest getItem(JSONObject jsonChild){
		FieldTest data = null;
		try {
			data = new FieldTest();
			data.startTime = jsonChild.has("startTime") ? jsonChild.getString("startTime") : "";
			data.endTime = jsonChild.has("endTime") ? jsonChild.getString("endTime") : "";
			data.errorTime = jsonChild.has("errorTime") ? jsonChild.getString("errorTime") : "";
			data.name = jsonChild.has("name") ? jsonChild.getString("name") : "";
			
			data.start = jsonChild.has("start") ? jsonChild.getLong("start") : 0;
			data.end = jsonChild.has("end") ? jsonChild.getLong("end") : 0;
			data.duration = jsonChild.has("duration") ? jsonChild.getLong("duration") : 0;
			
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
}
