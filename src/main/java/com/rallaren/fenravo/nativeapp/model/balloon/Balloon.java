/*
 * Wraps one of three lists, each parsed from the same "lists" JSON array. addCatetory,
 * addHistoryPoint and addHistoryOrder each return a new Balloon with only its own list set and the
 * other two left null. Each method passes every array element to the matching item class's
 * getItem.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Balloon implements Serializable {

	private static final long serialVersionUID = 301L;

	public ArrayList<CatetoryItem> catetorys;
	public ArrayList<PointItem> historyPoints;
	public ArrayList<OrderItem> historyOrders;

	public static Balloon addCatetory(JSONObject json) {
		Balloon balloon = new Balloon();
		try {
			// If "lists" is missing or is not an array, getJSONArray throws before the list is
			// created, so the returned Balloon has catetorys null rather than empty.
			JSONArray array = json.getJSONArray("lists");

			int length = array.length();

			balloon.catetorys = new ArrayList<CatetoryItem>();

			CatetoryItem ci;
			for (int i = 0; i < length; i++) {
				ci = CatetoryItem.getItem(array.getJSONObject(i));
				balloon.catetorys.add(ci);
			}
		} catch (Exception e) {
			// Failures are swallowed and the Balloon is still returned; an element that is not an
			// object stops the loop but keeps the items already added.
			e.printStackTrace();
		}
		return balloon;
	}

	public static Balloon addHistoryPoint(JSONObject json) {
		Balloon balloon = new Balloon();
		try {
			JSONArray array = json.getJSONArray("lists");

			int length = array.length();

			balloon.historyPoints = new ArrayList<PointItem>();
			PointItem hpi;
			for (int i = 0; i < length; i++) {
				hpi = PointItem.getItem(array.getJSONObject(i));
				balloon.historyPoints.add(hpi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return balloon;
	}

	public static Balloon addHistoryOrder(JSONObject json) {
		Balloon balloon = new Balloon();
		try {
			JSONArray array = json.getJSONArray("lists");
			int length = array.length();

			balloon.historyOrders = new ArrayList<OrderItem>();

			OrderItem oi;
			for (int i = 0; i < length; i++) {
				oi = OrderItem.getItem(array.getJSONObject(i));
				balloon.historyOrders.add(oi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return balloon;
	}
}
