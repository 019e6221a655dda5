/*
 * Keeps named groups of map points from a JSON object, saved under the LOCATION_SUMMARY preference
 * and parsed into an insertion-ordered map. init(Context, JSONObject) must run first, because it
 * stores the Context that any later re-parse from preferences needs. Callers then pick a random
 * point from a group, or list the group names in the order they appear in the JSON.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.content.Context;

import com.rallaren.fenravo.nativeapp.model.LocationSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSummaryUtil {
    private static LocationSummaryUtil instance;
   
    private Context mContext;
    /**
     * Maps each group name to its points; LinkedHashMap keeps the order of the "lists" array for
     * getKeywordList.
     */
    private LinkedHashMap<String, ArrayList<LocationSummary>> locations;
    
    private LocationSummaryUtil() {
        locations = new LinkedHashMap<String, ArrayList<LocationSummary>>();
    }
    
    public static LocationSummaryUtil get() {
        if(instance == null) {
            synchronized (LocationSummaryUtil.class) {
                if(instance == null) {
                    instance = new LocationSummaryUtil();
                }
            }
        }
        return instance;
    }
    
    public void init(Context context, JSONObject json) {
        mContext = context;
        PreferenceUtil.putString(mContext, "LOCATION_SUMMARY", json.toString());
        init();
    }
    /**
     * Existing entries are not cleared first: a name seen again replaces its list, and other names
     * stay. Groups without a "locations" array are skipped, and missing fields become "" through
     * optString. Any exception ends parsing silently, keeping the groups already put.
     */
    private void init() {
        String pref = PreferenceUtil.getString(mContext, "LOCATION_SUMMARY", "");
        try {
            JSONObject object = new JSONObject(pref);
            JSONArray list = object.optJSONArray("lists");
            
            if(list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    String keyword = obj.optString("name");
                    
                    JSONArray loc = obj.optJSONArray("locations");
                    if(loc != null) {
                        ArrayList<LocationSummary> summarys = new ArrayList<LocationSummary>();
                        for (int j = 0; j < loc.length(); j++) {
                            JSONObject point = loc.optJSONObject(j);
                            LocationSummary summary = new LocationSummary(keyword, point.optString("name"), point.optString("lat"), point.optString("lng"));
                            summarys.add(summary);
                        }
                        locations.put(keyword, summarys);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Picks uniformly: with 3 points, nextInt(3) yields 0, 1 or 2. Returns null for an unknown
     * name or an empty list.
     */
    public LocationSummary getRandomPoint(String keyword) {
        
        ArrayList<LocationSummary> lists = locations.get(keyword);
        if(lists != null && lists.size() >= 1) {
            Random random =  new Random();
            return lists.get(random.nextInt(lists.size()));
        }
        return null;
    }
    
    /**
     * Re-parses the stored JSON when the map is empty.
     */
    public ArrayList<String> getKeywordList() {
        if(locations == null || locations.size() < 1)
            init();
        
        ArrayList<String> list = new ArrayList<String>();
        Iterator<String> iter = locations.keySet().iterator();
        while(iter.hasNext()) {
            String key = iter.next();
            list.add(key);
        }
        return list;
    }
}
