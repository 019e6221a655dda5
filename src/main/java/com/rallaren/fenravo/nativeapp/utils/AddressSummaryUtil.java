/*
 * Keeps one shared, in-memory list of named locations read from a JSON object and answers name
 * searches against it. getInstance creates the single instance on first use, checking for null
 * both before and inside a lock on the class. init must run before getData can find anything, and
 * every init call appends to the same list instead of replacing it.
 */
package com.rallaren.fenravo.nativeapp.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressSummaryUtil {

    public final static String TAG = AddressSummaryUtil.class.getSimpleName();
    private ArrayList<HashMap<String, String>> _locations = new ArrayList<>();
    private static AddressSummaryUtil _instance;

    private AddressSummaryUtil() {
    }

    public static AddressSummaryUtil getInstance() {
        if (_instance == null) {
            synchronized (AddressSummaryUtil.class) {
                if (_instance == null) {
                    _instance = new AddressSummaryUtil();
                }
            }
        }
        return _instance;
    }


    /**
     * Each element of the "lists" array becomes a map holding name, lat and lng as strings; when
     * the array is absent the stored list is left as it was.
     */
    public void init(JSONObject addressSummary) {
        JSONArray lists = addressSummary.optJSONArray("lists");
        if (lists != null) {
            for (int i = 0; i < lists.length(); i++) {
                JSONObject location = lists.optJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("name", location.optString("name"));
                map.put("lat", location.optString("lat"));
                map.put("lng", location.optString("lng"));
                _locations.add(map);
            }

        }
    }


    /**
     * An empty key returns an empty list, not every location; otherwise each name gets a
     * case-sensitive substring test, so key "Park" matches "Central Park" but not "park". The
     * returned maps are the stored ones.
     */
    public ArrayList<HashMap<String, String>> getData(String key) {
        ArrayList<HashMap<String, String>> lists = new ArrayList<>();
        if (!key.equals("")) {

            for (int i = 0; i < _locations.size(); i++) {
                if (_locations.get(i).get("name").contains(key)) {
                    lists.add(_locations.get(i));
                }
            }
        }
        return lists;
    }


}
