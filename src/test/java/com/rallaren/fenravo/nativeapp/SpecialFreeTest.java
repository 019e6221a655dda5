/*
 * Drives the special-event and free-ticket raffle screens of a started MainActivity through their
 * list rows, buttons and dialogs. It checks what they show against the data the shared test server
 * holds, and reads or edits that data through freeEvent to see what an entry changed. Pages are
 * opened from drawer rows by openPage, and raffle entries go through openEntry and fill, which
 * leave the entry form on top. Every row click passes through the ListView click helper, which
 * adds the header rows and then settles, so lookups through top(activity) afterwards see the
 * fragment the click opened.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.dialog.ReviewInduceDialog;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.model.Special;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Special events and free-ticket raffles. */
public class SpecialFreeTest extends AppTest {

	// ------------------------------------------------------------------ special events

	@Test
	public void specialEventListsItsMotelsAndOpensOne() {
		MainActivity activity = startMain();
		// Drawer row 4 shows pager page 3, because openPage asserts that the page is row - 1; that
		// page holds R.id.special_list.
		ListView specials = openPage(activity, 4, R.id.special_list);
		// items skips anything that is not a Special, Motel or Free, so header rows never reach
		// this list and the order is the adapter's.
		assertEquals(List.of("파티룸 기획전", "스파 특가전", "새로 문 열었어요"), items(specials));
		// back at the very top, the list offers no way to its top
		specials.setSelection(0);
		// Settling before the check lets whatever the selection change posts to the main thread
		// run first.
		settle();
		// The top button is looked up on the list's parent, not inside the list, since it sits
		// beside the list.
		assertEquals(View.GONE, ((View) specials.getParent()).findViewById(R.id.btn_bottom_list_top).getVisibility());
		click(specials, 0);
		View detail = top(activity).getView();
		assertEquals("파티룸 기획전", text(detail, R.id.tv_title));
		assertEquals("친구들과 함께하는 밤", text(detail, R.id.motel_list_item_special_text_desc));
		View band = detail.findViewById(R.id.motel_list_item_special_text_title);
		// The cast needs the band's background to be a ColorDrawable; any other drawable fails the
		// test with a ClassCastException.
		assertEquals(Color.rgb(255, 81, 118), ((ColorDrawable) band.getBackground()).getColor());
		ListView motels = (ListView) detail.findViewById(R.id.special_detail_list);
		assertEquals(List.of("호텔 라온", "모텔 홍대 어반", "호텔 인계 스퀘어"), items(motels));
		click(motels, 1);
		assertEquals("DetailFragment", top(activity).getFragmentTag());
		// Row 1 of this special is the motel with idx 104, the same idx the raffle test reaches
		// through its own motel.
		assertEquals("104", top(activity).getArguments().getString("key_idx"));
		// The second part of key_path is the special's idx, not the clicked row: the first special
		// has idx 1, which matches the idx=1 in the share link checked in the next test.
		assertEquals("SPECIAL,1", top(activity).getArguments().getString("key_path"));
	}

