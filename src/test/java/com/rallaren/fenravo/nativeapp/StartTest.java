/*
 * Each test sets a starting condition on the preferences, the shared test server or the system
 * services, then builds IntroActivity. Where the intro hands over, it also builds MainActivity
 * from the intent the intro started. startIntro keeps the built intro in a field, so assertions
 * can check afterwards whether it is finishing and what it started. Dialog buttons are pressed
 * through press, which settles afterwards so the next screen or started activity is in place
 * before it is read.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.fenravo.common.db.PreferenceDB;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.SettingFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.TutorialFragment;
import com.rallaren.fenravo.nativeapp.utils.AddressSummaryUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: IntroActivity's checks, then MainActivity with the tutorial or the main screen. */
public class StartTest extends AppTest {

	/**
	 * Set by startIntro, so each test reads the most recently built intro.
	 */
	private IntroActivity intro;

	private IntroActivity startIntro(Intent launch) {
		intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
		settle();
		return intro;
	}

	/** Launches the app and follows the intro to MainActivity. */
	private MainActivity launch(Intent launch) {
		// getNextStartedActivity hands back each started intent once, so after launch the intro
		// has no started activity left to read.
		Intent next = shadowOf(startIntro(launch)).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The intro must finish itself as it hands over to MainActivity.
		assertTrue(intro.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	private static AlertDialog dialog() {
		// A newest dialog that is not an AlertDialog fails this cast, not a later assertion.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
	}

	@Test
	public void firstRunShowsTheTutorialThenTheMainScreen() {
		MainActivity main = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(TutorialFragment.TAG, top(main).getFragmentTag());

		click(main.findViewById(R.id.btn_tutorial_skip));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE); // the consent's "agree" sits on the negative side

		// Skipping the tutorial and agreeing to the consent must store both flags.
		assertTrue(PreferenceDB.getBool("PREF_TUTORIAL", false));
		assertTrue(PreferenceDB.getBool("PREF_LOCATION_APPROVE", false));
		MainFragment home = (MainFragment) top(main);
		// The main screen's pager has five pages, which matches drawer rows up to 5 in
		// SpecialFreeTest.
		assertEquals(5, home.getViewPager().getAdapter().getCount());
	}

	@Test
	public void laterRunShowsTheMainScreenWithRowsFromTheServer() {
		returningUser();
		MainActivity main = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(MainFragment.TAG, top(main).getFragmentTag());
		assertTrue(texts(main.getWindow().getDecorView()).contains("호텔 라온"));
	}

	@Test
	public void laterRunWithoutConsentAsksForItBeforeTheVersionCheck() {
		// Preferences are set up here without returningUser, so the tutorial counts as seen while
		// consent is still missing.
		PreferenceDB.init(RuntimeEnvironment.getApplication());
		PreferenceDB.putBool("PREF_TUTORIAL", true);
		startIntro(new Intent(Intent.ACTION_MAIN));
		// Nothing is started while the consent dialog waits, so the version check does not run
		// yet.
		assertNull(shadowOf(intro).getNextStartedActivity());

		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(PreferenceDB.getBool("PREF_LOCATION_APPROVE", false));
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void areaListIsDownloadedOnlyWhenTheServersStampChanges() {
		returningUser();
		PreferenceDB.putString("key_area_updated", "2024-06-01");
		PreferenceDB.putString("key_area_data", "{\"lists\":[{\"name\":\"캐시동\",\"lat\":\"37.1\",\"lng\":\"127.1\"}]}");
		launch(new Intent(Intent.ACTION_MAIN));
		// A stored stamp equal to the server's keeps the cached area list, so its single entry is
		// used.
		assertEquals(1, AddressSummaryUtil.getInstance().getData("캐시동").size());

		PreferenceDB.putString("key_area_updated", "2020-01-01");
		// An older stamp makes the start download the list again, which replaces both the stamp
		// and the cached data.
		launch(new Intent(Intent.ACTION_MAIN));
		assertEquals("2024-06-01", PreferenceDB.getString("key_area_updated", ""));
		assertFalse(PreferenceDB.getString("key_area_data", "").contains("캐시동"));
	}

	@Test
	public void optionalUpdateOfALongerVersionCanBeSkipped() throws Exception {
		returningUser();
		// The server reports a version string the intro treats as an optional update, as the
		// update_alert_choose message asserted below shows.
		server.setVersion("1.0.0.1");
		startIntro(new Intent(Intent.ACTION_MAIN));
		assertEquals(intro.getString(R.string.update_alert_choose), message(dialog()));

		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedUpdateEndsTheStart() throws Exception {
		returningUser();
		server.setVersion("2.00");
		startIntro(new Intent(Intent.ACTION_MAIN));
		assertEquals(intro.getString(R.string.update_alert_force), message(dialog()));

		// The only button on a forced update ends the intro without starting MainActivity.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void maintenanceNoticeStopsTheStart() throws Exception {
		returningUser();
		server.setMaintenance("서버 점검 중입니다", "2026-12-14 02:00", "2026-12-14 06:00", "http://127.0.0.1/notice");
		startIntro(new Intent(Intent.ACTION_MAIN));
		String notice = message(dialog());
		// The notice must carry the server's message and both times, so all three are checked in
		// one assertion that prints the notice when it fails.
		assertTrue(notice, notice.contains("서버 점검 중입니다") && notice.contains("2026-12-14 02:00") && notice.contains("2026-12-14 06:00"));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheStartOffersRetryOrFinish() {
		returningUser();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the device counts as offline, and the intro stops before any
		// request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		startIntro(new Intent(Intent.ACTION_MAIN));
		AlertDialog offer = dialog();
		assertEquals(intro.getString(R.string.str_retry), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void launchLinkOpensTheSharedMotel() {
		returningUser();
		// The link's idx 102 must open the detail page of the motel with that idx.
		MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaofenravo://kakaolink?view=details&idx=102")));
		assertTrue(top(main) instanceof DetailFragment);
		assertTrue(texts(top(main).getView()).contains("모텔 소울"));
	}

	@Test
	public void drawerRowsOpenTheirPagesAndScreens() {
		MainActivity main = startMain();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		// Row 3 gives pager page 2, the same row - 1 mapping that openPage asserts.
		drawer.performItemClick(null, 3, drawer.getItemIdAtPosition(3));
		settle();
		assertEquals(2, ((MainFragment) top(main)).getCurrentPage());

		drawer.performItemClick(null, 7, drawer.getItemIdAtPosition(7));
		settle();
		// Row 7 asks the user to log in instead of opening a screen.
		assertEquals(main.getString(R.string.dialog_login_msg), message(dialog()));

		drawer.performItemClick(null, 8, drawer.getItemIdAtPosition(8));
		settle();
		assertTrue(top(main) instanceof SettingFragment);
	}

	@Test
	public void backReturnsToTheFirstPageThenAsksToLeave() {
		MainActivity main = startMain();
		((MainFragment) top(main)).setCurrentPager(3);
		// The first back press only returns the pager to page 0.
		main.onBackPressed();
		settle();
		assertEquals(0, ((MainFragment) top(main)).getCurrentPage());

		main.onBackPressed();
		settle();
		// Either an AlertDialog or a plain dialog may ask to leave; either one showing passes.
		assertTrue(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
				|| org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void retryAfterANetworkFailureStartsTheScreenAgain() {
		MainActivity main = startMain();
		String serverUrl = System.getProperty("fenravo.server");
		// Port 1 on the loopback address refuses the connection, so the screen's request fails and
		// the retry dialog appears.
		System.setProperty("fenravo.server", "http://127.0.0.1:1");
		Bundle special = new Bundle();
		special.putString("key_idx", "1");
		special.putString("key_title", "파티룸 기획전");
		main.startFragment(FragmentFactory.getFragment(4001, special));
		settle();
		AlertDialog failure = dialog();
		assertEquals(main.getString(R.string.str_retry), failure.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// The working URL is restored before Retry is pressed, so the second attempt loads the
		// special.
		System.setProperty("fenravo.server", serverUrl);
		press(failure, DialogInterface.BUTTON_POSITIVE);
		assertTrue(texts(top(main).getView()).contains("친구들과 함께하는 밤"));
	}
}
