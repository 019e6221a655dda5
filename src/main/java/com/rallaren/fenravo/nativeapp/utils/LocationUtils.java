/*
 * Resolves the coordinates the app should use, as latitude and longitude strings. They come from a
 * device location provider, a manually chosen location saved in preferences, or a fixed default. A
 * single instance keeps the first Context it was given. registLocationListener must run before
 * init, initLocation or an approved getLocation, because those use the provider it creates.
 * getLocation chooses a source based on the stored approval flag and can report the GPS outcome
 * through GoogleTrackerUtils; as a location observer, the class compares each new fix with the one
 * read by initLocation.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.location.LocationProvider;
import com.fenravo.common.log.Logger;
import com.fenravo.common.observer.ILocationObserver;
import com.fenravo.common.observer.ObserverManager;
import com.fenravo.common.system.DeviceInfo;

/**
 * 위치작업 관련된 클래스입니다.
 *
 */
public class LocationUtils implements ILocationObserver {
    
    private static final String TAG = LocationUtils.class.getSimpleName();
    public static final double DEFAULT_LATITUDE = 37.566559d;
    public static final double DEFAULT_LONGITUDE = 126.977945d;
    public static final String DEFAULT_LATITUDE_STR = "37.566559";
    public static final String DEFAULT_LONGITUDE_STR = "126.977945";
    
    /**
     * A separate mutable pair that no method here reads; getDefaultLocation uses the _STR
     * constants instead.
     */
    public static String DEFAULT_LAT = "37.5042958513066";
    public static String DEFAULT_LNG = "127.02508449554443";
    
    private static LocationUtils locationUtils; 
    
    private LocationProvider mLocProvider;
    private boolean isChangeUpdate;
    private Context mContext;
    /**
     * Holds the last result of initLocation; getDistance measures from it.
     */
    private String[] loc;
    
    private LocationUtils(){}
    
    public static LocationUtils getInstance(Context context) {
        if(locationUtils == null) {
            synchronized (LocationUtils.class) {
                if(locationUtils == null) {
                    locationUtils =  new LocationUtils();
                    locationUtils.mContext = context;
                }
            }
        }
        return locationUtils;
    }
    
    /**
     * 네트워크 기반 위치 제공자를 만든다.
     */
    public void registLocationListener() {
        mLocProvider = new LocationProvider(mContext, LocationProvider.LocationPriority.NETWORK_PROVIDER);
    }
    
