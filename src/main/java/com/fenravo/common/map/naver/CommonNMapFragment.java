/*
 * Hosts a Naver NMapView inside a fragment and manages the markers and overlays drawn on it.
 * onActivityCreated finds the map view in the layout a subclass inflates, and mapInit must then be
 * called with a client id before any other method, because it creates the controller, overlay
 * manager, resource provider and overlay list they all use. Each addItem call builds one POI
 * overlay and appends it to a list, which the remove methods and the state-listener setter later
 * walk. A separate single-marker overlay and one distance overlay are kept in their own fields.
 * Callout views and listeners are handed on to the overlay manager.
 */
package com.fenravo.common.map.naver;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;
import com.fenravo.common.view.CommonToast;

import java.util.ArrayList;

public class CommonNMapFragment extends CommonFragment {

	private static final String TAG = CommonNMapFragment.class.getSimpleName();

	protected NMapController mMapController;

	protected NMapView mMapView;

	protected NMapOverlayManager mMapOveralyMgr;

	/**
	 * Overlay from the most recent addSingleItem call, or null until that runs; it is kept apart
	 * from the list below.
	 */
	protected NMapPOIdataOverlay mMapSinglePoiDataOveray;

	/**
	 * Created in mapInit; each addItem call appends one overlay, so an index matches the order of
	 * those calls.
	 */
	protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray;

	protected CommonNMapResourceProvider mMapResProvider;
	
	/**
	 * Created only by addDistanceArround and reused afterwards by loadDistanceArround.
	 */
	private CommonNMapArroundOverlay mMapArroundOverlay;
	

	/**
	 * Registered in mapInit. Every callback only logs, except a failed map init, whose message is
	 * also shown as a toast.
	 */
	private final NMapView.OnMapStateChangeListener MAP_LISTENER = new NMapView.OnMapStateChangeListener() {

		@Override
		public void onZoomLevelChange(NMapView arg0, final int arg1) {
			Logger.i(TAG, "onMapInitHandler onZoomLevelChange ");
		}

		@Override
		public void onMapInitHandler(NMapView arg0, NMapError mapError) {
			if (mapError != null) {
				Logger.i(TAG, "onMapInitHandler NMapError Code \t\t-> " + mapError.code);
				Logger.i(TAG, "onMapInitHandler NMapError Message \t-> " + mapError.message);

				CommonToast.show(mAct, mapError.message);
			}
		}

		@Override
		public void onMapCenterChangeFine(NMapView arg0) {
			Logger.i(TAG, "onMapInitHandler onMapCenterChangeFine ");
		}

		@Override
		public void onMapCenterChange(NMapView arg0, NGeoPoint arg1) {
			Logger.i(TAG, "onMapInitHandler onMapCenterChange ");
		}

		@Override
		public void onAnimationStateChange(NMapView arg0, final int arg1, final int arg2) {
			Logger.i(TAG, "onMapInitHandler onAnimationStateChange ");
		}
	};

