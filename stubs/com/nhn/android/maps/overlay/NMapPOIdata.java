// Stand-in for the Naver map SDK (not served by any registry): the POI items of one overlay, added
// between beginPOIdata and endPOIdata. Markers come with each item, so the resource provider is not
// asked for them.
package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;

import java.util.ArrayList;

public class NMapPOIdata {

	private final ArrayList<NMapPOIitem> mItems;

	public NMapPOIdata(int count, NMapResourceProvider resourceProvider) {
		mItems = new ArrayList<NMapPOIitem>(count);
	}

	/** Starts a new set of items, dropping the previous ones. */
	public void beginPOIdata(int count) {
		mItems.clear();
		mItems.ensureCapacity(count);
	}

	public NMapPOIitem addPOIitem(double longitude, double latitude, String title, Drawable marker, Object tag) {
		NMapPOIitem item = new NMapPOIitem(new NGeoPoint(longitude, latitude), title, marker, tag);
		mItems.add(item);
		return item;
	}

	/** The items are kept as added; nothing is left to finish. */
	public void endPOIdata() {
	}

	public NMapPOIitem getPOIitem(int index) {
		return mItems.get(index);
	}

	public int count() {
		return mItems.size();
	}
}
