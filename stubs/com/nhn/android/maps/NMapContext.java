// Stand-in for the Naver map SDK (not served by any registry): the map context of an Activity. It
// holds the map views set up on it and answers findPlacemarkAtLocation by reverse geocoding with its one
// platform Geocoder off the main thread, then tells the data-provider listener on the main thread.
// The lifecycle calls have no engine to start or stop.
package com.nhn.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NMapContext {

	private static final int ERROR_PLACEMARK_NOT_FOUND = 1;
	private static final int ERROR_GEOCODER_FAILED = 2;

	private final Geocoder mGeocoder;
	private final ArrayList<NMapView> mMapViews = new ArrayList<NMapView>();
	private NMapActivity.OnDataProviderListener mDataProviderListener;

	public NMapContext(Context context) {
		mGeocoder = new Geocoder(context, Locale.KOREA);
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/** Drops the map views and the listener, so a reverse-geocoder answer still on its way is not delivered. */
	public void onDestroy() {
		mMapViews.clear();
		mDataProviderListener = null;
	}

	public void setupMapView(NMapView mapView) {
		if (!mMapViews.contains(mapView)) mMapViews.add(mapView);
	}

	/** Puts every map view set up on this context back to the default zoom level. */
	public void initMapLevelAndBounds() {
		for (NMapView mapView : mMapViews) {
			mapView.getMapController().setZoomLevel(NMapController.DEFAULT_ZOOM_LEVEL);
		}
	}

	public void setMapDataProviderListener(NMapActivity.OnDataProviderListener listener) {
		mDataProviderListener = listener;
	}

	public void findPlacemarkAtLocation(final double longitude, final double latitude) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
					if (addresses == null || addresses.isEmpty()) {
						return new NMapError(ERROR_PLACEMARK_NOT_FOUND, "no address at " + latitude + ", " + longitude);
					}
					Address address = addresses.get(0);
					String siName = address.getLocality() != null ? address.getLocality() : address.getSubLocality();
					return new NMapPlacemark(address.getAdminArea(), siName, address.getThoroughfare());
				} catch (Exception e) {
					return new NMapError(ERROR_GEOCODER_FAILED, String.valueOf(e.getMessage()));
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (mDataProviderListener != null) {
					if (result instanceof NMapPlacemark) {
						mDataProviderListener.onReverseGeocoderResponse((NMapPlacemark) result, null);
					} else {
						mDataProviderListener.onReverseGeocoderResponse(null, (NMapError) result);
					}
				}
			}
		}.execute();
	}
}
