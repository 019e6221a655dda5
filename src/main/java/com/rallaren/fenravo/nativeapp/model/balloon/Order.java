/*
 * Parses a page of orders into a reported count and an OrderItem list; remove drops one order and
 * decrements the count string.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Serializable {

	private static final long serialVersionUID = 3040L;
	public String counts;
	public ArrayList<OrderItem> list;

	public static Order getItem(JSONObject json) {

		try {

			Order o = new Order();

			o.counts = json.optString("counts");

			JSONArray array = json.getJSONArray("lists");

			int length = array.length();

			o.list = new ArrayList<OrderItem>();

			OrderItem oi;

			for (int i = 0; i < length; i++) {
				oi = OrderItem.getItem(array.getJSONObject(i));
				o.list.add(oi);
			}

			return o;

		} catch (Exception e) {
			// Any parse failure, such as a missing "lists" array, returns null rather than a
			// partly built Order.
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A bad index throws before counts changes; counts must parse as an int, so "3" becomes "2".
	 */
	public void remove(int index) {
		list.remove(index);
		int intCount = Integer.valueOf(counts);
		intCount -= 1;
		counts = intCount + "";
	}
}