	/**
	 * Depth-first search that returns the first NMapView found in child order. It returns null
	 * when v is not a ViewGroup or no descendant matches, so only a ViewGroup can ever be
	 * returned.
	 */
	private NMapView findMapView(View v) {
		if (!(v instanceof ViewGroup)) {
			return null;
		}

		ViewGroup vg = (ViewGroup) v;
		if (vg instanceof NMapView) {
			return (NMapView) vg;
		}

		for (int i = 0; i < vg.getChildCount(); i++) {

			View child = vg.getChildAt(i);

			if (!(child instanceof ViewGroup)) {
				continue;
			}

			NMapView mapview = findMapView(child);
			if (mapview != null) {
				return mapview;
			}
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses must override this and inflate a layout that contains the map; calling the
		// base version throws.
		throw new IllegalArgumentException("onCreateView should be implemented in the subclass of NMapFragment.");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the search finds nothing, a new NMapView is created, but nothing here attaches it to
		// the fragment's layout.
		mMapView = findMapView(mView);
		if (mMapView == null) {
			// fail to find map view
			mMapView = new NMapView(mAct);
		}
	}

	/**
	 * Sets up the fields that every later method dereferences, so call it once before any of them;
	 * the map starts at zoom level 8.
	 */
	public void mapInit(String clientId) {
		mMapView.setApiKey(clientId);

		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		mMapController = mMapView.getMapController();
		mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();
		mMapResProvider = new CommonNMapResourceProvider(mAct);
		mMapOveralyMgr = new NMapOverlayManager(mAct, mMapView, mMapResProvider);
		mMapController.setZoomLevel(8);

		mMapView.setOnMapStateChangeListener(MAP_LISTENER);
	}

	public void clearOverlays() {
		mMapOveralyMgr.clearOverlays();
	}

	/**
	 * Takes each list overlay off the manager, empties the list, then repopulates. Before mapInit
	 * the list is null and nothing happens.
	 */
	public void removePOIDataOverlay() {
		if (mMapPoiDataOveray != null) {
			for (NMapPOIdataOverlay item : mMapPoiDataOveray) {
				mMapOveralyMgr.removeOverlay(item);
			}
			mMapPoiDataOveray.clear();
			mMapOveralyMgr.populate();
		}
	}

	/**
	 * An index at or above the list size is ignored; with 2 overlays, index 2 does nothing. The
	 * manager is updated before the list so that get(index) still finds the overlay.
	 */
	public void removePOIDataOverlay(int index) {
		if (mMapPoiDataOveray != null) {
			if (getPOIDataOverlaySize() > index) {
				mMapOveralyMgr.removeOverlay(mMapPoiDataOveray.get(index));
				mMapPoiDataOveray.remove(index);
				mMapOveralyMgr.populate();
			}

		}
	}

	public int getPOIDataOverlaySize() {
		int ret = 0;
		if (mMapPoiDataOveray != null) {
			ret = mMapPoiDataOveray.size();
		}
		return ret;
	}

	/**
	 * Has no effect before addSingleItem has run.
	 */
	public void removeSinglePOIDataOverlay() {
		if (mMapSinglePoiDataOveray != null) {
			mMapOveralyMgr.removeOverlay(mMapSinglePoiDataOveray);
			mMapOveralyMgr.populate();
		}
	}

	@Override
	protected void init() {
		;
	}

	/**
	 * Coordinates go to addPOIitem longitude first. An empty list still yields an overlay, one
	 * with no items. The new overlay joins the list, so the list-based methods can reach it later.
	 */
	public void addItem(ArrayList<CommonNMapItem> items) {
		int size = items.size();
		NMapPOIdata poiData = new NMapPOIdata(size, mMapResProvider);
		poiData.beginPOIdata(size);

		for (CommonNMapItem item : items) {
			poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
		}

		poiData.endPOIdata();
		NMapPOIdataOverlay poiDataOverlay = mMapOveralyMgr.createPOIdataOverlay(poiData, null);
		mMapPoiDataOveray.add(poiDataOverlay);

		mMapOveralyMgr.deselectFocusedItem();
	}

	/**
	 * Replaces the field's reference on each call. This overlay is not added to the list, so
	 * removePOIDataOverlay and setOnItemStateChangeListener never touch it.
	 */
	public void addSingleItem(CommonNMapItem item) {

		NMapPOIdata poiData = new NMapPOIdata(1, mMapResProvider);

		poiData.beginPOIdata(1);

		poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);

		poiData.endPOIdata();

		mMapSinglePoiDataOveray = mMapOveralyMgr.createPOIdataOverlay(poiData, null);

		mMapOveralyMgr.deselectFocusedItem();
	}

	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayViewListener listener) {
		mMapOveralyMgr.setOnCalloutOverlayViewListener(listener);
	}

	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayListener listener) {
		mMapOveralyMgr.setOnCalloutOverlayListener(listener);
	}

	/**
	 * Reaches only overlays already in the list; overlays added later do not get this listener.
	 */
	public void setOnItemStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener listener) {
		for (NMapPOIdataOverlay item : mMapPoiDataOveray) {
			item.setOnStateChangeListener(listener);
		}
	}

	public void setOnItemSingleStateChangeListener(NMapPOIdataOverlay.OnStateChangeListener listener) {
		mMapSinglePoiDataOveray.setOnStateChangeListener(listener);
	}

	/**
	 * Every callout gets the same view instance, re-initialised each time with the tapped item and
	 * its bounds. This uses the same setter as addItemOverayListener, so it replaces any view
	 * listener set there.
	 */
	public void addItemOveray(final View view) {

		mMapOveralyMgr.setOnCalloutOverlayViewListener(new NMapOverlayManager.OnCalloutOverlayViewListener() {

			@Override
			public View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem,
					Rect itemBounds) {
				Logger.d(TAG, "onCreateCalloutOverlayView!");

				// handle null (return null), if you do not want to show a
				// callout overlay.
				if (view == null) {
					return view;
				}

				// use custom callout overlay view
				if (view instanceof CommonNMapCalloutOverlayView) {
					((CommonNMapCalloutOverlayView) view).init(itemOverlay, overlayItem, itemBounds);
				}

				return view;
			}
		});
	}

	/**
	 * Each call builds and adds a new overlay; loadDistanceArround updates the existing one
	 * instead.
	 */
	public void addDistanceArround(Bitmap image, String lat, String lng, int meterRange) {
		mMapArroundOverlay = new CommonNMapArroundOverlay(image, lat, lng, meterRange);
		mMapOveralyMgr.addOverlay(mMapArroundOverlay);
	}

	/**
	 * Needs addDistanceArround to have run first. reload redraws the map so the new centre and
	 * range show.
	 */
	public void updateDistanceArround(String lat, String lng, int meterRange) {
		mMapArroundOverlay.update(lat, lng, meterRange);

		mMapController.reload();
	}

	/**
	 * Updates only while the existing overlay is still held by the manager. After clearOverlays,
	 * hasOverlay is false, so a new overlay is built from the image.
	 */
	public void loadDistanceArround(Bitmap image, String lat, String lng, int meterRange) {
		if (mMapArroundOverlay != null && mMapOveralyMgr.hasOverlay(mMapArroundOverlay)) {
			updateDistanceArround(lat, lng, meterRange);
		} else {
			addDistanceArround(image, lat, lng, meterRange);
		}
	}

	/**
	 * NGeoPoint and setMapCenter both take longitude before latitude. The map animates toward the
	 * point, then is centred there at the given zoom level.
	 */
	public void setMapCenter(double latitude, double longitude, int zoomLevel) {
		mMapController.animateTo(new NGeoPoint(longitude, latitude));
		mMapController.setMapCenter(longitude, latitude, zoomLevel);
	}

	@Override
	public String getFragmentTag() {
		return null;
	}
}
