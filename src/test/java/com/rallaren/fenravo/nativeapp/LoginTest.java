/*
 * Exercises the member flows of the app end to end under Robolectric: web login through the login
 * WebView, auto-login on a later start, logout, favourites, the membership card, and the native
 * login, join and find screens. Each test starts MainActivity or logs in, drives views by clicks
 * and typing, and then checks four things: the top fragment, PreferenceDB, the WebView
 * CookieManager and the server's JSON data, which member() and sms() read directly. submit() plays
 * the part of the WebView posting the login form, and receiveSms() the part of the phone
 * delivering a certification text. Flows that leave the app's own code therefore still run inside
 * one JVM.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravo.common.db.PreferenceDB;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.fragment.motel.DetailFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.FindFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.JoinFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.LoginFragment;
import com.rallaren.fenravo.nativeapp.fragment.my.LoginFragmentWeb;
import com.rallaren.fenravo.nativeapp.fragment.my.WantFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.MembershipHowFragment;
import com.rallaren.fenravo.nativeapp.fragment.setting.SettingFragment;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTest {

	// ------------------------------------------------------------------ web login, auto-login, logout

	@Test
	public void webLoginFromTheDrawerShowsTheMember() throws Exception {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.nonMemberContainer));
		WebView web = loginPage(activity);
		// The login page is loaded from the test server with isApp=Y; submit() later posts to
		// whatever URL the WebView last loaded, which is this one.
		assertEquals(server.getBaseUrl() + "/member/login?isApp=Y", shadowOf(web).getLastLoadedUrl());

		// The form body is URL-encoded by hand, so the @ of the e-mail is written as %40.
		submit(web, "id=tester%40fenravo.example&passwd=test1234&autoLogin=on");

		assertTrue(LoginUtils.isLogin());
		// A successful login saves the server's cookies under PREF_LOGIN_COOKIE; they are
		// recognised here by the member number 1001 they carry.
		assertTrue(PreferenceDB.getString("PREF_LOGIN_COOKIE", "").contains("memberNo=1001"));
		assertTrue(top(activity) instanceof MainFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.nonMemberContainer).getVisibility());
		// texts() of the member area gives, in view order: the nickname, the balloon label, the
		// point balance with a thousands separator (1500 shows as 1,500) and the card button.
		assertEquals("[테스터, 내 풍선, 1,500, 멤버십 카드]", texts(activity.findViewById(R.id.memberContainer)).toString());
	}

	@Test
	public void wrongPasswordIsAnsweredByThePage() throws Exception {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.nonMemberContainer));
		WebView web = loginPage(activity);

		// No Location header comes back for a wrong password, so submit() returns the page it
		// posted to and the login page stays on top.
		String next = submit(web, "id=tester%40fenravo.example&passwd=wrong&autoLogin=on");

		assertEquals(server.getBaseUrl() + "/member/login?isApp=Y", next);
		assertFalse(LoginUtils.isLogin());
		assertTrue(top(activity) instanceof LoginFragmentWeb);
		assertEquals("로그인", ((TextView) top(activity).getView().findViewById(R.id.tv_title)).getText().toString());
		// The cookie preference stays empty, so a failed attempt leaves nothing for auto-login to
		// restore.
		assertEquals("", PreferenceDB.getString("PREF_LOGIN_COOKIE", ""));

		// the find page is titled by its first parameter, and opens bare as well
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling onPageStarted directly runs the client's title logic without loading anything:
		// type=pw gives the password-find title, and a bare find URL gives the combined title.
		client.onPageStarted(web, server.getBaseUrl() + "/member/find?type=pw", null);
		assertEquals("비밀번호찾기", ((TextView) top(activity).getView().findViewById(R.id.tv_title)).getText().toString());
		client.onPageStarted(web, server.getBaseUrl() + "/member/find", null);
		assertEquals("아이디/비밀번호 찾기", ((TextView) top(activity).getView().findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void pageCommandsDriveTheApp() throws Exception {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.nonMemberContainer));
		WebView web = loginPage(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "toapp://callAppBrowserView?url=m.example.com/help"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.example.com/help", browser.getDataString());

		// While logged out, the balloon coupon command answers with the login-required alert
		// instead of opening anything.
		client.shouldOverrideUrlLoading(web, "toapp://callAppBalloonCouponView");
		settle();
		assertEquals("로그인이 필요한 서비스입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		client.shouldOverrideUrlLoading(web, "toapp://callAppMenu");
		settle();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_container);
		// computeScroll steps the drawer through its opening motion, so isDrawerVisible sees the
		// opened state.
		drawer.computeScroll();
		assertTrue(drawer.isDrawerVisible(GravityCompat.START));

		// callAppLogin pushes another login page with its own WebView, which is why the next
		// loginPage() returns a different instance.
		client.shouldOverrideUrlLoading(web, "toapp://callAppLogin");
		settle();
		assertTrue(loginPage(activity) != web);

		WebView second = loginPage(activity);
		// History back from the second login page ends on MainFragment, not on the first login
		// page.
		shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "toapp://callAppWebviewHistoryBack");
		settle();
		assertTrue(top(activity) instanceof MainFragment);
	}

	@Test
	public void autoLoginRestoresTheSavedCookiesOnTheNextStart() throws Exception {
		login();
		// Member 0's points are raised in the server's own data, so the 2,000 asserted after the
		// restart shows the member area was loaded again after the change.
		member(0).put("point", 2000);
		// With every WebView cookie removed, isLogin() reads false, so the true asserted later can
		// only come from what the next start restores.
		CookieManager.getInstance().removeAllCookie();
		assertFalse(LoginUtils.isLogin());

		returningUser();
		// The intro screen chooses the next activity; its started intent is replayed into a fresh
		// MainActivity, as the system would do.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		settle();
		Intent next = shadowOf(intro).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();

		assertTrue(LoginUtils.isLogin());
		assertEquals("[테스터, 내 풍선, 2,000, 멤버십 카드]", texts(activity.findViewById(R.id.memberContainer)).toString());
	}

	@Test
	public void logoutInSettingsClearsCookiesAndPreferences() throws Exception {
		login();
		MainActivity activity = startMain();
		// Drawer row 8 opens the settings screen, whose login button reads 로그아웃 while a member is
		// logged in.
		drawerRow(activity, 8);
		assertTrue(top(activity) instanceof SettingFragment);
		TextView button = (TextView) top(activity).getView().findViewById(R.id.btn_setting_login);
		assertEquals("로그아웃", button.getText().toString());

		// One click must undo every trace the login left: the WebView cookies, the saved cookie,
		// the autoLogin flag and the member view of the drawer.
		click(button);

		assertFalse(LoginUtils.isLogin());
		assertNull(CookieManager.getInstance().getCookie(server.getBaseUrl()));
		assertEquals("", PreferenceDB.getString("PREF_LOGIN_COOKIE", ""));
		assertEquals("off", PreferenceDB.getString("autoLogin", ""));
		assertEquals("로그인", button.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nonMemberContainer).getVisibility());
	}

	// ------------------------------------------------------------------ favourites

	@Test
	public void favouriteToggleAsksToLogInFirst() throws Exception {
		MainActivity activity = startMain();
		Bundle bundle = new Bundle();
		bundle.putString("key_idx", "102");
		// Screen id 6000 with key_idx 102 opens the detail of motel 102, which is the motel the
		// favourite toggle acts on.
		activity.startFragment(FragmentFactory.getFragment(6000, bundle));
		settle();
		View want = top(activity).getView().findViewById(R.id.btn_detail_want);

		click(want);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("로그인이 필요한 서비스입니다.", shadowOf(ask).getMessage().toString());
		// The negative button of the login-required alert opens the web login page. After a
		// successful submit the login page closes and the detail screen is on top again.
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		submit(loginPage(activity), "id=tester%40fenravo.example&passwd=test1234&autoLogin=on");
		assertTrue(top(activity) instanceof DetailFragment);

		click(want);
		assertTrue(want.isSelected());
		// Member 0's favourites grow from 101 and 105 to include 102, appended at the end.
		assertEquals("[\"101\",\"105\",\"102\"]", member(0).getJSONArray("favorites").toString());
	}

	@Test
	public void favouritesListOpensTheDetailWhereTheToggleRemovesIt() throws Exception {
		login();
		MainActivity activity = startMain();
		drawerRow(activity, 7);
		assertTrue(top(activity) instanceof WantFragment);
		ListView list = (ListView) top(activity).getView().findViewById(R.id.list_want);
		// Member 0 starts with two favourites. The first row's first text is kept so it can be
		// shown to be gone later.
		assertEquals(2, list.getAdapter().getCount());
		String first = texts(list.getChildAt(0)).get(0);

		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertTrue(top(activity) instanceof DetailFragment);
		View want = top(activity).getView().findViewById(R.id.btn_detail_want);
		assertTrue(want.isSelected());
		// Unselecting on the detail screen removes the motel from the server at once, before going
		// back.
		click(want);
		assertFalse(want.isSelected());
		assertEquals(1, member(0).getJSONArray("favorites").length());

		// Going back shows the same WantFragment, and the ListView fetched earlier now reports one
		// row, so the list refreshes when the screen returns.
		activity.onBackPressed();
		settle();
		assertTrue(top(activity) instanceof WantFragment);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(texts(list).contains(first));
	}

	@Test
	public void favouritesEditModeDeletesTheCheckedRows() throws Exception {
		login();
		MainActivity activity = startMain();
		drawerRow(activity, 7);
		View screen = top(activity).getView();

		// The title's right button switches the list into edit mode, which shows the bottom bar
		// with the check-all box and the delete button.
		click(screen.findViewById(R.id.btn_title_right_option));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_want_bottom_option).getVisibility());
		// Delete with nothing checked only shows a toast; check-all followed by delete removes
		// every favourite on the server.
		click(screen.findViewById(R.id.btn_want_del));
		assertEquals("선택된 모텔이 없습니다", ShadowToast.getTextOfLatestToast());
		click(screen.findViewById(R.id.cb_want_all));
		click(screen.findViewById(R.id.btn_want_del));

		assertEquals(0, member(0).getJSONArray("favorites").length());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_list_want_no_result).getVisibility());
		// Once the list is empty, edit mode ends and the edit button refuses with a toast.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_want_bottom_option).getVisibility());
		click(screen.findViewById(R.id.btn_title_right_option));
		assertEquals("편집 가능한 리스트가 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ membership

	@Test
	public void membershipCardShowsTheQrAndTheNumberInGroupsOfFour() throws Exception {
		MainActivity activity = startMain();
		// Here the login runs after MainActivity has started, and the card button still opens the
		// logged-in member's card.
		login();
		click(activity.findViewById(R.id.member_card));
		Dialog card = ShadowDialog.getLatestDialog();
		// The member number is shown as twelve digits in three blocks of four, separated by two
		// spaces.
		assertEquals("9001  0010  0001", ((TextView) card.findViewById(R.id.memberNumber)).getText().toString());
		final ImageView qr = (ImageView) card.findViewById(R.id.qrCode);
		// The QR image is set some time after the dialog opens, so the test polls until a drawable
		// appears.
		waitUntil(() -> qr.getDrawable() != null);

		// The how-to button opens MembershipHowFragment on the members manual page. The balloon
		// button later loads the balloon event page, with isApp=ANDROID, into the same WebView id.
		click(card.findViewById(R.id.btn_dialog_membership_howto_go));
		assertTrue(top(activity) instanceof MembershipHowFragment);
		assertEquals(server.getBaseUrl() + "/v2/webview/members/manual", lastUrl(activity, R.id.wv_membership_how));
		activity.onBackPressed();
		settle();

		click(activity.findViewById(R.id.member_card));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_membership_balloon_go));
		assertEquals(server.getBaseUrl() + "/event.php?t=balloon&isApp=ANDROID", lastUrl(activity, R.id.wv_membership_how));
	}

	// ------------------------------------------------------------------ native login, join, find

	@Test
	public void nativeLoginWithIdAndPassword() throws Exception {
		MainActivity activity = startMain();
		activity.startFragment(new LoginFragment());
		settle();
		View screen = top(activity).getView();

		// Validation runs in this order: empty id, then empty password, then the server's mismatch
		// answer, each reported by a toast.
		click(screen.findViewById(R.id.login_button));
		assertEquals("아이디(이메일)를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.login_id, "tester@fenravo.example");
		click(screen.findViewById(R.id.login_button));
		assertEquals("비밀번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.login_pw, "wrong");
		click(screen.findViewById(R.id.login_button));
		assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginUtils.isLogin());

		type(screen, R.id.login_pw, "test1234");
		click(screen.findViewById(R.id.login_button));

		assertTrue(top(activity) instanceof MainFragment);
		assertTrue(LoginUtils.isLogin());
		assertEquals("tester@fenravo.example", PreferenceDB.getString("key_user_id", ""));
		// After login the id is kept in PreferenceDB, while key_user_pw must not hold the password
		// as it was typed.
		assertFalse(PreferenceDB.getString("key_user_pw", "").contains("test1234"));
		// The member area is read only after btn_drawer opens the drawer.
		click(activity.findViewById(R.id.btn_drawer));
		assertEquals("[테스터, 내 풍선, 1,500, 멤버십 카드]", texts(activity.findViewById(R.id.memberContainer)).toString());
	}

	@Test
	public void joinWithSmsCertificationThenAutoLogin() throws Exception {
		MainActivity activity = startMain();
		activity.startFragment(new LoginFragment());
		settle();
		click(top(activity).getView().findViewById(R.id.join_button));
		assertTrue(top(activity) instanceof JoinFragment);
		View screen = top(activity).getView();

		type(screen, R.id.join_id, "new@fenravo.example");
		type(screen, R.id.join_pw, "secret12");
		type(screen, R.id.join_pwc, "secret13");
		type(screen, R.id.join_nick, "새손님");
		// The mismatch error appears as soon as the confirmation differs, before next is pressed;
		// pressing next then leaves it visible instead of advancing.
		assertEquals("비밀번호가 일치하지 않습니다.", text(screen, R.id.error_pw));
		click(screen.findViewById(R.id.next_button));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.error_pw).getVisibility());
		type(screen, R.id.join_pwc, "secret12");
		click(screen.findViewById(R.id.clause_check));
		click(screen.findViewById(R.id.next_button));
		// Next is refused with an alert that names both agreements, as long as both are not
		// accepted.
		assertEquals("이용약관과 위치정보 이용약관에 모두 동의해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(screen.findViewById(R.id.clause_check));
		click(screen.findViewById(R.id.position_check));
		click(screen.findViewById(R.id.next_button));
		// With the agreements in place, the form moves on to the phone certification layout.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.certify_layout).getVisibility());

		type(screen, R.id.tel_num, "0105555");
		click(screen.findViewById(R.id.certify_button));
		// A seven-digit number is rejected with the same message as an empty one.
		assertEquals("휴대폰 번호를 입력해 주세요.", text(screen, R.id.error_certify));
		type(screen, R.id.tel_num, "01055556666");
		click(screen.findViewById(R.id.certify_button));
		// The code is read from the SMS the server recorded for type 1 (join). receiveSms delivers
		// that message's text, and the screen fills certify_edittext by itself.
		String code = sms("01055556666", "1").getString("code");
		receiveSms(activity, sms("01055556666", "1").getString("message"));
		assertEquals(code, text(screen, R.id.certify_edittext));
		click(screen.findViewById(R.id.next_button2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.join_success_layout).getVisibility());
		assertEquals("새손님", text(screen, R.id.join_ok_nick));
		// The new account is the third member in the server data (index 2). Its location agreement
		// is stored as Y from the position check.
		assertEquals("new@fenravo.example", member(2).getString("id"));
		assertEquals("Y", member(2).getString("locationAgree"));

		// Finishing the join logs the new member in; as with the native login, key_user_pw must
		// not contain the plain password.
		click(screen.findViewById(R.id.join_to_login));
		assertTrue(top(activity) instanceof MainFragment);
		assertTrue(LoginUtils.isLogin());
		assertFalse(PreferenceDB.getString("key_user_pw", "").contains("secret12"));
		click(activity.findViewById(R.id.btn_drawer));
		// A new member starts with 0 points.
		assertEquals("[새손님, 내 풍선, 0, 멤버십 카드]", texts(activity.findViewById(R.id.memberContainer)).toString());
	}

	@Test
	public void findIdWithTheSmsCodeFillsTheLoginForm() throws Exception {
		MainActivity activity = startMain();
		activity.startFragment(new LoginFragment());
		settle();
		click(top(activity).getView().findViewById(R.id.find_id));
		assertTrue(top(activity) instanceof FindFragment);
		View screen = top(activity).getView();

		click(screen.findViewById(R.id.id_certify_button));
		// The nickname is checked first, and an empty one shows its error under the field.
		assertEquals("닉네임을 입력해 주세요.", text(screen, R.id.error_nick));
		type(screen, R.id.find_id_nick, "테스터");
		type(screen, R.id.find_id_Phone, "01012345678");
		click(screen.findViewById(R.id.id_certify_button));
		// Find pressed before any code is typed shows the certification error. The code is then
		// typed by hand from the type 3 SMS instead of arriving through receiveSms.
		click(screen.findViewById(R.id.find_id_button));
		assertEquals("인증번호를 입력해 주세요.", text(screen, R.id.error_id_CertifyNum));
		type(screen, R.id.id_certify_edittext, sms("01012345678", "3").getString("code"));
		click(screen.findViewById(R.id.find_id_button));
		assertEquals("tester@fenravo.example", text(screen, R.id.result_id));

		// Tapping the found id returns to LoginFragment with the id already filled in.
		click(screen.findViewById(R.id.result_id));
		assertTrue(top(activity) instanceof LoginFragment);
		assertEquals("tester@fenravo.example", text(top(activity).getView(), R.id.login_id));
	}

	@Test
	public void findPasswordWithTheSmsCodeThenSetANewOne() throws Exception {
		MainActivity activity = startMain();
		activity.startFragment(new LoginFragment());
		settle();
		click(top(activity).getView().findViewById(R.id.find_pw));
		View screen = top(activity).getView();

		click(screen.findViewById(R.id.pw_certify_button));
		// An empty id blocks the certification request and shows its error.
		assertEquals("아이디(이메일)를 입력해 주세요.", text(screen, R.id.error_id));
		type(screen, R.id.find_id, "tester@fenravo.example");
		type(screen, R.id.find_pw_Phone, "01012345678");
		click(screen.findViewById(R.id.pw_certify_button));
		// The type 4 SMS is delivered so the code field fills from it; find then opens the
		// change-password layout for that id.
		receiveSms(activity, sms("01012345678", "4").getString("message"));
		click(screen.findViewById(R.id.find_pw_button));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.result_pw_layout).getVisibility());
		assertEquals("tester@fenravo.example", text(screen, R.id.find_pw_id));

		type(screen, R.id.find_change_pw, "newpass12");
		type(screen, R.id.find_change_pwc, "newpass13");
		assertEquals("비밀번호가 일치하지 않습니다.", text(screen, R.id.error_pw));
		// With mismatched entries, the change button leaves the server password at test1234.
		click(screen.findViewById(R.id.find_pw_change_button));
		assertEquals("test1234", member(0).getString("passwd"));
		type(screen, R.id.find_change_pwc, "newpass12");
		click(screen.findViewById(R.id.find_pw_change_button));

		assertEquals("newpass12", member(0).getString("passwd"));
		assertEquals("비밀번호가 변경되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof LoginFragment);
	}

	// ------------------------------------------------------------------ helpers

	private WebView loginPage(MainActivity activity) {
		// Valid only while the web login page is the top fragment; returns the WebView that page
		// loads into.
		assertTrue(top(activity) instanceof LoginFragmentWeb);
		return (WebView) top(activity).getView().findViewById(R.id.wv_my_login);
	}

	/**
	 * Plays the WebView on the login page: posts the form, keeps the cookies the server sets, and starts the page the
	 * server sends it to (or the same page when it answers in place), as the WebView tells its client.
	 */
	private String submit(WebView web, String form) throws Exception {
		// The form goes to the URL the shadow last saw loaded, so the login page must already be
		// showing.
		String page = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the answer's Location header stays visible and can be
		// passed to the client as the next page.
		connection.setInstanceFollowRedirects(false);
		// Writing a body makes HttpURLConnection send a POST, and the form string must already be
		// URL-encoded.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Header index 0 is the status line with a null key, so the scan starts at 1 and stops at
		// the first null key. Each Set-Cookie header is stored against the page URL, as the
		// WebView would store it.
		for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
			if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
				CookieManager.getInstance().setCookie(page, connection.getHeaderField(i));
			}
		}
		// With no Location header the server answered in place, as it does for a failed login, and
		// the same page is reported as started.
		String next = connection.getHeaderField("Location") == null ? page : connection.getHeaderField("Location");
		connection.disconnect();
		// onPageStarted is where the app's client reacts to the new URL, for example by closing
		// the login page after success; settle() lets that work finish before returning.
		shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
		settle();
		return next;
	}

	private void drawerRow(MainActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		click(activity.findViewById(R.id.btn_drawer));
		// The drawer is opened first, then the row is clicked with no view, using the adapter's id
		// for that position.
		drawer.performItemClick(null, position, drawer.getAdapter().getItemId(position));
		settle();
	}

	private JSONObject member(int index) throws Exception {
		// Returns the live object inside the server data, so a put() on it changes what the server
		// answers afterwards.
		return server.getData().getJSONArray("members").getJSONObject(index);
	}

	/** The SMS the server sent to a phone for a purpose (1 join, 3 find id, 4 find password). */
	private JSONObject sms(String phone, String type) throws Exception {
		JSONArray sent = server.getData().getJSONArray("sms");
		for (int i = 0; i < sent.length(); i++) {
			// Returns the first SMS matching both phone and type; if none matches, the test fails
			// with an AssertionError.
			if (sent.getJSONObject(i).getString("phoneNum").equals(phone) && sent.getJSONObject(i).getString("type").equals(type)) {
				return sent.getJSONObject(i);
			}
		}
		throw new AssertionError("no SMS to " + phone);
	}

	/**
	 * Delivers an SMS as the phone does (an SMS-DELIVER PDU in UCS-2 to the registered receivers), then hands the
	 * activity the intent the receiver starts, as the system does for a singleTop activity.
	 */
	private void receiveSms(MainActivity activity, String body) throws Exception {
		// The body is encoded as UTF-16 big-endian, and its byte count goes in as the last header
		// byte. The cast keeps only the low eight bits, so the length is right only for bodies of
		// at most 255 bytes.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, 0x08, (byte) 0x81, 0x51, (byte) 0x88, 0x21, 0x43, 0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) text.length });
		pdu.write(text);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The pdus extra carries an array of PDU byte arrays, which is the form SMS_RECEIVED
		// broadcasts use.
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		settle();
		// The receiver must have started MainActivity. The test checks the component and then
		// passes the intent to the running activity's onNewIntent itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		activity.onNewIntent(started);
		settle();
	}
}
