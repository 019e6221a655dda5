/*
 * Parses a product page into a count, optional winner figures and a ProductItem list built in
 * array order.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product implements Serializable {

	private static final long serialVersionUID = 305L;
	public String counts;
	public String todayWinner;
	public String totalWinner;
	public ArrayList<ProductItem> list;

	public static Product getItem(JSONObject json) {
		try {

			Product p = new Product();

			// Checking has() first lets an absent winner key stay null, where optString alone
			// would give an empty string, so callers can tell absent from empty.
			String tW = json.has("todayWinner") ? json.optString("todayWinner") : null;
			String toW = json.has("totalWinner") ? json.optString("totalWinner") : null;

			p.counts = json.optString("counts");
			p.todayWinner = tW;
			p.totalWinner = toW;

			JSONArray array = json.getJSONArray("lists");

			int length = array.length();
			p.list = new ArrayList<ProductItem>();
			ProductItem i;
			for (int j = 0; j < length; j++) {
				i = ProductItem.getItem(array.getJSONObject(j));
				p.list.add(i);
			}
			return p;

		} catch (Exception e) {
			// Any failure, such as no "lists" array, returns null.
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
