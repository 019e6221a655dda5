/*
 * Hosts one Naver map in a fragment, forwards each lifecycle step to an NMapContext, and offers
 * helpers for POI markers, callouts and a distance overlay around a point. onCreate builds the
 * context, and onActivityCreated finds the NMapView in the view tree the subclass inflated and
 * binds it to that context. mapInit must then be called with a key before any overlay helper,
 * because it creates the controller, resource provider, overlay manager and POI overlay list.
 * Multi-item overlays accumulate in a list, while the single-item overlay and the distance overlay
 * are each held in one field.
 */
package com.fenravo.common.map.naver;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.maps.NMapContext;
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

public class CommonNMapSoloFragment extends CommonFragment {
	private static final String TAG = CommonNMapSoloFragment.class.getSimpleName();

	protected NMapView mMapView;
	private NMapContext mMapContext;

	protected NMapController mMapController;
	protected CommonNMapResourceProvider mMapResProvider;
	protected NMapOverlayManager mMapOveralyMgr;
	protected ArrayList<NMapPOIdataOverlay> mMapPoiDataOveray;
	protected NMapPOIdataOverlay mMapSinglePoiDataOveray;

	private CommonNMapArroundOverlay mMapArroundOverlay;

	/**
	 * Installed by mapInit. Only an init error has a visible effect, shown as a toast with the
	 * SDK's message; the other callbacks only log.
	 */
	private final NMapView.OnMapStateChangeListener MAP_LISTENER = new NMapView.OnMapStateChangeListener() {

		@Override
		public void onZoomLevelChange(NMapView mapView, int level) {
			Logger.i(TAG, "onMapInitHandler onZoomLevelChange ");
		}

		@Override
		public void onMapInitHandler(NMapView mapView, NMapError error) {
			if (error != null) {
				Logger.i(TAG, "onMapInitHandler NMapError Code \t\t-> " + error.code);
				Logger.i(TAG, "onMapInitHandler NMapError Message \t-> " + error.message);
				CommonToast.show(mAct, error.message);
			}
		}

		@Override
		public void onMapCenterChangeFine(NMapView mapView) {
			Logger.i(TAG, "onMapInitHandler onMapCenterChangeFine ");
		}

		@Override
		public void onMapCenterChange(NMapView mapView, NGeoPoint center) {
			Logger.i(TAG, "onMapInitHandler onMapCenterChange ");
		}

		@Override
		public void onAnimationStateChange(NMapView mapView, int type, int status) {
			Logger.i(TAG, "onMapInitHandler onAnimationStateChange ");
		}
	};
	
	/**
	 * 지도 뷰를찾아서 추출
	 */
	private NMapView findMapView(View v) {
		// Depth-first search that returns the first NMapView in child order, or null if the tree
		// holds none. A view that is not a ViewGroup ends the search on its branch.
		if (!(v instanceof ViewGroup)) {
			return null;
		}

		ViewGroup vg = (ViewGroup) v;
		if (vg instanceof NMapView) {
			return (NMapView) vg;
		}

		for (int i = 0; i < vg.getChildCount(); i++) {

			View child = vg.getChildAt(i);

			// Skipping non-group children avoids a recursive call that would only return null.
			if (!(child instanceof ViewGroup)) {
				continue;
			}

			NMapView mapView = findMapView(child);
			if (mapView != null) {
				return mapView;
			}
		}

		return null;
	}

	/**
	 * Fragment 를 초기화 한다.
	 */
	@Override
	protected void init() {
	}

	
	
	/*
	 * NMapFragment framework
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is created here, before any view exists, so onActivityCreated can bind the
		// map view to it.
		mMapContext = new NMapContext(mAct);
		mMapContext.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses must override this to inflate a layout containing an NMapView; this base
		// version always throws.
		throw new IllegalArgumentException("onCreateView should be implemented in the subclass of NMapFragment.");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mView is the root from the subclass layout. Without an NMapView the fragment fails here
		// rather than at the first map call.
		mMapView = findMapView(mView);
		if (mMapView == null) {
			throw new IllegalArgumentException("NMapFragment dose not have an instance of NMapView.");
		}
		mMapContext.setupMapView(mMapView);
	}

	/**
	 * Must run after onActivityCreated, since mMapView is null before then. Until it runs, the
	 * manager, controller and list are null, so the add, set and update helpers throw
	 * NullPointerException.
	 */
	public void mapInit(String apiKey) {
		mMapView.setApiKey(apiKey);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		mMapController = mMapView.getMapController();
		mMapPoiDataOveray = new ArrayList<NMapPOIdataOverlay>();
		mMapResProvider = new CommonNMapResourceProvider(mAct);
		mMapOveralyMgr = new NMapOverlayManager(mAct, mMapView, mMapResProvider);
		mMapView.setOnMapStateChangeListener(MAP_LISTENER);
		mMapController.setZoomLevel(8);
	}

	public void clearOverlays() {
		mMapOveralyMgr.clearOverlays();// 모든 오버레이 클리어
	}

	/**
	 * Removes every tracked overlay from the manager, empties the list, then calls populate.
	 * Before mapInit the list is null, so nothing happens.
	 */
	public void removePOIDataOverlay() {
		if (mMapPoiDataOveray != null) {
			for (NMapPOIdataOverlay mpnp : mMapPoiDataOveray) {
				mMapOveralyMgr.removeOverlay(mpnp);
			}
			mMapPoiDataOveray.clear();
			mMapOveralyMgr.populate();
		}
	}

