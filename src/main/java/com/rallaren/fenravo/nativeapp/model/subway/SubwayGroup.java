/*
 * Parses a JSON subway group and its "lists" array into a SubwayGroup holding Lines built by
 * Line.getItem, returning null on any failure.
 */
package com.rallaren.fenravo.nativeapp.model.subway;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubwayGroup implements Serializable{
	
	private static final long serialVersionUID = 99L;
	
	public String key;
	public String name;
	public String counts;
	/**
	 * getItem overwrites this default with the JSON value, so "N" remains only on instances not
	 * built through getItem.
	 */
	public String current = "N";
	public ArrayList<Line> lines;
	

	public static SubwayGroup getItem(JSONObject object) {

		SubwayGroup item = null;
		try {
			item = new SubwayGroup();
			
			item.name = object.optString("name");
			item.counts = object.optString("counts");
			item.current = object.optString("current");
			// A missing "lists" array gives null here and length() then throws, so the group comes
			// back null; a Line that fails to parse is added as a null entry.
			JSONArray subways = object.optJSONArray("lists");
			
			item.lines = new ArrayList<Line>();
			int len = subways.length();

			for (int i = 0; i < len; i++) {
				Line tmp = Line.getItem((JSONObject) subways.get(i));
				item.lines.add(tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}
	
}
