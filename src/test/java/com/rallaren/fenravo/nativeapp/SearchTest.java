/*
 * Drives the search screens of MainActivity against the test server: browsing by area and by
 * subway, the filter form, keyword search with its recent-keyword list, subway screens reached
 * only by FragmentFactory id, and the price and balloon dialogs. Each test reaches a screen by
 * clicks, then reads what the lists show through texts() or rows() and which fragment is on top.
 * rows() turns adapter items into motel names and bracketed section labels, so an order check also
 * shows where each section starts. One test adds motels to the server data before the screen
 * loads, to push a section across a page boundary.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.adapter.ListFragmentAdapter;
import com.rallaren.fenravo.nativeapp.dialog.SearchBalloonDialog;
import com.rallaren.fenravo.nativeapp.dialog.SearchPriceDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.area.AreaFragment;
import com.rallaren.fenravo.nativeapp.fragment.area.SubwayFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchDetailResultListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchKeywordFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalResultListFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchSubwayResultListFragment;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;
import com.rallaren.fenravo.nativeapp.model.Label;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.view.rangebar.RangeBar;
import com.fenravo.common.fragment.CommonFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

	// ------------------------------------------------------------------ by area

	@Test
	public void byAreaOpensTheRankedListOfASubArea() {
		MainActivity act = startMain();
		AreaFragment area = child(localPage(act), AreaFragment.class);
		ListView groups = (ListView) area.getView().findViewById(R.id.recyclerView);
		ListView subs = (ListView) area.getView().findViewById(R.id.subRecyclerView);
		// the server marks the area of the address the location gives (Seoul)
		assertEquals(Arrays.asList("서울", "경기"), texts(groups));
		// Only the located area's row shows its icon, and that icon has a drawable; the other rows
		// hide theirs.
		assertEquals(View.VISIBLE, groups.getChildAt(0).findViewById(R.id.icon).getVisibility());
		assertNotNull(((ImageView) groups.getChildAt(0).findViewById(R.id.icon)).getDrawable());
		assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.icon).getVisibility());
		// Each sub-area row reads as the name followed by its motel count.
		assertEquals(Arrays.asList("강남/역삼/삼성 3", "신촌/홍대/합정 2", "종로/동대문 2", "영등포/여의도 1"), texts(subs));

		// Picking a group reloads the same sub-area ListView with that group's areas; the test
		// switches back to Seoul before opening its first sub-area.
		itemClick(groups, 1);
		assertEquals(Arrays.asList("수원/인계 1", "분당/정자 1"), texts(subs));
		itemClick(groups, 0);
		itemClick(subs, 0);

		SearchLocalResultListFragment result = (SearchLocalResultListFragment) top(act);
		assertEquals("서울", text(result, R.id.tv_title));
		assertEquals("강남/역삼/삼성", text(result, R.id.tv_search_local_result_label));
		ListView list = (ListView) result.getView().findViewById(R.id.list_search_local_result);
		// the advert on top, then the premium, special and best sections
		assertEquals(Arrays.asList("호텔 라온", "[프리미엄]", "호텔 라온", "[스페셜]", "모텔 소울", "[베스트]", "호텔 블루문"), rows(list));

		// Row 4 is 모텔 소울 from the special section. It opens the detail of motel 102 with no
		// key_path argument.
		itemClick(list, 4);
		DetailFragment detail = (DetailFragment) top(act);
		assertEquals("102", detail.getArguments().getString("key_idx"));
		assertEquals(null, detail.getArguments().getString("key_path"));
	}

	@Test
	public void areaSectionsContinueOnTheNextPage() throws Exception {
		MainActivity act = startMain();
		// The server data is changed while holding the server object's monitor.
		synchronized (server) {
			JSONArray motels = server.getData().getJSONArray("motels");
			// Motel 7 is copied twenty times as premium motels, with keys 30 to 319 and names 여의도
			// 0 to 여의도 19. This gives sub-area 3 (영등포/여의도) a premium section that fills the whole
			// first page.
			JSONObject special = motels.getJSONObject(7);
			for (int i = 0; i < 20; i++) {
				motels.put(new JSONObject(special.toString()).put("key", "3" + i).put("name", "여의도 " + i).put("grade", "premium"));
			}
		}
		AreaFragment area = child(localPage(act), AreaFragment.class);
		itemClick((ListView) area.getView().findViewById(R.id.subRecyclerView), 3);
		ListView list = (ListView) top(act).getView().findViewById(R.id.list_search_local_result);
		// The first page holds 21 rows: the premium label plus the twenty copies, with no advert
		// row above them.
		assertEquals(21, rows(list).size());
		// Selecting the last row makes the list fetch its next page. The special label and the
		// original motel 7 then follow the last copy, at rows 21 and 22.
		list.setSelection(list.getCount() - 1);
		settle();
		List<String> rows = rows(list);
		assertEquals(Arrays.asList("[프리미엄]", "여의도 0"), rows.subList(0, 2));
		assertEquals(Arrays.asList("여의도 19", "[스페셜]", "모텔 여의도 파크"), rows.subList(20, 23));
	}

	// ------------------------------------------------------------------ by subway

	@Test
	public void bySubwayOpensTheMotelsNearAStation() {
		MainActivity act = startMain();
		SearchLocalListFragment local = localPage(act);
		// The subway button swaps a SubwayFragment child into the same local page.
		click(local.getView().findViewById(R.id.subwayButton));
		SubwayFragment subway = child(local, SubwayFragment.class);
		ViewGroup tabs = (ViewGroup) subway.getView().findViewById(R.id.tabs);
		ListView lines = (ListView) subway.getView().findViewById(R.id.recyclerView);
		ListView stations = (ListView) subway.getView().findViewById(R.id.subRecyclerView);
		// The capital-region tab starts selected. Tabs 1 and 4 are Busan and Daejeon, and each
		// lists its own lines and the stations of its line.
		assertEquals("수도권", selected(tabs));
		assertEquals(Arrays.asList("1호선", "2호선", "5호선", "신분당선"), texts(lines));

		click(tabs.getChildAt(1));
		assertEquals("부산", selected(tabs));
		assertEquals(Arrays.asList("부산 1호선"), texts(lines));
		assertEquals(Arrays.asList("서면 0"), texts(stations));
		click(tabs.getChildAt(4));
		assertEquals(Arrays.asList("대전 1호선"), texts(lines));
		click(tabs.getChildAt(0));

		// Line row 1 (2호선) lists its stations with counts. Station 0 opens the result for 강남,
		// labelled with 역 and the line.
		itemClick(lines, 1);
		assertEquals(Arrays.asList("강남 1", "역삼 1", "삼성 1", "홍대입구 1", "합정 1"), texts(stations));
		itemClick(stations, 0);

		SearchSubwayResultListFragment result = (SearchSubwayResultListFragment) top(act);
		assertEquals("강남", text(result, R.id.tv_title));
		assertEquals("강남역 2호선", text(result, R.id.tv_search_subway_result_label));
		ListView list = (ListView) result.getView().findViewById(R.id.list_search_subway_result);
		assertEquals(Arrays.asList("호텔 라온"), rows(list));
		itemClick(list, 0);
		assertEquals("101", top(act).getArguments().getString("key_idx"));
	}

	// ------------------------------------------------------------------ with filters

	@Test
	public void withFiltersFindsTheMatchesAndClearResetsTheChoices() {
		MainActivity act = startMain();
		SearchLocalListFragment local = localPage(act);
		click(local.getView().findViewById(R.id.filterButton));
		// The filter button puts a SearchDetailFragment child into the local page.
		SearchDetailFragment detail = child(local, SearchDetailFragment.class);
		View view = detail.getView();

		// region: 서울 > 종로/동대문
		click(view.findViewById(R.id.btn_search_detail_local));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView regions = (ListView) dialog.findViewById(R.id.dialog_list_search_local);
		// Tapping the Seoul group row expands its sub-areas inside the dialog list. Picking one
		// closes the dialog, and the button then reads group > sub-area.
		click(regions.getChildAt(1).findViewById(R.id.tv_list_item_search_local_group));
		assertEquals(Arrays.asList("전국", "서울", "경기", "강남/역삼/삼성", "신촌/홍대/합정", "종로/동대문", "영등포/여의도"), texts(regions));
		itemClick(regions, 4);
		assertFalse(dialog.isShowing());
		assertEquals("서울 > 종로/동대문", text(detail, R.id.btn_search_detail_local));

		// theme: 주차가능
		click(view.findViewById(R.id.btn_search_detail_theme));
		dialog = ShadowDialog.getLatestDialog();
		itemClick((AbsListView) dialog.findViewById(R.id.dialog_grid_search_theme), 4);
		click(dialog.findViewById(R.id.btn_dialog_search_theme_confirm));
		// The theme button shows how many themes are chosen, and the chosen-theme strip appears.
		assertEquals("1개의 테마 선택", text(detail, R.id.btn_search_detail_theme));
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_search_detail_theme_list).getVisibility());

		// stay (숙박) between 5 and 8 만원
		click(((ViewGroup) view.findViewById(R.id.rg_search_detail_stay)).getChildAt(1));
		((RangeBar) view.findViewById(R.id.rangebar)).setThumbIndices(4, 7);
		// Range-bar thumb index i reads as i+1 만원, so thumbs 4 and 7 give 5만원 ~ 8만원; the cleared
		// form reads 1만원 ~ 30만원 이상.
		assertEquals("5만원 ~ 8만원", text(detail, R.id.priceField));

		click(view.findViewById(R.id.btn_search_detail_bottom_search));
		SearchDetailResultListFragment result = (SearchDetailResultListFragment) top(act);
		// Region, theme and stay price together match two motels; sort button 03 reverses their
		// order.
		assertEquals("(2)", text(result, R.id.tv_title_count));
		ListView list = (ListView) result.getView().findViewById(R.id.list_search_detail_result);
		assertEquals(Arrays.asList("모텔 종로 한옥스테이", "호텔 동대문 나이트"), rows(list));
		click(result.getView().findViewById(R.id.rb_search_detail_result_sort_03));
		assertEquals(Arrays.asList("호텔 동대문 나이트", "모텔 종로 한옥스테이"), rows(list));

		// Back returns to the same filter form, and its clear button resets region, theme, stay
		// type and price together.
		click(result.getView().findViewById(R.id.btn_title_back));
		click(view.findViewById(R.id.btn_search_detail_bottom_clear));
		assertEquals("전국", text(detail, R.id.btn_search_detail_local));
		assertEquals("전체", text(detail, R.id.btn_search_detail_theme));
		assertEquals(View.GONE, view.findViewById(R.id.layout_search_detail_theme_list).getVisibility());
		assertTrue(((RadioButton) view.findViewById(R.id.rb_search_detail_stay_1)).isChecked());
		assertEquals("1만원 ~ 30만원 이상", text(detail, R.id.priceField));
	}

	// ------------------------------------------------------------------ by keyword

	@Test
	public void byKeywordShowsResultsSortsAndKeepsRecentKeywords() {
		MainActivity act = startMain();
		click(act.findViewById(R.id.btn_search_simple));
		SearchKeywordFragment keyword = (SearchKeywordFragment) top(act);
		ListView result = (ListView) keyword.getView().findViewById(R.id.list_search_simple_result);

		search(keyword, "강남");
		assertEquals(View.VISIBLE, keyword.getView().findViewById(R.id.view_search_simple_result).getVisibility());
		// Section labels are empty here, so rows() shows them as []. Showing the result list a
		// second time leaves the rows unchanged.
		assertEquals(Arrays.asList("[]", "호텔 라온", "[]", "호텔 라온", "호텔 블루문", "모텔 소울"), rows(result));
		keyword.showResultList();
		assertEquals(Arrays.asList("[]", "호텔 라온", "[]", "호텔 라온", "호텔 블루문", "모텔 소울"), rows(result));
		click(keyword.getView().findViewById(R.id.rb_search_detail_result_sort_03));
		// Sort 03 reorders only the motels under the second label; the single row of the first
		// section stays put.
		assertEquals(Arrays.asList("[]", "호텔 라온", "[]", "모텔 소울", "호텔 라온", "호텔 블루문"), rows(result));
		search(keyword, "합정");
		search(keyword, "없는숙소");
		assertEquals(View.VISIBLE, keyword.getView().findViewById(R.id.view_search_no_result).getVisibility());
		search(keyword, "강남");

		// the recent keywords: newest first, no repeats
		click(keyword.getView().findViewById(R.id.btn_search_simple_x));
		ListView words = (ListView) keyword.getView().findViewById(R.id.list_search_simple_word);
		// The searches 강남, 합정, 없는숙소, 강남 leave 강남,없는숙소,합정, saved comma-separated in
		// PREF_SEARCH_RECENTLY.
		assertEquals(Arrays.asList("강남", "없는숙소", "합정"), texts(words));
		assertEquals("강남,없는숙소,합정", PreferenceUtil.getString(act, "PREF_SEARCH_RECENTLY", null));
		// Tapping the recent word 합정 fills the field and runs the search. It also moves 합정 to the
		// front, giving 합정, 강남, 없는숙소, so removing row 1 below drops 강남.
		click(words.getChildAt(2));
		assertEquals("합정", ((EditText) keyword.getView().findViewById(R.id.et_search_simple)).getText().toString());
		assertEquals(Arrays.asList("[]", "모텔 홍대 어반", "[]", "모텔 홍대 어반", "호텔 합정 리버"), rows(result));

		click(keyword.getView().findViewById(R.id.btn_search_simple_x));
		click(words.getChildAt(1).findViewById(R.id.btn_list_item_search_simple_x));
		assertEquals(Arrays.asList("합정", "없는숙소"), texts(words));
		assertEquals("합정,없는숙소", PreferenceUtil.getString(act, "PREF_SEARCH_RECENTLY", null));
		// Clearing stores an empty string rather than removing the key, so the null default is not
		// what comes back.
		click(keyword.getView().findViewById(R.id.btn_search_simple_clear));
		assertEquals(0, words.getAdapter().getCount());
		assertEquals("", PreferenceUtil.getString(act, "PREF_SEARCH_RECENTLY", null));
	}

	@Test
	public void anEmptyKeywordOnlyShowsTheHint() {
		MainActivity act = startMain();
		click(act.findViewById(R.id.btn_search_simple));
		SearchKeywordFragment keyword = (SearchKeywordFragment) top(act);
		// An empty keyword only shows the hint toast: the word view stays, the result view stays
		// hidden and nothing is saved.
		search(keyword, "");
		assertEquals(act.getString(R.string.search_simple_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, keyword.getView().findViewById(R.id.view_search_simple_word).getVisibility());
		assertEquals(View.GONE, keyword.getView().findViewById(R.id.view_search_simple_result).getVisibility());
		assertEquals("", PreferenceUtil.getString(act, "PREF_SEARCH_RECENTLY", ""));
	}

	@Test
	public void recentKeywordsStayAtTwentyDroppingTheOldest() {
		MainActivity act = startMain();
		List<String> old = new ArrayList<String>();
		for (int i = 1; i <= 20; i++) {
			old.add("w" + i);
		}
		PreferenceUtil.putString(act, "PREF_SEARCH_RECENTLY", String.join(",", old));
		click(act.findViewById(R.id.btn_search_simple));
		SearchKeywordFragment keyword = (SearchKeywordFragment) top(act);
		// w5 is already stored, so searching it moves it to the front and the count stays 20.
		// Searching new then puts new first and pushes out the oldest word, w20. The result is
		// new, w5, w1 to w4, w6 to w19, with w19 at index 19.
		search(keyword, "w5");
		search(keyword, "new");
		String[] kept = PreferenceUtil.getString(act, "PREF_SEARCH_RECENTLY", "").split(",");
		assertEquals(20, kept.length);
		assertEquals(Arrays.asList("new", "w5", "w1", "w2"), Arrays.asList(kept).subList(0, 4));
		assertEquals("w19", kept[19]);
	}

	// ------------------------------------------------------------------ screens nothing opens

	@Test
	public void offlineSubwayScreensReadTheBundledStations() {
		MainActivity act = startMain();
		// Screen id 2003 opens the offline line and station lists, and the title's right button
		// names the current region.
		act.startFragment(FragmentFactory.getFragment(2003));
		settle();
		CommonFragment lineScreen = top(act);
		ListView lines = (ListView) lineScreen.getView().findViewById(R.id.list_search_subway_list_line);
		ListView stations = (ListView) lineScreen.getView().findViewById(R.id.list_search_subway_list_station);
		assertEquals("수도권", text(lineScreen, R.id.btn_title_right_option));
		assertEquals(Arrays.asList("1호선", "2호선", "5호선", "신분당선"), texts(lines));
		assertEquals(Arrays.asList("동대문 (1)", "종로3가 (1)", "수원 (1)"), texts(stations));
		// each line row shows its own colour
		int first = ((GradientDrawable) lines.getChildAt(0).findViewById(R.id.iv_list_item_search_subway_line).getBackground()).getColor().getDefaultColor();
		int second = ((GradientDrawable) lines.getChildAt(1).findViewById(R.id.iv_list_item_search_subway_line).getBackground()).getColor().getDefaultColor();
		assertNotEquals(first, second);
		// Line row 2 (5호선) lists its stations; 종로3가 appears on both 1호선 and 5호선.
		itemClick(lines, 2);
		assertEquals(Arrays.asList("여의도 (1)", "종로3가 (1)"), texts(stations));
		// a transfer station: one key for both lines
		itemClick(stations, 1);
		SearchSubwayResultListFragment result = (SearchSubwayResultListFragment) top(act);
		// The transfer station's key_content joins both lines with a comma, while the label names
		// only 1호선.
		assertEquals("1호선,5호선", result.getArguments().getString("key_content"));
		assertEquals("종로3가역 1호선", text(result, R.id.tv_search_subway_result_label));
		assertEquals(Arrays.asList("모텔 종로 한옥스테이"), rows((ListView) result.getView().findViewById(R.id.list_search_subway_result)));
		act.onBackPressed();
		settle();

		// Each region button of the dialog changes the title, lines and stations together. The
		// last choice, 대전, is saved as 4 in PREF_SEARCH_SUBWAY_LOCAL.
		int[] buttons = { R.id.btn_dialog_search_subway_local_02, R.id.btn_dialog_search_subway_local_03, R.id.btn_dialog_search_subway_local_04,
				R.id.btn_dialog_search_subway_local_05 };
		String[] shown = { "부산 [부산 1호선, 부산 2호선] [서면]", "대구 [대구 1호선, 대구 2호선] [반월당]", "광주 [광주 1호선] [상무]", "대전 [대전 1호선] [시청]" };
		for (int i = 0; i < buttons.length; i++) {
			click(lineScreen.getView().findViewById(R.id.btn_title_right_option));
			click(ShadowDialog.getLatestDialog().findViewById(buttons[i]));
			assertEquals(shown[i], text(lineScreen, R.id.btn_title_right_option) + " " + texts(lines) + " " + texts(stations));
		}
		assertEquals(4, PreferenceUtil.getInt(act, "PREF_SEARCH_SUBWAY_LOCAL", 0));

		// Screen id 2005 searches station names as they are typed. No match leaves the list empty;
		// 강 matches 강남, shown with both of its lines.
		act.startFragment(FragmentFactory.getFragment(2005));
		settle();
		CommonFragment input = top(act);
		ListView found = (ListView) input.getView().findViewById(R.id.list_search_subway_input);
		type(input.getView(), R.id.et_search_subway_input, "가나다");
		settle();
		assertTrue(texts(found).isEmpty());
		type(input.getView(), R.id.et_search_subway_input, "강");
		settle();
		assertEquals(Arrays.asList("강남 (2호선,신분당선)"), texts(found));
		// Picking the match opens the result with 2호선, the first listed line, in the label.
		itemClick(found, 0);
		result = (SearchSubwayResultListFragment) top(act);
		assertEquals("강남", text(result, R.id.tv_title));
		assertEquals("강남역 2호선", text(result, R.id.tv_search_subway_result_label));
		assertEquals(Arrays.asList("호텔 라온"), rows((ListView) result.getView().findViewById(R.id.list_search_subway_result)));
	}

	@Test
	public void priceAndBalloonDialogsReportTheTappedChoice() {
		MainActivity act = startMain();
		// chosen collects the position each dialog reports: slot 0 for the price dialog and slot 1
		// for the balloon dialog.
		final int[] chosen = new int[2];
		SearchPriceDialog price = new SearchPriceDialog(act, 0);
		price.setSelectionChangedListener(new OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int... position) {
				chosen[0] = position[0];
			}
		});
		price.show();
		// Button 03 reports position 2, since positions count from 0. The tapped button becomes
		// selected, the others are cleared and the dialog closes.
		click(price.findViewById(R.id.btn_dialog_search_price_03));
		assertEquals(2, chosen[0]);
		assertEquals("3~4만원대", price.getSelectionString());
		assertTrue(price.findViewById(R.id.btn_dialog_search_price_03).isSelected());
		assertFalse(price.findViewById(R.id.btn_dialog_search_price_01).isSelected());
		assertFalse(price.isShowing());
		// The second constructor argument preselects a position, so 3 marks button 04.
		SearchPriceDialog chosenBefore = new SearchPriceDialog(act, 3);
		chosenBefore.show();
		assertEquals(3, chosenBefore.getSelection());
		assertTrue(chosenBefore.findViewById(R.id.btn_dialog_search_price_04).isSelected());
		chosenBefore.dismiss();

		SearchBalloonDialog balloon = new SearchBalloonDialog(act, 0);
		balloon.setSelectionChangedListener(new OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int... position) {
				chosen[1] = position[0];
			}
		});
		balloon.show();
		// Balloon button 02 reports position 1, while its code is 3.
		click(balloon.findViewById(R.id.btn_dialog_search_balloon_02));
		assertEquals(1, chosen[1]);
		assertEquals("무지개 풍선", balloon.getSelectionString());
		assertEquals("3", balloon.getSelectionCode());
		assertFalse(balloon.isShowing());
	}

	// ------------------------------------------------------------------ helpers

	private SearchLocalListFragment localPage(MainActivity act) {
		// The local tab must move the main pager to page 1, and adapter item 1 is returned as the
		// local list page.
		click(act.findViewById(R.id.btn_main_tab_local));
		MainFragment main = (MainFragment) top(act);
		assertEquals(1, main.getCurrentPage());
		return (SearchLocalListFragment) ((ListFragmentAdapter) main.getViewPager().getAdapter()).getItem(1);
	}

	private static <T> T child(Fragment parent, Class<T> type) {
		// Returns the first child fragment of the given type, failing the test when none is
		// attached.
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private void search(SearchKeywordFragment keyword, String text) {
		EditText field = (EditText) keyword.getView().findViewById(R.id.et_search_simple);
		field.setText(text);
		// onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, so the
		// field's editor listener runs the search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	/** The rows of a motel list: motel names, and section labels in brackets. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Reads the adapter rather than the child views, so rows outside the visible area count
		// too. Items that are neither Label nor Motel are skipped.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Label) {
				out.add("[" + ((Label) item).getLabel() + "]");
			} else if (item instanceof Motel) {
				out.add(((Motel) item).getName());
			}
		}
		return out;
	}

	private static String text(Fragment fragment, int id) {
		// Assumes the view is a TextView; an id not found in the fragment fails with a
		// NullPointerException.
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** The text of the selected tab. */
	private static String selected(ViewGroup tabs) {
		// Returns the first selected child's text, or null when no child is selected; the selected
		// child must be a TextView.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isSelected()) {
				return ((TextView) tabs.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}
}
