package com.fenravo.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.fenravo.common.R;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

import java.lang.ref.WeakReference;

public class SystemDialog {
	private static final String TAG = SystemDialog.class.getSimpleName();
	
	private static AlertDialog sFailDlg;
	
	/**
	 * Offers two choices after a fatal error: finish this activity, or finish it and relaunch the
	 * package's IntroActivity in a new task.
	 */
	public static void failApplicationRuning(final Activity act) {
		Logger.e(TAG, "failApplicationRuning!!!");
		// The button listeners reach the activity only through this reference, so they do not
		// capture act directly.
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		// A null or finishing activity gets no dialog, and the call returns without any sign that
		// nothing was shown.
		if(wAct.get() != null && !wAct.get().isFinishing()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.app_error_title);
			dialog.setMessage(R.string.app_error_message);
			dialog.setNegativeButton(R.string.str_finish_01, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					wAct.get().finish();
				}
			});
			dialog.setPositiveButton(R.string.str_rerunning, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The current activity finishes before the relaunch starts, so the intro
					// screen opens as a fresh start rather than on top of the failed screen.
					wAct.get().finish();
					try{
						String pkgName = DeviceInfo.getPackageName(wAct.get());
						// The target class name is the package name plus ".IntroActivity"; for a
						// package "a.b" the component is a.b/a.b.IntroActivity.
						String clsName = new StringBuilder(pkgName).append(".IntroActivity").toString();
						Intent intent = new Intent();
						// Intent.FLAG_ACTIVITY_NEW_TASK starts the intro screen in a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(pkgName, clsName));
						wAct.get().startActivity(intent);
					}catch(Exception e){ }
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Request codes passed to startActivityForResult by the settings prompts; onActivityResult
	 * uses them to tell which prompt opened the location settings: 100 for GPS, 200 for location,
	 * 300 for both.
	 */
	public static final int TYPE_RESULT_GPS = 100;
	public static final int TYPE_RESULT_LOCATION = 200;
	public static final int TYPE_RESULT_LOCATION_AND_GPS = 300;
	
	/**
	 * Asks the user to turn on location and GPS, with a checkbox below the message. OK opens the
	 * location settings with TYPE_RESULT_LOCATION_AND_GPS. Cancel runs the caller's
	 * negativeListener, which may be null.
	 */
	public static void setLocationAndGpsSetting(final Activity act, final String checkKey, DialogInterface.OnClickListener negativeListener) {
		Logger.e(TAG, "setGpsSetting!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		
		// The checkbox layout is inflated from act before the finishing check, with no parent,
		// because the dialog's setView attaches it later.
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_location_alert, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_alert_check);
		
		if(wAct.get() != null && !wAct.get().isFinishing()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setView(view);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.location_connect_setting_alert);
			dialog.setNegativeButton(R.string.str_cancel, negativeListener);
			dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// When the host is a CommonFragmentActivity, the current fragment starts the
					// settings screen, so the fragment's own onActivityResult receives code 300.
					// Any other activity receives it directly.
					if(wAct.get() instanceof CommonFragmentActivity){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						CommonFragment fragment = ((CommonFragmentActivity)wAct.get()).getCurrentFragment();
						fragment.startActivityForResult(intent, TYPE_RESULT_LOCATION_AND_GPS);
					}else {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						wAct.get().startActivityForResult(intent, TYPE_RESULT_LOCATION_AND_GPS);
					}
				}
			});
			// Every toggle writes the checkbox state as a boolean under checkKey, so the choice is
			// saved whichever button is pressed later. Ticking and then unticking leaves false.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceDB.putBool(checkKey, checkBox.isChecked());
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Same routing as setLocationAndGpsSetting, but with no checkbox view, a different message and
	 * request code TYPE_RESULT_LOCATION (200).
	 */
	public static void setLocationSetting(final Activity act, DialogInterface.OnClickListener negativeListener) {
		Logger.e(TAG, "setLocationSetting!!!");
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.str_location_error_msg);
			dialog.setNegativeButton(R.string.str_cancel, negativeListener);
			dialog.setPositiveButton(R.string.str_setting_01, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if(wAct.get() instanceof CommonFragmentActivity){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						CommonFragment fragment = ((CommonFragmentActivity)wAct.get()).getCurrentFragment();
						fragment.startActivityForResult(intent, TYPE_RESULT_LOCATION);
					}else {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						wAct.get().startActivityForResult(intent, TYPE_RESULT_LOCATION);
					}
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Uses the same checkbox layout and preference write as setLocationAndGpsSetting, with the GPS
	 * message and request code TYPE_RESULT_GPS (100).
	 */
	public static void setGpsSetting(final Activity act, final String checkKey, DialogInterface.OnClickListener negativeListener) {
		Logger.e(TAG, "setGpsSetting!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_location_alert, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.location_alert_check);
		
		if(wAct.get() != null && !wAct.get().isFinishing()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setView(view);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.location_gps_setting_alert);
			dialog.setNegativeButton(R.string.str_cancel, negativeListener);
			dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if(wAct.get() instanceof CommonFragmentActivity){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						CommonFragment fragment = ((CommonFragmentActivity)wAct.get()).getCurrentFragment();
						fragment.startActivityForResult(intent, TYPE_RESULT_GPS);
					}else {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						wAct.get().startActivityForResult(intent, TYPE_RESULT_GPS);
					}
				}
			});
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceDB.putBool(checkKey, checkBox.isChecked());
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Reports a failed network connection for a plain activity. Cancel finishes the activity.
	 * Retry starts the caller's intent again.
	 */
	public static void failNetworkConnect(final Activity act, final Intent intent) {
		Logger.e(TAG, "failNetworkConnect!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		// Besides needing a live, non-finishing activity, the dialog is skipped whenever another
		// sFailDlg is still showing.
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.network_connect_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					wAct.get().finish();
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// setFlags replaces any flags already on the caller's intent with
					// FLAG_ACTIVITY_CLEAR_TOP. If the target activity is already in the task, the
					// activities above it are cleared and it comes back to the top. This changes
					// the caller's Intent object itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					wAct.get().startActivity(intent);
				}
			});
			// The dialog is created and then shown rather than shown from the builder, so the
			// instance can be kept in sFailDlg for the isShowing checks.
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Same flow as failNetworkConnect(Activity, Intent), showing the network access error message.
	 */
	public static void failNetworkAccess(final Activity act, final Intent intent) {
		Logger.e(TAG, "failNetworkAccess!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.network_access_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					wAct.get().finish();
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					wAct.get().startActivity(intent);
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Same flow as the other Intent-based failures, but the message text comes from the caller as
	 * msg.
	 */
	public static void failNetworkData(final Activity act, final Intent intent, final String msg) {
		Logger.e(TAG, "failNetworkData!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(msg);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					wAct.get().finish();
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					wAct.get().startActivity(intent);
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
		
	/**
	 * Same flow as the other Intent-based failures, showing the detailed location access error
	 * message.
	 */
	public static void failLocationAccess(final Activity act, final Intent intent) {
		Logger.e(TAG, "failLocationAccess!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.location_access_detail_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					wAct.get().finish();
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					wAct.get().startActivity(intent);
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Fragment version of the connection failure. Cancel finishes the whole activity when
	 * fragment.isTopFragment() is true and otherwise removes only that fragment. Retry asks the
	 * activity to re-add or restart the same fragment.
	 */
	public static void failNetworkConnect(final CommonFragmentActivity act, final CommonFragment fragment) {
		Logger.e(TAG, "failNetworkConnect!!!");
		
		final WeakReference<CommonFragmentActivity> wAct = new WeakReference<CommonFragmentActivity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.network_connect_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// This decides whether Cancel closes the screen or just drops the fragment.
					if(fragment.isTopFragment()){
						wAct.get().finish();
					}else {
						wAct.get().removeFragment(fragment);
					}
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// A fragment with mIsAsyncState set goes back through resAddAsyncFragment. Any
					// other fragment goes through restartFragment.
					if(fragment.mIsAsyncState){
						wAct.get().resAddAsyncFragment(fragment);
					}else{
						wAct.get().restartFragment(fragment);
					}
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Same cancel and retry handling as failNetworkConnect(CommonFragmentActivity,
	 * CommonFragment), showing the network access error message.
	 */
	public static void failNetworkAccess(final CommonFragmentActivity act, final CommonFragment fragment) {
		Logger.e(TAG, "failNetworkAccess!!!");
		
		final WeakReference<CommonFragmentActivity> wAct = new WeakReference<CommonFragmentActivity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.network_access_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.isTopFragment()){
						wAct.get().finish();
					}else {
						wAct.get().removeFragment(fragment);
					}
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.mIsAsyncState){
						wAct.get().resAddAsyncFragment(fragment);
					}else{
						wAct.get().restartFragment(fragment);
					}
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Same fragment cancel and retry handling, with the message supplied by the caller as msg.
	 */
	public static void failNetworkData(final CommonFragmentActivity act, final CommonFragment fragment, final String msg) {
		Logger.e(TAG, "failNetworkData!!!");
		
		final WeakReference<CommonFragmentActivity> wAct = new WeakReference<CommonFragmentActivity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(msg);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.isTopFragment()){
						wAct.get().finish();
					}else {
						wAct.get().removeFragment(fragment);
					}
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.mIsAsyncState){
						wAct.get().resAddAsyncFragment(fragment);
					}else{
						wAct.get().restartFragment(fragment);
					}
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
		
	/**
	 * Same fragment cancel and retry handling, showing the detailed location access error message.
	 */
	public static void failLocationAccess(final CommonFragmentActivity act, final CommonFragment fragment) {
		Logger.e(TAG, "failLocationAccess!!!");
		
		final WeakReference<CommonFragmentActivity> wAct = new WeakReference<CommonFragmentActivity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(R.string.str_alert);
			dialog.setMessage(R.string.location_access_detail_error);
			dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.isTopFragment()){
						wAct.get().finish();
					}else {
						wAct.get().removeFragment(fragment);
					}
				}
			});
			dialog.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(fragment.mIsAsyncState){
						wAct.get().resAddAsyncFragment(fragment);
					}else{
						wAct.get().restartFragment(fragment);
					}
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Shows a caller-supplied title and message with a single finish button. Like the failure
	 * dialogs, it is subject to the sFailDlg check and replaces sFailDlg.
	 */
	public static void FixMessageDialog(final Activity act, final Intent intent, String title, String message) {
		Logger.e(TAG, "SystemMessageDialog!!!");
		
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		if(wAct.get() != null && !wAct.get().isFinishing() && (sFailDlg == null || !sFailDlg.isShowing())) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(wAct.get());
			dialog.setCancelable(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setPositiveButton(R.string.str_finish_01, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					act.finish();
					// killProcess on the app's own pid ends the whole application process, not
					// only this activity, right after finish is requested.
					Process.killProcess(Process.myPid());
					System.gc();
				}
			});
			sFailDlg = dialog.create();
			sFailDlg.show();
		}
	}
	
	/**
	 * Shows a maintenance notice with its start and end times. Unlike the methods above, it shows
	 * the dialog without checking whether act is finishing, and it does not touch sFailDlg.
	 */
	public static void showServiceCheckDialog(final Activity act, String msg, String startDate, String endDate, final String link) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setTitle(R.string.service_check_title);
        // The text is msg, a blank line, then a fixed label with startDate and a fixed label with
        // endDate, one per line; for msg "M", start "S" and end "E" the lines are M, empty, label,
        // S, label, E.
        dialog.setMessage(String.format("%s\n\n점검시작시간\n%s\n점검종료시간\n%s", msg, startDate, endDate));
        dialog.setCancelable(false);
        // The detail button is added only for a non-null, non-empty link; otherwise the finish
        // button is the only choice.
        if(link != null && !link.isEmpty()) {
	        dialog.setPositiveButton(R.string.service_check_detail, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The link is parsed as a URI and opened with ACTION_VIEW, so whatever app
					// handles that URI shows it. The activity then finishes.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	                act.startActivity(i);
	                act.finish();
				}
	
	        });
        }
        dialog.setNegativeButton(R.string.str_finish_01, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				act.finish();
			}

        });
        dialog.show();
    }
	
	/**
	 * Tells the user GPS is needed. Settings opens the location settings screen and Close runs the
	 * caller's negativeListener. There is no finishing check here, and sFailDlg is not used.
	 */
	public static void showNeedGpsOnDialog(final Activity act, DialogInterface.OnClickListener negativeListener) {
		final WeakReference<Activity> wAct = new WeakReference<Activity>(act);
		AlertDialog.Builder dialog = new AlertDialog.Builder(act);
		dialog.setTitle(R.string.app_error_title);
		dialog.setMessage(R.string.need_gps_message);
		dialog.setCancelable(false);
		dialog.setNegativeButton(R.string.str_close, negativeListener);
		dialog.setPositiveButton(R.string.str_setting_01, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Uses the same fragment-or-activity routing as the settings prompts above.
				if(wAct.get() instanceof CommonFragmentActivity){
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					CommonFragment fragment = ((CommonFragmentActivity)wAct.get()).getCurrentFragment();
					// The literal 100 equals TYPE_RESULT_GPS, so the result comes back with the
					// same code as setGpsSetting's.
					fragment.startActivityForResult(intent, 100);
				}else {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					wAct.get().startActivityForResult(intent, 100);
				}
			}
		});
		dialog.show();
	}
}
