/*
 * Keeps the logged-in member's profile in a lazily created static MemberWeb and reads the login
 * tokens from one of two places. On API 11 and later they come from the WebView CookieManager for
 * the service host; on older platforms they come from a map parsed out of a preference string.
 * makeCookies merges the app's token entries into the host cookie string and writes it back,
 * saveAutoLoginCookie stores that string, and restoreAutoLoginCookie replays it on a later start.
 * logout clears cookies, preferences and cached state; all of this state is static and shared by
 * every caller.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.rallaren.fenravo.nativeapp.model.MemberWeb;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.fenravo.common.observer.ObserverManager;

import java.util.HashMap;

public class LoginUtilsWeb {
	
	/**
	 * Created on first use by init and set to null by logout, which is why every profile accessor
	 * calls init first and gets an empty member after logout.
	 */
	private static MemberWeb loginMember;
	/**
	 * Only used below Honeycomb; it stays null until restoreAutoLoginCookie builds it, and logout
	 * sets it back to null.
	 */
	private static HashMap<String,String> loginMap;
	private static void init() {
		if(loginMember == null) {
			synchronized (LoginUtils.class) {
				// Second null check inside the lock stops two threads that both saw null from each
				// creating a member.
				if(loginMember == null) {
					loginMember = new MemberWeb();
				}
			}
		}
	}

	/**
	 * Overwrites every profile field but touches no cookie, so isLogin and the token getters are
	 * unaffected by this call.
	 */
	public static void login(String id, String nick, String point, String tel, String email, String level, String membershipNum, boolean isPaidMember, String company, String memberNo) {
		init();
		loginMember.setId(id);
		loginMember.setNickName(nick);
		loginMember.setTel(tel);
		loginMember.setEmail(email);
		loginMember.setLevel(level);
		loginMember.setCardNumber(membershipNum);
		loginMember.setPaidMember(isPaidMember);
		loginMember.setCompanyKey(company);
		loginMember.setPoint(point);
		loginMember.setMemberNo(memberNo);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveAutoLoginCookie(Context context) {
		String cookies = makeCookies(context);
		PreferenceUtil.putString(context, "PREF_LOGIN_COOKIE", cookies);
	}

	@TargetApi(11)
	public static void restoreAutoLoginCookie(Context context) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loginMap = new HashMap<String, String>();
			// Expects "autoLogin/memberNo/requestToken/accessToken", for example "on/42/r1/a1". A
			// value that splits into any other number of parts, such as one with a slash inside a
			// token, leaves the map empty, and every lookup then returns "".
			String data = PreferenceUtil.getString(context, "PREF_LOGIN_GINGERBREAD", "");
			if (!data.equals("")) {
				String[] logindata = data.split("/");
				if (logindata.length == 4) {
					loginMap.put("autoLogin", logindata[0]);
					loginMap.put("memberNo", logindata[1]);
					loginMap.put("requestToken", logindata[2]);
					loginMap.put("accessToken", logindata[3]);
				}
			}
		} else {
			// The sync manager is created before the cookies are replayed so that sync can then
			// flush them to storage.
			CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
			String cookie = PreferenceUtil.getString(context, "PREF_LOGIN_COOKIE", "");
			setCookies(cookie);
			syncManager.sync();
		}
	}

	public static String makeCookies(Context context) {
		CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
		String cookies = CookieManager.getInstance().getCookie(HttpUrlData.host(".service.example"));
		String[] subCookies = new String[]{
				String.format("%s=%s;", "is_app", "ANDROID"),
				String.format("%s=%s;", "access_token", getAccessToken()),
				String.format("%s=%s;", "request_token", getRequestToken()),
				String.format("%s=%s;", "memberNo", getLoginMemberNo())
		};

		// getCookie gives null when the host has no cookies, so null is treated as an empty string
		// before the merge.
		cookies = cookies == null ? "" : cookies;

		// prepend each sub-cookie whose key is not already present
		for (int i = 0; i < subCookies.length; i++) {
			// The key is the text before the first '='. contains is a plain substring test, so a
			// key found anywhere in the string, even inside another name or a value, counts as
			// present and that entry is skipped.
			String key = subCookies[i].split("=")[0];

			if (!cookies.contains(key)) {
				// Each entry ends in ';' and is put in front, so later entries land first. For
				// example, "x=1" with none present becomes
				// "memberNo=..;request_token=..;access_token=..;is_app=ANDROID;x=1".
				cookies = subCookies[i] + cookies;
			}
		}

		// Every pair, including ones that already existed, is written back to CookieManager.
		setCookies(cookies);
		syncManager.sync();

		return cookies;
	}

	/** setCookie takes one cookie a call, so "k1=v1;k2=v2" is set pair by pair. */
	static void setCookies(String cookies) {
		// Pieces are not trimmed, so a pair after "; " keeps its leading space when passed to
		// setCookie.
		for (String cookie : cookies.split(";")) {
			CookieManager.getInstance().setCookie(HttpUrlData.host(".service.example"), cookie);
		}
	}


	public static void updateLoginUserPoint(Context context, String point) {
		init();
		loginMember.setPoint(point);
		// Observers are told of the point change through the same login notification.
		ObserverManager.getInstance().notifyOfLogin();
	}
	public static void logout(Context context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			CookieManager.getInstance().removeAllCookie();
			PreferenceUtil.putString(context, "PREF_LOGIN_COOKIE", "");
			loginMember = null;
			ObserverManager.getInstance().notifyOfLogin();
		} else {
			// Below Honeycomb, cookies are removed only when LoginUtils.isLogin() returns true.
			if(LoginUtils.isLogin()) {
				CookieManager.getInstance().removeAllCookie();
			}
			loginMap=null;
			PreferenceUtil.putString(context, "PREF_LOGIN_GINGERBREAD", "");
		}

		// Both branches end here: cookies are accepted again, session cookies are dropped, and
		// sync persists the removals.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();

		cookieSyncManager.sync();
	}
	public static boolean isLogin() {
		// isEmpty also covers the null that the pre-Honeycomb map returns for a missing key.
		boolean hasAccessToken = !TextUtils.isEmpty(getCookieValue("accessToken"));
		boolean hasMemberNo = !TextUtils.isEmpty(getCookieValue("memberNo"));
		return hasAccessToken && hasMemberNo;
	}

	public static boolean isAutoLogin() {
		// True only for the exact value "on".
		return getCookieValue("autoLogin").equals("on") ? true:false;
	}
	public static boolean isPaidMember() {
		init();
		return loginMember.isPaidMember();
	}

	@Deprecated
	public static String getLoginUserId() {
		init();
		return loginMember.getId();
	}

	public static String getLoginUserNick() {
		init();
		return loginMember.getNickName();
	}
	public static void setLoginUserPoint(String point) {
		init();
		loginMember.setPoint(point);
	}
	public static String getLoginUserPoint(boolean watch) {
		init();
		int point = loginMember.getPoint();
		// watch true gives raw digits such as "1500"; otherwise the number goes through
		// StringUtil.toNumFormat.
		return watch ? String.valueOf(point) : StringUtil.toNumFormat(point);
	}
	public static String getLoginUserTel() {
		init();
		return loginMember.getTel();
	}
	public static String getLoginUserEmail() {
		init();
		return loginMember.getEmail();
	}
	public static String getLoginUserCardNum() {
		init();
		return loginMember.getCardNumber();
	}
	public static String getLoginUserCompany() {
		init();
		return loginMember.getCompanyKey();
	}
	public static String getMemberNo() {
		// Reads the profile filled by login, unlike getLoginMemberNo, which reads the cookie or
		// map.
		init();
		return loginMember.getMemberNo();
	}
	public static String getLoginMemberNo() {
		return getCookieValue("memberNo");
	}
	public static String getRequestToken() {
		return getCookieValue("requestToken");
	}
	public static String getAccessToken() {
		return getCookieValue("accessToken");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static String getCookieValue(String key) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// An empty or null map falls through to "". A non-empty map without the key returns
			// null.
			if(loginMap != null && loginMap.size() > 0) {
				return loginMap.get(key);
			}
		} else {
			String cookies = CookieManager.getInstance().getCookie(HttpUrlData.host(".service.example"));
			if(cookies != null) {
				String[] temp = cookies.split(";");
				for (String ar1 : temp) {
					// The split cuts at every '=', so "k=a=b" yields "a", and a bare name with no
					// '=' yields "".
					String[] temp1 = ar1.trim().split("=");
					if (temp1[0].equals(key)) {
						return temp1.length > 1 ? temp1[1] : "";
					}
				}
			}
		}
		return "";
	}

	
}
