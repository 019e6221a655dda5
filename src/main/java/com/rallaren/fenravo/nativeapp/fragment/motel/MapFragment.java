/*
 * Shows one motel on a Naver map and lets the user recenter on the motel or on their own position,
 * copy the address, or hand off to the Daum Maps app for a route. The arguments supply the
 * address, phone and motel coordinates as strings. init reads them, sets up the map and places the
 * motel marker, then starts a 500 ms timer whose task redraws a blinking current-location marker
 * on the handler's thread. The user's position lives in myLatitude/myLongitude. drawMarkers seeds
 * it once, and onLocationChanged refreshes it through the ObserverManager registration, which
 * onDestroyView removes along with the timer.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.map.naver.CommonNMapItem;
import com.fenravo.common.map.naver.CommonNMapResourceProvider;
import com.fenravo.common.observer.ILocationObserver;
import com.fenravo.common.observer.ObserverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 지도상세 Fragment
 */
public class MapFragment extends CommonNMapFragment implements ILocationObserver {
	
	public static final String TAG = MapFragment.class.getSimpleName();
	
	private TextView tvTitle;
	private TextView tvAddress;
	
	private String address;
	private String tel;
	private String motelLatitude;
	private String motelLongitude;
	
	/**
	 * Zero means no position yet; mTask draws nothing until both values are above zero.
	 */
	private Double myLatitude = 0d;
	private Double myLongitude = 0d;
	
