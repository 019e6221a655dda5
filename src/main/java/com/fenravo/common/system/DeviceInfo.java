/*
 * Static helpers that query Android for device and app state: location and GPS settings, network
 * connectivity, screen power, display size and density, package metadata, telephony identifiers
 * and the installing store. Each method asks a system service, the settings provider or the
 * package manager on every call, and the class keeps no state between calls. Several methods
 * choose an API by the running SDK level. Package lookups that fail return an empty string or 0
 * instead of throwing.
 */
package com.fenravo.common.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * 위치 정보 사용 설정 여부
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLocationEnabled(Context context) {
		// KITKAT and later read the single LOCATION_MODE setting; older releases read the
		// allowed-providers list instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return isLocationEnabledLevelHigh(context);
		} else {
			return isLocationEnabledLevelLow(context);
		}
	}

	/**
	 * 위치 정보 사용 설정 여부(LOCATION_MODE_OFF ~ LOCATION_MODE_HIGH_ACCURACY 상태
	 * 모두 포함)
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isLocationEnabledLevelLow(Context context) {
		String providers = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// Any non-empty provider list counts as enabled; a null or empty value means no provider
		// is allowed.
		return providers != null && providers.length() > 0;
	}

	/**
	 * 위치 정보 사용 설정 여부(LOCATION_MODE_OFF ~ LOCATION_MODE_HIGH_ACCURACY 상태
	 * 모두 포함)
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("InlinedApi")
	private static boolean isLocationEnabledLevelHigh(Context context) {
		boolean isEnabled;
		try {
			// getInt without a default throws SettingNotFoundException when the setting is absent,
			// and the catch then falls back to the provider-list check.
			final int locationMode = Settings.Secure.getInt(
					context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			// Every mode other than OFF, from sensors-only to high accuracy, counts as enabled.
			isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			isEnabled = isLocationEnabledLevelLow(context);
		}
		return isEnabled;
	}

	/**
	 * 네트워크 인터넷 연결 상태 확인
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service no connection is reported.
		if (connManager == null) {
			return false;
		}

		// Wi-Fi, then mobile, then WiMAX are checked in turn; the first connected type returns
		// true, and a type with no NetworkInfo is skipped.
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileInfo != null && mobileInfo.isConnected()) {
			return true;
		}

		mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && mobileInfo.isConnected()) {
			return true;
		}

		mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (mobileInfo != null && mobileInfo.isConnected()) {
			return true;
		}

		// Reached when none of the three types reports a connection, including on devices without
		// those radios.
		return false;

	}

	/**
	 * GPS 상태 확인
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsTrackingEnabled = false;
		try {
			// Any exception from the lookup, including a null manager being dereferenced, is
			// swallowed and leaves the result false.
			isGpsTrackingEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		return isGpsTrackingEnabled;
	}

	/**
	 * 화면 On/Off 상태 확인
	 * 
	 * @param context
	 * @return True : On, False : Off
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	
	/** Dp to Pixel */
	public static int setDpToPixel(Context context, int dpValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// applyDimension multiplies by the display density and the cast truncates: 5 dp at density
		// 1.5 gives 7.5, returned as 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
	}
	

    /**
     * 어플의 버전명을 반환함
     * @param context
     * @return
     */
    public static String getVersionName(Context context){
        // Returned unchanged when the package lookup fails, so callers get an empty string rather
        // than an exception.
        String version = "";
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return version;
    }

    /**
     * 어플의 버전코드를 반환함
     * @param context
     * @return
     */
    public static String getVersionCode(Context context){
        String code = "";
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The numeric version code is returned as its decimal text, so 42 becomes "42".
            code = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {}
        return code;
    }

    /**
     * 패키지명을 반환함
     * @param context
     * @return
     */
    public static String getPackageName(Context context){
        String name = "";
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {}
        return name;
    }

    /**
     * 어플의 이름을 반환함
     * @param context
     * @return
     */
    public static String getAppName(Context context){
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // loadLabel turns the application's label into display text through the package
            // manager.
            appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {}
        return appName;
    }

    /**
     * 어플의 라벨 리소스 ID를 반환함
     * @param context
     * @return
     */
    public static int getAppLabel(Context context){
        // Stays 0 when the lookup fails or when the application gives its label as a literal
        // string rather than a resource.
        int lableRes = 0;
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            lableRes = packageInfo.applicationInfo.labelRes;
        } catch (PackageManager.NameNotFoundException e) {}
        return lableRes;
    }

    /**
     * 전화번호 반화
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context){
        TelephonyManager telephonyManager= (TelephonyManager)context.
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * Unique Number 반화
     * @param context
     * @return
     */
    public static String getDeviceId(Context context){
        TelephonyManager telephonyManager= (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
	
    /**
     * 단말기 해상도 사이즈
     * 
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
	public static Point getSize(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Above HONEYCOMB_MR2 getSize fills the Point; older releases read the width and height
        // through separate calls.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)          display.getSize(size);
        else{
            size.x = display.getWidth();
            size.y = display.getHeight();
        }       
        return size;
    }
    
    @SuppressLint("NewApi")
	/**
     * 단말기 고유번호를 가져오기 위한 메소드
     * Build.SERIAL 값을 반환하며, 가져오지 못하면 "android_id" 반환
     */
    public static String getDeviceSerialNumber() {
    	// This literal is returned whenever the reflective read of Build.SERIAL throws.
    	String deviceId = "android_id";
    	try {
    		// The field is read by reflection, and get(null) works because SERIAL is static.
    		deviceId = (String)Build.class.getField("SERIAL").get(null);
    	} catch(Exception ignored) {
    	}

    	return deviceId;
    }
    
	/**
	 * 해당 패키지가 설치된 App인지 확인
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledApp(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			// Only the absence of an exception matters: the installer name, which is null for
			// side-loaded apps, is discarded, and an unknown package makes the lookup throw.
			context.getPackageManager().getInstallerPackageName(packageName);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 해당 App이 Google Play Store를 통해 설치되었는지 여부 확인
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledFromGooglePlay(Context context, String packageName) {
		try {
			String installer = context.getPackageManager().getInstallerPackageName(packageName);
			// True only for a non-null installer equal to the Play Store's installer package name;
			// a null installer gives false.
			if (installer != null && installer.equals("com.android.vending")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 해당 App이 TStore를 통해 설치되었는지 여부 확인
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledFromTStore(Context context, String packageName) {
		// True only when packageName was not installed by the Play Store and the fixed package
		// named here is present; the second check looks up that fixed package, not packageName.
		return !isInstalledFromGooglePlay(context, packageName) && isInstalledApp(context, "com.skt.skaf.A000Z00040") ? true : false;
	}
	
	// 상태바 높이 반환.
	public static int getStatusbarHeight(Activity act){
		Rect rect = new Rect();
		Window window = act.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top edge of the window's visible display frame is taken as the status bar height in
		// pixels.
		int statusBarHeight= rect.top;
		return statusBarHeight;
	}
	
	/**
	 * 통신사 코드 확인.
	 * @param context
	 * @return
	 */
	public static String getNetworkOperatorCode(Context context){
		TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the operator's numeric code as TelephonyManager reports it, the mobile country
        // code followed by the network code.
        return telephonyManager.getNetworkOperator();
	}
}
