package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNADetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNAListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.QNAWriteFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReserveFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReserveListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewDetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewPhotoListFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewPhotoSelectorFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.ReviewWriteFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.YaClauseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Inherits the server fixture and the interaction helpers (login, startMain, settle, click,
 * itemClick, texts, top) from AppTest.
 */
public class ReviewQnaReserveTest extends AppTest {

	/** A review of exactly 30 characters, the least the write screen takes. */
	private static final String THIRTY = "방이 넓고 조용해서 푹 쉬었어요. 다음에도 또 올게요!";

	/**
	 * Created lazily by gallery() and shared by every photo written in one test; JUnit 4 builds a
	 * new instance per test, so each test starts with no provider.
	 */
	private Gallery mGallery;

	// ------------------------------------------------------------------ reviews

	@Test
	public void reviewListShowsTheCountLoadsTheNextPageAndOpensTheTerms() throws Exception {
		// Adds 21 reviews for motel 102 with keys 101 to 121 and titles 후기 1 to 후기 21; the count
		// of 21 asserted below means motel 102 has no other reviews.
		JSONArray reviews = server.getData().getJSONArray("reviews");
		for (int i = 1; i <= 21; i++) {
			reviews.put(new JSONObject().put("key", String.valueOf(100 + i)).put("motel", "102").put("nickname", "손님" + i).put("title", "후기 " + i)
					.put("contents", "내용 " + i).put("rating", 4).put("date", "2024-01-01").put("thumbs", new JSONArray()).put("replies", new JSONArray()));
		}
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_review_more));
		assertTrue(top(activity) instanceof ReviewListFragment);
		assertEquals("숙소 리뷰(21)", text(activity, R.id.tv_title));
		ListView list = (ListView) view(activity, R.id.list_review);
		assertEquals(21, list.getAdapter().getCount());
		// The list shows the newest first, so the last review put in (후기 21) is row 0 and 후기 1 is
		// row 20.
		assertEquals("후기 21", row(list, 0).get("key_title"));

		// Scrolling to the last row lets the list ask for a further page; the count must stay 21,
		// so that request adds no rows and repeats none.
		list.setSelection(20);
		settle();
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("후기 1", row(list, 20).get("key_title"));

		click(view(activity, R.id.btn_review_list_clause));
		assertTrue(top(activity) instanceof YaClauseFragment);
		assertEquals(server.getBaseUrl() + "/v2/webview/reviews/notice", url(activity, R.id.wv_clause));
	}

	@Test
	public void replyToAReviewShowsOnItsPageAndInTheListCount() throws Exception {
		login();
		MainActivity activity = detail("101", "호텔 라온");
		click(view(activity, R.id.btn_detail_review_more));
		ListView list = (ListView) view(activity, R.id.list_review);
		assertEquals("파티룸 최고", row(list, 0).get("key_title"));
		// Row 0 here is the review keyed 2, whose page the detail fragment loads into its WebView.
		click(list.getChildAt(0));
		assertTrue(top(activity) instanceof ReviewDetailFragment);
		String page = server.getBaseUrl() + "/v2/webview/reviews/2";
		assertEquals(page, url(activity, R.id.wv_review_detail));

		// A reply of only spaces is refused, so the input is checked after trimming, not just for
		// being empty.
		type(activity, R.id.et_detail_review_detail_reply, "  ");
		click(view(activity, R.id.btn_detail_review_detail_reply));
		assertEquals("댓글 내용을 입력해주세요", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_detail_review_detail_reply, "다음에 또 가고 싶네요");
		click(view(activity, R.id.btn_detail_review_detail_reply));
		assertEquals("댓글이 작성되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity, R.id.et_detail_review_detail_reply));
		// The server's page for the review must now hold the reply, under the logged-in nickname
		// in bold.
		assertTrue(read(page).contains("<b>테스터</b> 다음에 또 가고 싶네요"));
		// Reports the page as loaded, because the Robolectric WebView never finishes a load by
		// itself.
		pageFinished(activity, R.id.wv_review_detail);

		activity.onBackPressed();
		settle();
		assertTrue(top(activity) instanceof ReviewListFragment);
		// After going back, the list's reply count for that review has become 1, so the list
		// refreshes once the detail is left.
		assertEquals("1", row(list, 0).get("key_review_count"));
	}

	@Test
	public void reviewWithAlbumPhotosIsSentAndTheDetailReloads() throws Exception {
		// Three photos with dateAdded 100, 200 and 300: two in Camera, one in Screenshots, so the
		// album list has two entries.
		File older = photo("Camera", "older.png", 100), newer = photo("Camera", "newer.png", 200);
		photo("Screenshots", "shot.png", 300);
		login();
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_review_write));
		assertTrue(top(activity) instanceof ReviewWriteFragment);
		type(activity, R.id.et_review_write_title, "조용하고 깨끗해요");
		// 29 characters, one short of the minimum, must be refused before anything is sent.
		type(activity, R.id.et_review_write_content, THIRTY.substring(0, 29));
		click(view(activity, R.id.btn_title_right_option));
		assertEquals("리뷰는 30자 이상 입력해 주세요.", ShadowToast.getTextOfLatestToast());

		click(view(activity, R.id.btn_review_write_album));
		assertTrue(top(activity) instanceof ReviewPhotoListFragment);
		ListView albums = (ListView) view(activity, R.id.list_review_photo);
		// Each album row gives its name and then its photo count.
		assertEquals(Arrays.asList("Camera", "2", "Screenshots", "1"), texts(albums));
		itemClick(albums, 0);
		assertTrue(top(activity) instanceof ReviewPhotoSelectorFragment);
		assertEquals("Camera", text(activity, R.id.tv_title));
		GridView grid = (GridView) view(activity, R.id.grid_review_photo_selector);
		// The grid is ordered newest first: newer.png (200) comes before older.png (100).
		assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
		itemClick(grid, 0);
		itemClick(grid, 1);
		// Confirming the two picks returns to the write screen, where both show in its photo grid.
		click(view(activity, R.id.btn_title_right_option));
		assertTrue(top(activity) instanceof ReviewWriteFragment);
		assertEquals(2, ((GridView) view(activity, R.id.grid_review_write_photo)).getAdapter().getCount());

		type(activity, R.id.et_review_write_content, THIRTY);
		((RatingBar) view(activity, R.id.rating_bar_review_write)).setRating(4);
		assertEquals("평점 4.0", text(activity, R.id.tv_detail_review_write_star_tab));
		click(view(activity, R.id.btn_title_right_option));

		assertEquals("리뷰가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		JSONObject review = last("reviews");
		assertEquals("102", review.getString("motel"));
		assertEquals("조용하고 깨끗해요", review.getString("title"));
		assertEquals(4.0, review.getDouble("rating"), 0);
		// Compares the uploaded thumbnails with the local files by their bytes, as a set, so the
		// order of upload does not matter.
		Set<String> sent = new HashSet<String>();
		for (int i = 0; i < review.getJSONArray("thumbs").length(); i++) {
			sent.add(Arrays.toString(readBytes(review.getJSONArray("thumbs").getString(i))));
		}
		assertEquals(new HashSet<String>(Arrays.asList(Arrays.toString(Files.readAllBytes(older.toPath())), Arrays.toString(Files.readAllBytes(newer.toPath())))), sent);
		// After a successful post the write screen is closed and the motel detail shows the new
		// review.
		assertTrue(top(activity) instanceof DetailFragment);
		assertTrue(texts(top(activity).getView()).containsAll(Arrays.asList("리뷰 1", "테스터", THIRTY)));
	}

	@Test
	public void cameraShotIsKeptInTheGalleryAndAddedToTheReview() throws Exception {
		// The camera result is stored through the image provider, so it must be installed before
		// the shot arrives.
		gallery();
		login();
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_review_write));
		click(view(activity, R.id.btn_review_write_camera));
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

		// The camera returns only a small bitmap in the "data" extra; the app has to save it
		// itself.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
		settle();

		GridView photos = (GridView) view(activity, R.id.grid_review_write_photo);
		assertEquals(1, photos.getAdapter().getCount());
		// Gallery.insert gives a row without a path a file under DCIM/Camera, and that file must
		// hold written bytes.
		File shot = new File((String) photos.getAdapter().getItem(0));
		assertEquals("Camera", shot.getParentFile().getName());
		assertTrue(shot.length() > 0);
	}

	@Test
	public void moreThanTenPhotosAreRefusedWhole() throws Exception {
		// Eleven photos, one more than the limit, with dateAdded 0 to 10.
		for (int i = 0; i < 11; i++) {
			photo("Camera", "p" + i + ".png", i);
		}
		login();
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_review_write));
		click(view(activity, R.id.btn_review_write_album));
		itemClick((ListView) view(activity, R.id.list_review_photo), 0);
		GridView grid = (GridView) view(activity, R.id.grid_review_photo_selector);
		for (int i = 0; i < 11; i++) {
			itemClick(grid, i);
		}
		click(view(activity, R.id.btn_title_right_option));

		// The whole selection is refused, not cut to ten: no photo reaches the write screen.
		assertEquals("최대 10개까지 등록가능합니다", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) view(activity, R.id.grid_review_write_photo)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ Q&A

	@Test
	public void secretQuestionsOpenOnlyForTheirWriter() throws Exception {
		// Adds a secret question by another member (1002) to motel 101, next to the fixture's two
		// questions.
		server.getData().getJSONArray("qnas").put(new JSONObject().put("key", "3").put("motel", "101").put("memberNo", "1002").put("nickname", "라온지기")
				.put("title", "관리자 메모").put("content", "비밀").put("category", "기타문의").put("secret", "Y").put("date", "2024-05-04").put("replies", new JSONArray()));
		login();
		MainActivity activity = detail("101", "호텔 라온");
		click(view(activity, R.id.btn_detail_qna));
		assertTrue(top(activity) instanceof QNAListFragment);
		ListView list = (ListView) view(activity, R.id.list_detail_qna);
		// Another member's secret question is listed under a masked title, ahead of the older
		// questions.
		assertEquals(Arrays.asList("비밀글입니다.", "비밀 문의입니다", "주차 가능한가요?"), titles(list));

		// Tapping the masked row only shows a toast and leaves the list on top.
		itemClick(list, 0);
		assertEquals("비밀글은 글쓴이만 볼 수 있습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof QNAListFragment);

		// The logged-in user's own secret question opens, but without the reply box, which this
		// user does not get.
		itemClick(list, 1);
		assertTrue(top(activity) instanceof QNADetailFragment);
		assertEquals(server.getBaseUrl() + "/v2/webview/qnas/2", url(activity, R.id.wv_qna_detail));
		assertEquals(View.GONE, view(activity, R.id.replyContainer).getVisibility());
	}

	@Test
	public void motelAdminAnswersASecretQuestion() throws Exception {
		// The address is passed with its @ percent-encoded as %40.
		login("owner%40fenravo.example", "owner1234");
		MainActivity activity = detail("101", "호텔 라온");
		click(view(activity, R.id.btn_detail_qna));
		ListView list = (ListView) view(activity, R.id.list_detail_qna);
		// Only the fixture's two questions exist here, and the owner sees the secret one under its
		// real title.
		assertEquals(Arrays.asList("비밀 문의입니다", "주차 가능한가요?"), titles(list));
		itemClick(list, 0);
		assertTrue(top(activity) instanceof QNADetailFragment);
		// The reply box is shown to this account, unlike to the ordinary member above.
		assertEquals(View.VISIBLE, view(activity, R.id.replyContainer).getVisibility());

		type(activity, R.id.et_detail_qna_detail_reply, "단체 할인은 전화로 문의해 주세요");
		click(view(activity, R.id.btn_detail_qna_detail_reply));

		assertEquals("댓글이 작성되었습니다", ShadowToast.getTextOfLatestToast());
		assertTrue(read(server.getBaseUrl() + "/v2/webview/qnas/2").contains("<b>라온지기</b> 단체 할인은 전화로 문의해 주세요"));
	}

	@Test
	public void questionWithACategoryAndSecretShowsAtTheTopOfTheList() throws Exception {
		login();
		MainActivity activity = detail("101", "호텔 라온");
		click(view(activity, R.id.btn_detail_qna));
		click(view(activity, R.id.btn_title_right_option));
		assertTrue(top(activity) instanceof QNAWriteFragment);
		// The category button starts on 가격문의 until another is chosen.
		assertEquals("가격문의", text(activity, R.id.btn_detail_qna_category));
		type(activity, R.id.et_detail_qna_title, "늦은 입실");
		click(view(activity, R.id.btn_title_right_option));
		// A title alone is refused: the content must be filled too.
		assertEquals("문의하실 내용을 입력해주세요", ShadowToast.getTextOfLatestToast());

		click(view(activity, R.id.btn_detail_qna_category));
		Dialog categories = ShadowDialog.getLatestDialog();
		// Row 6 of the dialog's list is 예약질문; choosing it also closes the dialog.
		itemClick((ListView) categories.findViewById(R.id.dialog_list_detail_qna_category), 6);
		assertEquals("예약질문", text(activity, R.id.btn_detail_qna_category));
		assertTrue(!categories.isShowing());
		click(view(activity, R.id.cb_detail_qna_secret));
		type(activity, R.id.et_detail_qna_content, "새벽 2시에 입실해도 되나요?");
		click(view(activity, R.id.btn_title_right_option));

		assertEquals("질문이 등록되었습니다", ShadowToast.getTextOfLatestToast());
		JSONObject qna = last("qnas");
		assertEquals("Y", qna.getString("secret"));
		// The stored question carries the logged-in member's email, taken from the login and not
		// typed.
		assertEquals("tester@fenravo.example", qna.getString("email"));
		assertTrue(top(activity) instanceof QNAListFragment);
		ListView list = (ListView) view(activity, R.id.list_detail_qna);
		// The new question is first in the list when the write screen closes.
		assertEquals("늦은 입실", row(list, 0).get("key_title"));
		assertEquals("예약질문", row(list, 0).get("key_type"));
	}

	// ------------------------------------------------------------------ reservation inquiries

	@Test
	public void emptyInquiryListOpensTheFormAndTheInquiryIsListed() throws Exception {
		// Motel 102 has no inquiries, so the inquiry button opens the form directly instead of an
		// empty list.
		login();
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_reserve));
		assertTrue(top(activity) instanceof ReserveFragment);
		// The phone field is filled in with the logged-in member's number.
		assertEquals("01012345678", text(activity, R.id.et_detail_reserve_tel));

		type(activity, R.id.et_detail_reserve_title, "토요일 숙박");
		type(activity, R.id.et_detail_reserve_content, "두 명 숙박 가능할까요?");
		type(activity, R.id.et_detail_reserve_name, "김손님");
		type(activity, R.id.et_detail_reserve_type, "디럭스");
		click(view(activity, R.id.btn_detail_reserve_date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 0 is January and the button reads 2030년 1월 5일.
		date.updateDate(2030, 0, 5);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		click(view(activity, R.id.btn_detail_reserve_time));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Noon is shown as 오후 12시; a second pick then replaces the first.
		time.updateTime(12, 0);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("오후 12시", text(activity, R.id.btn_detail_reserve_time));
		click(view(activity, R.id.btn_detail_reserve_time));
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 30);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2030년 1월 5일", text(activity, R.id.btn_detail_reserve_date));
		// 21:30 is shown as 오후 9시 and stored as appointTime "21", so minutes are dropped.
		assertEquals("오후 9시", text(activity, R.id.btn_detail_reserve_time));
		// The second radio button is the stay option, stored as category 숙박.
		click(((RadioGroup) view(activity, R.id.rg_detail_reserve_what)).getChildAt(1));
		click(view(activity, R.id.tv_detail_reserve_agree));
		click(view(activity, R.id.btn_detail_reserve_regist));

		assertEquals("예약이 되었습니다", ShadowToast.getTextOfLatestToast());
		JSONObject inquiry = last("reserves");
		// Fields checked in order: motel, member number, name, phone, date, hour, room type,
		// category.
		assertEquals(Arrays.asList("102", "1001", "김손님", "01012345678", "2030-01-05", "21", "디럭스", "숙박"), Arrays.asList(inquiry.getString("motel"),
				inquiry.getString("memberNo"), inquiry.getString("nickname"), inquiry.getString("tel"), inquiry.getString("appointDate"),
				inquiry.getString("appointTime"), inquiry.getString("room"), inquiry.getString("category")));
		assertTrue(top(activity) instanceof ReserveListFragment);
		ListView list = (ListView) view(activity, R.id.list_detail_reserve);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("토요일 숙박", row(list, 0).get("key_title"));
	}

	@Test
	public void inquiryFormAsksForConsentAndAMobileNumber() throws Exception {
		login();
		MainActivity activity = detail("102", "모텔 소울");
		click(view(activity, R.id.btn_detail_reserve));
		type(activity, R.id.et_detail_reserve_title, "문의");
		type(activity, R.id.et_detail_reserve_content, "대실 가능한가요?");
		type(activity, R.id.et_detail_reserve_name, "김손님");
		type(activity, R.id.et_detail_reserve_type, "스탠다드");
		// Without agreeing to the privacy terms the form is not sent.
		click(view(activity, R.id.btn_detail_reserve_regist));
		assertEquals("개인정보수집 및 이용에 동의해 주세요", ShadowToast.getTextOfLatestToast());
		click(view(activity, R.id.tv_detail_reserve_agree));

		// Refused numbers: one starting 02 instead of a mobile prefix, one of 12 digits and one of
		// 9 digits.
		for (String tel : new String[] { "0212345678", "010123456789", "010123456" }) {
			type(activity, R.id.et_detail_reserve_tel, tel);
			click(view(activity, R.id.btn_detail_reserve_regist));
			assertEquals(tel, "연락처를 확인해주세요", ShadowToast.getTextOfLatestToast());
		}
		// The fixture's one inquiry is the only one stored, so none of the refused forms reached
		// the server.
		assertEquals(1, server.getData().getJSONArray("reserves").length());
		assertTrue(top(activity) instanceof ReserveFragment);
	}

	@Test
	public void inquiryListShowsTheAnswersAndCallsTheMotel() throws Exception {
		login();
		MainActivity activity = detail("101", "호텔 라온");
		click(view(activity, R.id.btn_detail_reserve));
		assertTrue(top(activity) instanceof ReserveListFragment);
		ListView list = (ListView) view(activity, R.id.list_detail_reserve);
		// The first row shows the inquiry's title, its phone number and the motel's answer.
		assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("토요일 숙박 문의", "01012345678", "가능합니다.")));

		// On this list the title bar's right button dials the motel rather than writing an
		// inquiry.
		click(view(activity, R.id.btn_title_right_option));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:02-555-0101", call.getDataString());
	}

	// ------------------------------------------------------------------ helpers

	/** The motel detail opened as a list row opens it; a motel with an opening event shows that page first, which the user leaves. */
	private MainActivity detail(String idx, String name) {
		MainActivity activity = startMain();
		Bundle bundle = new Bundle();
		bundle.putString("key_idx", idx);
		bundle.putString("key_name", name);
		// Fragment id 6000 from the factory, with the motel's key and name in the bundle as a list
		// row would pass them.
		activity.startFragment(FragmentFactory.getFragment(6000, bundle));
		settle();
		if (!(top(activity) instanceof DetailFragment)) {
			activity.onBackPressed();
			settle();
		}
		// Fails here if the detail is still not on top after at most one back press.
		assertTrue(top(activity) instanceof DetailFragment);
		return activity;
	}

	private View view(MainActivity activity, int id) {
		// Always resolves the id against the fragment on top at the time of the call.
		return top(activity).getView().findViewById(id);
	}

	private String text(MainActivity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private void type(MainActivity activity, int id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	private String url(MainActivity activity, int id) {
		// The URL most recently handed to the WebView, as recorded by its Robolectric shadow; no
		// page is fetched.
		return shadowOf((WebView) view(activity, id)).getLastLoadedUrl();
	}

	/** The page load the WebView reports when a loaded page is done. */
	private void pageFinished(MainActivity activity, int id) {
		WebView web = (WebView) view(activity, id);
		// Calls the app's own WebViewClient, so any code it runs when a page finishes runs here,
		// followed by settle().
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		settle();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListView list, int position) {
		// List adapters here hold maps keyed by key_* names, so a row's fields are read without
		// the views.
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Stops at the first null item, so a row without data at the end is left out of the
		// titles.
		for (int i = 0; i < list.getAdapter().getCount() && row(list, i) != null; i++) {
			titles.add("" + row(list, i).get("key_title"));
		}
		return titles;
	}

	private JSONObject last(String list) throws Exception {
		JSONArray items = server.getData().getJSONArray(list);
		// The most recent record of that kind on the test server, which holds what the app just
		// posted.
		return items.getJSONObject(items.length() - 1);
	}

	private static byte[] readBytes(String url) throws Exception {
		// Reads the whole response body; thumbnail and page URLs point at the test server.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String read(String url) throws Exception {
		return new String(readBytes(url), StandardCharsets.UTF_8);
	}

	private void gallery() {
		if (mGallery == null) {
			// Registered under the "media" authority used by MediaStore, so the app's image
			// queries and inserts reach this provider.
			mGallery = Robolectric.setupContentProvider(Gallery.class, "media");
		}
	}

	/** A small PNG in an album folder of the shared storage, added to the gallery as the media scanner adds it. */
	private File photo(String album, String name, long dateAdded) throws Exception {
		gallery();
		// Albums are folders under DCIM, named by the album argument.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		// Seeds one pixel from dateAdded so photos with different dates differ in their bytes,
		// which the upload check needs; dateAdded 0 leaves the pixel black.
		image.setRGB(0, 0, (int) dateAdded * 997);
		ImageIO.write(image, "png", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		// Goes through the content resolver, so Gallery.insert sees the file path and date as the
		// media scanner would give them.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/**
	 * The device's image store: one SQLite table of images answering the pickers' own queries, with each album (bucket)
	 * named and numbered from its folder; a new image without a path (the camera's) is written to a file in DCIM/Camera.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * In-memory database: SQLiteDatabase.create(null) keeps no file, so the images last only
		 * as long as the provider.
		 */
		private SQLiteDatabase mDb;

		@Override
		public boolean onCreate() {
			mDb = SQLiteDatabase.create(null);
			// Only the columns the pickers ask for; orientation defaults to 0 so every photo reads
			// as upright.
			mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER DEFAULT 0, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A URI ending in a numeric id selects that one row and replaces any selection passed
			// in.
			if (uri.getLastPathSegment().matches("\\d+")) {
				selection = "_id=" + uri.getLastPathSegment();
			}
			return mDb.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// An empty row is inserted first to get its id, which names the camera file; "_data"
			// as the null column lets the empty insert go through.
			long id = mDb.insert("images", "_data", new ContentValues());
			File file = new File(values.containsKey("_data") ? values.getAsString("_data") : Environment.getExternalStorageDirectory() + "/DCIM/Camera/IMG_" + id + ".jpg");
			file.getParentFile().mkdirs();
			ContentValues row = new ContentValues();
			row.put("_data", file.getPath());
			row.put("_display_name", file.getName());
			// The bucket id is the hash of the lowercased folder path, so every photo in one
			// folder shares the same id.
			row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
			row.put("bucket_display_name", file.getParentFile().getName());
			// A date given by the caller is kept; otherwise the current time in seconds, as
			// MediaStore stores it.
			row.put("date_added", values.containsKey("date_added") ? values.getAsLong("date_added") : System.currentTimeMillis() / 1000);
			mDb.update("images", row, "_id=" + id, null);
			// Makes openOutputStream on the returned URI write to the row's file, which is how the
			// camera shot's bytes reach the disk.
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(uri, id), () -> {
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row changed while leaving the table as it is.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports JPEG, including PNG files added by photo().
			return "image/jpeg";
		}
	}
}