	@Test
	public void specialFromTheHomeFeedIsSharedByTextMessage() {
		MainActivity activity = startMain();
		ListView home = (ListView) top(activity).getView().findViewById(R.id.home_list);
		// indexOf returns a position counted after the headers, and click adds them back, so the
		// first Special row in the feed is the one opened.
		click(home, indexOf(home, Special.class));
		assertEquals("SpecialDetailListFragment", top(activity).getFragmentTag());
		click(top(activity).getView().findViewById(R.id.btn_title_share));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_share_sms));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Only the end of the body is checked, so any text the app puts before the link does not
		// matter; the Special opened from the feed has idx 1.
		assertTrue(sms.getStringExtra("sms_body").endsWith(server.getBaseUrl() + "/share?view=specials&idx=1"));
	}

	@Test
	public void sharedLinkOpensARoomSpecial() {
		returningUser();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fenravo://app?view=specials&idx=2"));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
		settle();
		// MainActivity is built from the intent IntroActivity started, so whatever the intro
		// forwards from the link reaches the main screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("스파 특가전", text(top(activity).getView(), R.id.tv_title));
		ListView motels = (ListView) top(activity).getView().findViewById(R.id.special_detail_list);
		assertEquals(List.of("호텔 라온", "호텔 블루문", "모텔 여의도 파크", "모텔 정자 포레"), items(motels));
		// listType ROOM: each motel is a room row, a photo with name and address
		View row = motels.getAdapter().getView(motels.getHeaderViewsCount(), null, motels);
		assertEquals("호텔 라온", text(row, R.id.motel_list_item_room_text_name));
	}

	// ------------------------------------------------------------------ free-ticket raffles

	@Test
	public void freeEventShowsItsDetailAndMotel() throws Exception {
		MainActivity activity = startMain();
		ListView frees = openPage(activity, 5, R.id.free_list);
		assertEquals(List.of("호텔 라온 무료 숙박권", "홍대 어반 파티룸 무료 대실"), items(frees));
		click(frees, 1);
		View detail = top(activity).getView();
		JSONObject event = freeEvent(1);
		// The period is built from the server's own dates with the dashes turned into dots, so the
		// test keeps passing when those dates change.
		String period = event.getString("start").replace('-', '.') + " ~ " + event.getString("end").replace('-', '.');
		assertEquals("1 / 2", text(detail, R.id.free_detail_photo_count));
		assertEquals("D-27", text(detail, R.id.free_detail_desc_text_dday));
		assertEquals("응모기간 : " + period, text(detail, R.id.free_detail_desc_text_date));
		assertEquals("45명 응모", text(detail, R.id.free_detail_desc_text_count));
		WebView page = (WebView) detail.findViewById(R.id.free_detail_desc_warning);
		// List row 1 is the raffle with idx 2, so its warning page and the FREETICKET,2 path below
		// both carry 2.
		assertEquals(server.getBaseUrl() + "/v2/webview/freeTicketEvents/2", shadowOf(page).getLastLoadedUrl());
		click(detail.findViewById(R.id.free_detail_bottom_fixed_show_motel));
		assertEquals("DetailFragment", top(activity).getFragmentTag());
		assertEquals("104", top(activity).getArguments().getString("key_idx"));
		assertEquals("FREETICKET,2", top(activity).getArguments().getString("key_path"));
		assertTrue(texts(top(activity).getView()).contains("모텔 홍대 어반"));
	}

	@Test
	public void freeEntryCountsTheEntrant() throws Exception {
		MainActivity activity = startMain();
		// Row 0 is the first raffle, so freeEvent(0) below reads the same raffle's data.
		View entry = openEntry(activity, 0);
		assertEquals("호텔 라온 무료 숙박권", text(entry, R.id.free_entry_desc_text_name));
		click(entry.findViewById(R.id.free_entry_btn_show_clause));
		WebView terms = (WebView) top(activity).getView().findViewById(R.id.wv_clause);
		assertEquals(server.getBaseUrl() + "/v2/webview/commons/term", shadowOf(terms).getLastLoadedUrl());
		// Going back from the terms page returns to the entry form, and the form's view is fetched
		// again after the back press.
		activity.onBackPressed();
		settle();
		entry = top(activity).getView();
		fill(entry, "홍길동", "01012345678", true);
		JSONObject event = freeEvent(0);
		// The count was 120 before the entry; the closed-raffle test asserts that it stays at 120
		// when the server refuses.
		assertEquals(121, event.getInt("participantCounts"));
		assertEquals("홍길동", event.getJSONArray("participants").getJSONObject(0).getString("name"));
		// A successful entry leaves the form and returns to the raffle's detail page, which shows
		// the new count.
		assertEquals("FreeDetailFragment", top(activity).getFragmentTag());
		assertEquals("121명 응모", text(top(activity).getView(), R.id.free_detail_desc_text_count));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReviewInduceDialog && dialog.isShowing());
		click(dialog.findViewById(R.id.btn_dialog_review_induce_go));
		// The review button must start an activity whose data is the store listing for this app's
		// own package.
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void freeWinnersOpenTheirNotice() {
		MainActivity activity = startMain();
		ListView frees = openPage(activity, 5, R.id.free_list);
		// free_bn is searched for inside the ListView, so it is found among the list's header or
		// row views.
		click(frees.findViewById(R.id.free_bn));
		ListView winners = (ListView) top(activity).getView().findViewById(R.id.list_notice);
		assertEquals("당첨자 발표", text(top(activity).getView(), R.id.tv_title));
		assertEquals(1, winners.getCount());
		click(winners, 0);
		assertEquals("YaNoticeNFAQDetailFragment", top(activity).getFragmentTag());
		WebView page = (WebView) top(activity).getView().findViewById(R.id.wv_notice);
		assertEquals(server.getBaseUrl() + "/v2/webview/boards/5", shadowOf(page).getLastLoadedUrl());
	}

	/** The form asks in order for both fields, a 10-11 character phone, then the consent; nothing is sent before. */
	@Test
	public void freeEntryAsksForWhatIsMissing() throws Exception {
		MainActivity activity = startMain();
		View entry = openEntry(activity, 0);
		fill(entry, "", "01012345678", true);
		// An empty name brings up an alert dialog with the form message, not a toast like the
		// later checks.
		assertEquals(activity.getString(R.string.dialog_free_entry_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nine digits fall below the 10-11 character rule, so the phone toast comes before the
		// consent check.
		fill(entry, "홍길동", "010123456", false);
		assertEquals("연락처를 확인해주세요. 당첨 시 해당 연락처로 알려드립니다", ShadowToast.getTextOfLatestToast());
		fill(entry, "홍길동", "01012345678", false);
		assertEquals("약관에 동의해주세요", ShadowToast.getTextOfLatestToast());
		// None of the three tries reached the server, since the participant list is still empty.
		assertEquals(0, freeEvent(0).getJSONArray("participants").length());
		assertEquals("FreeEntryFragment", top(activity).getFragmentTag());
	}

	/** A refusal from the server is shown as it comes, and the form stays without the review invitation. */
	@Test
	public void closedRaffleRefusesTheEntry() throws Exception {
		MainActivity activity = startMain();
		View entry = openEntry(activity, 0);
		// The end date moves to yesterday while this thread holds the server object's monitor,
		// because the server shares this data.
		synchronized (server) {
			freeEvent(0).put("end", LocalDate.now().minusDays(1).toString());
		}
		fill(entry, "홍길동", "01012345678", true);
		assertEquals("응모 기간이 아닙니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("FreeEntryFragment", top(activity).getFragmentTag());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ReviewInduceDialog);
		// The refused entry leaves the count at its starting 120.
		assertEquals(120, freeEvent(0).getInt("participantCounts"));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens a main pager page by its drawer row and returns the list with the given id on it. */
	private ListView openPage(MainActivity activity, int row, int listId) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// The click goes to the drawer ListView with a null view; only the position and id are
		// used to pick the row.
		drawer.performItemClick(null, row, drawer.getItemIdAtPosition(row));
		settle();
		MainFragment main = (MainFragment) top(activity);
		// Drawer rows map one below onto pager pages: row 5 gives page 4, and row 4 gives page 3.
		assertEquals(row - 1, main.getCurrentPage());
		return (ListView) main.getView().findViewById(listId);
	}

	/** The entry form of the n-th open raffle, reached through its detail page. */
	private View openEntry(MainActivity activity, int n) {
		click(openPage(activity, 5, R.id.free_list), n);
		// The entry form is reached only through the detail page's fixed bottom button, not from
		// the list.
		click(top(activity).getView().findViewById(R.id.free_detail_bottom_fixed_entry));
		View entry = top(activity).getView();
		assertNotNull(entry.findViewById(R.id.free_entry_input_name));
		return entry;
	}

	/** Types name and phone, ticks the consent when asked (it starts unticked) and sends. */
	private void fill(View entry, String name, String tel, boolean agree) {
		((TextView) entry.findViewById(R.id.free_entry_input_name)).setText(name);
		((TextView) entry.findViewById(R.id.free_entry_input_tel)).setText(tel);
		View consent = entry.findViewById(R.id.free_entry_btn_agree_clause);
		// Clicking toggles the consent, so the click happens only when its state differs from
		// agree; a second fill leaves a ticked box as it is.
		if (consent.isSelected() != agree) {
			click(consent);
		}
		// The title bar's right option button sends the form, after name, phone and consent are
		// set.
		click(entry.findViewById(R.id.btn_title_right_option));
	}

	private JSONObject freeEvent(int n) throws Exception {
		// n indexes the freeEvents array in the server's live data, the same order the raffle list
		// shows, so edits here are what the app reads next.
		return server.getData().getJSONArray("freeEvents").getJSONObject(n);
	}

	/** Clicks the list's n-th row after its headers. */
	private void click(ListView list, int n) {
		// n counts data rows only; with one header row, n = 1 becomes position 2.
		int position = list.getHeaderViewsCount() + n;
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		settle();
	}

	private static int indexOf(ListView list, Class<?> type) {
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (type.isInstance(list.getItemAtPosition(i))) {
				// The index is returned relative to the headers so that it can go straight into
				// click(list, n).
				return i - list.getHeaderViewsCount();
			}
		}
		// The test fails with the missing type's name when the list holds no such row.
		throw new AssertionError("no " + type.getSimpleName() + " in the list");
	}

	/** Names of the specials, motels or raffles a list holds. */
	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Special) {
				out.add(((Special) item).getTitle());
			} else if (item instanceof Motel) {
				out.add(((Motel) item).getName());
			} else if (item instanceof Free) {
				// A raffle row is named by the name of its Free's getMotel().
				out.add(((Free) item).getMotel().getName());
			}
		}
		return out;
	}
}
