// Stand-in for the Naver map SDK (not served by any registry): puts overlays on one NMapView and
// takes them off, creates POI overlays, and shows the callout view of the focused item when the app
// gives a callout-view listener.
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;

import java.util.ArrayList;

public class NMapOverlayManager {

	public interface OnCalloutOverlayViewListener {
		/**
		 * @return the view to show over the item, or null for none
		 */
		public View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds);
	}

	/** Callouts drawn by the map itself; the stand-in shows callouts only through OnCalloutOverlayViewListener. */
	public interface OnCalloutOverlayListener {
	}

	private final NMapView mMapView;
	private final ArrayList<NMapOverlay> mOverlays = new ArrayList<NMapOverlay>();
	private OnCalloutOverlayViewListener mCalloutViewListener;
	private View mCalloutView;

	public NMapOverlayManager(Context context, NMapView mapView, NMapResourceProvider resourceProvider) {
		mMapView = mapView;
	}

	NMapView getMapView() {
		return mMapView;
	}

	public void addOverlay(NMapOverlay overlay) {
		if (!mOverlays.contains(overlay)) {
			mOverlays.add(overlay);
			mMapView.getOverlays().add(overlay);
		}
		mMapView.invalidate();
	}

	public void removeOverlay(NMapOverlay overlay) {
		if (overlay instanceof NMapPOIdataOverlay) {
			((NMapPOIdataOverlay) overlay).setFocus(null);
		}
		mOverlays.remove(overlay);
		mMapView.getOverlays().remove(overlay);
		mMapView.invalidate();
	}

	public boolean hasOverlay(NMapOverlay overlay) {
		return mOverlays.contains(overlay);
	}

	public void clearOverlays() {
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(mOverlays)) {
			removeOverlay(overlay);
		}
	}

	public void populate() {
		mMapView.invalidate();
	}

	/**
	 * Creates the overlay of the items and puts it on the map.
	 *
	 * @param defaultMarker drawn for items added without a marker; may be null
	 */
	public NMapPOIdataOverlay createPOIdataOverlay(NMapPOIdata poiData, Drawable defaultMarker) {
		NMapPOIdataOverlay overlay = new NMapPOIdataOverlay(this, poiData, defaultMarker);
		addOverlay(overlay);
		return overlay;
	}

	public void deselectFocusedItem() {
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(mOverlays)) {
			if (overlay instanceof NMapPOIdataOverlay) {
				((NMapPOIdataOverlay) overlay).setFocus(null);
			}
		}
	}

	public void setOnCalloutOverlayViewListener(OnCalloutOverlayViewListener listener) {
		mCalloutViewListener = listener;
	}

	public void setOnCalloutOverlayListener(OnCalloutOverlayListener listener) {
	}

	/** Replaces the callout on the map by the one of the newly focused item (none for null). */
	void showCallout(final NMapPOIdataOverlay overlay, final NMapPOIitem item) {
		if (mCalloutView != null) {
			mMapView.removeView(mCalloutView);
			mCalloutView = null;
		}
		if (item == null || mCalloutViewListener == null) return;
		Rect bounds = overlay.getItemBounds(item);
		View callout = mCalloutViewListener.onCreateCalloutOverlayView(overlay, item, bounds);
		if (callout == null) return;
		if (callout.getParent() != null) ((ViewGroup) callout.getParent()).removeView(callout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		callout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlay.calloutClicked(item);
			}
		});
		mCalloutView = callout;
		mMapView.addView(callout, params);
	}
}
