/*
 * Robolectric tests of the "around" screens: the motel list near a location, the map of those
 * motels, and one motel's own map with its route and address copy. Each test starts MainActivity
 * as a returning user at the manual location 37.4979,127.0276, then reaches the screen through the
 * taps a user would make. Results are read from the list adapter, the NMapView's controller and
 * overlays, dialogs, toasts and started intents. Consent and GPS fixes are set through
 * PreferenceDB and the shadow LocationManager, and the server's JSON is edited in place to shape
 * the answers the app receives.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundListFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundManualFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundMapFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.MapFragment;
import com.rallaren.fenravo.nativeapp.model.Motel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.ApiServer;

public class AroundTest extends AppTest {

	// ------------------------------------------------------------------ around list (page 2)

	@Test
	public void listShowsMotelsByDistanceAndARowOpensTheDetail() {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		ListView list = list(around);
		List<String> names = names(list);
		// the adverts first, then every motel nearest first from the manual location (강남역)
		assertEquals(Arrays.asList("호텔 라온", "모텔 홍대 어반", "호텔 인계 스퀘어", "호텔 라온", "모텔 소울", "호텔 블루문"), names.subList(0, 6));
		// 13 motel rows in all: 3 adverts, then 10 ordered by distance. 호텔 라온 appears both as an
		// advert and among the distance rows.
		assertEquals(13, names.size());
		assertEquals("서울특별시 강남구 역삼동", text(around, R.id.tv_loc_current));

		// Adapter positions include the heading rows, so position 6 is not names index 6. It opens
		// key 102, the same row openMotelMap uses.
		list.performItemClick(null, 6, 0);
		settle();
		assertTrue(top(activity) instanceof DetailFragment);
		assertEquals("102", top(activity).getArguments().getString("key_idx"));
	}

	@Test
	public void listLoadsTheNextPageAtItsEnd() throws Exception {
		// The shared JSON is edited while holding the server's monitor.
		synchronized (server) {
			for (int i = 0; i < 15; i++) {
				// Each copy is made through toString, so the 15 added rows are separate objects.
				// Their keys run from "20" to "214", and advert "N" puts them into the distance
				// list.
				JSONObject copy = new JSONObject(server.getData().getJSONArray("motels").getJSONObject(9).toString());
				server.getData().getJSONArray("motels").put(copy.put("key", "2" + i).put("name", "모텔 " + i).put("advert", "N"));
			}
		}
		MainActivity activity = startMain();
		ListView list = list(openList(activity));
		// The first page holds 20 motels after the 3 adverts.
		assertEquals(3 + 20, names(list).size());

		// Selecting the last row reaches the end of the list, which asks for the next page; that
		// page adds the remaining 5 motels.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		assertEquals(3 + 25, names(list).size());
		// The adapter also holds 2 rows that aren't Motels, which names() leaves out.
		assertEquals(3 + 25 + 2, list.getAdapter().getCount());
	}

	@Test
	public void currentLocationAsksConsentThenListsAroundTheFix() {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		// Consent is withdrawn after start-up, so the button has to ask again.
		PreferenceDB.putBool("PREF_LOCATION_APPROVE", false);
		// The fix is simulated before the click, so a location is ready when the app asks for one.
		fix(37.5572, 126.9245);

		click(around.getView().findViewById(R.id.btn_loc_current));
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_location_approve_msg), shadowOf(consent).getMessage().toString());
		consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "동의": the dialog's buttons are crossed
		settle();

		// Agreeing saves the consent and stores the fix as the new manual location. Index 3 is the
		// first row after the adverts, now the motel nearest 37.5572,126.9245.
		assertTrue(PreferenceDB.getBool("PREF_LOCATION_APPROVE", false));
		assertEquals("37.5572", PreferenceDB.getString("PREF_LOCATION_MANUAL_LAT", ""));
		assertEquals("모텔 홍대 어반", names(list(around)).get(3));
		assertEquals("서울특별시 마포구 서교동", text(around, R.id.tv_loc_current));
	}

	@Test
	public void currentLocationOffersTheGpsSettingsWhenGpsIsOffAndListsAroundTheFixOnReturn() {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		gpsOff();

		click(around.getView().findViewById(R.id.btn_loc_current));
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_gps_msg), shadowOf(gps).getMessage().toString());
		// As in the consent dialog, the accepting button is NEGATIVE here; it starts the location
		// settings for a result.
		gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

		// The fix arrives while the settings screen is open. The return, even with
		// RESULT_CANCELED, makes the app read the location again.
		fix(37.5572, 126.9245);
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("모텔 홍대 어반", names(list(around)).get(3));
	}

	@Test
	public void newLocationWithoutMotelsEmptiesTheList() throws Exception {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		synchronized (server) {
			// All motels are removed after the list has loaded, so only the new location's request
			// sees the empty array.
			server.getData().put("motels", new JSONArray());
		}
		fix(37.5572, 126.9245);

		click(around.getView().findViewById(R.id.btn_loc_current));
		settle();
		assertEquals(View.VISIBLE, around.getView().findViewById(R.id.iv_arround_list_no_loc).getVisibility());
		// The adapter count is 0, heading rows included, and the no-location image takes the
		// list's place.
		assertEquals(0, list(around).getAdapter().getCount());
	}

	@Test
	public void noLocationAtAllShowsTheNoLocationImage() {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		// No consent and no manual location, so the app has nothing to search around.
		PreferenceDB.putBool("PREF_LOCATION_APPROVE", false);
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LAT", "");
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LNG", "");

		click(around.getView().findViewById(R.id.btn_loc_current));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "동의 안 함"
		settle();
		assertEquals(View.VISIBLE, around.getView().findViewById(R.id.iv_arround_list_no_loc).getVisibility());
		assertEquals(0, list(around).getAdapter().getCount());
		// The location label is emptied as well.
		assertEquals("", text(around, R.id.tv_loc_current));
	}

	@Test
	public void currentLocationWithoutAFixKeepsTheListAndSaysSo() {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);

		// No fix was simulated, so the app shows a toast, and the manual location and the list
		// stay as they were.
		click(around.getView().findViewById(R.id.btn_loc_current));
		assertEquals(activity.getString(R.string.dialog_location_not), ShadowToast.getTextOfLatestToast());
		assertEquals("37.4979", PreferenceDB.getString("PREF_LOCATION_MANUAL_LAT", ""));
		assertEquals("호텔 라온", names(list(around)).get(0));
	}

	@Test
	public void manualLocationButtonOpensTheManualScreen() {
		MainActivity activity = startMain();
		click(openList(activity).getView().findViewById(R.id.btn_loc_manual));
		assertTrue(top(activity) instanceof AroundManualFragment);
	}

	// ------------------------------------------------------------------ around map (3001)

	@Test
	public void mapShowsTheMotelsInFranchiseColoursAndABlinkingMe() throws Exception {
		MainActivity activity = startMain();
		// The location is changed after start-up but before the map opens, so the map reads the
		// new one.
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LAT", "37.53");
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LNG", "126.98");
		AroundMapFragment fragment = openMap(activity);
		final NMapView map = mapView(fragment);

		// the 8 motels within 10 km of 용산, each franchise in its colour
		Set<String> colours = new TreeSet<String>();
		// The TreeSet removes duplicates and sorts the entries, giving one entry per franchise.
		// The entry for motels with an empty franchise comes first and uses the mint marker.
		for (NMapPOIitem item : motels(map)) colours.add(((HashMap<?, ?>) item.getTag()).get("key_franchise") + "=" + resource(item));
		assertEquals("[=map_marker_mint, ANNE=map_marker_anne, AVENUE=map_marker_avenue, YAJA=map_marker_yaja, YAM=map_marker_yam]", colours.toString());
		assertEquals(8, motels(map).size());
		// centre() joins the two doubles as they print, so 37.53 stays "37.53".
		assertEquals("37.53,126.98", centre(map));

		// The "me" marker blinks by swapping its icon, so waiting for each icon in turn shows that
		// both appear.
		waitUntil(() -> "map_marker_my_s".equals(me(map)));
		waitUntil(() -> "map_marker_my".equals(me(map)));
	}

	@Test
	public void markerTapShowsTheCardAndTheCardOpensTheDetail() {
		MainActivity activity = startMain();
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LAT", "37.5030");
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LNG", "127.0365");
		AroundMapFragment fragment = openMap(activity);
		NMapView map = mapView(fragment);
		View card = fragment.getView().findViewById(R.id.layout_arround_map_motel);
		assertEquals(View.GONE, card.getVisibility());

		// NGeoPoint takes the longitude first. toPixels turns 37.5005,127.0365 (모텔 소울) into the
		// screen point that is tapped.
		tap(map, map.getMapProjection().toPixels(new NGeoPoint(127.0365, 37.5005), null));
		assertEquals(View.VISIBLE, card.getVisibility());
		assertTrue(texts(card).containsAll(Arrays.asList("모텔 소울", "서울특별시 강남구 역삼동 712")));

		click(card);
		assertTrue(top(activity) instanceof DetailFragment);
		assertEquals("102", top(activity).getArguments().getString("key_idx"));
	}

	@Test
	public void recentreZoomAndBackToTheList() {
		MainActivity activity = startMain();
		AroundMapFragment fragment = openMap(activity);
		NMapView map = mapView(fragment);
		// Dragging the map 100 px right and down from its middle moves the centre north of the
		// start latitude 37.4979.
		drag(map, 100, 100);
		assertTrue(map.getMapController().getMapCenter().latitude > 37.4979);

		// The current-location button centres the map back on the manual location.
		click(fragment.getView().findViewById(R.id.btn_arround_map_cur));
		assertEquals("37.4979,127.0276", centre(map));

		View plus = fragment.getView().findViewById(R.id.plusButton);
		// The first plus click leaves the button at full alpha. The second dims it to 0.7, and one
		// minus click brings it back to 1.0.
		click(plus);
		assertEquals(1.0f, plus.getAlpha(), 0);
		click(plus);
		assertEquals(0.7f, plus.getAlpha(), 1e-6);
		click(fragment.getView().findViewById(R.id.minusButton));
		assertEquals(1.0f, plus.getAlpha(), 0);

		click(fragment.getView().findViewById(R.id.btn_title_golist));
		assertTrue(top(activity) instanceof MainFragment);
	}

	@Test
	public void failedLoadOffersRetry() throws Exception {
		MainActivity activity = startMain();
		AroundListFragment around = openList(activity);
		// The port is kept, so the restarted server is reached at the base URL the system property
		// still holds.
		int port = server.getPort();
		server.stop();
		click(around.getView().findViewById(R.id.btn_title_gomap));
		AroundMapFragment fragment = (AroundMapFragment) top(activity);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.network_data_error), shadowOf(failed).getMessage().toString());
		assertEquals(0, motels(mapView(fragment)).size());

		server = new ApiServer().start(port);
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Retrying loads 6 motels around the default location, where 용산 had 8.
		assertEquals(6, motels(mapView(fragment)).size());
	}

	@Test
	public void mapWithoutAnyLocationAsksForNothing() {
		MainActivity activity = startMain();
		PreferenceDB.putBool("PREF_LOCATION_APPROVE", false);
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LAT", "");
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LNG", "");
		AroundMapFragment fragment = openMap(activity);
		// Lets more than a second of real time pass, so that any late marker would have had time
		// to appear.
		sleep(1200);
		settle();
		// items() rather than motels() is checked, so this also shows there is no "me" marker.
		assertEquals(0, items(mapView(fragment)).size());
	}

	// ------------------------------------------------------------------ a motel's map (6001)

	@Test
	public void motelMapShowsTheMotelAndMeAndCopiesTheAddress() throws Exception {
		MainActivity activity = startMain();
		MapFragment fragment = openMotelMap(activity);
		final NMapView map = mapView(fragment);
		// Only the motel's own marker, with its _d icon, has data attached.
		assertEquals(Arrays.asList("map_marker_mint_d"), resources(motels(map)));
		assertEquals("37.5005,127.0365", centre(map));
		// The address and the phone number sit in one TextView, separated by a newline.
		assertTrue(texts(fragment.getView()).contains("서울특별시 강남구 역삼동 712 역삼역 3번 출구\n02-555-0102"));

		// The "me" marker is only added once a location is known, so the test waits for it before
		// pressing the current-location button.
		waitUntil(() -> me(map) != null);
		click(fragment.getView().findViewById(R.id.btn_map_cur));
		assertEquals("37.4979,127.0276", centre(map));
		click(fragment.getView().findViewById(R.id.btn_map_motel));
		assertEquals("37.5005,127.0365", centre(map));

		click(fragment.getView().findViewById(R.id.btn_detail_address_copy));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the address is copied, without the phone number.
		assertEquals("서울특별시 강남구 역삼동 712 역삼역 3번 출구", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void routeGoesToTheDaumMapAppFromMeToTheMotel() {
		// Installing a package with the Daum map app's name lets the app's check for that app
		// succeed.
		PackageInfo daum = new PackageInfo();
		daum.packageName = "net.daum.android.map";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(daum);
		MainActivity activity = startMain();
		MapFragment fragment = openMotelMap(activity);

		click(fragment.getView().findViewById(R.id.btn_map_daum));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// sp is the manual location ("me") and ep is the motel. by is left empty.
		assertEquals("daummaps://route?sp=37.4979,127.0276&ep=37.5005,127.0365&by=", route.getDataString());
	}

	@Test
	public void routeWithoutTheDaumMapAppOffersItsMarketPage() {
		MainActivity activity = startMain();
		MapFragment fragment = openMotelMap(activity);

		// No Daum map package is installed here, so the app offers to install it instead of
		// routing.
		click(fragment.getView().findViewById(R.id.btn_map_daum));
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_daummap_msg), shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://market.android.com/details?id=net.daum.android.map", market.getDataString());
	}

	// ------------------------------------------------------------------ helpers

	private AroundListFragment openList(MainActivity activity) {
		MainFragment main = (MainFragment) top(activity);
		click(main.getView().findViewById(R.id.btn_main_tab_arround));
		// After the tab click, instantiateItem hands back the pager's fragment at position 2, the
		// around list.
		return (AroundListFragment) main.getViewPager().getAdapter().instantiateItem(main.getViewPager(), 2);
	}

	/** The map of 모텔 소울, opened from its detail as a user would reach it from the around list. */
	private MapFragment openMotelMap(MainActivity activity) {
		ListView list = list(openList(activity));
		list.performItemClick(null, 6, 0);
		settle();
		click(top(activity).getView().findViewById(R.id.btn_detail_map_cover));
		return (MapFragment) top(activity);
	}

	private AroundMapFragment openMap(MainActivity activity) {
		click(openList(activity).getView().findViewById(R.id.btn_title_gomap));
		return (AroundMapFragment) top(activity);
	}

	/** The map view a screen shows. */
	private static NMapView mapView(CommonFragment fragment) {
		// Breadth-first search: children are appended to the list while it is being walked, and
		// the first NMapView found is returned. Returns null if there is none.
		List<View> views = new ArrayList<View>(Arrays.asList(fragment.getView()));
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof NMapView) return (NMapView) views.get(i);
			if (views.get(i) instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) views.add(((ViewGroup) views.get(i)).getChildAt(j));
			}
		}
		return null;
	}

	/** Every marker on the map, from each POI overlay's items. */
	private static List<NMapPOIitem> items(NMapView map) {
		List<NMapPOIitem> items = new ArrayList<NMapPOIitem>();
		// The overlays are copied first, so a change made by the app during the walk doesn't
		// disturb the loop.
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(map.getOverlays())) {
			try {
				// getDeclaredField looks only at the overlay's own class, so any overlay without
				// mPOIdata fails the test with an AssertionError.
				Field field = overlay.getClass().getDeclaredField("mPOIdata");
				field.setAccessible(true);
				NMapPOIdata data = (NMapPOIdata) field.get(overlay);
				for (int i = 0; i < data.count(); i++) items.add(data.getPOIitem(i));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return items;
	}

	private static List<NMapPOIitem> motels(NMapView map) {
		List<NMapPOIitem> motels = new ArrayList<NMapPOIitem>();
		for (NMapPOIitem item : items(map)) {
			// Motel markers carry their data map as a tag; the "me" marker has none.
			if (item.getTag() != null) motels.add(item);
		}
		return motels;
	}

	/** The icon of the "me" marker, the one without data. */
	private static String me(NMapView map) {
		for (NMapPOIitem item : items(map)) {
			if (item.getTag() == null) return resource(item);
		}
		return null;
	}

	private static String centre(NMapView map) {
		return map.getMapController().getMapCenter().latitude + "," + map.getMapController().getMapCenter().longitude;
	}

	private static List<String> resources(List<NMapPOIitem> items) {
		List<String> names = new ArrayList<String>();
		for (NMapPOIitem item : items) names.add(resource(item));
		return names;
	}

	private static String resource(NMapPOIitem item) {
		// Turns the id of the resource the marker drawable was created from into its entry name,
		// such as map_marker_mint.
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(item.getMarker()).getCreatedFromResId());
	}

	private void tap(View view, Point at) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point, 50 ms apart, make a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		settle();
	}

	private void drag(View view, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// Starts in the middle of the view, so the move stays inside it.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	private static ListView list(AroundListFragment around) {
		return (ListView) around.getView().findViewById(R.id.list_arround);
	}

	private static String text(AroundListFragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** The motel names of a list's rows, headings left out. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows that aren't Motels, such as headings, are skipped.
			if (row instanceof Motel) names.add(((Motel) row).getName());
		}
		return names;
	}

	private static void gpsOff() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	/** The device's GPS is on and has found this point. */
	private static void fix(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on as well, so a test that turned it off still gets the
		// fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The fix is stamped with the current time, so it is recent when the app reads it.
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}
}
