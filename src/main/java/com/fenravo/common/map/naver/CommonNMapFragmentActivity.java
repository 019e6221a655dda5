/*
 * Fragment activity that owns one NMapContext and forwards each lifecycle stage to it, so its
 * fragments can show Naver map views. Start, resume and pause are forwarded after the superclass
 * call, while stop and destroy are forwarded before it. Exceptions the context throws in these
 * five callbacks are logged rather than rethrown. The public methods delegate straight to the
 * context.
 */
package com.fenravo.common.map.naver;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapContext;
import com.nhn.android.maps.NMapView;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.log.Logger;

public class CommonNMapFragmentActivity extends CommonFragmentActivity {

	private final String TAG = CommonNMapFragmentActivity.class.getSimpleName();

	private NMapContext mMapContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The context exists only after onCreate, so the delegating methods below must not run
		// earlier. Its own onCreate is not wrapped in a try, so an exception here propagates.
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
		// Stopped before super.onStop, the reverse of the order used in onStart.
		try {
			mMapContext.onStop();
		} catch (Exception e) {
			Logger.e(TAG, "onStop -> " + e.getMessage());
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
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
	 * Passes the map view to this activity's context; call it after onCreate.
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
