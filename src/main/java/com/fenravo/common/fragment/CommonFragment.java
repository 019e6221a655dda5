/*
 * Base for screens run by FragmentController and FragmentProxy. It caches the host
 * CommonFragmentActivity on attach and the root view on activity creation, hides the soft keypad
 * when paused or destroyed, and sends a tracking screen name to the activity on each start. Its
 * public flags and result fields are written and read by the controller, which hands results to
 * the fragment below through onFragmentForResult. Most helpers go through mAct or mView, so they
 * work only once onAttach and onActivityCreated have run.
 */
package com.fenravo.common.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenravo.common.R;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.view.CommonViewControl;

public abstract class CommonFragment extends Fragment {
	
	private final String TAG = CommonFragment.class.getSimpleName();
	
	public static final int RESULT_OK_FAGMENT = 1000;
	public static final int RESULT_CANCEL_FAGMENT = -1000;
	
	public CommonFragmentActivity mAct;
	public View mView;
	
	/**
	 * True from addAsyncFragment until startAsyncFragment shows the fragment; startAsyncFragment
	 * does nothing while it is false.
	 */
	public boolean mIsAsyncState;
	
	/**
	 * Set by the for-result methods of FragmentProxy; when the fragment is removed with more than
	 * one stack entry, the controller passes mRequestCode, mResultCode and mResultData to the
	 * fragment beneath.
	 */
	public boolean mHasRequestCode;
	public int mRequestCode;
	
	/**
	 * Not set by FragmentProxy, so it keeps its default unless the fragment assigns it before
	 * removal.
	 */
	public int mResultCode;
	public Bundle mResultData;
	
	/**
	 * Set by FragmentController.removeFragment before popping, and cleared again on attach.
	 */
	private boolean mIsRemoveRunning;
	/**
	 * Marks a root screen: FragmentProxy clears the whole stack before starting it and never pops
	 * it through removeFragment(), and the controller starts it without animation.
	 */
	private boolean mIsTopFragment;
	private String mTrackingScreenName;
	
	protected Handler mHandler;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mHandler = new Handler();
		// The cast throws ClassCastException if the host is not a CommonFragmentActivity.
		mAct = (CommonFragmentActivity)activity;
		mIsRemoveRunning = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(null);
		
		mView = getView();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mHandler = null;
		