    /**
     * The two flags come from getNetworkNGpsEnabled. The dialog appears only when both are false,
     * and it requires mContext to be an Activity. Otherwise the instance registers for location
     * callbacks before taking its first reading.
     */
    public void init() {
        boolean[] isEnabled = mLocProvider.getNetworkNGpsEnabled();
        if(!isEnabled[0] && !isEnabled[1]) {
            SystemDialog.showNeedGpsOnDialog((Activity)mContext, new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {}});
        } else {
            ObserverManager.getInstance().addLocationObserver(this);
            initLocation();
        }
    }
    
    /**
     * Applies the provider limits 10 and 1000 before each reading; the result may be null when no
     * location is known.
     */
    public String[] initLocation() {
        mLocProvider.setMinDistanceAndMinTime(10L, 1000L);
        loc = mLocProvider.getLocationNoDefault();
        return loc;
    }
    
    public static String[] getDefaultLocation() {
        String lat = DEFAULT_LATITUDE_STR;
        String lng = DEFAULT_LONGITUDE_STR; 
        return new String[]{lat, lng};
    }
    
    /**
     * If either part is empty the manual pair is discarded, so a half-set pair yields the default.
     */
    public static String[] getDefaultLocationWithManual(Context context) {
        
        String[] manual = getManualLocation(context);
        if("".equals(manual[0]) || "".equals(manual[1])) {
            manual = LocationUtils.getDefaultLocation();
        }
        
        return manual;
    }
    
    public String[] getLocation(Context context) {
        return getLocation(context, true);
    }
    
    public String[] getLocation(Context context, boolean returnDefault) {
        return getLocation(context, returnDefault, false);
    }
    
    /**
     * Without approval, returns the default when returnDefault is true, otherwise the saved manual
     * pair or null. With approval, a provider reading wins and logs GA Success. Failing that, a
     * saved manual pair is returned; failing that, the default or null depending on returnDefault.
     * Every fallback logs GA Fail when returnGA is set. With returnDefault true and returnGA
     * false, the result is always a two-element array.
     */
    public String[] getLocation(Context context, boolean returnDefault, boolean returnGA) {
        String[] manual = getManualLocation(context);
        if(!getLocationApprove(context)) {
            if(returnGA)
                GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.GPS, GoogleTrackerUtils.LABELS.FAIL);
            manual = returnDefault ? LocationUtils.getDefaultLocation() : getLocation(context, 0);
        } else {
            String[] location = this.initLocation();
            if(location != null) {
                if(returnGA)
                    GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.GPS, GoogleTrackerUtils.LABELS.SUCCESS);
                // Copies only the first two entries of the provider result.
                manual = new String[]{location[0], location[1]};
            } else if(!"".equals(manual[0]) && !"".equals(manual[1])) {
                if(returnGA) {
                    GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.GPS, GoogleTrackerUtils.LABELS.FAIL);
                    // On the returnGA path only, and only with GPS switched on, the manual pair is
                    // replaced by a one-element array holding the location-not-found message.
                    // Callers must therefore check the length before reading index 1.
                    if(location == null) {
                        if(DeviceInfo.isGpsEnabled(mContext)) {
                            manual = new String[]{mContext.getString(R.string.dialog_location_not)};
                        }
                    }
                }
            } else {
                if(returnDefault) {
                    if(returnGA)
                        GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.GPS, GoogleTrackerUtils.LABELS.FAIL);
                    manual = LocationUtils.getDefaultLocation();
                }
                else {
                    if(returnGA)
                        GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.GPS, GoogleTrackerUtils.LABELS.FAIL);
                    manual = null;
                }
            }
        }
        return manual;
    }
    
    /**
     * The int argument is not read. Returns the saved manual pair, or null if either part is
     * empty.
     */
    public String[] getLocation(Context context, int returnDefault) {
        String[] manual = getManualLocation(context);
        if("".equals(manual[0]) || "".equals(manual[1])) {
            manual = null;
        }
        
        return manual;
    }
    
    public static void addressCopy(Context context, String address) {
        // API 10 and below only offers the older android.text.ClipboardManager; later versions set
        // a plain-text ClipData clip.
        if(Build.VERSION.SDK_INT <= 10) {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(address);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", address);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, "주소가 클립보드에 복사되었습니다", Toast.LENGTH_SHORT).show();
    }
    
    public static boolean getLocationApprove(Context context) {
        return PreferenceUtil.getBool(context, "PREF_LOCATION_APPROVE", false);
    }
    public static String[] getManualLocation(Context context) {
        String lat = PreferenceUtil.getString(context, "PREF_LOCATION_MANUAL_LAT", "");
        String lng = PreferenceUtil.getString(context, "PREF_LOCATION_MANUAL_LNG", "");
        return new String[]{lat, lng};
    }
    /**
     * Writes "" rather than removing the keys; getManualLocation's callers treat that as having no
     * manual location.
     */
    public static void clearManualLocation(Context context) {
        PreferenceUtil.putString(context, "PREF_LOCATION_MANUAL_LAT", "");
        PreferenceUtil.putString(context, "PREF_LOCATION_MANUAL_LNG", "");
    }
    
    /**
     * Returns 0 when there is no baseline reading, so onLocationChanged flags nothing. Otherwise
     * Location.distanceTo gives the distance in meters; non-numeric strings make parseDouble
     * throw.
     */
    private float getDistance(String[] loc_) {
        if(loc == null) {
            return 0f;
        }
        Location locationA = new Location("point A");
        locationA.setLatitude(Double.parseDouble(loc[0])); 
        locationA.setLongitude(Double.parseDouble(loc[1])); 
         
        Location locationB = new Location("point B"); 
        locationB.setLatitude(Double.parseDouble(loc_[0])); 
        locationB.setLongitude(Double.parseDouble(loc_[1])); 
        return locationA.distanceTo(locationB);
    }
    
    @Override
    public void onLocationChanged() {
        Logger.e(TAG, "onLocationChanged");
        String[] loc_ = mLocProvider.getChangeLocation();
        if(loc_ != null) {
            // loc is not updated here, so distance is measured from the last initLocation reading.
            // Once isChangeUpdate turns true it stays true, and every later non-null change
            // removes the provider's location data.
            if(getDistance(loc_) > 10.0f) {
                isChangeUpdate = true;
            }
            
            if(isChangeUpdate) {
                
                 mLocProvider.removeLocationData();
            }
        }
    }
}
