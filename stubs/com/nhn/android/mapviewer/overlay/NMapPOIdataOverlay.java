// Stand-in for the Naver map SDK (not served by any registry): the overlay of a set of POI items.
// It draws their markers (a plain dot when an item has none) and the title of the focused one; a tap
// on an item focuses it, a tap on the focused item is a callout click, a tap beside every item
// clears the focus. Focus changes and callout clicks go to the OnStateChangeListener.
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

public class NMapPOIdataOverlay extends NMapOverlay {

	public interface OnStateChangeListener {
		public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);

		public void onCalloutClick(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem item);
	}

	private static final int DEFAULT_MARKER_SIZE = 30;

	private final NMapOverlayManager mManager;
	private final NMapPOIdata mPOIdata;
	private final Drawable mDefaultMarker;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NMapPOIitem mFocusedItem;
	private OnStateChangeListener mListener;

	NMapPOIdataOverlay(NMapOverlayManager manager, NMapPOIdata poiData, Drawable defaultMarker) {
		mManager = manager;
		mPOIdata = poiData;
		mDefaultMarker = defaultMarker;
		mPaint.setTextSize(DEFAULT_MARKER_SIZE);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		mListener = listener;
	}

	/** Focuses the item (null clears the focus); the listener hears of it only when the focus changes. */
	public void setFocus(NMapPOIitem item) {
		if (item == mFocusedItem) return;
		mFocusedItem = item;
		mManager.showCallout(this, item);
		mManager.getMapView().invalidate();
		if (mListener != null) mListener.onFocusChanged(this, item);
	}

	public void populate() {
		mManager.getMapView().invalidate();
	}

	void calloutClicked(NMapPOIitem item) {
		if (mListener != null) mListener.onCalloutClick(this, item);
	}

	private Drawable getMarker(NMapPOIitem item) {
		return item.getMarker() != null ? item.getMarker() : mDefaultMarker;
	}

	/** Where the item's marker lies in view pixels. */
	Rect getItemBounds(NMapPOIitem item) {
		Point point = mManager.getMapView().getMapProjection().toPixels(item.getPoint(), null);
		Drawable marker = getMarker(item);
		int width = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_MARKER_SIZE;
		int height = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_MARKER_SIZE;
		int left = point.x - Math.round(width * item.getAnchorXRatio());
		int top = point.y - Math.round(height * item.getAnchorYRatio());
		return new Rect(left, top, left + width, top + height);
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		for (int i = 0; i < mPOIdata.count(); i++) {
			NMapPOIitem item = mPOIdata.getPOIitem(i);
			Rect bounds = getItemBounds(item);
			Drawable marker = getMarker(item);
			if (marker != null) {
				marker.setBounds(bounds);
				marker.draw(canvas);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPaint);
			}
			if (item == mFocusedItem && item.getTitle() != null) {
				mPaint.setColor(Color.BLACK);
				canvas.drawText(item.getTitle(), bounds.left, bounds.top - 4, mPaint);
			}
		}
	}

	@Override
	protected boolean onTap(NMapView mapView, int x, int y) {
		// The item drawn last lies on top, so it is hit first.
		for (int i = mPOIdata.count() - 1; i >= 0; i--) {
			NMapPOIitem item = mPOIdata.getPOIitem(i);
			if (getItemBounds(item).contains(x, y)) {
				if (item == mFocusedItem) {
					calloutClicked(item);
				} else {
					setFocus(item);
				}
				return true;
			}
		}
		setFocus(null);
		return false;
	}
}
