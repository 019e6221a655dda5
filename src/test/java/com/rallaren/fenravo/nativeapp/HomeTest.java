/*
 * Exercises the home page of the main screen under Robolectric against the test server: the feed
 * list and its sliding header, paging, row taps, the start-up popup, and the three ways a location
 * gets chosen (region keyword, current location after consent, and the map centre, reached by
 * dragging or by address search). Each test starts the app through AppTest's startMain or
 * startFromIntro, then reaches widgets through page and view, which read the fragment that the
 * main pager's adapter gives for an index. Tests that change the served data do it before the
 * activity starts, so the first load already sees it. The map tests install stubbed geocoder
 * results by reflection and then move the map with synthetic touches, settling after each stroke.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.db.PreferenceDB;
import com.nhn.android.maps.NMapContext;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.rallaren.fenravo.nativeapp.dialog.DefaultLocationSelectDialog;
import com.rallaren.fenravo.nativeapp.dialog.HomeDialog;
import com.rallaren.fenravo.nativeapp.dialog.LocationSelectDialog;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundManualFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundSearchFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.special.SpecialDetailListFragment;
import com.rallaren.fenravo.nativeapp.model.Banner;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.model.Home;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

public class HomeTest extends AppTest {

	/**
	 * Exact text the home address label must show at the default start location.
	 */
	private static final String GANGNAM = "서울특별시 강남구 역삼동";
	/**
	 * Exact label text for the second region in the keyword grid, which is also where the
	 * simulated GPS fix and the map tests land.
	 */
	private static final String HONGDAE = "서울특별시 마포구 서교동";

	@Test
	public void feedNearTheLocationWithItsAddress() {
		MainActivity activity = startMain();
		// Page 0 of the main pager is the home feed; its list holds every row type asserted below.
		ListView list = view(page(activity, 0), R.id.home_list);
		assertEquals(GANGNAM, homeAddress(activity));
		// The feed mixes row types at fixed positions, so the test checks positions rather than
		// scanning: special at 0, banner at 3, free at 5, and motels from 6 on.
		assertTrue(list.getItemAtPosition(0) instanceof Special);
		assertTrue(list.getItemAtPosition(3) instanceof Banner);
		assertTrue(list.getItemAtPosition(5) instanceof Free);
		// motels nearest first: 호텔 라온 is 200 m from 강남역
		assertEquals("호텔 라온", ((Home) list.getItemAtPosition(6)).getName());
		// Total rows in the default served data, header item rows included.
		assertEquals(16, list.getCount());
		assertTrue(texts(page(activity, 0).getView()).containsAll(Arrays.asList("파티룸 기획전", "스파 특가전", "새로 문 열었어요")));
		// at rest the address row and the three ads show and the to-top button is gone; scrolled down, the row slides under the title bar
		View top = view(page(activity, 0), R.id.home_opt_top_container), toTop = view(page(activity, 0), R.id.btn_bottom_list_top_home);
		// Both values are compared in one list so a failure shows the translation and the
		// visibility together.
		assertEquals(Arrays.asList(0f, View.GONE), Arrays.asList(top.getTranslationY(), toTop.getVisibility()));
		// Jumping to row 8 puts the header rows out of view; settle lets the scroll listener run
		// before the check.
		list.setSelection(8);
		settle();
		// Scrolled away, the header is shifted up by exactly one padding_40 and the to-top button
		// appears.
		assertEquals(Arrays.asList((float) -activity.getResources().getDimensionPixelSize(R.dimen.padding_40), View.VISIBLE), Arrays.asList(top.getTranslationY(), toTop.getVisibility()));
		// Returning to row 0 must undo both changes, not just stop applying them.
		list.setSelection(0);
		settle();
		assertEquals(Arrays.asList(0f, View.GONE), Arrays.asList(top.getTranslationY(), toTop.getVisibility()));
	}

	@Test
	public void feedPagesAsTheListScrolls() throws Exception {
		JSONArray motels = server.getData().getJSONArray("motels");
		// Appends ten more motels, copied from the first ten through a string round trip so the
		// copies are separate objects; each gets a new key, "20" to "29", and a new name.
		for (int i = 0; i < 10; i++) {
			motels.put(new JSONObject(motels.getJSONObject(i).toString()).put("key", "2" + i).put("name", "추가 숙소 " + i));
		}
		MainActivity activity = startMain();
		ListView list = view(page(activity, 0), R.id.home_list);
		assertEquals(21, list.getCount()); // 20 rows and the loading row
		// Row 20 is the loading row at the end of the first page; selecting it is what asks for
		// the next page.
		list.setSelection(20);
		settle();
		// Grows from 21 to 26 once the second page has come in.
		assertEquals(26, list.getCount());
		// the second page went with the key the first one was given
		assertEquals(1, server.getData().getJSONArray("userKeys").length());
	}

	@Test
	public void rowTapsOpenWhatTheRowShows() {
		MainActivity activity = startMain();
		ListView list = view(page(activity, 0), R.id.home_list);
		// Row 7 is a motel row; it opens the detail screen with that motel's index and the ADVERT
		// path.
		itemClick(list, 7);
		assertTrue(top(activity) instanceof DetailFragment);
		assertEquals("102", top(activity).getArguments().getString("key_idx"));
		assertEquals("ADVERT", top(activity).getArguments().getString("key_path"));
		activity.onBackPressed();
		// Row 1 is a special row; it opens that special's list, keyed by its own index.
		itemClick(list, 1);
		assertTrue(top(activity) instanceof SpecialDetailListFragment);
		assertEquals("2", top(activity).getArguments().getString("key_idx"));
		activity.onBackPressed();
		// Settle after going back, so the main fragment is on top again before the next tap.
		settle();
		// Row 4 opens an external browser with a view intent rather than a fragment.
		itemClick(list, 4);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.getBaseUrl() + "/v2/webview/members/manual", browser.getDataString());
		// Row 5 switches the main pager to page 4 and does not push a new fragment.
		itemClick(list, 5);
		assertEquals(4, ((MainFragment) top(activity)).getCurrentPage());
	}

	@Test
	public void popupShowsUntilNotWantedAgain() throws Exception {
		// Served popup with a key and a relative link; the dialog's WebView loads that link
		// against the server's base URL.
		server.getData().put("popup", new JSONObject().put("key", "7").put("link", "/v2/webview/members/manual"));
		startMain();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof HomeDialog && popup.isShowing());
		assertEquals(server.getBaseUrl() + "/v2/webview/members/manual", shadowOf((WebView) popup.findViewById(R.id.wv_home_popup)).getLastLoadedUrl());
		click(popup.findViewById(R.id.btn_dialog_home_popup_no_show));
		assertFalse(popup.isShowing());
		// the next start of the app shows it no more
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// Counts every HomeDialog shown in the whole test; 1 means only the first start showed
		// one.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof HomeDialog).count());
	}

	@Test
	public void withNoLocationARegionKeywordIsChosen() {
		// The preference is written before any activity exists, so PreferenceDB must be
		// initialised here first.
		PreferenceDB.init(RuntimeEnvironment.getApplication());
		PreferenceDB.putBool("PREF_TUTORIAL", true);
		// startFromIntro refuses the location consent, so the app has no location and must offer a
		// choice.
		MainActivity activity = startFromIntro();
		Dialog select = ShadowDialog.getLatestDialog();
		assertTrue(select instanceof LocationSelectDialog && select.isShowing());
		click(select.findViewById(R.id.local_bt));
		Dialog regions = ShadowDialog.getLatestDialog();
		assertTrue(regions instanceof DefaultLocationSelectDialog);
		AdapterView<?> grid = (AdapterView<?>) regions.findViewById(R.id.grid_dialog_default_local);
		// The region grid lists its keywords in this order; the test picks position 1.
		assertEquals(Arrays.asList("강남", "홍대", "종로"), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1), grid.getItemAtPosition(2)));
		// Choosing a region closes the outer selection dialog too, as the next assertion checks.
		itemClick(grid, 1);
		assertFalse(select.isShowing());
		// The region's latitude is stored as a string, which the home feed then uses.
		assertEquals("37.5572", PreferenceUtil.getString(activity, "PREF_LOCATION_MANUAL_LAT", ""));
		assertEquals(HONGDAE, homeAddress(activity));
		assertEquals("모텔 홍대 어반", ((Home) this.<ListView>view(page(activity, 0), R.id.home_list).getItemAtPosition(6)).getName());
	}

	@Test
	public void currentLocationAsksForConsentFirst() {
		MainActivity activity = startMain();
		// Cleared after start so the tap on the current-location button has to ask for consent.
		PreferenceUtil.putBool(activity, "PREF_LOCATION_APPROVE", false);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5551);
		here.setLongitude(126.9196);
		here.setTime(System.currentTimeMillis());
		// Gives the location manager a fix at the second region's coordinates before the button is
		// tapped.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		click(view(page(activity, 0), R.id.btn_loc_current));
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_location_approve_msg), shadowOf(consent).getMessage().toString());
		click(consent.getButton(DialogInterface.BUTTON_NEGATIVE)); // the accept button
		assertTrue(PreferenceUtil.getBool(activity, "PREF_LOCATION_APPROVE", false));
		// The stored manual latitude is the simulated fix's latitude as a string, so the fix was
		// used once consent was given.
		assertEquals("37.5551", PreferenceUtil.getString(activity, "PREF_LOCATION_MANUAL_LAT", ""));
		assertEquals(HONGDAE, homeAddress(activity));
	}

	@Test
	public void mapCentreSetsTheLocationOfEveryPage() {
		MainActivity activity = startMain();
		click(view(page(activity, 0), R.id.btn_loc_manual));
		AroundManualFragment manual = (AroundManualFragment) top(activity);
		// Stubbed before panning, since each stroke's address lookup reads this result.
		shadowOf(geocoder(activity)).setFromLocation(Arrays.asList(address("서울특별시", "마포구", "서교동")));
		NMapView map = findMap(manual.getView());
		panTo(map, new NGeoPoint(126.9196, 37.5551));
		assertEquals(HONGDAE, this.<TextView>view(manual, R.id.tv_arround_manual_address).getText().toString());
		// Read from the map after panning, because panTo stops within 40 px of the target and not
		// exactly on it; the stored latitude must equal this centre.
		NGeoPoint centre = map.getMapController().getMapCenter();
		click(view(manual, R.id.btn_arround_manual));
		assertTrue(top(activity) instanceof MainFragment);
		assertEquals(centre.getLatitude() + "", PreferenceUtil.getString(activity, "PREF_LOCATION_MANUAL_LAT", ""));
		assertEquals(HONGDAE, homeAddress(activity));
		// Page 2 shows the same address, so the choice reaches every page and not just home.
		assertTrue(texts(page(activity, 2).getView()).contains(HONGDAE));
	}

	@Test
	public void addressSearchCentresTheMap() {
		returningUser();
		MainActivity activity = startFromIntro();
		click(view(page(activity, 0), R.id.btn_loc_manual));
		click(view(top(activity), R.id.searchLocationTextView));
		AroundSearchFragment search = (AroundSearchFragment) top(activity);
		EditText field = view(search, R.id.et_search_simple);
		ListView results = view(search, R.id.listView);
		// A keyword with no match leaves the result list empty.
		field.setText("없는동");
		assertEquals(0, results.getCount());
		// This partial name matches exactly one result, which is then tapped.
		field.setText("서교");
		assertEquals(1, results.getCount());
		itemClick(results, 0);
		AroundManualFragment manual = (AroundManualFragment) top(activity);
		NGeoPoint centre = findMap(manual.getView()).getMapController().getMapCenter();
		// The map is recentred on the chosen result's coordinates, within 1e-6 degrees.
		assertEquals(37.5551, centre.getLatitude(), 1e-6);
		assertEquals(126.9196, centre.getLongitude(), 1e-6);
		assertEquals(HONGDAE, this.<TextView>view(manual, R.id.tv_arround_manual_address).getText().toString());
	}

	@Test
	public void aCentreWithNoPlaceIsNotTaken() {
		MainActivity activity = startMain();
		click(view(page(activity, 0), R.id.btn_loc_manual));
		AroundManualFragment manual = (AroundManualFragment) top(activity);
		// No geocoder result is stubbed in this test, so the lookup for this centre gives no
		// place.
		panTo(findMap(manual.getView()), new NGeoPoint(126.3, 37.3)); // the Yellow Sea
		click(view(manual, R.id.btn_arround_manual));
		assertEquals("위치 지정이 허용된 지역이 아닙니다", ShadowToast.getTextOfLatestToast());
		// The manual screen stays on top; the choice is refused, not just warned about.
		assertTrue(top(activity) == manual);
		// The stored latitude keeps its start value.
		assertEquals("37.4979", PreferenceUtil.getString(activity, "PREF_LOCATION_MANUAL_LAT", ""));
	}

	// ------------------------------------------------------------------ helpers

	/** IntroActivity's start (defaults, area list) into MainActivity; a location consent asked is refused. */
	private MainActivity startFromIntro() {
		// settle lets the intro's start-up work finish and show any consent dialog before it is
		// looked for.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		settle();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		// The consent dialog may not be shown at all, so it is only answered when present and
		// showing.
		if (consent != null && consent.isShowing()) {
			click(consent.getButton(DialogInterface.BUTTON_POSITIVE));
		}
		// The intent the intro started is passed on so MainActivity gets the same extras.
		Intent next = shadowOf(intro).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	private String homeAddress(MainActivity activity) {
		// Reads the address label on the home page; callers compare it as an exact string.
		return ((TextView) view(page(activity, 0), R.id.tv_loc_current)).getText().toString();
	}

	private Fragment page(MainActivity activity, int index) {
		// Expects a MainFragment on top, or the cast throws; relies on getItem giving the fragment
		// whose view is live, since callers read widgets from its view.
		return ((FragmentPagerAdapter) ((MainFragment) top(activity)).getViewPager().getAdapter()).getItem(index);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(Fragment fragment, int id) {
		// Unchecked cast: a wrong T only fails where the result is used; before the fragment has a
		// view, getView returns null and this throws.
		return (T) fragment.getView().findViewById(id);
	}

	private static Address address(String province, String city, String dong) {
		// Only admin area, locality and thoroughfare are set; the tests compare the resulting
		// label with the three parts joined.
		Address address = new Address(Locale.KOREA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setThoroughfare(dong);
		return address;
	}

	/** The device's geocoder that the map context asks. */
	private static Geocoder geocoder(MainActivity activity) {
		try {
			// The geocoder sits inside the activity's map context, both private fields, so both
			// are opened by reflection.
			Field context = CommonNMapFragmentActivity.class.getDeclaredField("mMapContext");
			context.setAccessible(true);
			Field geocoder = NMapContext.class.getDeclaredField("mGeocoder");
			geocoder.setAccessible(true);
			return (Geocoder) geocoder.get(context.get(activity));
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test with the cause attached, not a bare
			// exception.
			throw new AssertionError(e);
		}
	}

	private static NMapView findMap(View view) {
		// Depth-first search in child order; the first NMapView found wins, and null means the
		// tree has none.
		if (view instanceof NMapView) {
			return (NMapView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			NMapView map = findMap(((ViewGroup) view).getChildAt(i));
			if (map != null) {
				return map;
			}
		}
		return null;
	}

	/** Drags the map, a stroke at a time as a finger does (each stroke's address reply in before the next), until the point is at (about) its centre. */
	private void panTo(NMapView map, NGeoPoint point) {
		// Centre of the map view in pixels, the spot the point is dragged toward.
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		// Loops until the point's projected position is within 40 px of the centre, counting x and
		// y distance together, and reprojects after every stroke.
		for (Point at = map.getMapProjection().toPixels(point, null); Math.abs(at.x - cx) + Math.abs(at.y - cy) > 40; at = map.getMapProjection().toPixels(point, null)) {
			// Each stroke is clamped to half the view on either side, so both touch ends stay
			// inside the view; for example, with cx 240 and the point at x 1240, dx is -240 and
			// the stroke runs from 360 to 120.
			float dx = Math.max(-cx, Math.min(cx, cx - at.x)), dy = Math.max(-cy, Math.min(cy, cy - at.y));
			// The drag is centred on the middle of the view, going from half the distance on one
			// side to half on the other.
			touch(map, MotionEvent.ACTION_DOWN, cx - dx / 2, cy - dy / 2);
			touch(map, MotionEvent.ACTION_MOVE, cx + dx / 2, cy + dy / 2);
			touch(map, MotionEvent.ACTION_UP, cx + dx / 2, cy + dy / 2);
			// Settling after each stroke lets that stroke's address reply come in before the next
			// drag.
			settle();
		}
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; the tests only need the action and the
		// position.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Returned to the pool once dispatch has finished with it.
		event.recycle();
	}
}
