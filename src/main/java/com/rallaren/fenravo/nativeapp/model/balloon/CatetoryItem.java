/*
 * Copies a category's number and name from JSON as strings; a missing key gives an empty string,
 * and a null json gives null.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class CatetoryItem implements Serializable {

	private static final long serialVersionUID = 302L;

	public String no;
	public String name;

	public static CatetoryItem getItem(JSONObject json) {

		try {

			CatetoryItem ci = new CatetoryItem();

			ci.no = json.optString("no");
			ci.name = json.optString("name");

			return ci;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
