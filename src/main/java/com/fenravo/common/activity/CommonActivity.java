/*
 * Base activity for screens to extend, giving them shared lifecycle behaviour. onCreate sets up a
 * main-thread Handler, one reusable Toast and a process-wide crash handler that passes the error
 * text to CommonErrorActivity and then ends the process. Resume and pause apply fade transitions
 * and, in debug builds, attach or clear the LoggerTable overlay. Screen-view hits go to Google
 * Analytics through a Tracker obtained in setGoogleAnalytics, and onStart sends one only if a
 * tracker and a screen name were both set beforehand. The remaining helpers toggle view visibility
 * and colour, raise network or location failure dialogs with a retry intent, and strip drawables
 * from a view tree.
 */
package com.fenravo.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravo.common.CommonApplication;
import com.fenravo.common.R;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerException;
import com.fenravo.common.log.LoggerTable;
import com.fenravo.common.system.DeviceInfo;

public abstract class CommonActivity extends Activity {
/**
 * The tag is the simple name of CommonActivity itself, not of the subclass, so log lines from
 * every subclass carry the same tag.
 */
private final String							TAG					= CommonActivity.class.getSimpleName();


//<-- Google Analytics	-->
	/**
	 * Google Analytics 추적 정보를 사용할 WebPropoty ID
	 */
	private String mGoogleTrackingId;
	/**
	 * Google Analytics 추적 정보를 사용하는 Tracker
	 */
	private Tracker mGoogleTracker;
	/**
	 * Google Analytics 설정시 사용할 Screen Name
	 */
	private String	mGoogleTrackingScreenName;
//<--------------------------->

	protected Handler	mHandler;
	/**
	 * Created once in onCreate and reused, so showToast only swaps the text on the same Toast
	 * object instead of making a new toast for each message.
	 */
	private Toast mToast;

	protected void init() {
	}

