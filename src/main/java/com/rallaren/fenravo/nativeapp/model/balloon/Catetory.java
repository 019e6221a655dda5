/*
 * Parses a category list with its reported count and builds bindingList in parallel, so
 * bindingList.get(i) is the name of list.get(i).
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catetory implements Serializable {

	private static final long serialVersionUID = 3020L;
	public String counts;
	public ArrayList<CatetoryItem> list;

	public ArrayList<String> bindingList;

	public static Catetory getItem(JSONObject json) {

		try {

			Catetory c = new Catetory();

			// counts is copied as sent and is not checked against the array length.
			c.counts = json.optString("counts");

			JSONArray array = json.getJSONArray("lists");
			int length = array.length();
			c.list = new ArrayList<CatetoryItem>();
			c.bindingList = new ArrayList<String>();

			CatetoryItem ci;
			for (int i = 0; i < length; i++) {
				ci = CatetoryItem.getItem(array.getJSONObject(i));
				c.list.add(ci);
				c.bindingList.add(ci.name);
			}
			return c;
		} catch (Exception e) {
			// Any failure, including a missing "lists" array, yields null instead of a partly
			// filled object.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
}
