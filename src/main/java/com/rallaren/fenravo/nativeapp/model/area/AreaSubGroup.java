/*
 * Turns a JSON object into one area sub-group with its key, name and motel count, all kept as
 * strings.
 */
package com.rallaren.fenravo.nativeapp.model.area;

import java.io.Serializable;

import org.json.JSONObject;

public class AreaSubGroup implements Serializable
{

	private static final long serialVersionUID = 200L;
	public String key;
	public String name;
	public String motelCounts;
	
	public static AreaSubGroup getItem(JSONObject json){
		
		try{
			
			AreaSubGroup asg = new AreaSubGroup();
			
			
			asg.key = json.optString("key");
			asg.name = json.optString("name");
			// optString gives an empty string for any missing key, so a missing motelCounts yields
			// "".
			asg.motelCounts = json.optString("motelCounts");
			
			return asg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
