/*
 * FragmentActivity counterpart of CommonActivity that adds fragment navigation. onCreate builds a
 * FragmentProxy, and each fragment method here forwards to it, so fragment handling lives in that
 * proxy. The class installs the same process-wide crash handler, fade transitions and debug
 * LoggerTable hooks. It keeps Google Analytics tracking, but sends screen views only when a
 * subclass calls sendTracking. Helpers set and read TextView text by id, toggle visibility and
 * background colour, raise network and location failure dialogs with a retry intent, and strip
 * drawables from a view tree, while a plain flag records a loading state for callers to query.
 */
package com.fenravo.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravo.common.CommonApplication;
import com.fenravo.common.R;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.fragment.FragmentProxy;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerException;
import com.fenravo.common.log.LoggerTable;
import com.fenravo.common.system.DeviceInfo;

public abstract class CommonFragmentActivity extends FragmentActivity {
	/**
	 * The tag is the simple name of CommonFragmentActivity, not of the subclass, so every subclass
	 * logs under this one tag.
	 */
	private final String								TAG				= CommonFragmentActivity.class.getSimpleName();

	/**
	 * Starts false and is written only by setLoading and read only by isLoading; no loading view
	 * is shown or hidden in this class.
	 */
	private boolean										isShow;
	/**
	 * Stays null until onCreate, so calling any fragment method before onCreate throws
	 * NullPointerException.
	 */
	private FragmentProxy								mFragmentProxy	= null;


//<-- Google Analytics	-->
	/**
	 * Google Analytics 추적 정보를 사용할 WebPropoty ID
	 */
	private String mGoogleTrackingId;
	/**
	 * Google Analytics 추적 정보를 사용하는 Tracker
	 */
	private Tracker mGoogleTracker;
//<--------------------------->

	protected Handler mHandler;

