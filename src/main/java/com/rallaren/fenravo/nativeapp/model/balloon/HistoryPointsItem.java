/*
 * Copies one point history entry from JSON into six string fields with no type conversion; missing
 * keys become empty strings, and a null json returns null after the caught exception.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class HistoryPointsItem implements Serializable {

	private static final long serialVersionUID = 10000001L;

	public String no;
	public String type;
	public String title;
	public String datetime;
	public String method;
	public String point;

	public static HistoryPointsItem getItem(JSONObject json) {

		try {

			HistoryPointsItem item = new HistoryPointsItem();

			item.point = json.optString("point");
			item.title = json.optString("title");
			item.method = json.optString("method");
			item.datetime = json.optString("datetime");
			item.type = json.optString("type");
			item.no = json.optString("no");

			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
