/*
 * Same map-context wiring as CommonNMapFragmentActivity, built on SlidingFragmentActivity instead,
 * with a public onCreate. An NMapContext is created in onCreate, and each later lifecycle callback
 * forwards to it. Context errors in start, resume, pause, stop and destroy are logged rather than
 * rethrown. The public helpers delegate directly to the context.
 */
package com.fenravo.common.map.naver;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapContext;
import com.nhn.android.maps.NMapView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.slidemenu.SlidingFragmentActivity;

public class CommonNMapSlidingFragmentActivity extends SlidingFragmentActivity {

	private final String TAG = CommonNMapSlidingFragmentActivity.class.getSimpleName();

	private NMapContext mMapContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Delegating methods need this context, so they must not be called before onCreate. Errors
		// from the context's onCreate are not caught.
		mMapContext = new NMapContext(this);
		mMapContext.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			mMapContext.onStart();
		} catch (Exception e) {
			Logger.e(TAG, "onStart -> " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mMapContext.onResume();
		} catch (Exception e) {
			Logger.e(TAG, "onResume -> " + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			mMapContext.onPause();
		} catch (Exception e) {
			Logger.e(TAG, "onPause -> " + e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		// The context stops before the superclass does, mirroring onStart, where it starts after.
		try {
			mMapContext.onStop();
		} catch (Exception e) {
			Logger.e(TAG, "onStop -> " + e.getMessage());
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The context is destroyed before super.onDestroy, and a failure here only logs, so the
		// superclass teardown still runs.
		try {
			mMapContext.onDestroy();
		} catch (Exception e) {
			Logger.e(TAG, "onDestroy -> " + e.getMessage());
		}
		super.onDestroy();
	}

	public void findPlacemarkAtLocation(double longitude, double latitude) {
		mMapContext.findPlacemarkAtLocation(longitude, latitude);
	}

	public void setMapDataProviderListener(NMapActivity.OnDataProviderListener onDataProviderListener) {
		mMapContext.setMapDataProviderListener(onDataProviderListener);
	}

	/**
	 * Hands the view to this activity's context; it needs onCreate to have run first.
	 */
	public void setupMapView(NMapView mapView) {
		mMapContext.setupMapView(mapView);
	}

	public void initMapLevelAndBounds() {
		mMapContext.initMapLevelAndBounds();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