	/**
	 * Because null is passed whatever savedInstanceState holds, FragmentActivity does not
	 * re-create saved fragments when the activity is re-created, and screens are rebuilt through
	 * the new FragmentProxy instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 저장된 상태는 복원하지 않는다
		super.onCreate(null);
		// The handler is bound to the main thread's Looper and nulled in onDestroy; this class
		// posts nothing through it, so it is there for subclasses.
		this.mHandler = new Handler();
		this.mFragmentProxy = new FragmentProxy();
		// This is the same process-wide handler as in CommonActivity: it replaces the default
		// handler for every thread and starts CommonErrorActivity with the prepared text under
		// "error". It then finishes this activity and exits in finally, even if the start fails.
		Thread.setDefaultUncaughtExceptionHandler(new LoggerException() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				super.uncaughtException(t, e);
				try {
					Logger.e(TAG, "Global Exception -> "+ errorMsg);
					
					Intent intent = new Intent(CommonFragmentActivity.this, CommonErrorActivity.class);
					intent.putExtra("error", errorMsg);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					CommonFragmentActivity.this.startActivity(intent);
				} catch (Exception e1) {
				} finally {
					CommonFragmentActivity.this.finish();
					System.exit(0);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * Google 추적 정보 수집 중지
		 */
		this.trakingStop();
		// After onDestroy mHandler is null, so subclasses that post through it must check for null
		// first.
		this.mHandler = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The fade pair is applied on pause and on resume. The LoggerTable overlay is cleared here
		// and re-attached to this activity in onResume, each deferred through the decor view's
		// queue and done only in debug builds with the table enabled.
		overridePendingTransition(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01);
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
		if (Logger.IS_DEBUG && LoggerTable.sShowLoggerTable) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					LoggerTable.getInstance().initView(CommonFragmentActivity.this);
				}
			});
		}
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * This is called only for changes the manifest declares this activity handles itself, and it
	 * only logs, so nothing is reloaded for those changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so FragmentActivity can route the result to a fragment that started the
		// request; this override only logs both codes.
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult requestCode -> " + requestCode);
		Logger.d(TAG, "onActivityResult resultCode\t-> " + resultCode);
	}
	
	/**
	 * Google Analytics Tracking Id 셋팅
	 */
	public void setGoogleAnalytics() {
		// Failures are logged and leave the previous tracker in place (null on the first call), so
		// sendTracking and trakingStop then do nothing.
		try {
			String googleTrackingId = this.getString(R.string.key_google_analytics);
			Logger.d(this.TAG, "Google Tracking Id -> " + googleTrackingId);
			this.mGoogleTrackingId = googleTrackingId;
			this.mGoogleTracker = CommonApplication.getTracker(this, this.mGoogleTrackingId);
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}
	/**
	 * Google Analytics 에 화면 조회 정보를 전송한다.
	 * @param appViewScreen -> 전송할 Screen Name
	 */
	public void sendTracking(String appViewScreen) {
		// A hit is sent only when setGoogleAnalytics produced a tracker and the name is non-null,
		// with app name and version set on the tracker before every hit. This class never calls
		// it, so subclasses decide when screen views are recorded.
		try {
			if(this.mGoogleTracker != null && appViewScreen != null ) {
				Logger.d(this.TAG, "Google Tracking View Screen -> " + appViewScreen);
				this.mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
				this.mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
				this.mGoogleTracker.setScreenName(appViewScreen);
				this.mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Google Analytics 에 화면 조회 정보를 전송한다.
	 * @param appViewScreenRes -> 문자열 String 클래스의 ResID
	 */
	public void sendTracking(int appViewScreenRes) {
		try {

			// The lookup sits inside the try, so an unknown resource id is logged instead of
			// thrown.
			String appViewScreen = this.getString(appViewScreenRes);
			if(this.mGoogleTracker != null && appViewScreen != null ) {
				Logger.d(this.TAG, "Google Tracking View Screen -> " + appViewScreen);
				this.mGoogleTracker.setAppName(DeviceInfo.getAppName(this));
				this.mGoogleTracker.setAppVersion(DeviceInfo.getVersionName(this));
				this.mGoogleTracker.setScreenName(appViewScreen);
				this.mGoogleTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Google 추적 중지 로그를 남긴다.
	 */
	public void trakingStop(){
		try {
			// This logs only when setGoogleAnalytics set both the id and the tracker, and it makes
			// no tracker call, so hits already sent are not affected.
			if(this.mGoogleTracker != null && this.mGoogleTrackingId != null) {
				Logger.d(this.TAG, "Google Traking Stop -> " + this.mGoogleTrackingId);
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * 로딩 상태 지정
	 * @param isShow
	 */
	public void setLoading(boolean isShow) {
		this.isShow = isShow;

	}

	public boolean isLoading() {
		return this.isShow;
	}

	/**
	 * 지정 View의 Visible 속성을 변경 한다.
	 * @param resId
	 * @param visible
	 */
	public final void setVisibleOfView(int resId, int visible) {
		// findViewById returns null for an id not in the content view, so these final helpers
		// throw NullPointerException for an unknown resId.
		View view = this.findViewById(resId);
		view.setVisibility(visible);
	}

	/**
	 * 지정 View의 Visible 속성을 변경 한다.
	 * @param v 조회하고 싶은 뷰가 포함된 View
	 * @param resId
	 * @param visible
	 */
	public final void setVisibleOfView(View v, int resId, int visible) {
		// The search covers only v's subtree, for views in layouts that are not the content view.
		View view = v.findViewById(resId);
		view.setVisibility(visible);
	}

	/**
	 * 지정 View에서 Visible 속성을 확인한다.
	 * @param resId
	 */
	public final int getVisibleOfView(int resId) {
		View view = this.findViewById(resId);
		// Returns View.VISIBLE, INVISIBLE or GONE.
		return view.getVisibility();
	}

	/**
	 * 지정 View에서 Visible 속성을 확인한다.
	 * @param v 조회하고 싶은 뷰가 포함된 View
	 * @param resId
	 */
	public final int getVisibleOfView(View v, int resId) {
		View view = v.findViewById(resId);
		return view.getVisibility();
	}
	public final void setTextString(int resId, int msgId) {
		// msgId is a string resource id. A missing view fails the instanceof test and nothing
		// happens, while an unknown msgId throws inside setText and is logged rather than thrown.
		try {
			View view = this.findViewById(resId);
			if(view instanceof TextView) {
				((TextView)view).setText(msgId);
			} else if(view instanceof EditText) {
				((EditText)view).setText(msgId);
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	public final void setTextString(int resId, String msg) {
		// Follows the same lookup rules as the resource overload, with the text set exactly as
		// given.
		try {
			View view = this.findViewById(resId);
			if(view instanceof TextView) {
				((TextView)view).setText(msg);
			} else if(view instanceof EditText) {
				((EditText)view).setText(msg);
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
	}

	public final String getTextString(int resId) {
		// Returns "" rather than null when the id is missing, the view is not a TextView, or
		// reading fails, so callers can compare the result without a null check.
		String text = "";
		try {
			View view = this.findViewById(resId);
			if(view instanceof TextView) {
				text = ((TextView)view).getText().toString();
			} else if(view instanceof EditText) {
				text = ((EditText)view).getText().toString();
			}
		} catch (Exception e) {
			Logger.e(this.TAG, e.getLocalizedMessage());
		}
		return text;
	}
	/**
	 * 지정 View의 배경색을 색상 리소스로 지정한다.
	 * @param resId
	 * @param color 색상 리소스 ID
	 */
	public final void setBackgroundView(int resId, int color) {
		// color is a colour resource id resolved through getResources, not an ARGB value.
		int background = this.getResources().getColor(color);
		this.findViewById(resId).setBackgroundColor(background);
	}

	/**
	 * 지정한 컨테이너에서 fragment 를 사용 할 수 있도록 설정한다.
	 */
	public void initFragment(FragmentActivity act, int containerResId) {
		// The container id is handed to the shared proxy, and the add, start and remove methods
		// below forward to that same proxy instance.
		this.mFragmentProxy.initFragment(act, containerResId);
	}
	/**
	 * 현재 배치되어있는 프레그먼트를 리턴한다.
	 */
	public final CommonFragment getCurrentFragment() {
		return this.mFragmentProxy.getCurrentFragment();
	}
	/**
	 * {@link FragmentProxy#addAsyncFragment(CommonFragment)} 로 프래그먼트를 추가한다.
	 */
	public void addAsyncFragment(CommonFragment newFragment) {
		this.mFragmentProxy.addAsyncFragment(newFragment);
	}
	/**
	 * {@link FragmentProxy#startAsyncFragment(CommonFragment)} 로 프래그먼트를 전환한다.
	 * @param newFragment
	 */
	public void startAsyncFragment(CommonFragment newFragment) {
		this.mFragmentProxy.startAsyncFragment(newFragment);
	}
	public void addAsyncFragmentForResult(CommonFragment newFragment, int requestCode) {
		// requestCode is forwarded unchanged, as in startFragmentForResult.
		this.mFragmentProxy.addAsyncFragmentForResult(newFragment, requestCode);
	}
	public void resAddAsyncFragment(CommonFragment toFragment) {
		this.mFragmentProxy.reAddAsyncFragment(toFragment);
	}
	/**
	 * 프래그먼트를 다시 시작한다.
	 * @param newFragment
	 */
	public void restartFragment(CommonFragment newFragment) {
		this.mFragmentProxy.restartFragment(newFragment);
	}
	/**
	 * 프레그먼트 전환 함수
	 * @param newFragment 전환될 프래그먼트
	 */
	public void startFragment(CommonFragment newFragment) {
		this.mFragmentProxy.startFragment(newFragment);
	}
	/**
	 * 등록된 프래그먼트를 제거한다.
	 * @param fragment 제거할 프래그먼트
	 */
	public void removeFragment(CommonFragment fragment) {
		this.mFragmentProxy.removeFragment(fragment);
	}
	/**
	 * The tag-based and argument-free overloads forward unchanged, and which fragment the
	 * argument-free form removes is decided inside FragmentProxy.
	 */
	public void removeFragment(String tag) {
		this.mFragmentProxy.removeFragment(tag);
	}
	public void removeFragment() {
		this.mFragmentProxy.removeFragment();
	}
	/**
	 * 결과 반환이 필요한 프래그먼트를 시작한다.
	 * @param newFragment 전환되는 프래그먼트
	 * @param requestCode 결과 식별에 필요한 요청 코드.
	 */
	public void startFragmentForResult(CommonFragment newFragment, int requestCode) {
		this.mFragmentProxy.startFragmentForResult(newFragment, requestCode);
	}
	/**
	 * 등록된 프래그먼트가 있는지 체크하는 함수.<br>
	 * 만일 있다면 true, 없을 때는 false 리턴;
	 */
	public boolean hasFragment() {
		return this.mFragmentProxy.hasFragment();
	}

	/**
	 * Empty here, so clicks routed to it do nothing unless a subclass overrides it.
	 */
	public void onClickView(View view) {
	}

	protected boolean isNetworkConnected(Class<?> act, Intent retryIntent) {
		// When DeviceInfo reports no connection, this retargets retryIntent at act, shows the
		// network-failure dialog and returns false; otherwise it returns true with no side
		// effects.
		boolean isNetworkConnect = true;
		if(!DeviceInfo.isNetworkConnect(this)) {
			isNetworkConnect = false;
			retryIntent.setClass(this, act);
			SystemDialog.failNetworkConnect(this, retryIntent);
		}
		return isNetworkConnect;
	}

	protected void failNetworkAccess(Class<?> act, Intent retryIntent) {
		// These three failure helpers show their dialog without checking anything, after setClass
		// replaces any component on retryIntent while keeping its extras.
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
		if (root == null) return;
		// setBackground needs API 16 (JELLY_BEAN), so older devices fall back to
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			root.setBackgroundDrawable(null);
		} else {
			root.setBackground(null);
		}

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)root;
			// Children are cleared depth-first before the group is emptied, so the count read
			// before the loop matches the children visited.
			int count = group.getChildCount();
			for (int i = 0; i < count; i++)
				recursiveRecycle(group.getChildAt(i));

			// AdapterView throws UnsupportedOperationException from removeAllViews, so its
			// children keep their places and lose only their drawables.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		// An ImageView also loses its image drawable after its background is cleared.
		if (root instanceof ImageView) {
			((ImageView)root).setImageDrawable(null);
		}
	}
}
