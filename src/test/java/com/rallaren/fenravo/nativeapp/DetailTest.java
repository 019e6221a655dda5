/*
 * Covers the motel detail screen: it opens from a home list row, and the tests check its sections
 * and the pages, dialogs and activities it leads to. Tests change or read the server's JSON data
 * through motel and stored. Started activities are read one by one through nextActivity, and
 * install registers fake packages with the package manager so intents can resolve. openDetail
 * closes the opening-event page that some motels open on their own, so each test starts from the
 * detail itself.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravo.common.fragment.CommonFragment;
import com.nhn.android.maps.NMapView;
import com.rallaren.fenravo.nativeapp.dialog.ChristmasDialog;
import com.rallaren.fenravo.nativeapp.dialog.PeakSeasonDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.model.Home;
import com.rallaren.fenravo.nativeapp.view.InfinitePagerGallery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The motel detail screen and the pages it opens. */
public class DetailTest extends AppTest {

	private static final String RAON = "호텔 라온";

	/** Member 1001 logged in, on the main screen. */
	private MainActivity startLoggedIn() throws Exception {
		login();
		return startMain();
	}

	/** Taps the home list row of a motel; returns its detail screen, closing the opening-event page it may open. */
	private DetailFragment openDetail(MainActivity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The row comes from matching the motel name, because list positions also hold rows that
		// are not Home items.
		list.performItemClick(null, rowOf(list, name), 0);
		settle();
		// If another page came up first, it is the opening-event page, and one back press returns
		// to the detail.
		if (!(top(main) instanceof DetailFragment)) {
			main.onBackPressed();
			settle();
		}
		return (DetailFragment) top(main);
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Only Home rows are compared; any other row type is passed over.
			if (row instanceof Home && name.equals(((Home) row).getName())) return i;
		}
		throw new AssertionError(name + " is not in the list");
	}

	private static View find(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}

	private static String loadedUrl(CommonFragment fragment, int webViewId) {
		return shadowOf((WebView) find(fragment, webViewId)).getLastLoadedUrl();
	}

	private Intent nextActivity() {
		// Each call takes the next intent from the shadow's queue of started activities, so tests
		// read intents in the order they were started.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private JSONObject motel(String key) throws Exception {
		JSONArray motels = server.getData().getJSONArray("motels");
		for (int i = 0; i < motels.length(); i++) {
			if (motels.getJSONObject(i).getString("key").equals(key)) return motels.getJSONObject(i);
		}
		throw new AssertionError(key);
	}

	private JSONArray stored(String list) throws Exception {
		return server.getData().getJSONArray(list);
	}

	/** Makes a package look installed: a launcher activity that, when an action is given, also takes it for a data type (or http links). */
	private static void install(String pkg, String action, String type) {
		// The fake activity is named after the package, so each package gets one activity.
		ComponentName activity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, launcher);
		if (action != null) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// With a MIME type the filter matches that type; without one it matches http links, as
			// a browser's filter would. A malformed type is rethrown as an AssertionError so the
			// test fails.
			if (type != null) {
				try {
					filter.addDataType(type);
				} catch (IntentFilter.MalformedMimeTypeException e) {
					throw new AssertionError(e);
				}
			} else {
				filter.addDataScheme("http");
			}
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
		}
	}

	private void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	// ------------------------------------------------------------------ the detail hub

	@Test
	public void listRowOpensTheDetailWithEverySectionTheReplyFlags() throws Exception {
		MainActivity main = startLoggedIn();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// For this motel the row tap first opens the opening-event page with the motel's id in its
		// URL, and back leads to the detail.
		list.performItemClick(null, rowOf(list, RAON), 0);
		settle();
		CommonFragment open = top(main);
		assertEquals("the opening-event page opens by itself", "OpenFragment", open.getFragmentTag());
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/101/openEvent", loadedUrl(open, R.id.wv_open));
		main.onBackPressed();
		settle();
		DetailFragment detail = (DetailFragment) top(main);

		assertEquals("호텔 라온", ((TextView) find(detail, R.id.tv_detail_name)).getText().toString());
		// The star text shows the score with the review count in brackets.
		assertEquals("4.8점 (2)", ((TextView) find(detail, R.id.tv_detail_star)).getText().toString());
		assertEquals("서울특별시 강남구 역삼동 823 강남역 11번 출구\n02-555-0101", ((TextView) find(detail, R.id.tv_detail_address)).getText().toString());
		assertTrue("101 is one of member 1001's favourites", find(detail, R.id.btn_detail_want).isSelected());
		ViewPager photos = (ViewPager) find(detail, R.id.vp_detail_photo);
		// One photo page for each of the two rooms and each of the two other places gives four
		// pages.
		assertEquals("a photo of each room and each other place", 4, photos.getAdapter().getCount());
		photos.setCurrentItem(2);
		ViewGroup indicator = (ViewGroup) find(detail, R.id.indicator_detail_photo);
		assertEquals(4, indicator.getChildCount());
		// Moving to page 2 must select dot 2 of the indicator and clear dot 0.
		assertTrue(indicator.getChildAt(2).isSelected() && !indicator.getChildAt(0).isSelected());
		// The map is the first child of the cover button's parent.
		NMapView map = (NMapView) ((ViewGroup) find(detail, R.id.btn_detail_map_cover).getParent()).getChildAt(0);
		assertEquals("the mini map shows the motel's marker", 1, map.getOverlays().size());
		// The map's centre latitude must match within 0.0001.
		assertEquals(37.4990, map.getMapController().getMapCenter().latitude, 1e-4);

		List<String> shown = texts(detail.getView());
		for (String section : new String[] { "호텔 라온 무료 숙박권", "평일 대실 20% 할인", "6월 엘리베이터 점검 안내", "파티룸", "리뷰 2", "멤버십 할인",
				"파티룸 기획전", "카카오톡 문의", "오픈 이벤트", "예약 문의", "질문과 답변", "정보 수정 요청" }) {
			assertTrue(section + " in " + shown, shown.contains(section));
		}
	}

	@Test
	public void addressIsCopiedAndCallOpensTheDialer() {
		// No login here, so the favourite state is never read.
		MainActivity main = startMain();
		DetailFragment detail = openDetail(main, RAON);
		click(find(detail, R.id.btn_detail_address_copy));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets only the address, without the phone line that the address text shows.
		assertEquals("서울특별시 강남구 역삼동 823 강남역 11번 출구", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(find(detail, R.id.btn_detail_call));
		Intent dial = nextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-555-0101", dial.getDataString());
	}

	@Test
	public void motelWithoutExtrasShowsNoReviewYetAndNoFlaggedSections() {
		// This motel has none of the flagged extras, so only the zero review count and none of
		// those sections may show.
		DetailFragment detail = openDetail(startMain(), "호텔 합정 리버");
		List<String> shown = texts(detail.getView());
		assertTrue(shown.toString(), shown.contains("리뷰 0"));
		for (String section : new String[] { "이벤트 더보기", "공지 더보기", "기획전 보기", "카카오톡 문의", "오픈 이벤트", "크리스마스 요금 안내" }) {
			assertFalse(section + " in " + shown, shown.contains(section));
		}
		assertFalse("not a favourite without login", find(detail, R.id.btn_detail_want).isSelected());
	}

	@Test
	public void christmasAndPeakSeasonDialogsOpenByThemselves() throws Exception {
		// The flags are set in the server data before the activity starts, so the detail reply for
		// 102 carries them and both dialogs open on their own.
		motel("102").put("christmas", "Y").put("peakSeason", "Y");
		MainActivity main = startMain();
		assertTrue(texts(openDetail(main, "모텔 소울").getView()).contains("크리스마스 요금 안내"));
		Dialog christmas = null, peak = null;
		// Every shown dialog is scanned, because both are open at once and the order they opened
		// in is not relied on.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ChristmasDialog) christmas = dialog;
			if (dialog instanceof PeakSeasonDialog) peak = dialog;
		}
		assertTrue(christmas.isShowing() && peak.isShowing());
		peak.findViewById(R.id.btn_dialog_x).performClick();
		// Closing the peak-season dialog with its X, then using the Christmas dialog's show
		// button, opens the price page with the christmas flag in its query.
		christmas.findViewById(R.id.btn_dialog_christmas_show).performClick();
		settle();
		assertFalse(christmas.isShowing() || peak.isShowing());
		CommonFragment price = top(main);
		assertEquals("PayInfoFragment", price.getFragmentTag());
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/price/102?christmas=1", loadedUrl(price, R.id.wv_pay_info));
	}

	// ------------------------------------------------------------------ photos

	@Test
	public void galleryListShowsRoomsAndOtherPlacesAndOpensTheirPhotos() {
		MainActivity main = startMain();
		click(find(openDetail(main, RAON), R.id.btn_detail_photo_all));
		CommonFragment gallery = top(main);
		assertEquals("GalleryListFragment", gallery.getFragmentTag());
		ListView rooms = (ListView) find(gallery, R.id.list_gallery_list_room), others = (ListView) find(gallery, R.id.list_gallery_list_other);
		// Motel 101 has two rooms and two other places, matching the four photo pages on the
		// detail.
		assertEquals(2, rooms.getAdapter().getCount());
		assertEquals(2, others.getAdapter().getCount());
		// The radio button swaps which list layout is visible.
		click(find(gallery, R.id.rb_gallery_list_other));
		assertEquals(View.VISIBLE, find(gallery, R.id.layout_gallery_list_other).getVisibility());
		assertEquals(View.GONE, find(gallery, R.id.layout_gallery_list_room).getVisibility());
		// Item 1 of the other-places list starts the gallery with type "E", the motel as its
		// reference and the place's own number "2".
		others.performItemClick(null, 1, 1);
		Intent photos = nextActivity();
		assertEquals(GalleryActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("E", photos.getStringExtra("key_type"));
		assertEquals("101", photos.getStringExtra("key_idx_ref"));
		assertEquals("2", photos.getStringExtra("key_idx"));

		click(find(gallery, R.id.btn_detail_gallery_list_other_call));
		assertEquals("tel:02-555-0101", nextActivity().getDataString());
		click(find(gallery, R.id.btn_detail_gallery_list_other_pay_info));
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/price/101", loadedUrl(top(main), R.id.wv_pay_info));
	}

	private ActivityController<GalleryActivity> roomPhotos() {
		// The gallery is started directly, for room 1 of motel 101 with type "R", without going
		// through the detail screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("key_idx", "1").putExtra("key_idx_ref", "101")
				.putExtra("key_name", "스탠다드").putExtra("key_type", "R");
		ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
		settle();
		return gallery;
	}

	@Test
	public void galleryPagesARoomsPhotosAndLikesOneForAMember() throws Exception {
		startLoggedIn();
		ActivityController<GalleryActivity> controller = roomPhotos();
		GalleryActivity gallery = controller.get();
		List<String> shown = texts(gallery.findViewById(R.id.gallery_act_room_container));
		// The counter, the like count and both prices of the room must appear in the portrait
		// container.
		for (String text : new String[] { "스탠다드 1  ", "1/3", "좋아요 1개", "대실 일반 30,000원｜회원 27,000원", "숙박 일반 60,000원｜회원 55,000원" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		click(gallery.findViewById(R.id.btn_gallery_act_room_like));
		assertEquals("좋아요 2개", ((TextView) gallery.findViewById(R.id.tv_gallery_act_room_like_cnt)).getText().toString());
		assertTrue(gallery.findViewById(R.id.btn_gallery_act_room_like).isSelected());
		// The like list for this photo already held member 1002, so liking it as 1001 appends that
		// id and the count goes from 1 to 2.
		assertEquals("[\"1002\",\"1001\"]", server.getData().getJSONObject("likes").getJSONArray("101-r1-1").toString());
		InfinitePagerGallery pager = (InfinitePagerGallery) gallery.findViewById(R.id.gallery);
		// The next photo has its own like list, so its count reads 0 while the counter moves to
		// 2/3.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("2/3", ((TextView) gallery.findViewById(R.id.tv_gallery_act_room_photo_cnt)).getText().toString());
		assertEquals("좋아요 0개", ((TextView) gallery.findViewById(R.id.tv_gallery_act_room_like_cnt)).getText().toString());
		// Switching to landscape must show the land container and hide the portrait room
		// container.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_act_land_container).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_act_room_container).getVisibility());
	}

	@Test
	public void galleryLikeWithoutLoginOnlySaysSo() throws Exception {
		startMain();
		GalleryActivity gallery = roomPhotos().get();
		click(gallery.findViewById(R.id.btn_gallery_act_room_like));
		assertEquals(gallery.getString(R.string.dialog_login_msg), ShadowToast.getTextOfLatestToast());
		// A guest's tap only shows the login toast and leaves the stored like list as it was.
		assertEquals("[\"1002\"]", server.getData().getJSONObject("likes").getJSONArray("101-r1-1").toString());
	}

	@Test
	public void themeStripOpensTheMotelsThemePhotos() {
		MainActivity main = startMain();
		DetailFragment detail = openDetail(main, RAON);
		View strip = find(detail, R.id.list_detail_theme);
		// A single up event at (5, 5) on the theme strip is enough to open the theme photo list,
		// which has three entries for this motel.
		strip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		CommonFragment themes = top(main);
		assertEquals("ThemePhotoListFragment", themes.getFragmentTag());
		assertEquals(3, ((ListView) find(themes, R.id.list_theme_photo)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ pages

	@Test
	public void priceButtonOpensThePricePage() {
		MainActivity main = startMain();
		click(find(openDetail(main, RAON), R.id.btn_detail_pay_info));
		assertEquals("요금 안내", ((TextView) find(top(main), R.id.tv_title)).getText().toString());
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/price/101", loadedUrl(top(main), R.id.wv_pay_info));
	}

	@Test
	public void eventAndNoticeOpenTheirPages() {
		MainActivity main = startMain();
		DetailFragment detail = openDetail(main, RAON);
		click(find(detail, R.id.btn_detail_event_more));
		assertEquals("이벤트", ((TextView) find(top(main), R.id.tv_title)).getText().toString());
		// Event and notice both load into the same web view id, each with its own path.
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/101/event", loadedUrl(top(main), R.id.wv_detail_event));
		main.onBackPressed();
		settle();
		click(find(detail, R.id.btn_detail_notice_more));
		assertEquals("공지사항", ((TextView) find(top(main), R.id.tv_title)).getText().toString());
		assertEquals(server.getBaseUrl() + "/v2/webview/motels/101/notice", loadedUrl(top(main), R.id.wv_detail_event));
	}

	@Test
	public void openingEventTakesAMembersComment() throws Exception {
		MainActivity main = startLoggedIn();
		click(find(openDetail(main, RAON), R.id.btn_detail_open));
		CommonFragment open = top(main);
		WebView page = (WebView) find(open, R.id.wv_open);
		// The page is first pointed at a blank URL, so the later check proves that posting reloads
		// the event page.
		page.loadUrl("about:blank");
		((EditText) find(open, R.id.et_detail_open_reply)).setText("저도 응모합니다");
		click(find(open, R.id.btn_detail_open_reply));
		// The newest comment is the last item in the stored replies.
		JSONObject reply = stored("openReplies").getJSONObject(stored("openReplies").length() - 1);
		assertEquals("저도 응모합니다", reply.getString("content"));
		assertEquals("1001", reply.getString("memberNo"));
		assertEquals("댓글이 작성되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("the page is reloaded", server.getBaseUrl() + "/v2/webview/motels/101/openEvent", shadowOf(page).getLastLoadedUrl());
		// The comment field is emptied after a post, and a single back press then returns to the
		// detail.
		assertEquals("", ((EditText) find(open, R.id.et_detail_open_reply)).getText().toString());
		main.onBackPressed();
		settle();
		assertTrue("back leaves the page once the comment is posted", top(main) instanceof DetailFragment);
	}

	@Test
	public void openingEventAsksAGuestToLogIn() throws Exception {
		MainActivity main = startMain();
		click(find(openDetail(main, RAON), R.id.btn_detail_open));
		// The reply count is kept before the tap, to show that a guest's comment adds nothing.
		int before = stored("openReplies").length();
		((EditText) find(top(main), R.id.et_detail_open_reply)).setText("댓글");
		click(find(top(main), R.id.btn_detail_open_reply));
		assertEquals(before, stored("openReplies").length());
		assertEquals(main.getString(R.string.dialog_login_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void wrongInfoReportIsSentByAMember() throws Exception {
		MainActivity main = startLoggedIn();
		DetailFragment detail = openDetail(main, RAON);
		click(find(detail, R.id.btn_detail_wrong_info));
		CommonFragment wrong = top(main);
		assertEquals("WrongInfoFragment", wrong.getFragmentTag());
		// The report form comes filled with the logged-in member's email.
		assertEquals("tester@fenravo.example", ((EditText) find(wrong, R.id.et_detail_wrong_info_email)).getText().toString());
		((EditText) find(wrong, R.id.et_detail_wrong_info_title)).setText("전화번호 변경");
		((EditText) find(wrong, R.id.et_detail_wrong_info_content)).setText("번호가 바뀌었어요");
		// The title's right option button sends the report, which stores the motel, title and
		// member, then returns to the detail.
		click(find(wrong, R.id.btn_title_right_option));
		JSONObject report = stored("improvements").getJSONObject(stored("improvements").length() - 1);
		assertEquals("101", report.getString("motel"));
		assertEquals("전화번호 변경", report.getString("title"));
		assertEquals("1001", report.getString("memberNo"));
		assertEquals("정상적으로 등록되었습니다. 감사합니다", ShadowToast.getTextOfLatestToast());
		assertEquals(detail, top(main));
	}

	@Test
	public void wrongInfoWithoutTitleIsRefused() throws Exception {
		MainActivity main = startLoggedIn();
		click(find(openDetail(main, RAON), R.id.btn_detail_wrong_info));
		// With no title, the send only shows a toast, adds nothing to the stored reports and keeps
		// the form open.
		int before = stored("improvements").length();
		((EditText) find(top(main), R.id.et_detail_wrong_info_content)).setText("번호가 바뀌었어요");
		click(find(top(main), R.id.btn_title_right_option));
		assertEquals("빈 항목을 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals(before, stored("improvements").length());
		assertEquals("WrongInfoFragment", top(main).getFragmentTag());
	}

	@Test
	public void menuButtonsOpenTheirScreens() throws Exception {
		MainActivity main = startLoggedIn();
		DetailFragment detail = openDetail(main, RAON);
		// Each pair is a button id and the fragment tag it must open.
		Object[][] menus = { { R.id.btn_piece_detail_free_entry, "FreeDetailFragment" }, { R.id.btn_detail_special_more, "SpecialDetailListFragment" },
				{ R.id.btn_detail_membership_how, "MembershipHowFragment" }, { R.id.btn_detail_review_more, "ReviewListFragment" },
				{ R.id.btn_detail_review_write, "ReviewWriteFragment" }, { R.id.btn_detail_qna, "QNAListFragment" }, { R.id.btn_detail_reserve, "ReserveListFragment" } };
		for (Object[] menu : menus) {
			click(find(detail, (Integer) menu[0]));
			assertEquals(menu[1], top(main).getFragmentTag());
			// Back is pressed until the detail is on top again, because a screen may open further
			// pages above itself.
			while (top(main) != detail) {
				main.onBackPressed();
				settle();
			}
		}
		click(find(detail, R.id.btn_detail_kakao));
		assertEquals("http://goto.kakao.com/go/v/@hotelraon", nextActivity().getDataString());
	}

	// ------------------------------------------------------------------ share

	@Test
	public void shareSendsAKakaoTalkMessage() {
		// The package is registered for plain-text sends, so the share dialog's button can target
		// it.
		install("com.kakao.talk", Intent.ACTION_SEND, "text/plain");
		MainActivity main = startMain();
		click(find(openDetail(main, RAON), R.id.btn_detail_share));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_share_kakao).performClick();
		Intent kakao = nextActivity();
		assertEquals("com.kakao.talk", kakao.getPackage());
		// The message text is parsed as a URI whose query carries the motel's address and the
		// launch parameters for motel 101.
		Uri message = Uri.parse(kakao.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(message.getQueryParameter("text").contains("서울특별시 강남구 역삼동 823"));
		assertEquals("view=details&idx=101", message.getQueryParameter("android_execparam"));
	}

	@Test
	public void shareBySmsSendsTheServersLink() {
		MainActivity main = startMain();
		click(find(openDetail(main, RAON), R.id.btn_detail_share));
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btn_dialog_share_sms).performClick();
		settle();
		// The SMS intent has an empty recipient, and its body ends with the server's share link on
		// its own line; sending it also closes the share dialog.
		Intent sms = nextActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + server.getBaseUrl() + "/share?view=details&idx=101"));
		assertFalse(share.isShowing());
	}

	// ------------------------------------------------------------------ partner apps

	@Test
	public void reserveNowOpensThePartnerAppAndTracksIt() throws Exception {
		MainActivity main = startLoggedIn();
		click(find(openDetail(main, RAON), R.id.btn_detail_reserve_now));
		// The negative button confirms leaving for the partner app; the app link carries that
		// app's own id 1002 and this app's package as referer.
		clickDialogButton(Dialog.BUTTON_NEGATIVE);
		assertEquals("yanoljanow://app.fenravo.com/?view=detail&idx=1002&referer=com.rallaren.fenravo.nativeapp", nextActivity().getDataString());
		JSONObject track = stored("tracking").getJSONObject(stored("tracking").length() - 1);
		// The tracking record marks the app as installed ("Y") and logs member 1001's id.
		assertEquals("Y", track.getString("logAPPINS"));
		assertEquals("1001", track.getString("logLoginID"));
	}

	@Test
	public void reserveOfADetailThatFailedToLoadDoesNothing() {
		MainActivity main = startMain();
		Bundle bundle = new Bundle();
		bundle.putString("key_idx", "999");
		// Fragment id 6000 is opened with key 999, for which the test expects the detail not to
		// load; the reserve button must then open no dialog.
		main.startFragment(FragmentFactory.getFragment(6000, bundle));
		settle();
		int shown = ShadowDialog.getShownDialogs().size();
		click(find(top(main), R.id.btn_detail_reserve_now));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void reserveNowWithoutThePartnerAppOpensItsWebSite() throws Exception {
		install("com.android.browser", Intent.ACTION_VIEW, null);
		MainActivity main = startMain();
		// With activity checking on, starting an intent that no package can take fails, so the
		// reserve flow falls back to the partner's web address, opened in the browser package
		// registered above.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		click(find(openDetail(main, RAON), R.id.btn_detail_reserve_now_bottom));
		clickDialogButton(Dialog.BUTTON_NEGATIVE);
		assertTrue(nextActivity().getDataString().startsWith("http://m.yanoljanow.com/?utm_source=stayapp"));
		JSONObject track = stored("tracking").getJSONObject(stored("tracking").length() - 1);
		// The fallback is tracked as not installed ("N") with an empty login id, since no one
		// logged in.
		assertEquals("N", track.getString("logAPPINS"));
		assertEquals("", track.getString("logLoginID"));
	}

	@Test
	public void drawerFooterOpensThePartnerAppsOrTheirStorePages() {
		// Only the second partner package is installed: the first footer button goes to the first
		// partner's store page, the second launches the installed package.
		install("co.kr.yatravel.pension", null, null);
		MainActivity main = startMain();
		main.findViewById(R.id.sidemenu_now).performClick();
		clickDialogButton(Dialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=co.kr.fenravo.now", nextActivity().getDataString());
		main.findViewById(R.id.sidemenu_pension).performClick();
		clickDialogButton(Dialog.BUTTON_NEGATIVE);
		assertEquals("co.kr.yatravel.pension", nextActivity().getComponent().getPackageName());
	}

	@Test
	public void exitDialogOffersThePartnerApp() {
		// With the partner package installed, the exit dialog's button opens its app link, closes
		// the dialog and leaves the main activity running.
		install("co.kr.fenravo.now", null, null);
		MainActivity main = startMain();
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		click(exit.findViewById(R.id.end_back));
		assertEquals("yanoljanow://app.fenravo.com/", nextActivity().getDataString());
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}
}
