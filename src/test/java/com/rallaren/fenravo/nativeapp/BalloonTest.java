/*
 * Drives the balloon shop screens of the main activity with taps, swipes and drags on real views,
 * against the server's JSON data. Each test seeds that data before the activity starts, then reads
 * it back to check balances, raffle entries and orders. Every test reaches the shop through
 * openZone, which opens the drawer and picks its seventh row. The grid helpers skip the first row
 * of cells because it holds the header. The touch helpers give all events of one gesture the same
 * down time so the views treat them as a single stroke, and most steps end in settle() before the
 * next assertion.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.dialog.BalloonDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewWriteFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonCouponFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonExchangeFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonGiveawayFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonMyZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.balloon.BalloonZoneGuideFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BalloonTest extends AppTest {

	/** A spinner tells its listener of a new selection once, on its next layout, as on a device. */
	@Before
	public void realSpinnerSelection() {
		// Set before each test, so the property is already in place when the activity and its
		// spinners are created.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinnerSelection() {
		// A system property lives for the whole JVM, so clearing it after every test gives later
		// test classes the shadow's default selection behaviour back.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	// ------------------------------------------------------------------ the shop

	@Test
	public void zoneListsProductsByTabAndCategory() throws Exception {
		// Logging in before the activity starts lets the zone show the member's balance instead of
		// the login prompt that productTapChecksLoginStockAndBalance expects.
		login();
		View zone = openZone(startMain());
		// The count text keeps a leading space and a thousands separator, so the seeded 1500
		// balloons read " 1,500".
		assertEquals(" 1,500", text(zone, R.id.balloonCount));
		// products returns a name and a price text for each product in grid order, so the two
		// raffle products give four strings.
		assertEquals(Arrays.asList("영화 관람권 2매", " 30개 응모", "케이크 세트", " 50개 응모"), products(zone));

		click(zone.findViewById(R.id.exchangeButton));
		assertEquals(Arrays.asList("아메리카노", " 100개 (17%)", "모바일 상품권 5천원", " 500개"), products(zone));
		// The exchange tab hides the bottom container that the raffle tab shows.
		assertEquals(View.GONE, zone.findViewById(R.id.bottomContainer).getVisibility());

		((Spinner) zone.findViewById(R.id.spinner)).setSelection(1); // 카페
		// Because of the real-selection property, the category filter only reaches the zone's
		// listener once settle() lets the spinner lay out.
		settle();
		assertEquals(Arrays.asList("아메리카노", " 100개 (17%)"), products(zone));
		TextView shown = (TextView) ((Spinner) zone.findViewById(R.id.spinner)).getSelectedView();
		assertEquals("카페", shown.getText().toString());
		// The selected label must have room for at least one line of text between its top and
		// bottom padding, or the category name would be clipped.
		assertTrue(shown.getHeight() - shown.getTotalPaddingTop() - shown.getTotalPaddingBottom() >= shown.getLineHeight());
	}

	@Test
	public void zoneLoadsTheNextPageAtTheEndOfTheGrid() throws Exception {
		// Extra products go into the server data before the activity starts, so the first page
		// request already sees all of them.
		JSONArray products = server.getData().getJSONArray("products");
		for (int i = 0; i < 25; i++) {
			// Each copy is parsed again from the first product's text, so it is its own object and
			// the put calls change only that copy; "1" + i gives the numbers "10" to "124".
			products.put(new JSONObject(products.getJSONObject(0).toString()).put("no", "1" + i).put("name", "관람권 " + i));
		}
		View zone = openZone(startMain());
		GridView grid = (GridView) zone.findViewById(R.id.gridView);
		// With 2 seeded products plus 25 copies there are 27 products, but only the first 20 are
		// loaded, giving 40 strings, while listCount shows the server's total of 27.
		assertEquals(40, products(zone).size());
		assertEquals("27", text(zone, R.id.listCount));

		scrollToEnd(grid);
		// After the end of the grid is reached, all 27 products give 54 strings; index 52 is the
		// name of the 27th, the last copy added.
		assertEquals(54, products(zone).size());
		assertEquals("관람권 24", products(zone).get(52));
	}

	@Test
	public void productTapChecksLoginStockAndBalance() throws Exception {
		MainActivity activity = startMain();
		View zone = openZone(activity);
		// A guest sees the login prompt, with the same leading space, where the balance would be.
		assertEquals(" 로그인이 필요한 서비스입니다.", text(zone, R.id.balloonCount));
		tapProduct(zone, 0);
		assertEquals("로그인이 필요한 서비스입니다.", message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The balance is lowered in the server data before login, so the app reads 40: the
		// 50-balloon product is refused by a toast and the 30-balloon one reaches the
		// confirmation.
		member().put("point", 40);
		login();
		tapProduct(zone, 1); // 50 balloons
		assertEquals("풍선이 부족합니다.", ShadowToast.getTextOfLatestToast());
		tapProduct(zone, 0); // 30 balloons
		assertEquals("응모하시겠습니까?\n\n(풍선 30개가 차감됩니다.)", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Dismissing the confirmation spends nothing, which is why the balance is still 40 at the
		// end.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(zone.findViewById(R.id.exchangeButton));
		// The second exchange product has no stock, so the tap only shows a toast and the zone
		// stays on top.
		tapProduct(zone, 1); // out of stock
		assertEquals("Sold Out", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof BalloonZoneFragment);
		assertEquals(40, member().getInt("point"));
	}

	// ------------------------------------------------------------------ raffle

	@Test
	public void raffleLosesRetriesWinsAndTakesThePhone() throws Exception {
		// One earlier winning entry is seeded. It makes the shop-wide prize count 2 once this test
		// wins, and it puts the test's own entries at indexes 1 and 2.
		server.getData().getJSONArray("entries").put(new JSONObject().put("no", "1").put("productNo", "2").put("win", "1").put("date", "2024-01-01 10:00"));
		login();
		MainActivity activity = startMain();
		View zone = openZone(activity);
		tapProduct(zone, 0); // 영화 관람권 2매: every second entry wins
		// In this confirmation the negative button makes the entry; the dialog shown next is the
		// raffle's own BalloonDialog.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		BalloonDialog dialog = (BalloonDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.container).getVisibility());

		// The first entry loses once the animation ends, and its 30 balloons are already taken:
		// 1,500 − 30 = 1,470.
		animation();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.faileContainer).getVisibility());
		assertEquals(1470, member().getInt("point"));
		click(dialog.findViewById(R.id.okButton)); // 다시 응모
		// The retry spends another 30 (1,470 − 30 = 1,440) and wins, which closes the dialog and
		// opens the giveaway screen.
		animation();

		assertFalse(dialog.isShowing());
		assertTrue(top(activity) instanceof BalloonGiveawayFragment);
		assertEquals(1440, member().getInt("point"));
		// The zone, still under the giveaway screen, already shows the new balance and today's
		// entry count.
		assertEquals(" 1,440", text(zone, R.id.balloonCount));
		assertEquals("1", text(zone, R.id.todayCount));
		assertEquals("2", text(zone, R.id.totalCount)); // the shop's prizes, not the product's
		View giveaway = top(activity).getView();
		// The eleven digits are split across the three number fields by typePhone.
		typePhone(giveaway, "01012345678");
		((CheckBox) giveaway.findViewById(R.id.checkbox)).setChecked(true);
		click(giveaway.findViewById(R.id.sendButton));
		// Entry 0 is the seeded win, entry 1 the lost try, and entry 2 the winning one that now
		// holds the phone.
		assertEquals("01012345678", server.getData().getJSONArray("entries").getJSONObject(2).getString("phone"));

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("당첨 상품이 입력하신 번호로 발송됩니다.", message(done));
		click(done.getButton(AlertDialog.BUTTON_NEGATIVE)); // 풍선 교환 목록
		// This button leads to the member's own zone, with the exchanged list already showing the
		// won product.
		assertTrue(top(activity) instanceof BalloonMyZoneFragment);
		ListView orders = (ListView) top(activity).getView().findViewById(R.id.lv_order_list);
		assertEquals(View.VISIBLE, orders.getVisibility());
		assertEquals("영화 관람권 2매", text(orders.getChildAt(0), R.id.balloon_name));
	}

	// ------------------------------------------------------------------ exchange

	@Test
	public void exchangeOrdersToAPhoneAndBackAsksFirst() throws Exception {
		login();
		MainActivity activity = startMain();
		View zone = openZone(activity);
		click(zone.findViewById(R.id.exchangeButton));
		// From the 1,500 balloons, this product costs 100.
		tapProduct(zone, 0); // 아메리카노, 100 balloons
		assertTrue(top(activity) instanceof BalloonExchangeFragment);
		View exchange = top(activity).getView();

		// Back on the exchange screen asks before leaving; in that dialog the positive button
		// cancels and keeps the screen.
		activity.onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("풍선 교환을 그만두고 나가시겠습니까?", message(leave));
		click(leave.getButton(AlertDialog.BUTTON_POSITIVE)); // 취소
		assertTrue(top(activity) instanceof BalloonExchangeFragment);

		typePhone(exchange, "01012345678");
		// Sending without the terms checkbox only shows a toast; no order is stored until the box
		// is checked.
		click(exchange.findViewById(R.id.sendButton));
		assertEquals("이용 약관에 동의해 주세요.", ShadowToast.getTextOfLatestToast());
		((CheckBox) exchange.findViewById(R.id.checkbox)).setChecked(true);
		click(exchange.findViewById(R.id.sendButton));

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("교환이 완료되었습니다. 입력하신 번호로 상품이 발송됩니다.", message(done));
		JSONObject order = server.getData().getJSONArray("orders").getJSONObject(0);
		// Order 0 is the americano, product "3", and it costs 100: 1,500 − 100 = 1,400.
		assertEquals("3", order.getString("productNo"));
		assertEquals("01012345678", order.getString("receiver"));
		assertEquals(1400, member().getInt("point"));
		// The positive button goes back to the zone, whose balance is refreshed to the new amount.
		click(done.getButton(AlertDialog.BUTTON_POSITIVE)); // 다른 상품 보러 가기
		assertTrue(top(activity) instanceof BalloonZoneFragment);
		assertEquals(" 1,400", text(zone, R.id.balloonCount));
	}

	// ------------------------------------------------------------------ my zone, coupon

	@Test
	public void myZoneTabsPageAndASwipeDeletesAnEarnedRow() throws Exception {
		// 25 earned rows for member 1001 are added to the 2 seeded ones. The first page shows 20
		// rows, and scrolling to the end loads the rest, 27 in all.
		JSONArray points = server.getData().getJSONArray("pointHistory");
		for (int i = 0; i < 25; i++) {
			points.put(new JSONObject().put("no", "1" + i).put("memberNo", "1001").put("type", "후기").put("title", "후기 " + i).put("method", "plus")
					.put("point", 10).put("datetime", "2024-06-01 10:00"));
		}
		// One exchange order is stored so the exchanged tab has a row to show.
		server.getData().getJSONArray("orders").put(order());
		login();
		MainActivity activity = startMain();
		click(openZone(activity).findViewById(R.id.middleContainer));
		View my = top(activity).getView();
		ListView earned = (ListView) my.findViewById(R.id.lv_save_list);
		assertEquals(20, earned.getCount());
		scrollToEnd(earned);
		assertEquals(27, earned.getCount());

		click(my.findViewById(R.id.win_change_Button));
		ListView orders = (ListView) my.findViewById(R.id.lv_order_list);
		assertEquals(View.GONE, earned.getVisibility());
		assertEquals("아메리카노", text(orders.getChildAt(0), R.id.balloon_name));

		click(my.findViewById(R.id.save_Button));
		// Back on the earned tab, the list is moved to its top before the first row is read.
		earned.setSelection(0);
		settle();
		assertEquals("후기 24", text(earned.getChildAt(0), R.id.balloon_title));
		// Swiping the row aside and then tapping it asks to delete it, and the negative button
		// confirms the delete.
		swipe(earned, 0);
		tapRow(earned, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("이 내역을 삭제하시겠습니까?", message(confirm));
		click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(26, earned.getCount());
		assertEquals("후기 23", text(earned.getChildAt(0), R.id.balloon_title));
		// The row is gone both on screen and in the server data: 27 − 1 = 26.
		assertEquals(26, points.length());
	}

	@Test
	public void couponCodeAddsBalloonsAndTheBalanceFollows() throws Exception {
		login();
		MainActivity activity = startMain();
		View zone = openZone(activity);
		click(zone.findViewById(R.id.middleContainer));
		// The title's right button on the member zone opens the coupon screen.
		click(top(activity).getView().findViewById(R.id.btn_title_right));
		assertTrue(top(activity) instanceof BalloonCouponFragment);
		View coupon = top(activity).getView();

		((EditText) coupon.findViewById(R.id.et_balloon_code)).setText("NOSUCHCODE");
		click(coupon.findViewById(R.id.btn_balloon_save));
		assertEquals("유효하지 않은 쿠폰번호입니다.", ShadowToast.getTextOfLatestToast());
		((EditText) coupon.findViewById(R.id.et_balloon_code)).setText("WELCOME500");
		click(coupon.findViewById(R.id.btn_balloon_save));
		assertEquals("풍선을 적립하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(2000, member().getInt("point"));

		// Closing the coupon screen returns to the zone, which shows the new balance.
		click(coupon.findViewById(R.id.btn_title_x));
		assertTrue(top(activity) instanceof BalloonZoneFragment);
		assertEquals(" 2,000", text(zone, R.id.balloonCount));
		// The drawer's member header shows the same balance, without the leading space.
		activity.onBackPressed();
		settle();
		assertEquals("2,000", text(activity.findViewById(R.id.memberContainer), R.id.balloonCount));
	}

	// ------------------------------------------------------------------ guide, 8006 stay coupons

	@Test
	public void guideOpensFromTheZoneTitle() throws Exception {
		MainActivity activity = startMain();
		// The zone title's right button opens the guide, which loads the event page with the app
		// flag in its query.
		click(openZone(activity).findViewById(R.id.btn_title_right));
		assertTrue(top(activity) instanceof BalloonZoneGuideFragment);
		WebView web = (WebView) top(activity).getView().findViewById(R.id.wv_membership_how);
		assertEquals(server.getBaseUrl() + "/event.php?t=balloon&isApp=ANDROID", shadowOf(web).getLastLoadedUrl());
		assertEquals("풍선 이벤트", text(top(activity).getView(), R.id.tv_title));
	}

	@Test
	public void stayCouponsOpenedByIdLeadToTheReviewAndDelete() throws Exception {
		login();
		MainActivity activity = startMain();
		// Fragment id 8006 is opened directly from the factory, with no arguments, not through the
		// drawer.
		activity.startFragment(FragmentFactory.getFragment(8006, null));
		settle();
		View screen = top(activity).getView();
		ListView list = (ListView) screen.findViewById(R.id.list_balloon_detail);
		assertEquals(2, list.getCount());

		// Row 0 was reviewed already and only gives a toast; row 1 opens the review writer with
		// its own keys.
		list.performItemClick(null, 0, 0); // reviewed already
		settle();
		assertEquals("이미 평가를 마친 내역입니다.", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		settle();
		assertTrue(top(activity) instanceof ReviewWriteFragment);
		assertEquals("101", top(activity).getArguments().getString("key_idx"));
		assertEquals("1", top(activity).getArguments().getString("key_idx_ref"));
		activity.onBackPressed();
		settle();

		// In edit mode a row tap selects the row, the delete button asks, and the negative button
		// confirms, leaving one record on the server and on screen.
		click(screen.findViewById(R.id.btn_title_right_option)); // 편집
		list.performItemClick(null, 0, 0);
		click(screen.findViewById(R.id.btn_balloon_detail_del));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(1, server.getData().getJSONArray("balloons").length());
		assertEquals(1, list.getCount());
	}

	// ------------------------------------------------------------------ faults

	@Test
	public void aFailedDeleteLeavesTheExchangedTabItsRows() throws Exception {
		server.getData().getJSONArray("orders").put(order());
		login();
		MainActivity activity = startMain();
		click(openZone(activity).findViewById(R.id.middleContainer));
		View my = top(activity).getView();
		ListView earned = (ListView) my.findViewById(R.id.lv_save_list);
		// The server's copy of an earned row is removed after the screen loaded, so the delete
		// that follows fails and the list must keep both of its rows.
		server.getData().getJSONArray("pointHistory").remove(1); // gone meanwhile, from another device

		swipe(earned, 0);
		tapRow(earned, 0);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(2, earned.getCount());

		// The exchanged tab must still show its list and keep the empty view hidden after that
		// failure.
		click(my.findViewById(R.id.win_change_Button));
		assertEquals(View.VISIBLE, my.findViewById(R.id.lv_order_list).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.my_ballon_empty).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	private View openZone(MainActivity activity) {
		// Row 6 of the drawer opens the zone; the adapter's own item id is passed so the click
		// listener sees the real id.
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		click(activity.findViewById(R.id.btn_drawer));
		drawer.performItemClick(null, 6, drawer.getAdapter().getItemId(6));
		settle();
		assertTrue(top(activity) instanceof BalloonZoneFragment);
		return top(activity).getView();
	}

	/** Names and prices of the products the grid shows. */
	private static List<String> products(View zone) {
		GridView grid = (GridView) zone.findViewById(R.id.gridView);
		List<String> out = new ArrayList<String>();
		// Counting starts at the column count to skip the header row. getView with no view to
		// reuse builds a fresh cell, so products outside the visible area are read too.
		for (int i = grid.getNumColumns(); i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.findViewById(R.id.name) == null) continue; // the blank cell that fills the last row
			out.add(text(cell, R.id.name));
			out.add(text(cell, R.id.count));
		}
		return out;
	}

	/** Taps a product of the grid, whose first row holds the header. */
	private void tapProduct(View zone, int index) {
		GridView grid = (GridView) zone.findViewById(R.id.gridView);
		// Positions are shifted by the header row; with two columns, product 1 would be position
		// 3.
		int position = grid.getNumColumns() + index;
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		settle();
	}

	/** Lets the raffle dialog's animation run to its end, when it asks the server. */
	private void animation() {
		// The main looper's clock moves on 2,100 ms so the animation's delayed work runs, and
		// settle() then lets the server reply arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		settle();
	}

	/** Taps the first number field and types the digits into whichever field has the focus. */
	private void typePhone(View screen, String digits) {
		// Each digit is appended to whichever field has the focus at that moment, so moving
		// between fields is left to the screen; the three checks then expect 010, 1234 and 5678.
		screen.findViewById(R.id.firstEditText).requestFocus();
		for (char digit : digits.toCharArray()) {
			((EditText) screen.getRootView().findFocus()).append(String.valueOf(digit));
		}
		assertEquals("010", text(screen, R.id.firstEditText));
		assertEquals("1234", text(screen, R.id.secondEditText));
		assertEquals("5678", text(screen, R.id.thirdEditText));
	}

	private static JSONObject order() throws Exception {
		// The order is for member 1001 and product "3", the americano that the exchanged tab is
		// expected to show.
		return new JSONObject().put("no", "1").put("memberNo", "1001").put("productNo", "3").put("type", "교환").put("orderCode", "EX1")
				.put("receiver", "01012345678").put("date", "2024-06-01").put("time", "10:00");
	}

	private JSONObject member() throws Exception {
		// The tests read and set the balance directly in the first member record of the server
		// data.
		return server.getData().getJSONArray("members").getJSONObject(0);
	}

	/** Slides a row's front aside with the finger, to the left. */
	private void swipe(ListView list, int row) {
		// getChildAt counts only the rows that are attached, so the adapter position is shifted by
		// the first visible position.
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f, width = list.getWidth();
		long down = SystemClock.uptimeMillis();
		touch(list, down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y);
		for (int i = 1; i <= 5; i++) {
			// The finger moves from 90% of the width down to 15% in five steps of 15% (75%, 60%,
			// 45%, 30%, 15%), 20 ms apart, then lifts at 120 ms.
			touch(list, down, down + i * 20, MotionEvent.ACTION_MOVE, width * (0.9f - 0.15f * i), y);
		}
		touch(list, down, down + 120, MotionEvent.ACTION_UP, width * 0.15f, y);
		settle();
	}

	private void tapRow(ListView list, int row) {
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		// A tap is a down and an up at the row's centre, 50 ms apart.
		float y = child.getTop() + child.getHeight() / 2f, x = list.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
		touch(list, down, down + 50, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	/** Drags the list up, a stroke at a time, until its last row shows; each stroke comes to rest before the finger lifts. */
	private void scrollToEnd(AbsListView list) {
		float x = list.getWidth() / 2f, h = list.getHeight();
		// Each stroke drags from 80% to 20% of the height in six steps of 10%. The loop stops once
		// the last item is visible, or after 20 strokes so a list that never reaches its end
		// cannot loop forever.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			long down = SystemClock.uptimeMillis();
			touch(list, down, down, MotionEvent.ACTION_DOWN, x, h * 0.8f);
			for (int j = 1; j <= 6; j++) {
				touch(list, down, down + j * 20, MotionEvent.ACTION_MOVE, x, h * (0.8f - 0.1f * j));
			}
			// Lifting 1,000 ms after the down keeps the stroke slow, so the list does not fling
			// past the rows that start the next page load.
			touch(list, down, down + 1000, MotionEvent.ACTION_UP, x, h * 0.2f);
			settle();
		}
	}

	private static void touch(View view, long down, long time, int action, float x, float y) {
		// All events of one gesture share the down time; recycle hands the event back to the pool
		// once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
