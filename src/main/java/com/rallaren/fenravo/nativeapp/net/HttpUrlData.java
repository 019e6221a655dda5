/*
 * Collects the service endpoint paths and absolute URLs used by the network layer, and builds full
 * request URLs from them. Relative paths go through get(), which prefixes the API host, or through
 * getOAuth(), which picks a scheme by debug state. Both end in host(), so one system property can
 * redirect every built URL to another server. Constants with a %s placeholder are format strings
 * whose ids or coordinates must be filled in before use.
 */
package com.rallaren.fenravo.nativeapp.net;

import com.fenravo.common.log.Logger;

public class HttpUrlData {

	public static final String URL_VERSION = "v2/commons/version";
	public static final String URL_HOME = "v2/contents/main";

	public static String get(String url) {
		// The path is appended directly, so it must not start with a slash or the result would
		// hold a double slash.
		return host("http://mta.stayservice.example/" + url);
	}

	/**
	 * 시스템 속성 fenravo.server(예: http://127.0.0.1:8080)가 있으면 URL의 scheme://host[:port]를 그 값으로 바꾸고
	 * 경로와 쿼리는 그대로 둔다. 없으면 URL을 그대로 돌려준다. 쿠키 도메인(".service.example")은 그 값이 된다.
	 */
	public static String host(String url) {
		String server = System.getProperty("fenravo.server");
		if (server == null || server.length() == 0 || url == null || !url.matches("(?s)(https?://|\\.).*")) return url;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * Version prefixes joined into the member and shop paths below; changing one moves every path
	 * built from it.
	 */
	private static final String VERSION_CODE = "v2";
	private static final String VERSION_CODE_v4 = "v4";
	public static final String URL_OAUTH_DOMAIN = "member.stayservice.example";

	public static String getOAuth(String url) {

		// Expects url without a scheme, since each branch prepends one: when Logger.IS_DEBUG is
		// set it logs and uses plain http with a "dev." host prefix, otherwise https.
		if (Logger.IS_DEBUG) {
			Logger.e("HttpUrlData", "http://dev." + url);
			return host("http://dev." + url);
		} else {
			return host("https://" + url);
		}
	}

	public static final String URL_AREA_GROUP_LIST = "v4/areas";

	public static final String URL_SUBWAY_GROUP_LIST = "v4/subways";

	public static final String URL_QRCODE = "http://getqr.herokuapp.com/qr?chs=276x276&chl=http:%2F%2Fstayservice.example%2F%3Fu%3D";

	/**
	 * Absolute URL with two %s slots, filled in order with latitude and then longitude.
	 */
	public static final String URL_GMAP_GEOCODER = "http://maps.googleapis.com/maps/api/geocode/json?language=ko&latlng=%s,%s&sensor=false";

	// v2
	public static final String URL_MAP_GEOCODER = "v2/commons/geo?mode=coord2addr&lat=%s&lng=%s";

	public static final String URL_LOCAL_DEFAULT = "v2/areas/defaultLocation";
	public static final String URL_LOCAL_ADDRESS = "v2/areas/search";

	public static final String URL_SEARCH_LOCAL_LIST = "v2/areas";
	public static final String URL_SEARCH_SUBWAY_LIST = "v2/subways";
	public static final String URL_SEARCH_DETAIL = "v2/contents/search/options";
	/**
	 * This and the two neighbouring search constants are identical strings, so only what the
	 * caller sends with them can set these requests apart.
	 */
	public static final String URL_SEARCH_LOCAL_RESULT = "v2/contents/search";
	public static final String URL_SEARCH_DETAIL_RESULT = "v2/contents/search";
	public static final String URL_MOTEL_LIST = "v2/motels";
	public static final String URL_MOTEL_LIST_WITH_ADS = "v2/contents/search";
	public static final String URL_ARROUND_LIST = "v2/contents/area";
	public static final String URL_MOTEL_DETAIL = "v2/motels/%s";
	public static final String URL_MOTEL_DETAIL_PAY = "v2/webview/motels/price/%s";
	/**
	 * The price path with a christmas=1 query added; its single %s fills the motels segment.
	 */
	public static final String URL_MOTEL_DETAIL_PAY_CHRIST = "v2/webview/motels/price/%s?christmas=1";
	public static final String URL_MOTEL_DETAIL_PHOTO_LIST = "v2/motels/%s/rooms";
	public static final String URL_MOTEL_DETAIL_PHOTO_OTHER_LIST = "v2/motels/%s/equipments";
	/**
	 * Two %s slots, filled in order: the motels segment, then the rooms segment.
	 */
	public static final String URL_MOTEL_DETAIL_PHOTO_DETAIL = "v2/motels/%s/rooms/%s";
	public static final String URL_MOTEL_DETAIL_PHOTO_LIKE = "v2/photos/%s";
	public static final String URL_MOTEL_DETAIL_PHOTO_DETAIL_OTHER = "v2/motels/%s/equipments/%s";

	public static final String URL_MOTEL_DETAIL_THEME_LIST = "v2/motels/%s/themes";
	public static final String URL_MOTEL_DETAIL_REVIEW_LIST = "v2/motels/%s/reviews";
	public static final String URL_MOTEL_DETAIL_REVIEW_REPLY = "v2/motels/%s/reviews/%s/replys";
	/**
	 * Review list and write share one path, as do the reserve and qna pairs below, so the URL
	 * alone does not tell list and write requests apart.
	 */
	public static final String URL_MOTEL_DETAIL_REVIEW_WRITE = "v2/motels/%s/reviews";

	public static final String URL_MOTEL_DETAIL_OPEN_REPLY = "v2/motels/%s/openEvents";
	public static final String URL_MOTEL_DETAIL_RESERVE_LIST = "v2/motels/%s/reserves";
	public static final String URL_MOTEL_DETAIL_RESERVE_WRITE = "v2/motels/%s/reserves";
	public static final String URL_MOTEL_DETAIL_QNA_LIST = "v2/motels/%s/qnas";
	public static final String URL_MOTEL_DETAIL_QNA_WRITE = "v2/motels/%s/qnas";
	public static final String URL_MOTEL_DETAIL_QNA_REPLY = "v2/motels/%s/qnas/%s/replys";
	public static final String URL_MOTEL_DETAIL_WRONG = "v2/motels/%s/improvements";

	public static final String URL_SPECIAL = "v2/specialEvents";
	public static final String URL_SPECIAL_DETAIL = "v2/specialEvents/%s";
	public static final String URL_FREE_LIST = "v2/freeTicketEvents";
	public static final String URL_FREE_DETAIL = "v2/freeTicketEvents/%s";
	public static final String URL_FREE_ENTRY = "v2/freeTicketEvents/%s/participants";

	public static final String URL_YA_NOTICE_N_FAQ = "v2/boards";
	public static final String URL_YA_QNA = "v2/qnas";
	public static final String URL_YA_CLAUSE_USING = "v2/webview/commons/term";
	public static final String URL_YA_CLAUSE_PERSONAL = "v2/webview/commons/privacy";
	public static final String URL_YA_CLAUSE_LOCATION = "v2/webview/commons/geoPrivacy";
	public static final String URL_YA_CLAUSE_REVIEW = "v2/webview/reviews/notice";

	/**
	 * Indexed by position, so reordering these four changes which clause a given index opens.
	 */
	public static final String[] URL_YA_CLAUSE = new String[] { URL_YA_CLAUSE_USING, URL_YA_CLAUSE_PERSONAL, URL_YA_CLAUSE_LOCATION, URL_YA_CLAUSE_REVIEW };

	public static final String URL_YA_SHARE = "v2/commons/link";
	public static final String URL_YA_MEMBERSHIP_BALLOON = "http://m.stay.stayservice.example/event.php?t=balloon&isApp=ANDROID";
	public static final String URL_YA_MEMBERSHIP_HOW = "v2/webview/members/manual";
	/**
	 * Three %s slots in order: logAPPINS, logLoginID, logCode; unlike most paths here it has no
	 * version prefix.
	 */
	public static final String URL_TRACKING_NOW = "function/app_Track.php?logType=A&userDevice=A&logAPPINS=%s&logLoginID=%s&logCode=%s&logSessionId=";

	/**
	 * Absolute URLs like this one already carry scheme and host, so passing them to get() would
	 * prefix a second host.
	 */
	public static final String URL_MY_INFO = "https://m.member.stayservice.example/OAuthMember/member";
	/**
	 * Add, list and delete favorites are the same string with one %s.
	 */
	public static final String URL_MY_WANT = VERSION_CODE + "/members/%s/favorites";
	public static final String URL_MY_WANT_ADD = VERSION_CODE + "/members/%s/favorites";
	public static final String URL_MY_WANT_DELETE = VERSION_CODE + "/members/%s/favorites";

	public static final String URL_MY_BALLOON_GET = "https://member.stayservice.example/OAuthPoint/sumPoints";
	public static final String URL_MY_BALLOON_ADD = "https://member.stayservice.example/OAuthPoint/useCoupon";
	public static final String URL_MY_BALLOON_LIST = VERSION_CODE + "/members/%s/coupons";
	public static final String URL_MY_BALLOON_DELETE = VERSION_CODE + "/members/%s/coupons";
	public static final String URL_MY_BALLOON_ZONE = "http://m.stay.stayservice.example/shop.php";
	/**
	 * Shop paths use the v4 prefix while coupon paths use v2.
	 */
	public static final String URL_MY_BALLOON_CATEGORY = VERSION_CODE_v4 + "/shops/category";
	public static final String URL_MY_BALLOON_HISTORY_POINT = VERSION_CODE_v4 + "/shops/history/points";
	public static final String URL_MY_BALLOON_HISTORY_ORDERS = VERSION_CODE_v4 + "/shops/history/orders";
	public static final String URL_MY_BALLOON_ENTRY_PRODUCTS = VERSION_CODE_v4 + "/shops/entry/products";
	public static final String URL_MY_BALLOON_EXCHANGE_PRODUCTS = VERSION_CODE_v4 + "/shops/exchange/products";

	/**
	 * Member paths without a scheme fit getOAuth(), which prepends the scheme and, in debug, the
	 * "dev." prefix.
	 */
	public static final String URL_JOIN = "member.stayservice.example/OAuthMember/join";
	public static final String URL_EMAIL_CHECK = "member.stayservice.example/OAuthMember/checkExistEmail";
	public static final String URL_NICK_CHECK = "member.stayservice.example/OAuthMember/checkExistAndIlligalNickName";
	public static final String URL_PASSWORD_CHECK = "member.stayservice.example/OAuthMember/checkIlligalPasswd";
	public static final String URL_ALL_CHECK = "member.stayservice.example/OAuthMember/checkInputForJoin";
	public static final String URL_SMS_SEND = "member.stayservice.example/OAuthMember/SMSCertifyCodeSend";
	public static final String URL_SMS_CERTIFY = "member.stayservice.example/OAuthMember/SMSCertifyCodeValidate";
	public static final String URL_FIND_ID = "member.stayservice.example/OAuthMember/findIDValidate";
	public static final String URL_FIND_PW = "member.stayservice.example/OAuthMember/findPWValidate";
	public static final String URL_PW_INIT = "member.stayservice.example/OAuthMember/initPasswd";

	public static final String URL_LOGIN = "https://m.member.stayservice.example/member/login?isApp=Y";
	public static final String URL_FIND_ID_WEB = "https://m.member.stayservice.example/member/find/id?isApp=Y";
	public static final String URL_FIND_PW_WEB = "https://m.member.stayservice.example/member/find/pw?isApp=Y";
}
