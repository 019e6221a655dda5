/*
 * Robolectric tests for the settings reached from MainActivity's drawer: login state, the push
 * toggle, the login-gated Q&A form, notice and FAQ boards, terms web pages, the version check, the
 * app-lock PIN with the lock screen shown on return, crash reporting through CommonErrorActivity,
 * and the debug log table switched on by AdminDialog. Tests share the fake server's JSON and the
 * preference stores, so they seed preferences or server data before the activity is built. The
 * settings helper opens the hub the same way each time, pin presses keypad buttons, and popup
 * finds views in windows outside the activity's own.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenravo.common.activity.CommonErrorActivity;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.dialog.AdminDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerException;
import com.fenravo.common.log.LoggerTable;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.my.LoginFragmentWeb;
import com.rallaren.fenravo.nativeapp.fragment.setting.LockFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.SettingFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaNoticeNFAQDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaQNAFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;

public class SettingTest extends AppTest {

	// ------------------------------------------------------------------ settings hub

	@Test
	public void settingsFromTheDrawerShowTheStateAndTogglePush() {
		MainActivity activity = startMain();
		// With no login, the hub offers the 로그인 button and the lock toggle starts off.
		View screen = settings(activity);
		assertEquals("설정", text(screen, R.id.tv_title));
		assertEquals("로그인", text(screen, R.id.btn_setting_login));
		assertFalse(screen.findViewById(R.id.btn_setting_lock).isSelected());

		View push = screen.findViewById(R.id.btn_setting_push);
		// The push state is read first, so the toggle is checked both ways whatever its starting
		// value.
		boolean before = push.isSelected();
		click(push);
		assertEquals(!before, push.isSelected());
		click(push);
		assertEquals(before, push.isSelected());

		// Without a login, Q&A raises an alert and the hub stays on top; the alert is dismissed
		// before the next click.
		click(screen.findViewById(R.id.btn_setting_qna));
		assertEquals("로그인이 필요한 서비스입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(top(activity) instanceof SettingFragment);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(screen.findViewById(R.id.btn_setting_login));
		assertTrue(top(activity) instanceof LoginFragmentWeb);
	}

	// ------------------------------------------------------------------ notices, FAQ, Q&A, terms, version

	@Test
	public void noticesAndFaqListTheBoardsAndOpenTheirPages() {
		MainActivity activity = startMain();
		click(settings(activity).findViewById(R.id.btn_setting_notice));
		assertEquals("공지사항", text(top(activity).getView(), R.id.tv_title));
		ListView list = (ListView) top(activity).getView().findViewById(R.id.list_notice);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("펜라보 앱 새 버전 안내", text(list.getChildAt(0), R.id.tv_list_item_notice_title));

		// The second notice opens a detail fragment whose web view loads that board's page,
		// boards/2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		settle();
		assertTrue(top(activity) instanceof YaNoticeNFAQDetailFragment);
		assertEquals("공지사항", text(top(activity).getView(), R.id.tv_title));
		assertEquals(server.getBaseUrl() + "/v2/webview/boards/2", lastUrl(activity, R.id.wv_notice));

		// Two back presses leave the detail page and then the list, returning to the settings hub.
		activity.onBackPressed();
		activity.onBackPressed();
		settle();
		click(top(activity).getView().findViewById(R.id.btn_setting_faq));
		list = (ListView) top(activity).getView().findViewById(R.id.list_notice);
		assertEquals("자주 묻는 질문", text(top(activity).getView(), R.id.tv_title));
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).contains("풍선은 어떻게 모으나요?"));
	}

	@Test
	public void qnaRefusesEmptyFieldsThenSendsTheInquiry() throws Exception {
		// Logging in before startMain lets the Q&A form prefill the member's email.
		login();
		MainActivity activity = startMain();
		click(settings(activity).findViewById(R.id.btn_setting_qna));
		assertTrue(top(activity) instanceof YaQNAFragment);
		View screen = top(activity).getView();
		assertEquals("tester@fenravo.example", text(screen, R.id.et_qna_email));

		type(screen, R.id.et_qna_title, "예약 문의");
		// The title's right button sends; with the content still empty it only shows a toast and
		// the server receives nothing.
		click(screen.findViewById(R.id.btn_title_right_option));
		assertEquals("빈 항목을 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.getData().getJSONArray("appQnas").length());

		type(screen, R.id.et_qna_content, "결제 영수증을 받을 수 있나요?");
		click(screen.findViewById(R.id.btn_title_right_option));

		assertEquals("문의가 등록되었습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof SettingFragment);
		JSONObject sent = server.getData().getJSONArray("appQnas").getJSONObject(0);
		assertEquals("1001", sent.getString("memberNo"));
		assertEquals("tester@fenravo.example", sent.getString("email"));
		assertEquals("예약 문의", sent.getString("title"));
		assertEquals("결제 영수증을 받을 수 있나요?", sent.getString("content"));
		// Along with the member number and the fields, the inquiry carries the app version as
		// "1.0(1)".
		assertEquals("1.0(1)", sent.getString("version"));
	}

	@Test
	public void fourTermsPagesOpenTheirWebPages() {
		MainActivity activity = startMain();
		// The settings hub has three terms buttons; each opens its own title and web path, and
		// back returns to the hub.
		int[] buttons = { R.id.btn_setting_clause, R.id.btn_setting_clause_personal, R.id.btn_setting_clause_location };
		String[] titles = { "이용약관", "개인정보 처리방침", "위치정보 이용약관" };
		String[] paths = { "/v2/webview/commons/term", "/v2/webview/commons/privacy", "/v2/webview/commons/geoPrivacy" };
		View screen = settings(activity);
		for (int i = 0; i < buttons.length; i++) {
			click(screen.findViewById(buttons[i]));
			assertEquals(titles[i], text(top(activity).getView(), R.id.tv_title));
			assertEquals(server.getBaseUrl() + paths[i], lastUrl(activity, R.id.wv_clause));
			activity.onBackPressed();
			settle();
		}
		// the review policy, as the review screens open it
		Bundle bundle = new Bundle();
		// The review policy page has no button here, so it is opened through FragmentFactory with
		// key_type 3, as the review screens open it.
		bundle.putInt("key_type", 3);
		activity.startFragment(FragmentFactory.getFragment(7005, bundle));
		settle();
		assertEquals("리뷰 운영 정책", text(top(activity).getView(), R.id.tv_title));
		assertEquals(server.getBaseUrl() + "/v2/webview/reviews/notice", lastUrl(activity, R.id.wv_clause));
	}

	@Test
	public void versionShowsCurrentAndLatestAndOpensTheStore() throws Exception {
		// The latest version is changed before startMain so the version screen receives "1.10";
		// read part by part, 1.10 is newer than the app's 1.0, so the update layout shows.
		server.getData().getJSONObject("version").put("version", "1.10");
		MainActivity activity = startMain();
		click(settings(activity).findViewById(R.id.btn_setting_version));
		View screen = top(activity).getView();

		assertEquals("1.0", text(screen, R.id.tv_version_current));
		assertEquals("1.10", text(screen, R.id.tv_version_lastest));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_version_update).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_version_update_non).getVisibility());

		click(screen.findViewById(R.id.btn_version_update));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The update button starts an ACTION_VIEW intent with a market URI naming the app's
		// package.
		assertEquals("market://details?id=com.rallaren.fenravo.nativeapp", store.getDataString());
	}

	@Test
	public void sameVersionWrittenWithTwoDigitsNeedsNoUpdate() {
		// the server says 1.00, the app is 1.0: both read as 1.0.0
		MainActivity activity = startMain();
		click(settings(activity).findViewById(R.id.btn_setting_version));
		View screen = top(activity).getView();
		assertEquals("1.00", text(screen, R.id.tv_version_lastest));
		assertEquals(View.GONE, screen.findViewById(R.id.layout_version_update).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_version_update_non).getVisibility());
	}

	// ------------------------------------------------------------------ app lock

	@Test
	public void lockPinTwiceThenTheLockScreenOnReturnLetsInOnlyThatPin() {
		returningUser();
		// A controller is kept so the test can pause, stop and resume the same activity later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity activity = controller.get();
		View setting = settings(activity);
		click(setting.findViewById(R.id.btn_setting_lock));
		assertTrue(top(activity) instanceof LockFragment);
		View lock = top(activity).getView();

		// A PIN must be entered twice; a mismatch shows a toast, resets the hint to first entry
		// and leaves PREF_PW_SHOW false, so the next two matching entries start over.
		pin(lock, "1234");
		assertEquals("확인을 위해 한 번 더 입력해 주세요.", text(lock, R.id.tv_lock_hint));
		pin(lock, "1235");
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("비밀번호 4자리를 입력해 주세요.", text(lock, R.id.tv_lock_hint));
		assertFalse(PreferenceDB.getBool("PREF_PW_SHOW", false));
		pin(lock, "1234");
		pin(lock, "1234");

		assertTrue(top(activity) instanceof SettingFragment);
		assertTrue(setting.findViewById(R.id.btn_setting_lock).isSelected());
		// A confirmed PIN returns to the hub with the toggle selected and the digits stored as
		// PREF_PW.
		assertEquals("1234", PreferenceDB.getString("PREF_PW", ""));

		// to the background and back
		controller.pause().stop();
		// Coming back from the background launches SecretLockActivity.
		controller.restart().resume();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecretLockActivity.class.getName(), next.getComponent().getClassName());
		SecretLockActivity secret = Robolectric.buildActivity(SecretLockActivity.class, next).setup().get();
		View screen = secret.getWindow().getDecorView();
		// A wrong PIN only shows a toast, and back press does not finish the lock screen; only the
		// stored PIN finishes it.
		pin(screen, "4321");
		assertEquals("비밀번호를 잘못 입력하셨습니다", ShadowToast.getTextOfLatestToast());
		secret.onBackPressed();
		assertFalse(secret.isFinishing());
		pin(screen, "1234");
		assertTrue(secret.isFinishing());

		// back from the lock screen, which paused the app, it does not ask again
		controller.pause().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void lockTurnsOffOnlyWithTheCurrentPin() {
		returningUser();
		// The lock is switched on through preferences before the activity is built.
		PreferenceDB.putBool("PREF_PW_SHOW", true);
		PreferenceDB.putString("PREF_PW", "2580");
		PreferenceDB.putBool("IS_APP_WENT_TO_BG", false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		View setting = settings(activity);
		assertTrue(setting.findViewById(R.id.btn_setting_lock).isSelected());
		click(setting.findViewById(R.id.btn_setting_lock));
		View lock = top(activity).getView();

		pin(lock, "1234");
		// Turning the lock off asks for the current PIN; a wrong one keeps LockFragment on top.
		assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof LockFragment);
		pin(lock, "2580");

		assertTrue(top(activity) instanceof SettingFragment);
		assertFalse(setting.findViewById(R.id.btn_setting_lock).isSelected());
		assertFalse(PreferenceDB.getBool("PREF_PW_SHOW", true));
		// The "-" default shows the key is kept with an empty string rather than removed.
		assertEquals("", PreferenceDB.getString("PREF_PW", "-"));
	}

	// ------------------------------------------------------------------ crash report

	@Test
	public void crashSendsTheReportThenOffersFinishOrRestart() throws Exception {
		MainActivity activity = startMain();
		// The handler MainActivity installs ends with System.exit, so its first steps are taken here: the stack trace
		// of the error, as LoggerException writes it, handed to CommonErrorActivity in the intent the handler builds.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof LoggerException);
		final String[] caught = new String[1];
		// The subclass runs the normal handling, then copies errorMsg, the stack trace the handler
		// wrote, into caught for the intent.
		new LoggerException() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				super.uncaughtException(t, e);
				caught[0] = errorMsg;
			}
		}.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		Intent intent = new Intent(activity, CommonErrorActivity.class);
		intent.putExtra("error", caught[0]);

		// Building CommonErrorActivity sends the report to the server as one log entry, with the
		// message URL-encoded as UTF-8.
		CommonErrorActivity error = Robolectric.buildActivity(CommonErrorActivity.class, intent).setup().get();
		settle();

		JSONObject log = server.getData().getJSONArray("logs").getJSONObject(0);
		assertEquals("1.0 (Code.1)", log.getString("version"));
		assertEquals("logger-key-00000000", log.getString("project"));
		assertEquals("0", log.getString("mode"));
		assertEquals("E", log.getString("gubun[]"));
		assertEquals(URLEncoder.encode(caught[0], "UTF-8"), log.getString("message[]"));
		assertTrue(caught[0].startsWith("java.lang.IllegalStateException: boom"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("앱 오류", shadowOf(dialog).getTitle().toString());
		// The positive button finishes the error screen and starts IntroActivity again.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(error.isFinishing());
		Intent intro = shadowOf(error).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

		Activity second = Robolectric.buildActivity(CommonErrorActivity.class, intent).setup().get();
		settle();
		// The negative button on a second error screen finishes it and starts nothing.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ debug log

	@Test
	public void adminDialogTurnsTheLogTableOnAndOffWhichListsSendsAndClears() throws Exception {
		MainActivity activity = startMain();
		// IS_DEBUG and the log table are static state, so the finally block resets them for the
		// tests that follow.
		Logger.IS_DEBUG = true;
		try {
			AdminDialog admin = new AdminDialog(activity);
			admin.show();
			assertEquals("디버그 모드로 전환", text(admin.getWindow().getDecorView(), R.id.admin_mode));
			// A wrong password only shows a toast; the right one turns on debug_table.
			type(admin.getWindow().getDecorView(), R.id.admin_edit, "hmp1441");
			click(admin.findViewById(R.id.btn_admin_ok));
			assertEquals("비밀번호가 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
			type(admin.getWindow().getDecorView(), R.id.admin_edit, "hmp1440");
			click(admin.findViewById(R.id.btn_admin_ok));
			assertEquals("디버그 모드가 켜졌습니다.", ShadowToast.getTextOfLatestToast());
			assertTrue(PreferenceDB.getBool("debug_table", false));

			// Opening the hub adds its start line to the log table, shown in a popup window
			// outside the activity's decor view.
			settings(activity);
			ListView logs = (ListView) popup(activity, R.id.log_list);
			assertTrue(logs.getAdapter().getCount() > 0);
			assertTrue(texts(logs).contains("================== Start SettingFragment=================="));

			click(popup(activity, R.id.btn_log_transfer));
			JSONArray titles = server.getData().getJSONArray("logs").getJSONObject(0).getJSONArray("title[]");
			assertTrue(titles.toString().contains("SettingFragment"));
			// The transfer sends the logged titles, and its own LoggerTransfer entries are not
			// among them.
			assertFalse(titles.toString().contains("LoggerTransfer"));
			click(popup(activity, R.id.btn_log_clear));
			assertEquals(0, logs.getAdapter().getCount());

			// A new dialog offers the opposite mode; the same password turns the table off and
			// removes its popup, so popup returns null.
			admin = new AdminDialog(activity);
			admin.show();
			assertEquals("일반 모드로 전환", text(admin.getWindow().getDecorView(), R.id.admin_mode));
			type(admin.getWindow().getDecorView(), R.id.admin_edit, "hmp1440");
			click(admin.findViewById(R.id.btn_admin_ok));
			assertEquals("일반 모드로 돌아왔습니다.", ShadowToast.getTextOfLatestToast());
			assertFalse(PreferenceDB.getBool("debug_table", true));
			assertNull(popup(activity, R.id.log_list));
		} finally {
			Logger.IS_DEBUG = false;
			LoggerTable.sShowLoggerTable = false;
			LoggerTable.getInstance().clear();
			LoggerTable.release();
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the settings from the drawer's settings row. */
	private View settings(MainActivity activity) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		click(activity.findViewById(R.id.btn_drawer));
		// The drawer is opened first, then row 8, the settings row, is clicked with its adapter id
		// and no row view.
		drawer.performItemClick(null, 8, drawer.getAdapter().getItemId(8));
		settle();
		assertTrue(top(activity) instanceof SettingFragment);
		return top(activity).getView();
	}

	/** Presses the keypad's digit buttons. */
	private void pin(View screen, String digits) {
		int[] keys = { R.id.btn_lock_0, R.id.btn_lock_1, R.id.btn_lock_2, R.id.btn_lock_3, R.id.btn_lock_4, R.id.btn_lock_5,
				R.id.btn_lock_6, R.id.btn_lock_7, R.id.btn_lock_8, R.id.btn_lock_9 };
		for (char digit : digits.toCharArray()) {
			// Each character minus '0' gives the digit used to index keys, so the string must hold
			// only the digits 0 to 9.
			click(screen.findViewById(keys[digit - '0']));
		}
	}

	/** A view in the windows the activity's window manager holds beside its own (the log table's popups). */
	private static View popup(Activity activity, int id) {
		// Skips the activity's own decor view and returns null when no other window holds the id,
		// which is how a closed popup is detected.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (root != activity.getWindow().getDecorView() && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

}
