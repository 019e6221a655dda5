// Stand-in for the Naver map SDK (not served by any registry): a POI marker with its data tag and
// the point of the marker image (anchor ratio) that sits on the map point.
package com.nhn.android.maps.overlay;

import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapPOIitem extends NMapOverlayItem {

	private final Object mTag;
	/** Bottom centre of the marker by default, the tip of a pin. */
	private float mAnchorXRatio = 0.5f;
	private float mAnchorYRatio = 1.0f;

	NMapPOIitem(NGeoPoint point, String title, Drawable marker, Object tag) {
		super(point, title, marker);
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setAnchorRatio(float xRatio, float yRatio) {
		mAnchorXRatio = xRatio;
		mAnchorYRatio = yRatio;
	}

	public float getAnchorXRatio() {
		return mAnchorXRatio;
	}

	public float getAnchorYRatio() {
		return mAnchorYRatio;
	}
}
