/*
 * Holds parsed response data in four lazily created containers: a list of string maps, named
 * object maps with their insertion order, string key-value pairs, and named lists of object maps.
 * Each add or get call creates its container on first use. Getters hand back the live collections,
 * so callers see later additions and the effect of clear(). clear() empties the containers but
 * keeps them allocated.
 */
package com.rallaren.fenravo.nativeapp.net;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpData {

	private HashMap<String, ArrayList<HashMap<String, Object>>> mMapedListMap;
	private HashMap<String, HashMap<String, Object>> mMapedMap;
	private HashMap<String, String> mStringMap;
	private ArrayList<String> mMapedSequence;
	private ArrayList<HashMap<String, String>> mListMap;

	/**
	 * Creates the map and its order list together, so mMapedSequence always exists whenever
	 * mMapedMap does.
	 */
	private synchronized void makeMapedMap() {
		if (mMapedMap == null) {
			mMapedMap = new HashMap<String, HashMap<String, Object>>();
			mMapedSequence = new ArrayList<String>();
		}
	}

	private synchronized void makeStringMap() {
		if (mStringMap == null) {
			mStringMap = new HashMap<String, String>();
		}
	}

	private synchronized void makeListMap() {
		if (mListMap == null) {
			mListMap = new ArrayList<HashMap<String, String>>();
		}
	}

	// list 정보

	public void addListItem(HashMap<String, String> map) {
		if (mListMap == null) {
			makeListMap();
		}
		mListMap.add(map);
	}

	/**
	 * Unlike the other getters this one creates nothing, so it returns null until addListItem has
	 * run once.
	 */
	public ArrayList<HashMap<String, String>> getListMap() {
		return mListMap;
	}

	// map 포함 maplist 정보

	public void addMapedData(String key, HashMap<String, Object> map) {
		makeMapedMap();
		mMapedMap.put(key, map);
		// A key added twice replaces its map but is appended again, so the sequence can list it
		// twice while the map holds one entry.
		mMapedSequence.add(key);
	}

	public ArrayList<String> getMapedSequence() {
		makeMapedMap();
		return mMapedSequence;
	}

	public HashMap<String, HashMap<String, Object>> getMapedMap() {
		makeMapedMap();
		return mMapedMap;
	}

	public HashMap<String, Object> getMapedMapByKey(String key) {
		makeMapedMap();
		return mMapedMap.get(key);
	}

	// map to string 정보

	public void addStringData(String key, String value) {
		makeStringMap();
		mStringMap.put(key, value);
	}

	public HashMap<String, String> getStringData() {
		makeStringMap();
		return mStringMap;
	}

	public String getStringDataOfKey(String key) {
		makeStringMap();
		return mStringMap.get(key);
	}

	// maplist 정보

	public void addMapedList(String key,
			ArrayList<HashMap<String, Object>> value) {
		if (mMapedListMap == null) {
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		}
		mMapedListMap.put(key, value);
	}

	public HashMap<String, ArrayList<HashMap<String, Object>>> getMapedListData() {
		if (mMapedListMap == null) {
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		}
		return mMapedListMap;
	}

	public ArrayList<HashMap<String, Object>> getMapedList(String key) {
		if (mMapedListMap == null) {
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		}
		// Returns null for a key that was never added.
		return mMapedListMap.get(key);
	}

	// clear
	public void clear() {
		if (mStringMap != null) {
			mStringMap.clear();
		}

		if (mMapedSequence != null) {
			mMapedSequence.clear();
		}

		if (mMapedMap != null) {
			mMapedMap.clear();
		}

		if (mMapedListMap != null) {
			mMapedListMap.clear();
		}

		if (mListMap != null) {
			mListMap.clear();
		}
	}
}
