// Stand-in for the Naver map SDK (not served by any registry): an item shown on the map at a point,
// with a title and a marker drawable.
package com.nhn.android.maps;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapOverlayItem {

	private final NGeoPoint mPoint;
	private final String mTitle;
	private final Drawable mMarker;

	protected NMapOverlayItem(NGeoPoint point, String title, Drawable marker) {
		mPoint = point;
		mTitle = title;
		mMarker = marker;
	}

	public NGeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getMarker() {
		return mMarker;
	}
}
