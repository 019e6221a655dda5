/*
 * Parses a page of point entries into a reported count and a PointItem list built in array order.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Point implements Serializable {

	private static final long serialVersionUID = 3030L;
	public String counts;
	public ArrayList<PointItem> list;

	public static Point getItem(JSONObject json) {

		try {

			Point p = new Point();

			// counts is kept as sent and may differ from list.size().
			p.counts = json.optString("counts");

			JSONArray array = json.getJSONArray("lists");

			int length = array.length();
			p.list = new ArrayList<PointItem>();

			PointItem i;
			for (int j = 0; j < length; j++) {
				i = PointItem.getItem(array.getJSONObject(j));
				p.list.add(i);
			}

			return p;

		} catch (Exception e) {
			// A missing "lists" array or an element that is not an object returns null and
			// discards the items already parsed.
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
