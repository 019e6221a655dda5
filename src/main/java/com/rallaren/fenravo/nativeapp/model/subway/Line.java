/*
 * Parses one JSON object into a serializable subway Line with key, name and RGB colour channels,
 * returning null rather than a partial Line on any failure.
 */
package com.rallaren.fenravo.nativeapp.model.subway;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Line implements Serializable {

	private static final long serialVersionUID = 100L;
	public String key;
	public String name;
	public int colorRed;
	public int colorGreen;
	public int colorBlue;
	/**
	 * getItem never fills this list, so it stays null after parsing.
	 */
	public ArrayList<Station> stations;

	public static Line getItem(JSONObject object) {

		Line item = null;
		try {
			item = new Line();

			item.key = object.optString("key");
			item.name = object.optString("name");
			// A missing or non-numeric colour field makes parseInt throw, so the whole Line comes
			// back null.
			item.colorRed = Integer.parseInt(object.optString("colorRed"));

			item.colorGreen = Integer.parseInt(object.optString("colorGreen"));
			item.colorBlue = Integer.parseInt(object.optString("colorBlue"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}

		return item;
	}
}
