/*
 * Lets the user choose a location by panning a map, then returns that point to the previous
 * screen. Each time the map centre moves, two lookups start. One is a reverse-geocode request
 * through the host activity, whose answer decides whether the point may be confirmed. The other is
 * an HTTP address request, whose answer fills the address label. Confirming saves the centre's
 * latitude and longitude to preferences, sets result code 1000 and closes the fragment. The search
 * button opens a search screen, and that screen's result moves the map centre.
 */
package com.rallaren.fenravo.nativeapp.fragment.around;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.map.naver.CommonNMapResourceProvider;

import java.util.ArrayList;

/**
 * 지도 - 위치 지정
 */
public class AroundManualFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	public static final String TAG = AroundManualFragment.class.getSimpleName();

	private Button btn_arround_manual;
	private Button searchLocationTextView;
	/**
	 * Cleared on every centre change and set true only by a reverse-geocoder reply that carries a
	 * dong name, so confirming is blocked until the latest point has been checked.
	 */
	private boolean isCorrectLocation;

	private TextView tvTitle;
	private TextView tvAddress;

	/**
	 * Starting location strings from LocationUtils, read with index 0 as latitude and index 1 as
	 * longitude by the setMapCenter call in init.
	 */
	private String[] loc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_arround_manual, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_arround_manual);

		// The caller gets -1000 unless the confirm button passes its check and replaces it with
		// 1000. Closing by the title button leaves it at -1000.
		mResultCode = -1000;

		init();
	}

	@Override
	public void init() {

		isCorrectLocation = false;
		btn_arround_manual = (Button) mView.findViewById(R.id.btn_arround_manual);
		searchLocationTextView = (Button) mView.findViewById(R.id.searchLocationTextView);
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		tvAddress = (TextView) mView.findViewById(R.id.tv_arround_manual_address);

		tvTitle.setText(getRes().getString(R.string.arround_location_my_manual));

		initMap();

		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);

		// loc[1] goes in the first argument, which onFragmentForResult fills with the longitude,
		// and loc[0] goes in the second, the latitude slot.
		mMapController.setMapCenter(Double.parseDouble(loc[1]), Double.parseDouble(loc[0]));

		btn_arround_manual.setOnClickListener(this);
		searchLocationTextView.setOnClickListener(this);
	}

	private void initMap() {
		((CommonNMapFragmentActivity) mAct).setupMapView(mMapView);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);

		mMapController = mMapView.getMapController();

		mMapPoiDataOveray = new ArrayList<>();

		mMapResProvider = new CommonNMapResourceProvider(mAct);
		mMapOveralyMgr = new NMapOverlayManager(mAct, mMapView, mMapResProvider);

		mMapController.setZoomLevel(12);

		mMapView.setOnMapStateChangeListener(new NMapView.OnMapStateChangeListener() {

			@Override
			public void onZoomLevelChange(NMapView mapView, int zoomLevel) {

			}

			@Override
			public void onMapInitHandler(NMapView mapView, NMapError error) {

			}

			@Override
			public void onMapCenterChangeFine(NMapView mapView) {

			}

			// Fires on every pan, so a drag can start several lookups whose replies may arrive out
			// of order; the last reply to arrive sets the flag and the label.
			@Override
			public void onMapCenterChange(NMapView mapView, NGeoPoint geopoint) {
				isCorrectLocation = false;
				((CommonNMapFragmentActivity) mAct).findPlacemarkAtLocation(geopoint.longitude, geopoint.latitude);
				// The coordinates are sent as decimal strings built by concatenation. The reply
				// comes back through onHttpDataComplete or onHttpDataError on this fragment.
				HttpDataConnector.getAddress(mAct, AroundManualFragment.this, geopoint.getLatitude() + "", geopoint.getLongitude() + "", mAct);
			}

			@Override
			public void onAnimationStateChange(NMapView mapView, int animType, int animState) {
			}
		});

		((CommonNMapFragmentActivity) mAct).setMapDataProviderListener(new NMapActivity.OnDataProviderListener() {

			@Override
			public void onReverseGeocoderResponse(NMapPlacemark place, NMapError error) {
				// A placemark without a dong name counts as outside the allowed area, the same as
				// a null placemark.
				if (place != null && place.dongName != null) {
					Logger.e(TAG, "placeMark=" + (place != null ? place.toString() : null));

					isCorrectLocation = true;
				} else {

					isCorrectLocation = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_arround_manual:
			// Shows a short Korean toast and keeps the fragment open instead of returning a
			// location.
			if (!isCorrectLocation) {
				Toast.makeText(mAct, "위치 지정이 허용된 지역이 아닙니다", Toast.LENGTH_SHORT).show();
				break;
			}

			mResultCode = 1000;

			NGeoPoint point = mMapController.getMapCenter();

			// If the centre is null, no preferences are written, but the fragment still closes
			// with result 1000.
			if (point != null) {
				PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LAT", point.getLatitude() + "");
				PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LNG", point.getLongitude() + "");
			}

			mAct.removeFragment();
			break;

		case R.id.btn_title_golist:
			mAct.removeFragment();
			break;

		case R.id.searchLocationTextView:
			// Request code 3000 is the value onFragmentForResult checks. The search fragment
			// replies with result 1000 and the same LAT/LNG keys used for preferences here.
			mAct.startFragmentForResult(FragmentFactory.getFragment(3003), 3000);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFragmentForResult(int requestType, int resultCode, Bundle data) {

		if (requestType == 3000 && resultCode == 1000) {
			// A matching result is assumed to carry both keys. A missing or non-numeric value
			// would make parseDouble throw.
			mMapController.setMapCenter(Double.parseDouble(data.getString("PREF_LOCATION_MANUAL_LNG")),
					Double.parseDouble(data.getString("PREF_LOCATION_MANUAL_LAT")));
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		switch (req) {
		case Req_Get_Address:
			// A failed address request blanks the label rather than leaving the previous point's
			// address showing.
			tvAddress.setText("");
			break;
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// Replies that arrive while the fragment is being removed are dropped, so the view is not
		// touched after it has started closing.
		if (isRemoveRunning()) {
			return;
		}

		switch (req) {

		case Req_Get_Address:
			String address = HttpDataParser.parsingAddress(mAct, obj);
			setAddress(address);
			break;

		default:
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	private void setAddress(String address) {
		tvAddress.setText(address);
	}
}
