/*
 * Process-wide startup for the app: on creation it runs the superclass setup, logs a start marker,
 * initialises the preference store, records IS_APP_WENT_TO_BG as true, initialises login settings,
 * and sets the logger-table flag from the stored "debug_table" preference, which is false when
 * unset. The low-memory and terminate overrides only defer to the superclass.
 */
package com.rallaren.fenravo.nativeapp.application;

import com.rallaren.fenravo.nativeapp.data.ResourceData;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.CommonApplication;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerTable;

public class FenravoApplication extends CommonApplication {
	private final String TAG = FenravoApplication.class.getSimpleName();
	

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d(TAG, "***** Start " + TAG + "*****");
		
		//설정값 저장소 초기화
		PreferenceDB.init(getApplicationContext());
		PreferenceUtil.putBool(getApplicationContext(), ResourceData.IS_APP_WENT_TO_BG, true);
		
		//로그인 설정 초기화
		LoginUtils.init();
		
		//디버그 db 사용 시
		LoggerTable.sShowLoggerTable = PreferenceUtil.getBool(getApplicationContext(), "debug_table", false);
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		//종료
		super.onTerminate();
	}

}
