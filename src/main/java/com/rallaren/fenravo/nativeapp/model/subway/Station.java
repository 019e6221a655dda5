/*
 * Parses one JSON object into a serializable Station whose fields are all kept as strings.
 */
package com.rallaren.fenravo.nativeapp.model.subway;

import java.io.Serializable;

import org.json.JSONObject;

public class Station implements Serializable{
	
	private static final long serialVersionUID = 1011L;
	public String key;
	public String name;
	public String transfer;
	public String line;
	public String motelCounts;
	
	
	public static Station getItem(JSONObject object) {

		Station item = null;
		try {
			item = new Station();
			// optString does not throw for an absent key, so only a null object reaches the catch
			// and makes getItem return null.
			item.key = object.optString("key");
			item.name = object.optString("name");
			item.transfer = object.optString("transfer");
			item.line = object.optString("line");
			item.motelCounts = object.optString("motelCounts");
			
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}
}
