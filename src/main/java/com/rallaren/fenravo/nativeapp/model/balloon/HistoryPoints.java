/*
 * Parses a point history page into a count string and an item list; remove keeps the two in step.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import android.content.Context;

import com.fenravo.common.view.CommonToast;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryPoints implements Serializable {

	private static final long serialVersionUID = 10000002L;
	public String counts;
	public ArrayList<HistoryPointsItem> list;

	public static HistoryPoints getItem(Context context, JSONObject json) {

		if (json != null && json instanceof JSONObject) {
			try {
				HistoryPoints hp = new HistoryPoints();
				hp.counts = json.optString("counts");

				JSONArray array = json.getJSONArray("lists");
				int length = array.length();

				hp.list = new ArrayList<HistoryPointsItem>();

				HistoryPointsItem hpi;
				for (int i = 0; i < length; i++) {
					hpi = HistoryPointsItem.getItem(array.getJSONObject(i));
					hp.list.add(hpi);
				}
				return hp;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// A null json shows a toast with code 1001 and returns an object with counts "0" and
			// list still null.
			CommonToast.show(context,
					"정보를 불러오지 못했습니다(1001)");
			HistoryPoints point = new HistoryPoints();
			point.counts = "0";
			return point;
		}
	}

	/**
	 * Drops the entry at index, then lowers counts, so "5" becomes "4"; a bad index throws before
	 * counts changes, and counts must parse as an int.
	 */
	public void remove(int index) {
		list.remove(index);
		int intCount = Integer.valueOf(counts);
		intCount -= 1;
		counts = intCount + "";
	}
}