	/**
	 * index must lie in 0..size-1 or ArrayList throws. The overlay is taken from the list before
	 * it is removed from it.
	 */
	public void removePOIDataOverlay(int index) {
		if (mMapPoiDataOveray != null) {
			mMapOveralyMgr.removeOverlay(mMapPoiDataOveray.get(index));
			mMapPoiDataOveray.remove(index);
			mMapOveralyMgr.populate();
		}
	}

	public int getPOIDataOverlaySize() {
		return mMapPoiDataOveray != null ? mMapPoiDataOveray.size() : 0;
	}

	/**
	 * The field keeps its reference after removal.
	 */
	public void removeSinglePOIDataOverlay() {
		if (mMapSinglePoiDataOveray != null) {
			mMapOveralyMgr.removeOverlay(mMapSinglePoiDataOveray);
			mMapOveralyMgr.populate();
		}
	}

	/**
	 * Builds one overlay from all items in list order, sized to the list; a null list throws. Each
	 * call appends a new overlay rather than replacing one. Coordinates are passed longitude
	 * first.
	 */
	public void addItem(ArrayList<CommonNMapItem> items) {
		NMapPOIdata poiData = null;
		int size = items.size();
		poiData = new NMapPOIdata(size, mMapResProvider);
		poiData.beginPOIdata(size);
		for (CommonNMapItem item : items) {
			poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
		}
		poiData.endPOIdata();
		// Create POI data overlay
		NMapPOIdataOverlay poiDataOverlay = mMapOveralyMgr.createPOIdataOverlay(poiData, null);
		mMapPoiDataOveray.add(poiDataOverlay);
		mMapOveralyMgr.deselectFocusedItem();
	}

	/**
	 * Only the newest single overlay is kept in the field, and removeSinglePOIDataOverlay acts
	 * only on that one.
	 */
	public void addSingleItem(CommonNMapItem item) {
		NMapPOIdata poiData = null;
		poiData = new NMapPOIdata(1, mMapResProvider);
		poiData.beginPOIdata(1);
		poiData.addPOIitem(item.LNG, item.LAT, item.TITLE, item.RES, item.DATA);
		poiData.endPOIdata();
		// Create POI data overlay
		NMapPOIdataOverlay poiDataOverlay = mMapOveralyMgr.createPOIdataOverlay(poiData, null);
		mMapSinglePoiDataOveray = poiDataOverlay;
		mMapOveralyMgr.deselectFocusedItem();
	}

	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayViewListener listener) {
		mMapOveralyMgr.setOnCalloutOverlayViewListener(listener);
	}

	public void addItemOverayListener(NMapOverlayManager.OnCalloutOverlayListener listener) {
		mMapOveralyMgr.setOnCalloutOverlayListener(listener);
	}

	/**
	 * Reaches only overlays already added, so call it after addItem; overlays added later get no
	 * listener.
	 */
	public void setOnItemStateChangeListener(final NMapPOIdataOverlay.OnStateChangeListener listener) {
		for (NMapPOIdataOverlay mpnp : mMapPoiDataOveray) {
			mpnp.setOnStateChangeListener(listener);
		}
	}

	/**
	 * Throws NullPointerException if addSingleItem has not been called.
	 */
	public void setOnItemSingleStateChangeListener(final NMapPOIdataOverlay.OnStateChangeListener listener) {
		mMapSinglePoiDataOveray.setOnStateChangeListener(listener);
	}

	/**
	 * The same view is returned for every callout, first initialised with the tapped item when it
	 * is a CommonNMapCalloutOverlayView. This sets the manager's OnCalloutOverlayViewListener, the
	 * same setter used by the matching addItemOverayListener overload.
	 */
	public void addItemOveray(final View view) {
		mMapOveralyMgr.setOnCalloutOverlayViewListener(new NMapOverlayManager.OnCalloutOverlayViewListener() {
			@Override
			public View onCreateCalloutOverlayView(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds) {
				Logger.d(TAG, "onCreateCalloutOverlayView!");
				if (view != null && view instanceof CommonNMapCalloutOverlayView) {
					((CommonNMapCalloutOverlayView) view).init(itemOverlay, overlayItem, itemBounds);
				}

				return view;
			}
		});
	}

	/**
	 * Each call creates and adds a new overlay; the field points only to the newest.
	 */
	public void addDistanceArround(Bitmap image, String lat, String lng, int range) {
		mMapArroundOverlay = new CommonNMapArroundOverlay(image, lat, lng, range);
		mMapOveralyMgr.addOverlay(mMapArroundOverlay);
	}

	/**
	 * Needs a prior addDistanceArround, otherwise the field is null and this throws. reload makes
	 * the moved overlay visible.
	 */
	public void updateDistanceArround(String lat, String lng, int range) {
		mMapArroundOverlay.update(lat, lng, range);
		mMapController.reload();
	}

	/**
	 * The first call creates the overlay; later calls only move it, so image is ignored after the
	 * first call.
	 */
	public void loadDistanceArround(Bitmap image, String lat, String lng, int range) {
		if (mMapArroundOverlay == null) {
			addDistanceArround(image, lat, lng, range);
		} else {
			updateDistanceArround(lat, lng, range);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mMapContext.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapContext.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapContext.onPause();
	}

	@Override
	public void onStop() {
		// The context is stopped before super, the reverse of onStart.
		mMapContext.onStop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The map context is destroyed before the fragment itself.
		mMapContext.onDestroy();
		super.onDestroy();
	}

	@Override
	public String getFragmentTag() {
		return null;
	}
}