		// 키패드 감춤
		if(mView != null) {
			CommonViewControl.hideKeypad(mAct, mView.getWindowToken());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(mAct != null) {
			// The name is still null if neither setter ran before start.
			mAct.sendTracking(mTrackingScreenName);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 상태를 저장하지 않음
	}

	public boolean setRemoveRunning(boolean isLunning) {
		mIsRemoveRunning = isLunning;
		return mIsRemoveRunning;
	}
	
	/**
	 * True both while the controller's removal is in progress and while the framework itself is
	 * removing the fragment.
	 */
	public boolean isRemoveRunning() {
		return mIsRemoveRunning || isRemoving();
	}
	
	public void setTrackingScreenName(String screenName) {
		mTrackingScreenName = screenName;
	}
	
	public void setTrackingScreenName(int screenResId) {
		// Uses the fragment's own getString, which needs the fragment to be attached.
		mTrackingScreenName = getString(screenResId);
	}
	
	public final Resources getRes(){
		return mAct.getResources();
	}
	
	public final String getStringRes(int resId){
		return mAct.getString(resId);
	}
	
	public final void setTextString(int resId, int resTextId) {
		// Any failure, such as mView still being null before onActivityCreated, is logged and
		// ignored.
		try {
			View v = mView.findViewById(resId);
			if(v instanceof TextView) {
				((TextView)v).setText(resTextId);
			}
			else if(v instanceof EditText) {
				((EditText)v).setText(resTextId);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getLocalizedMessage());
		}
	}	
	
	public final void setTextString(int resId, String value) {
		try {
			View v = mView.findViewById(resId);
			if(v instanceof TextView) {
				((TextView)v).setText(value);
			}
			else if(v instanceof EditText) {
				((EditText)v).setText(value);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Returns "" when the id is missing, the view is not a text view, or the lookup fails.
	 */
	public final String getTextString(int resId) {
		String result = "";
		try {
			View v = mView.findViewById(resId);
			if(v instanceof TextView) {
				result = ((TextView)v).getText().toString();
			}
			else if(v instanceof EditText) {
				result = ((EditText)v).getText().toString();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
	
	/**
	 * Unlike the text helpers, these color and visibility helpers don't catch, so an unknown id
	 * throws NullPointerException.
	 */
	public final void setBackgroundView(int resId, int colorResId){
		int color = mView.getResources().getColor(colorResId);
		mView.findViewById(resId).setBackgroundColor(color);
	}
	
	public final void setVisibleOfView(int resId, int visibility) {
		mView.findViewById(resId).setVisibility(visibility);
	}
	
	public final void setVisibleOfView(View v, int resId, int visibility) {
		v.findViewById(resId).setVisibility(visibility);
	}
	
	public final int getVisibleOfView(int resId) {
		return mView.findViewById(resId).getVisibility();
	}

	public final int getVisibleOfView(View v, int resId) {
		return v.findViewById(resId).getVisibility();
	}
	
	/**
	 * Called by the controller on the fragment that becomes top after a removal that delivered no
	 * result.
	 */
	public void onResumeFragment() {
	}

	/**
	 * The controller calls this on the current fragment just before hiding it for a new one.
	 */
	public void onPauseFragment() {
		if(mView != null) {
			CommonViewControl.hideKeypad(mAct, mView.getWindowToken());
		}
	}
	
	public void defineTopFragment() {
		mIsTopFragment = true;
	}
	
	public boolean isTopFragment() {
		return mIsTopFragment;
	}
	
	/**
	 * Called on the new top fragment after a fragment started for result is popped, before that
	 * top is shown again.
	 */
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		
	}
	
	/**
	 * Runs about 100 ms after startAsyncFragment has shown this fragment.
	 */
	public void onFragmentStartAsyncComplete() {
		
	}
	
	public void onRefreshFragment() {
		init();
	}
	
	/**
	 * Used both as the fragment tag and as the back stack entry name, so lookups by tag find this
	 * fragment; two live fragments sharing one tag would make those lookups ambiguous.
	 */
	public abstract String getFragmentTag();
	
	protected abstract void init();
	
	public String getFragmentTitle() {
		return null;
	}
	
	public int getFragmentLeftButtonResource() {
		return 0;
	}
	
	public int getFragmentRightButtonResource() {
		return 0;
	}
	
	public boolean hasFragmentDepth() {
		return false;
	}
	
	public void onClickView(View v) {
		
	}
	
	@Deprecated
	protected boolean isNetworkConnected(CommonFragment fragment) {
		boolean result = true;
		if(!DeviceInfo.isNetworkConnect(mAct)) {
			SystemDialog.failNetworkConnect(mAct, fragment);
			result = false;
		}
		return result;
	}
	
	/**
	 * Shows the no-network dialog and returns false when offline, otherwise returns true.
	 */
	public boolean isNetworkConnected() {
		boolean result = true;
		if(!DeviceInfo.isNetworkConnect(mAct)) {
			SystemDialog.failNetworkConnect(mAct, this);
			result = false;
		}
		return result;
	}

	@Deprecated
	protected void failNetworkAccess(CommonFragment fragment) {
		SystemDialog.failNetworkAccess(mAct, fragment);
	}

	public void failNetworkAccess() {
		SystemDialog.failNetworkAccess(mAct, this);
	}
	
	public void failNetworkData(){
		SystemDialog.failNetworkData(mAct, this, mAct.getString(R.string.network_data_error));
	}
	
	@Deprecated
	protected void failLocationAccess(CommonFragment fragment) {
		SystemDialog.failLocationAccess(mAct, fragment);
	}

	public void failLocationAccess() {
		SystemDialog.failLocationAccess(mAct, this);
	}
}
