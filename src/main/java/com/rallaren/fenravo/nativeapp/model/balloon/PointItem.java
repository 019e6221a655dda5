/*
 * Copies one point entry from JSON into six strings; point and datetime are kept as sent with no
 * numeric or date parsing, and missing keys become empty strings.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class PointItem implements Serializable {

	private static final long serialVersionUID = 303L;

	public String no;
	public String type;
	public String method;
	public String point;
	public String title;
	public String datetime;

	public static PointItem getItem(JSONObject json) {
		try {
			PointItem i = new PointItem();

			i.no = json.optString("no");
			i.type = json.optString("type");
			i.method = json.optString("method");
			i.point = json.optString("point");
			i.title = json.optString("title");
			i.datetime = json.optString("datetime");

			return i;
		} catch (Exception e) {
			// A null json reaches here and yields null.
			e.printStackTrace();
			return null;
		}
	}

}
