/*
 * Builds and shows AlertDialogs for location consent, location settings, login, coupon and
 * free-entry notices, hand-off to other apps, and lost network, each method showing its dialog at
 * once. Several pass the shown dialog to setCustomDivider to restyle the title divider. Caller
 * listeners are attached to buttons, and where a cancel handler is also set, back or outside touch
 * calls a listener with which=0. The hand-off methods open another app by deep link or launch
 * intent, fall back to a web page or the store, and record analytics events. isNetworkConnected
 * reports connectivity and, when offline, offers retry or close actions on the given fragment.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

public class DialogUtils {

    /**
     * 커스텀한 형태의 분류선을 세팅하는 메소드
     */
    public static void setCustomDivider(Context context, AlertDialog currentDialog) {
        // Looks up the platform's own title divider by resource name; getIdentifier gives 0 when
        // no such id exists, findViewById then returns null, and the divider is left alone. Must
        // run after show(), because the dialog's views are only created then. Height is set to 1
        // pixel.
        int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
        View divider = currentDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.pink_overlay_membership_alpha_50));
            divider.getLayoutParams().height = 1;
        }
    }

    /**
     * 위치정보 사용 동의를 묻는 다이얼로그
     */
    public static Builder showLocationApprove(Context context, OnClickListener onClickListener, final OnClickListener cancelListener) {
        // The caller's onClickListener goes on the negative slot with the approve-positive string,
        // and cancelListener on the positive slot; cancelling also calls cancelListener with
        // which=0, so cancelListener must not be null. The dialog is already shown, and the
        // returned Builder does not give access to it.
        Builder alert = new Builder(context);
        alert.setCancelable(true);
        alert.setMessage(R.string.dialog_location_approve_msg);
        alert.setNegativeButton(R.string.dialog_location_approve_positive, onClickListener);
        alert.setPositiveButton(R.string.dialog_location_approve_negative, cancelListener);
        alert.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onClick(dialog, 0);
            }
        });
        alert.show();
        return alert;
    }

    /**
     * The caller's listener sits on the negative slot; the positive slot only dismisses, and
     * cancelling calls neither.
     */
    public static void showCannotFoundCurrentLocation(Activity context, OnClickListener onClickListener) {
        Builder alert = new Builder(context);
        alert.setCancelable(true);
        alert.setMessage(R.string.dialog_location_not_msg);
        alert.setNegativeButton(R.string.dialog_location_not_positive, onClickListener);
        alert.setPositiveButton(R.string.dialog_location_not_negative, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * 위치정보 서비스가 설정되어져 있지 않을 경우의 처리를 담당하는 메소드.
     */
    public static void setLocationSetting(final Activity context, final OnClickListener onClickListener) {
        // The negative slot opens the system location settings screen; the positive slot and
        // cancellation both go to onClickListener, which must not be null.
        Builder locationSettingDialog = new Builder(context);
        locationSettingDialog.setCancelable(true);
        locationSettingDialog.setTitle(R.string.str_alert);
        locationSettingDialog.setMessage(R.string.dialog_gps_msg);
        locationSettingDialog.setNegativeButton(R.string.dialog_gps_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intentss = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 000 is an octal literal equal to 0, so the result comes back to this activity's
                // onActivityResult with request code 0.
                context.startActivityForResult(intentss, 000);
            }
        });
        locationSettingDialog.setPositiveButton(R.string.dialog_gps_negative, onClickListener);
        locationSettingDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or outside touch is handled like the positive-slot button, but with which=0
                // instead of a button constant.
                onClickListener.onClick(dialog, 0);
            }
        });
        AlertDialog currentDialog = locationSettingDialog.show();
        setCustomDivider(context, currentDialog);
    }


    /**
     * 로그인을 요청하는 메소드.
     */
    public static void askLogin(final CommonFragmentActivity context) {
        // Only the negative slot acts: it dismisses and opens the fragment the factory returns for
        // 8000, with result code 9000, so the result reaches the activity's fragment-result
        // handling.
        Builder alert = new Builder(context);
        alert.setCancelable(true);
        alert.setMessage(R.string.dialog_login_msg);
        alert.setNegativeButton(R.string.dialog_login_positive, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startFragmentForResult(FragmentFactory.getFragment(8000), 9000);
            }
        });
        alert.setPositiveButton(R.string.dialog_login_negative, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * 유효하지 않은 CouponCode 를 알리는 메소드
     */
    public static void showInvalidBalloonCode(Context context) {
        // Informational only: the one button dismisses and nothing is reported back to the caller.
        Builder alert = new Builder(context);
        alert.setCancelable(true);
        alert.setMessage(R.string.dialog_invalid_balloon_msg);
        alert.setNegativeButton(R.string.dialog_invalid_balloon_positive, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * 무료입장 메시지 표시 메소드
     */
    public static void fillFreeEntry(Context context) {
        // Like showInvalidBalloonCode, a single dismiss button with nothing reported to the
        // caller.
        Builder alert = new Builder(context);
        alert.setCancelable(true);
        alert.setMessage(R.string.dialog_free_entry_msg);
        alert.setNegativeButton(R.string.dialog_free_entry_confirm, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * 다음지도와의 연결 확인을 위해,
     * activity context와 OnClickListener를 활용한 다이얼로그.
     */
    public static void askDaumMapConnect(final Activity context, OnClickListener onClickListener) {
        // The caller's listener is on the negative slot and the positive slot dismisses; no cancel
        // handler is set, so backing out closes the dialog without calling the listener.
        Builder daumMapConnectDialog = new Builder(context);
        daumMapConnectDialog.setCancelable(true);
        daumMapConnectDialog.setTitle(R.string.str_alert);
        daumMapConnectDialog.setMessage(R.string.dialog_daum_map_conn_msg);
        daumMapConnectDialog.setPositiveButton(R.string.dialog_daum_map_conn_negative, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        daumMapConnectDialog.setNegativeButton(R.string.dialog_daum_map_conn_positive, onClickListener);
        AlertDialog currentDialog = daumMapConnectDialog.show();
        setCustomDivider(context, currentDialog);
    }

    /**
     * 야놀자 나우 연결 확인용 다이얼로그 입니다.
     * 확인버튼을 누를경우, 앱이 있으면 APP 상세로, 없으면 웹 상세로 연결됩니다.
     */
    public static void askFenravoNowConnect(final Activity context, final String adminId) {
        // Has only one button; pressing it records a booking-redirect event, then tries the deep
        // link and falls back to the mobile web page. sendTrackingNow receives true or false so
        // the server learns which path ran.
        Builder fenravoNowSettingDialog = new Builder(context);
        fenravoNowSettingDialog.setCancelable(true);
        fenravoNowSettingDialog.setTitle(R.string.str_alert);
        fenravoNowSettingDialog.setMessage(R.string.dialog_yanoljanow_msg);
        fenravoNowSettingDialog.setNegativeButton(R.string.dialog_yanoljanow_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Sent on every confirm, before it is known which path will succeed.
                GoogleTrackerUtils.get(context).sendEvent(GoogleTrackerUtils.CATEGORYS.BOOKING, GoogleTrackerUtils.ACTIONS.BOOKING_REDIRECT, "");

                try {
                    // adminId is inserted as-is; adminId "42" gives a link ending in
                    // idx=42&referer=... .
                    String iNowLink = String.format("yanoljanow://app.fenravo.com/?view=detail&idx=%s&referer=com.rallaren.fenravo.nativeapp", adminId);
                    Intent iNow = new Intent(Intent.ACTION_VIEW, Uri.parse(iNowLink));
                    context.startActivity(iNow);
                    sendTrackingNow(context, true);

                    // 앱으로 연결됐을시, 구글트래킹
                    GoogleTrackerUtils.get(context).sendEvent("야놀자모텔APP", "안드로이드상세", "APP");
                    GoogleTrackerUtils.getNow(context).sendEventNow(context.getString(R.string.key_google_analytics_now), "야놀자모텔APP", "안드로이드상세", "APP");

                } catch (ActivityNotFoundException e) {
                    String iNowLink = String.format(
                        "http://m.yanoljanow.com/?utm_source=stayapp&utm_medium=redirect&utm_campaign=internal&view=detail&idx=%s&referer=com.rallaren.fenravo.nativeapp",
                        adminId
                    );
                    Intent iNow = new Intent(Intent.ACTION_VIEW, Uri.parse(iNowLink));
                    context.startActivity(iNow);
                    sendTrackingNow(context, false);

                    // 웹으로 연결됬을시, 구글트래킹
                    GoogleTrackerUtils.get(context).sendEvent("야놀자모텔APP", "안드로이드상세", "WEB");
                    GoogleTrackerUtils.getNow(context).sendEventNow(context.getString(R.string.key_google_analytics_now), "야놀자모텔APP", "안드로이드상세", "WEB");
                }
            }
        });
        AlertDialog currentDialog = fenravoNowSettingDialog.show();
        setCustomDivider(context, currentDialog);
    }

    /**
     * 야놀자 나우 APP 다운로드링크로 연결 확인용 다이얼로그 입니다.
     * 확인버튼을 누를경우, 설치됬을경우에는 APP으로, 설치되지 않았을경우에는 Play스토어로 연결됩니다.
     */
    public static void askFenravoNowSidemenu(final Activity context) {
        // Confirming checks whether the target package is installed; if it is, the app opens
        // through its deep-link scheme, otherwise the store page opens. Each path sends one event
        // to both trackers.
        Builder locationSettingDialog = new Builder(context);
        locationSettingDialog.setCancelable(true);
        locationSettingDialog.setTitle(R.string.str_alert);
        locationSettingDialog.setMessage(R.string.dialog_yanoljanow_sidemenu_msg);
        locationSettingDialog.setPositiveButton(R.string.dialog_yanoljanow_negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        locationSettingDialog.setNegativeButton(R.string.dialog_yanoljanow_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // getLaunchIntentForPackage returns null when the package is missing or has no
                // launcher activity, which sends the user to the store.
                Intent startLink = context.getPackageManager().getLaunchIntentForPackage("co.kr.fenravo.now");
                if (startLink == null) {
                    // Invoke the market
                    final Uri uri = Uri.parse("market://details?id=co.kr.fenravo.now");
                    final Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // A missing store app is silently ignored, and the analytics events below are
                    // still sent.
                    try {
                        context.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        // No app on this device can open the store link.
                    }
                    // 앱설치하기로 연결됬을시, 구글트래킹
                    GoogleTrackerUtils.get(context).sendEvent("야놀자모텔APP", "안드로이드네비", "APP");
                    GoogleTrackerUtils.getNow(context).sendEventNow(context.getString(R.string.key_google_analytics_now), "야놀자모텔APP", "숙박_A_사이드", "APP");

                } else {

                    // The installed app is opened through its URI scheme, not through startLink.
                    Intent iNow = new Intent(Intent.ACTION_VIEW, Uri.parse("yanoljanow://app.fenravo.com/"));
                    context.startActivity(iNow);

                    // 설치된 앱으로 연결됐을시, 구글트래킹
                    GoogleTrackerUtils.get(context).sendEvent("야놀자모텔APP", "안드로이드네비", "WEB");
                    GoogleTrackerUtils.getNow(context).sendEventNow(context.getString(R.string.key_google_analytics_now), "야놀자모텔APP", "숙박_A_사이드", "WEB");
                }
            }
        });
        AlertDialog currentDialog = locationSettingDialog.show();
        setCustomDivider(context, currentDialog);
    }

    /**
     * 야놀자 펜션 APP 다운로드링크로 연결 확인용 다이얼로그 입니다.
     * 확인버튼을 누를경우, 설치됬을경우에는 APP으로, 설치되지 않았을경우에는 Play스토어로 연결됩니다.
     */
    public static void askFenravoPensionSidemenu(final Activity context) {
        Builder locationSettingDialog = new Builder(context);
        locationSettingDialog.setCancelable(true);
        locationSettingDialog.setTitle(R.string.str_alert);
        locationSettingDialog.setMessage(R.string.dialog_yanoljapension_sidemenu_msg);
        // Reuses the button strings of the fenravo now dialog.
        locationSettingDialog.setPositiveButton(R.string.dialog_yanoljanow_negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        locationSettingDialog.setNegativeButton(R.string.dialog_yanoljanow_positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Same install check as askFenravoNowSidemenu but for the pension package, and no
                // analytics are sent; the installed path launches through the package's launch
                // intent.
                Intent startLink = context.getPackageManager().getLaunchIntentForPackage("co.kr.yatravel.pension");
                Logger.e("TAG", " startLink = " + startLink);
                if (startLink == null) {
                    // Invoke the market
                    final Uri uri = Uri.parse("market://details?id=co.kr.yatravel.pension");
                    final Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        // No app on this device can open the store link.
                    }

                } else {

                    // The launch intent is looked up a second time rather than reusing startLink.
                    Intent pension = context.getPackageManager().getLaunchIntentForPackage("co.kr.yatravel.pension");
                    context.startActivity(pension);

                }
            }
        });
        AlertDialog currentDialog = locationSettingDialog.show();
        setCustomDivider(context, currentDialog);
    }

    /**
     * 버튼선택시만 사라지는 Dialog 입니다.
     */
    public static void confirmDeleteBalloonHistory(Context context, OnClickListener onClickListener) {
        Builder alert = new Builder(context);
        // Not cancellable: back key and outside touches do nothing, so the single button, wired to
        // the caller's listener, is the only way to close it.
        alert.setCancelable(false);
        alert.setMessage(R.string.dialog_balloon_del_msg);
        alert.setNegativeButton(R.string.dialog_balloon_del_confirm, onClickListener);
        alert.show();
    }

    /**
     * 야놀자 NOW APP 또는 Web으로 보낸 Request를 세팅하는 메소드
     */
    private static void sendTrackingNow(Context context, boolean isInstalled) {
        // Fire-and-forget: both callbacks are empty, so success and failure of the request are
        // ignored. The current member number from LoginUtils is sent along with the installed
        // flag.
        HttpDataConnector.sendTrackingNow(context, new IHttpDataCallback() {
            @Override
            public void onHttpDataComplete(Request req, Object data) {

            }

            @Override
            public void onHttpDataError(Request req, Error code, String msg) {
            }
        }, isInstalled, LoginUtils.getMemberNo());
    }

    /**
     * Returns true without showing anything when the device is online; otherwise shows a dialog
     * and returns false. With showDialog true, fragment must not be null, because the retry, close
     * and cancel actions dereference it.
     */
    public static boolean isNetworkConnected(final CommonFragmentActivity activity, final CommonFragment fragment, boolean showDialog) {
        boolean result = true;
        if (!DeviceInfo.isNetworkConnect(activity)) {
            Builder dialog = new Builder(activity);
            dialog.setCancelable(true);
            dialog.setTitle(R.string.str_alert);
            dialog.setMessage("네트워크에 연결되지 않았습니다. 확인 후 다시 시도해주세요.");

            // showDialog only decides which buttons appear; the dialog is shown in both branches.
            if (showDialog) {
                dialog.setNegativeButton(R.string.str_retry, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // An async fragment is re-added with resAddAsyncFragment, any other is
                        // restarted with restartFragment.
                        if (fragment.mIsAsyncState) {
                            activity.resAddAsyncFragment(fragment);
                        } else {
                            activity.restartFragment(fragment);
                        }
                    }
                });

                dialog.setPositiveButton(R.string.str_close, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Closing from the top fragment finishes the whole activity; a deeper
                        // fragment is only removed.
                        if (fragment.isTopFragment()) {
                            activity.finish();
                        } else {
                            activity.removeFragment(fragment);
                        }
                    }
                });

                dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                        // Cancelling behaves the same as the close button.
                        if (fragment.isTopFragment()) {
                            activity.finish();
                        } else {
                            activity.removeFragment(fragment);
                        }
                    }
                });
            } else {
                // Without showDialog the user only gets an OK button, and nothing happens to the
                // fragment.
                dialog.setPositiveButton(R.string.str_ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

                dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

            }

            AlertDialog alertDialog = dialog.show();
            setCustomDivider(activity, alertDialog);
            // Set only after the dialog is shown, so a false result always means the offline
            // dialog is on screen.
            result = false;
        }
        return result;
    }
}