	private final static String DAUM_MAP_SCHEME = "daummaps://";
	private static final String DAUM_MAP_PACKAGE_NAME = "net.daum.android.map";
	private static final String HTTP_MARKET_URL = "http://market.android.com/";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_map, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_motel_map);
		init();
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the blinking-marker timer so no more marker updates are posted after the view is
        // gone; this relies on init having run, since the timer is only created there.
        this.timer.cancel();
        ObserverManager.getInstance().removeLocationObserver(this);
    }
	
	@Override
	public void init() {
		
		Bundle bundle = getArguments();
		// All four values come in as strings; the latitude and longitude must be empty or
		// parseable decimals, because drawMarkers and clickMotelMarker feed them to
		// Double.parseDouble.
		address = bundle.getString("key_addr");
		tel = bundle.getString("key_tel");
		motelLatitude = bundle.getString("key_lat");
		motelLongitude = bundle.getString("key_lng");
		
		// From here on onLocationChanged may update the user's position; onDestroyView undoes this
		// registration.
		ObserverManager.getInstance().addLocationObserver(this);
		
		// The controller and overlay manager made in initMap must exist before drawMarkers adds
		// items and clickMotelMarker animates the map.
		this.initMap();
		
		this.initUI();
		this.initUIData();
		this.setUIListener();
		
		this.drawMarkers();
		
		// Runs mTask after 500 ms and then every 500 ms on the timer's own thread; mTask passes
		// the UI work to the handler.
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTask.run();
			}
		}, 500L, 500L);
		
		// Centers the map on the motel once its marker is in place.
		clickMotelMarker();
	}
	
	private void initMap() {
		
		((CommonNMapFragmentActivity)mAct).setupMapView(mMapView);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		
		mMapController = mMapView.getMapController();
		
		mMapPoiDataOveray	= new ArrayList<>();
		mMapResProvider		= new CommonNMapResourceProvider( mAct );			// 마커 이미지를 생성하기 위해서 꼭 Context 지정 필요 *
		mMapOveralyMgr		= new NMapOverlayManager( mAct, mMapView, mMapResProvider );	// 마커나 오버레이들을 제어하기 위한 매니져 생성
		
		mMapController.setZoomLevel(12);	// zoom level		
		
	}
	
	private void initUI() {
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		tvAddress = (TextView)mView.findViewById(R.id.tv_detail_address);
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_map_title));
		// Address above phone on two lines; a missing argument prints as the text null.
		tvAddress.setText(String.format("%s\n%s", address, tel));
	}
	
	private void setUIListener() {
		
	}
	
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_detail_address_copy: // 주소복사
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE_INNER_BUTTON, GoogleTrackerUtils.LABELS.ADDRESS_COPY);
			LocationUtils.addressCopy(mAct, address);
			break;
		case R.id.btn_map_cur: // 현재위치
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE_INNER_BUTTON, GoogleTrackerUtils.LABELS.MY_LOCATION);
			clickCurrentLocation();
			break;
		case R.id.btn_map_motel: // 모텔
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE_INNER_BUTTON, GoogleTrackerUtils.LABELS.MOTEL_LOCATION);
			clickMotelMarker();
			break;
		case R.id.btn_map_daum: // 길찾기
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE_INNER_BUTTON, GoogleTrackerUtils.LABELS.ROAD_INFO);
			findRoad();
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	
	
	
	private void drawMarkers() {
		
		// Only empty strings are skipped. The marker and the one-time location read both sit
		// inside this check, so with no motel coordinates myLatitude/myLongitude stay 0 until
		// onLocationChanged fires.
		if(!"".equals(motelLatitude) && !"".equals(motelLongitude)) {
			
			ArrayList<CommonNMapItem> items = new ArrayList<CommonNMapItem>();
			HashMap<String, String> data = null;
			CommonNMapItem item = null;
			
			//////////////////////////////////////////////////////////////
			// 모텔 정보 가저오기
			/////////////////////////////////////////////////////////////
			data = new HashMap<String, String>();
			// The motel coordinates travel with the marker as its data map, keyed like the
			// fragment arguments.
			data.put("key_lat", motelLatitude);
			data.put("key_lng", motelLongitude);
			item = new CommonNMapItem.Build()
				.setIcon(getResources().getDrawable(R.drawable.map_marker_mint_d))
				.setTitle("")
				.setData(data)
				.setPoint(Double.parseDouble(motelLatitude), Double.parseDouble(motelLongitude))
				.build();
			items.add(item);
			// Existing overlays are cleared first, so a repeat call still leaves a single motel
			// marker.
			this.clearOverlays();
			addItem(items);
			
			
			/////////////////////////////////////////////////////////////
			// 현재위치 일단 한번만 가저와서 보여준다.
			/////////////////////////////////////////////////////////////
			LocationUtils locHelper = LocationUtils.getInstance(mAct);
			// loc[0] is taken as latitude and loc[1] as longitude, the same order
			// onLocationChanged and findRoad use.
			String[] loc = locHelper.getLocation(mAct, 0);
			
			myLatitude = Double.parseDouble(loc[0]);
			myLongitude = Double.parseDouble(loc[1]);
			
		}
		
	}
	
	/**
	 * 지도중심을 현재 위치로 이동
	 */
	private void clickCurrentLocation() {
		// Uses the last stored position; before any is known both values are 0 and the map moves
		// to that point.
		mMapController.animateTo(new NGeoPoint(myLongitude, myLatitude));
	}
	
	
	/**
	 * 지도중심을 모텔 위치로 이동
	 */
	private void clickMotelMarker() {
		// Longitude comes first here as well. This runs from init even when drawMarkers skipped
		// empty coordinates, so empty strings are skipped here too.
		if("".equals(motelLatitude) || "".equals(motelLongitude)) {
			return;
		}
		mMapController.animateTo(new NGeoPoint(Double.parseDouble(motelLongitude), Double.parseDouble(motelLatitude)));
	}
	
	/**
	 * 길찾기 화면 출력
	 */
	private void findRoad() {
		
		// The route lookup only goes ahead when the Daum Maps package is installed; otherwise the
		// dialog below offers its store page.
		if(existDaumMapApp()) {
			
			final LocationUtils locHelper = LocationUtils.getInstance(mAct);
			final String[] loc = locHelper.getLocation(mAct, true);
			
			// 위치 가저오기 실패
			if(loc == null) {
				// The dialog's button calls findRoad again, so the user can retry until a location
				// is found.
				DialogUtils.showCannotFoundCurrentLocation(mAct, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						findRoad();
					}
				});
			} else {
				DialogUtils.askDaumMapConnect(mAct, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(makeDaumUri("route", loc[0], loc[1], motelLatitude, motelLongitude, "")); // by(byCar, byBus, 공백또는 null:걷기)
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
			}
			
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
			builder.setMessage(R.string.dialog_daummap_msg);
			// The negative slot carries the dialog_daummap_positive text and opens the store page;
			// the positive slot below carries the negative text and only dismisses.
			builder.setNegativeButton(R.string.dialog_daummap_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					openDaumMpDownloadPage(mAct);
				}
			});
			builder.setPositiveButton(R.string.dialog_daummap_negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.show();
			
			// builder.show() both creates and displays the dialog, so the divider is applied to
			// the shown AlertDialog.
			DialogUtils.setCustomDivider(mAct, alert);
			
		}
		
	}
	
	
	/**
	 * Builds a Daum Maps URI by type. route uses sLat/sLong as the start, aLat/aLong as the end,
	 * plus by. look and roadView use only the start point. search puts by in q. Any other type
	 * yields just the scheme plus the type. Values are joined without URL encoding.
	 */
	private String makeDaumUri(String type, String sLat, String sLong, String aLat, String aLong, String by) {
		String returnStr = DAUM_MAP_SCHEME + type;
		if(type.equals("route")) {  // type이 "route"일때는 sp,ep는 필수 입니다.
			returnStr += "?sp=" + sLat + "," + sLong + "&ep=" + aLat + "," + aLong + "&by=" + by;
		} else if(type.equals("look") || type.equals("roadView")) {
			returnStr += "?p=" + sLat + "," + sLong;
		} else if(type.equals("search")) {  // type이 "search"일 때는 q에 검색어를 지정합니다.
			returnStr += "?q=" + by;
		}
		return returnStr;
	}
	
	public boolean existDaumMapApp() {
		PackageManager pm = mAct.getPackageManager();
		boolean exist = false;
		try {
			// A missing package throws NameNotFoundException, which is swallowed, so the method
			// returns false.
			PackageInfo packageInfo = pm.getPackageInfo(DAUM_MAP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				exist = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return exist;
	}
	
	public void openDaumMpDownloadPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(HTTP_MARKET_URL.concat("details?id=").concat(DAUM_MAP_PACKAGE_NAME)));
		// NEW_TASK lets the call start the activity from any Context, not only an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Each tick replaces the single current-location overlay with a fresh marker, switching icons
	 * through singleFocus. The marker therefore blinks on a 1 s cycle, 500 ms per icon.
	 */
	private TimerTask mTask = new TimerTask() {

		@Override
		public void run() {
			
			// Draws only once both coordinates are above zero, so the initial 0 values keep the
			// marker off the map until a position is stored.
			if(myLatitude > 0 && myLongitude > 0) {
				
				if(isRemoving()) { 
					timer.cancel(); // 현재 Fragment가 떠야있는 경우에만 Marker 그림
				} else {
					// Overlay changes are posted to the handler because this code runs on the
					// Timer thread; the handler uses the looper of the thread that built the
					// fragment.
					handler.post(new Runnable() {
						@Override
						public void run() {
							removeSinglePOIDataOverlay();
							
							CommonNMapItem item = new CommonNMapItem.Build()
							.setIcon(getResources().getDrawable(singleFocus ? R.drawable.map_marker_my_s : R.drawable.map_marker_my))
							.setTitle("")
							.setData(null)
							.setPoint(myLatitude, myLongitude)
							.build();
							addSingleItem(item);
							
							// Flipping after drawing means the first tick shows map_marker_my and
							// the next shows map_marker_my_s.
							singleFocus = !singleFocus;
						}
					});
				}
			}
		}
	};
	private Timer timer;
	private Handler handler = new Handler();
	private boolean singleFocus = false;

	@Override
	public void onLocationChanged() {
		LocationUtils locHelper = LocationUtils.getInstance(mAct);
		// A null result keeps the previous position; the next timer tick draws any new value.
		String[] loc = locHelper.getLocation(mAct, true);
		
		// 위치 가저오기 실패
		if(loc == null) {
			return;
		}
		
		myLatitude = Double.parseDouble(loc[0]);
		myLongitude = Double.parseDouble(loc[1]);
		
	}
	
	
}
