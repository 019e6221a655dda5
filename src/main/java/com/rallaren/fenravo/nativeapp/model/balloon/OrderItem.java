/*
 * Copies one order entry from JSON into eight string fields; date and time stay separate, unparsed
 * strings, and a missing key becomes an empty string.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderItem implements Serializable {

	private static final long serialVersionUID = 304L;

	public String no;
	public String type;
	public String company;
	public String name;
	public String thumb;
	public String receiver;
	public String date;
	public String time;

	public static OrderItem getItem(JSONObject json) {
		try {
			OrderItem i = new OrderItem();

			i.no = json.optString("no");
			i.type = json.optString("type");
			i.company = json.optString("company");
			i.name = json.optString("name");
			i.thumb = json.optString("thumb");
			i.receiver = json.optString("receiver");
			i.date = json.optString("date");
			i.time = json.optString("time");

			return i;
		} catch (Exception e) {
			// Reached when json is null, because optString then throws, so callers get a null
			// item.
			e.printStackTrace();
			return null;
		}
	}
}
