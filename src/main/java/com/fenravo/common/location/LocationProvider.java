package com.fenravo.common.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.fenravo.common.log.Logger;
import com.fenravo.common.observer.ObserverManager;

/**
 * Description: Module - Location Data Call and Return.
 * Modules: com.fenravo.common.location
 */

public class LocationProvider {

	private final String TAG = LocationProvider.class.getSimpleName();

	/**
	 * Static and public, so setDefaultLocation changes the fallback for every instance.
	 */
	public static String DEFAULT_LAT = "37.5042958513066";
	public static String DEFAULT_LNG = "127.02508449554443";
	private static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10m
	private static long MIN_TIME_BW_UPDATES = 1000 * 60; // 1min

	private LocationManager mLocManager;
	private String mLocPriority_1 = LocationManager.NETWORK_PROVIDER;
	private String mLocPriority_2 = LocationManager.GPS_PROVIDER;
	private Location mLoc;
	private String mProvider;

	private boolean mIsLocPriorityAll;
	private Context context;

	/**
	 * Location Manager
	 * 
	 * @param context
	 */
	public LocationProvider(Context context) {
		this.context = context;
		mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * Location Manager
	 * 
	 * @param context
	 * @param locPriority
	 */
	public LocationProvider(Context context, LocationPriority locPriority) {
		this.context = context;
		mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		setLocationPriority(locPriority);

	}

	/**
	 * 디바이스에서 위치를 가져오는데 실패했을 경우, 미리 저장된 위치값
	 * 
	 * @param latitude
	 *            위도
	 * @param longitude
	 *            경도
	 */
	public void setDefaultLocation(String latitude, String longitude) {
		DEFAULT_LAT = latitude;
		DEFAULT_LNG = longitude;
	}

	/**
	 * Minimum Location Update Distance and Time
	 * 
	 * @param minDistance
	 *            - in Meters
	 * @param minMinute
	 *            - in Milliseconds
	 */
	public void setMinDistanceAndMinTime(long minDistance, long minMinute) {
		// These are static, so the new interval and distance apply to all instances on their next
		// update request.
		LocationProvider.MIN_DISTANCE_CHANGE_FOR_UPDATES = minDistance;
		LocationProvider.MIN_TIME_BW_UPDATES = minMinute;

	}

	/**
	 * Location Priority of In the available to detect where the location of the.
	 * 
	 * @param priority
	 *            -LocationPriority.NETWORK_PROVIDER -LocationPriority.GPS_PROVIDER -LocationPriority.ALL_PROVIDER
	 */
	public void setLocationPriority(LocationPriority priority) {
		// NETWORK and ALL give the same order, network then GPS; only ALL sets the flag for
		// comparing timestamps.
		if (priority == LocationPriority.NETWORK_PROVIDER) {
			mIsLocPriorityAll = false;
			mLocPriority_1 = LocationManager.NETWORK_PROVIDER;
			mLocPriority_2 = LocationManager.GPS_PROVIDER;
		} else if (priority == LocationPriority.GPS_PROVIDER) {
			mIsLocPriorityAll = false;
			mLocPriority_1 = LocationManager.GPS_PROVIDER;
			mLocPriority_2 = LocationManager.NETWORK_PROVIDER;
		} else {
			mIsLocPriorityAll = true;
			mLocPriority_1 = LocationManager.NETWORK_PROVIDER;
			mLocPriority_2 = LocationManager.GPS_PROVIDER;
		}

	}

	/**
	 * LocationManager 객체를 반환한다. 현재 위치를 찾기위해 LocationManager 객체 변수가 필요할 경우에 사용한다.
	 * 
	 * @return
	 */
	public LocationManager getLocManager() {
		return mLocManager;
	}

	/**
	 * @see {@link #getLocation(boolean)}. 이방식에서는 위치정보를 가져오는데 실패했을 경우, 미리 저장된 디폴트 위치 정보를 반환한다.
	 * @return
	 */
	public String[] getLocation() {
		return getLocation(true);
	}

	/**
	 * @see {@link #getLocation(boolean)}. hasDefault = false 로 설정하고 알맞게 사용하도록 한다. 디폴트 위치 정보를 받고싶다면 true사용한다.<br>
	 * @return - 위치정보가 없는 경우 Null 을 반환하기때문에 사용자가 체크후 사용한다.<br>
	 */
	public String[] getLocationNoDefault() {
		return getLocation(false);
	}

	/**
	 * Location Provider(Network, Gps)의 상태를 반환한다. mLocPriority_1, mLocPriority_2값의 순서에 따라 각 Provider의 상태를 반환하는데, 사용자가 별도로 setLocationPriority()에서 설정하지 않았을 경우 디폴트로 network -> gps 순서로 적용 된다.<br>
	 * 
	 * @return<br>
	 */
	public boolean[] getNetworkNGpsEnabled() {
		return new boolean[] { mLocManager.isProviderEnabled(mLocPriority_1), mLocManager.isProviderEnabled(mLocPriority_2) };
	}

	/**
	 * 정의된 방식에 따라 순위가 높은 순서대로 위치정보를 가져온다.<br>
	 * network, gps, criteria(best provider) 순서대로 위치 정보를 가져오도록 한다.<br>
	 * 세번째 방식인 Criteria(bestProvider)방식은 네트워크, Gps를 가리지 않고 동일 조건 하에서 효율적인 방식을 자동으로 택해 사용하는 방식이다.<br>
	 * 
	 * Network 및 GPS 위치 정보 동시 사용 옵션은 setLocationPriority()에서 설정한다.<br>
	 * 
	 * @return String[] latitude, longitude<br>
	 *         hasDefault가 false이고 값이 없을 경우 null을 반환한다.<br>
	 *         hasDefault가 true이고 값이 없을 경우 DEFAULT_LAT, DEFAULT_LNG 를 반환한다.<br>
	 */
	private String[] getLocation(boolean hasDefault) {
		try {
			boolean isLocPriority1Enabled = mLocManager.isProviderEnabled(mLocPriority_1);
			boolean isLocPriority2Enabled = mLocManager.isProviderEnabled(mLocPriority_2);
			Log.d("LocationDebug", "isLocPriority1Enabled : " + isLocPriority1Enabled + ", isLocPriority2Enabled : " + isLocPriority2Enabled);
			// When both providers are off, the code skips ahead to the Criteria lookup below
			// rather than returning.
			if (!isLocPriority1Enabled && !isLocPriority2Enabled) {
				Logger.d(TAG, "Network & GPS Provider -> Disabled");

			} else {
				// With ALL, both providers are asked and the fix with the newer timestamp wins; on
				// equal times the second one is used.
				if (mIsLocPriorityAll == true) {
					Location loc1 = null;
					Location loc2 = null;
					if (isLocPriority1Enabled) {
						Logger.d(TAG, mLocPriority_1 + " -> isLocPriority1Enabled");
						// Each call registers the shared listener again; removeLocationData is the
						// only way these updates stop.
						mLocManager.requestLocationUpdates(mLocPriority_1, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
						loc1 = mLocManager.getLastKnownLocation(mLocPriority_1);
					}

					if (isLocPriority2Enabled) {
						Logger.d(TAG, mLocPriority_2 + " -> isLocPriority2Enabled");
						mLocManager.requestLocationUpdates(mLocPriority_2, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
						loc2 = mLocManager.getLastKnownLocation(mLocPriority_2);
					}

					if (loc1 != null && loc2 != null) {
						long loc1Time = loc1.getTime();
						long loc2Time = loc2.getTime();
						Logger.d(TAG, "Loc1 Time : " + loc1Time + ", Loc2 Time : " + loc2Time);
						if (loc1Time > loc2Time) {
							return getLatAndLng(loc1);
						} else {
							return getLatAndLng(loc2);
						}
					} else if (loc1 != null && loc2 == null) {
						long loc1Time = loc1.getTime();
						Logger.d(TAG, mLocPriority_1 + " Time : " + loc1Time);
						return getLatAndLng(loc1);
					} else if (loc1 == null && loc2 != null) {
						long loc2Time = loc2.getTime();
						Logger.d(TAG, mLocPriority_2 + " Time : " + loc2Time);
						return getLatAndLng(loc2);
					}

				} else {
					// In priority mode, the second provider is tried only when the first has no
					// last known fix.
					if (isLocPriority1Enabled) {
						Logger.d(TAG, mLocPriority_1 + " -> isLocPriority1Enabled");
						mLocManager.requestLocationUpdates(mLocPriority_1, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
						mLoc = mLocManager.getLastKnownLocation(mLocPriority_1);
						Logger.d("LocationDebug", mLocPriority_1 + " location : " + mLoc);
						if (mLoc != null) {
							return getLatAndLng(mLoc);
						}
					}

					if (isLocPriority2Enabled) {
						Logger.d(TAG, mLocPriority_2 + " -> isLocPriority2Enabled");
						mLocManager.requestLocationUpdates(mLocPriority_2, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
						mLoc = mLocManager.getLastKnownLocation(mLocPriority_2);
						Logger.d("LocationDebug", mLocPriority_2 + " location : " + mLoc);
						if (mLoc != null) {
							return getLatAndLng(mLoc);
						}
					}
				}
			}

			Logger.d(TAG, "Criteria Best Provider -> Used");

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

			mProvider = mLocManager.getBestProvider(criteria, true);
			if (mProvider != null) {
				mLocManager.requestLocationUpdates(mProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
				// This may return a fix that a listener stored earlier, before this provider's own
				// last known fix is read.
				if (mLoc != null) {
					return getLatAndLng(mLoc);
				}
				mLoc = mLocManager.getLastKnownLocation(mProvider);
				// If the last known fix here is null, getLatAndLng throws; the catch below then
				// sends the call to the default.
				return getLatAndLng(mLoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasDefault ? new String[] { DEFAULT_LAT, DEFAULT_LNG } : null;
	}

	/**
	 * 주어진 위치의 위도value, 경도value 를 찾는다. <br>
	 * 
	 * @return lat = 위도, lng = 경도<br>
	 */
	public String[] getLatAndLng(Location locInfo) throws Exception {
		String lat = Double.toString(locInfo.getLatitude());
		String lng = Double.toString(locInfo.getLongitude());
		Logger.d(TAG, "lat : " + lat + ", lng : " + lng);
		return new String[] { lat, lng };
	}

	/**
	 * Criteria 방식으로 Provider를 정하고 위치 정보 업데이트를 요청한다.<br>
	 */
	@Deprecated
	public void initLocationData() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		mProvider = mLocManager.getBestProvider(criteria, true);
		if (mProvider != null) {
			mLocManager.requestLocationUpdates(mProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, LOCATION_LISTENER);
		}
	}

	/**
	 * initLocationData를 실행한 후에 Latitude, Longitude 값을 Location Provider에서 가져온다.<br>
	 * 
	 * @return String[] latitude, longitude<br>
	 */
	public String[] getLocationData() {
		String lat, lng;
		if (mProvider != null) {
			mLoc = mLocManager.getLastKnownLocation(mProvider);
			if (mLoc != null) {
				lat = Double.toString(mLoc.getLatitude());
				lng = Double.toString(mLoc.getLongitude());
				Logger.d(TAG, "lat : " + lat + ", lng : " + lng);
				return new String[] { lat, lng };
			} else {
				Logger.d(TAG, "location is Null!!!");
			}
		}
		Logger.d(TAG, "Default Value Return!!! -> lat : null, lng : null");
		// On failure this returns an array of two nulls, never null itself.
		return new String[2];
	}

	/**
	 * 사용자가 받는 위치정보를 중지합니다.
	 */
	public void removeLocationData() {
		mLocManager.removeUpdates(LOCATION_LISTENER);
	}

	/**
	 * 위치정보를 가져오는 방식에서 어떤 부분에서든 Location mLoc 값을 변경하고자 할 때 사용한다.<br>
	 * 주로 위치정보를 가져오는 방식과 관련된 기능을 하는 메서드들은 전부 <br>
	 * Location mLoc 을 매개로 한다.<br>
	 * 
	 * @param sLoc
	 */
	public void setChangeLocation(Location sLoc) {
		mLoc = sLoc;
	}

	/**
	 * 변경된 Location 정보(mLoc)를 매개로 위도와 경도를 가져온다.<br>
	 * 위치 정보가 없으면 null을 반환한다.
	 */
	public String[] getChangeLocation() {
		String[] locDatas = null;
		try {
			if (mLoc != null) {
				locDatas = getLatAndLng(mLoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locDatas;
	}

	/**
	 * LocationManager 방식으로 찾을 때 NETWORK, GPS 중 우선시하는 방식을 정의한다.
	 */
	public enum LocationPriority {
		GPS_PROVIDER, NETWORK_PROVIDER, ALL_PROVIDER;
	}

	private final LocationListener LOCATION_LISTENER = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case android.location.LocationProvider.OUT_OF_SERVICE:
				Logger.d(TAG, "StatusChanged -> OUT_OF_SERVICE");
				break;
			case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
				Logger.d(TAG, "StatusChanged -> TEMPORARILY_UNAVAILABLE");
				break;
			case android.location.LocationProvider.AVAILABLE:
				Logger.d(TAG, "StatusChanged -> AVAILABLE");
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.d(TAG, "onProviderEnabled");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.d(TAG, "onProviderDisabled");
		}

		@Override
		public void onLocationChanged(Location location) {
			Logger.d(TAG, "onLocationChanged");
			// The newest fix is stored in mLoc, where getChangeLocation and a later getLocation
			// call can read it.
			mLoc = location;
			ObserverManager.getInstance().notifyOfLocation();
		};
	};
}