	protected void setLayout() {
	}

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// new Handler() binds to the Looper of the calling thread, which is the main thread during
		// onCreate, so runnables posted by showToast run on the UI thread.
		this.mHandler = new Handler();
		// The text starts empty and showToast sets it before each show; @SuppressLint("ShowToast")
		// silences the lint warning about makeText without show().
		this.mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// This replaces the default uncaught-exception handler for the whole process, not just for
		// this activity, so the most recently created CommonActivity is the one named in the error
		// intent and the one finished.
		Thread.setDefaultUncaughtExceptionHandler(new LoggerException() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// errorMsg is a field inherited from LoggerException, and it is read only after
				// the superclass handler has run.
				super.uncaughtException(t, e);
				try {
					Logger.e(TAG, "Global Exception -> "+ errorMsg);
					
					Intent intent = new Intent(CommonActivity.this, CommonErrorActivity.class);
					// The text travels under the "error" key, which CommonErrorActivity reads back
					// with the same key; CLEAR_TOP closes any activities above an existing
					// CommonErrorActivity in the task.
					intent.putExtra("error", errorMsg);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					CommonActivity.this.startActivity(intent);
				} catch (Exception e1) {
				} finally {
					// The finally block runs whether or not the intent could be built and started,
					// so finish() and System.exit(0) run in every case and the crashed thread does
					// not go back to normal execution.
					CommonActivity.this.finish();
					System.exit(0);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same fade pair is applied on pause and on resume, so transitions into and out of any
		// subclass screen use the same animation.
		overridePendingTransition(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01);
		// The overlay is touched only in debug builds with the table switched on; posting to the
		// decor view defers the clear until the view's message queue runs it on the UI thread.
		if (Logger.IS_DEBUG && LoggerTable.sShowLoggerTable) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					LoggerTable.getInstance().clear();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01);
		// This mirrors onPause: after the table was cleared there, the overlay is rebuilt for this
		// activity once the decor view runs the posted work.
		if (Logger.IS_DEBUG && LoggerTable.sShowLoggerTable) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					LoggerTable.getInstance().initView(CommonActivity.this);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		// A screen-view hit is sent on every start, including a return from another screen, but
		// sendTracking drops it unless setGoogleAnalytics and setTrackingScreenName were both
		// called before this point.
		super.onStart();
		/**
		 * Google 추적 정보 수집 시작
		 */
		this.sendTracking(this.mGoogleTrackingScreenName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * Google 추적 정보 수집 중지
		 */
		this.trakingStop();
		// Any toast requested after this point is skipped, because showToast posts through this
		// handler.
		this.mHandler = null;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Google Analytics Tracking Id 셋팅
	 */
	public void setGoogleAnalytics() {
		// Any failure, such as a missing key_google_analytics string, is only logged, and the
		// previous tracker stays in place (null on the first call), so later sendTracking calls do
		// nothing.
		try {
			String googleTrackingId = this.getString(R.string.key_google_analytics);
			Logger.d(this.TAG, "Google Tracking Id -> " + googleTrackingId);
			this.mGoogleTrackingId = googleTrackingId;
			this.mGoogleTracker = CommonApplication.getTracker(this, this.mGoogleTrackingId);
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}
	public void setTrackingScreenName(String trackingScreenName) {
		this.mGoogleTrackingScreenName = trackingScreenName;
	}
	public void setTrackingScreenName(int trackingScreenNameResId) {
		// The resource is resolved immediately, and getString throws for an unknown id; that
		// exception is not caught here.
		this.mGoogleTrackingScreenName = this.getString(trackingScreenNameResId);
	}
	/**
	 * Google Analytics 에 화면 조회 정보를 전송한다.
	 * @param trackingScreenName -> 전송할 Screen Name
	 */
	public void sendTracking(String trackingScreenName) {
		// The app name and version are set on the tracker again before every hit, followed by the
		// screen name. Exceptions from DeviceInfo or the tracker are logged rather than thrown, so
		// tracking never interrupts the caller.
		try {
			if(this.mGoogleTracker != null && trackingScreenName != null ) {
				Logger.d(this.TAG, "Google Tracking View Screen -> " + trackingScreenName);
				this.mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
				this.mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
				this.mGoogleTracker.setScreenName(trackingScreenName);
				this.mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	public void sendTracking(int trackingScreenNameRes) {
		try {
			// The resource lookup sits inside the try, so an unknown id is logged rather than
			// thrown, unlike setTrackingScreenName(int).
			String trackingScreenName = this.getString(trackingScreenNameRes);
			if(this.mGoogleTracker != null && trackingScreenName != null ) {
				Logger.d(this.TAG, "Google Tracking View Screen -> " + trackingScreenName);
				this.mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
				this.mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
				this.mGoogleTracker.setScreenName(trackingScreenName);
				this.mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Google 추적 중지 처리 (현재 수행하는 작업 없음)
	 */
	public void trakingStop(){
		try {
			if(this.mGoogleTracker != null) {
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * 지정 View의 Visible 속성을 변경 한다.
	 * @param resId
	 * @param visible
	 */
	protected void setVisibleOfView(int resId, int visible) {
		// findViewById returns null when resId is not in the content view, so the visibility
		// helpers throw NullPointerException for an unknown id; visible takes View.VISIBLE,
		// INVISIBLE or GONE.
		View view = this.findViewById(resId);
		view.setVisibility(visible);
	}

	/**
	 * 지정 View의 Visible 속성을 변경 한다.
	 * @param v 조회하고 싶은 뷰가 포함된 View
	 * @param resId
	 * @param visible
	 */
	protected void setVisibleOfView(View v, int resId, int visible) {
		// The search covers only v's subtree, which lets callers reach views in layouts that are
		// not the content view, such as a dialog or a list row.
		View view = v.findViewById(resId);
		view.setVisibility(visible);
	}

	/**
	 * 지정 View에서 Visible 속성을 확인한다.
	 * @param resId
	 */
	protected int getVisibleOfView(int resId) {
		View view = this.findViewById(resId);
		// Returns View.VISIBLE, INVISIBLE or GONE, with the same null precondition as
		// setVisibleOfView.
		return view.getVisibility();
	}

	/**
	 * 지정 View에서 Visible 속성을 확인한다.
	 * @param v 조회하고 싶은 뷰가 포함된 View
	 * @param resId
	 */
	protected int getVisibleOfView(View v, int resId) {
		View view = v.findViewById(resId);
		return view.getVisibility();
	}

	/**
	 * 지정 View의 배경색을 색상 리소스로 지정한다.
	 * @param resId
	 * @param color 색상 리소스 ID
	 */
	protected final void setBackgroundView(int resId, int color) {
		// color is a colour resource id resolved through getResources, not an ARGB value; passing
		// a raw colour such as 0xFFFF0000 throws Resources.NotFoundException.
		int background = this.getResources().getColor(color);
		this.findViewById(resId).setBackgroundColor(background);
	}

	protected boolean isNetworkConnected(Class<?> act, Intent retryIntent) {
		// When DeviceInfo reports a connection, this returns true and touches nothing. Otherwise
		// it retargets retryIntent at act, shows the network-failure dialog and returns false, so
		// a caller can stop its request on false.
		boolean isNetworkConnect = true;
		if(!DeviceInfo.isNetworkConnect(this)) {
			isNetworkConnect = false;
			// setClass overwrites any component already set on retryIntent, and extras the caller
			// put on it are kept.
			retryIntent.setClass(this, act);
			SystemDialog.failNetworkConnect(this, retryIntent);
		}
		return isNetworkConnect;
	}

	protected void failNetworkAccess(Class<?> act, Intent retryIntent) {
		// Unlike isNetworkConnected, these three helpers show their dialog without checking
		// anything, each after retargeting retryIntent at act.
		retryIntent.setClass(this, act);
		SystemDialog.failNetworkAccess(this, retryIntent);
	}

	protected void failNetworkData(Class<?> act, Intent retryIntent) {
		retryIntent.setClass(this, act);
		// Only the data-error dialog receives a message from here, taken from
		// R.string.network_data_error.
		SystemDialog.failNetworkData(this, retryIntent, this.getString(R.string.network_data_error));
	}

	protected void failLocationAccess(Class<?> act, Intent retryIntent) {
		retryIntent.setClass(this, act);
		SystemDialog.failLocationAccess(this, retryIntent);
	}
	
	/**
	 * 지정 뷰와 모든 하위 뷰의 Drawable 참조를 해제한다.
	 */
	@SuppressLint("NewApi")
	public final void recursiveRecycle(View root) {
		// A null root, or a null child during recursion, ends that branch without error.
		if (root == null) return;
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices take
		// setBackgroundDrawable, and @SuppressLint("NewApi") lets lint accept the newer call.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			root.setBackgroundDrawable(null);
		} else {
			root.setBackground(null);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)root;
			// The count is read once before the loop. Children are visited depth-first and
			// detached only afterwards, so the indices stay valid during the walk.
			int count = group.getChildCount();
			for (int i = 0; i < count; i++)
				recursiveRecycle(group.getChildAt(i));

			// AdapterView throws UnsupportedOperationException from removeAllViews, so its
			// children lose their drawables but stay attached.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		// This runs after the ViewGroup branch, and an ImageView is not a ViewGroup, so for an
		// ImageView only its background and image drawable are cleared.
		if (root instanceof ImageView) {
			((ImageView)root).setImageDrawable(null);
		}
	}
	protected void showToast(final int toastMsgStrId) {
		// getString throws for an unknown id before the String overload checks mHandler.
		String toastMsg = this.getString(toastMsgStrId);
		showToast(toastMsg);
	}
	protected void showToast(final String toastMsg) {
		// mHandler is also null before onCreate, so a request made before creation is dropped too.
		if (this.mHandler == null) {
			return;
		}
		// Posting lets any thread ask for a toast. The shared mToast is updated and shown on the
		// handler's thread, so the last request posted decides the text left on screen.
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(CommonActivity.this.mToast != null) {
					CommonActivity.this.mToast.setText(toastMsg);
					CommonActivity.this.mToast.show();
				}
			}
		});
	}
}
