/*
 * Static builder for every server call. Each public method builds a URL from HttpUrlData constants
 * and adds either GET query pairs or a POST or DELETE body. It then wraps the caller's callback in
 * a NetworkCallback tagged with a Request value, starts a SenderTask on the shared thread pool,
 * and returns the task, which is already running. Every request passes through get, send or
 * sendMember and then run, which stamps the static User-Agent version first. sVersion is the only
 * shared state, so setVersion must be called before the first request for the header to carry it.
 */
package com.rallaren.fenravo.nativeapp.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback.Request;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.fenravo.common.log.Logger;
import com.fenravo.common.net.NetworkAsyncTask.HttpType;
import com.fenravo.common.net.NetworkAsyncTask.ProtocolType;
import com.fenravo.common.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 서버 요청을 만드는 곳. 각 메소드는 HttpUrlData로 URL을 만들고 SenderTask를 실행해 돌려준다.
 * 결과는 NetworkCallback을 거쳐 호출한 화면의 onHttpDataComplete(Request, JSONObject)로 간다.
 */
public class HttpDataConnector {
	private static final String TAG = HttpDataConnector.class.getSimpleName();

	/** IntroActivity가 넘겨주는 "MODEL/OS_VERSION/APP_VERSION" 문자열, 모든 요청의 User-Agent */
	private static String sVersion = "";

	public static void setVersion(String version) {
		// Null is normalised, so run always passes a non-null string. A later call changes the
		// header for requests that follow, not for tasks already started.
		sVersion = version == null ? "" : version;
	}

	// ------------------------------------------------------------------ 공통

	/** 쿼리 붙이기: names와 values를 번갈아 받아 UTF-8로 URL 인코딩한다 (null은 ""). */
	private static String query(String url, String... pairs) {
		StringBuilder sb = new StringBuilder(url);
		// Pairs are read two at a time, so an odd trailing name has no value and is dropped. The
		// separator is '?' only while the builder holds none yet. Example: "list" with page 2 and
		// limit 20 gives "list?page=2&limit=20", and "list?x=1" with page 2 gives
		// "list?x=1&page=2". Names are appended without encoding.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(pairs[i]).append('=').append(CommonUtil.encodeString(pairs[i + 1]));
		}
		return sb.toString();
	}

	/** 폼 파라미터: names와 values를 번갈아 받는다 (null은 ""). */
	private static ArrayList<NameValuePair> form(String... pairs) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			// Same two-at-a-time walk as query, but values are left unencoded and an odd trailing
			// name is again dropped.
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]));
		}
		return params;
	}

	/** 웹 로그인 쿠키의 회원번호와 토큰 (회원 서버 요청용) */
	private static ArrayList<NameValuePair> member(String... pairs) {
		ArrayList<NameValuePair> params = form(pairs);
		// The caller's pairs come first and the three login values are appended, read at call
		// time, so a later login change does not alter a list already built. With no pairs, as in
		// getBalloon, the list holds only these three.
		params.addAll(form("memberNo", LoginUtilsWeb.getLoginMemberNo(), "accessToken", LoginUtilsWeb.getAccessToken(), "requestToken", LoginUtilsWeb.getRequestToken()));
		return params;
	}

	private static SenderTask run(SenderTask task) {
		// The header is set before executeOnExecutor, which starts the background work.
		task.setUserAgentByVersion(sVersion);
		// The thread-pool executor lets requests run in parallel instead of queueing one after
		// another on the serial default.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	private static SenderTask get(Context context, IHttpDataCallback callback, Request request, String url) {
		Logger.d(TAG, "GET " + url);
		// NetworkCallback carries the Request tag, so one caller callback can tell its many
		// replies apart.
		return run(new SenderTask(context, url, new NetworkCallback(context, request, callback)));
	}

	private static SenderTask send(Context context, IHttpDataCallback callback, Request request, String url, Object params, HttpType type) {
		Logger.d(TAG, type + " " + url);
		// params is passed through untyped: a NameValuePair list for forms, or a map of
		// ContentBody for multipart, as addDetailReview builds.
		return run(new SenderTask(context, url, params, new NetworkCallback(context, request, callback), type));
	}

	/** 회원/포인트 서버(HTTPS) POST */
	private static SenderTask sendMember(Context context, IHttpDataCallback callback, Request request, String url, Object params) {
		Logger.d(TAG, "POST " + url);
		// Always POST and explicitly marked HTTPS; get and send pass no protocol type.
		return run(new SenderTask(context, url, params, new NetworkCallback(context, request, callback), HttpType.TYPE_POST, ProtocolType.TYPE_HTTPS));
	}

	private static String api(String path, Object... args) {
		// String.format runs only when args are given, so a path containing '%' is used unchanged
		// when there are none. Example: api(URL_AREA_GROUP_LIST + "/%s", "12") fills in the key
		// before HttpUrlData.get builds the full URL.
		return HttpUrlData.get(args.length == 0 ? path : String.format(path, args));
	}

	private static String oauth(String path) {
		// Prefixes the OAuth domain constant; join and the member calls after it pass their
		// constants to getOAuth directly instead.
		return HttpUrlData.getOAuth(HttpUrlData.URL_OAUTH_DOMAIN + path);
	}

	// ------------------------------------------------------------------ 공통 / 시작

	public static SenderTask connectVersion(Context context, IHttpDataCallback callback) {
		// These startup calls take nothing beyond the callback; their URLs are the bare constants
		// passed through api.
		return get(context, callback, Request.Req_Version, api(HttpUrlData.URL_VERSION));
	}

	public static SenderTask getDefaultLocations(Context context, IHttpDataCallback callback) {
		return get(context, callback, Request.Req_Local_Default, api(HttpUrlData.URL_LOCAL_DEFAULT));
	}

	public static SenderTask getLocalAddress(Context context, IHttpDataCallback callback) {
		return get(context, callback, Request.Req_Local_Address, api(HttpUrlData.URL_LOCAL_ADDRESS));
	}

	public static SenderTask getHome(Context context, IHttpDataCallback callback, String page, String limit, String lat, String lng, String userKey) {
		// The query order follows the argument list (page, limit, lat, lng, userKey), and each
		// value is encoded by CommonUtil.
		return get(context, callback, Request.Req_Home, query(api(HttpUrlData.URL_HOME), "page", page, "limit", limit, "lat", lat, "lng", lng, "userKey", userKey));
	}

	/** 좌표 -> 주소. Geocoder 대신 지오코더 서버의 JSON을 parsingAddress가 읽는다. */
	public static SenderTask getAddress(Context context, IHttpDataCallback callback, String lat, String lng, Activity activity) {
		// The coordinates are encoded and formatted straight into the geocoder template, which
		// host wraps instead of api, so this URL never passes through HttpUrlData.get.
		String url = HttpUrlData.host(String.format(HttpUrlData.URL_GMAP_GEOCODER, CommonUtil.encodeString(lat), CommonUtil.encodeString(lng)));
		return get(context, callback, Request.Req_Get_Address, url);
	}

	public static SenderTask sendTrackingNow(Context context, IHttpDataCallback callback, boolean isInstalled, String memberNo) {
		// isInstalled is sent as Y or N, and the member number is encoded before it is formatted
		// into the template that host completes.
		String url = HttpUrlData.host("http://m.stay.stayservice.example/" + String.format(HttpUrlData.URL_TRACKING_NOW, isInstalled ? "Y" : "N", CommonUtil.encodeString(memberNo), ""));
		return get(context, callback, Request.Req_Tracking, url);
	}

	// ------------------------------------------------------------------ 지역 / 지하철

	public static SenderTask getAreaGroupList(Context context, String address, IHttpDataCallback callback) {
		// address goes in the query here, while the sub-group call below adds the area key as a
		// path segment instead.
		return get(context, callback, Request.Req_Area_Group_List, query(api(HttpUrlData.URL_AREA_GROUP_LIST), "address", address));
	}

	public static SenderTask getAreaSubGroupList(Context context, IHttpDataCallback callback, String areaKey) {
		// Example: areaKey "12" gives URL_AREA_GROUP_LIST + "/12", which is then passed to
		// HttpUrlData.get.
		return get(context, callback, Request.Req_Area_Sub_Group_List, api(HttpUrlData.URL_AREA_GROUP_LIST + "/%s", CommonUtil.encodeString(areaKey)));
	}

	public static SenderTask getSubwayGroupList(Context context, String address, IHttpDataCallback callback) {
		// Mirrors getAreaGroupList with the subway constants and its own Request tag.
		return get(context, callback, Request.Req_Subway_Group_List, query(api(HttpUrlData.URL_SUBWAY_GROUP_LIST), "address", address));
	}

	public static SenderTask getSubwaySubGroupList(Context context, IHttpDataCallback callback, String lineKey) {
		return get(context, callback, Request.Req_Subway_Sub_Group_List, api(HttpUrlData.URL_SUBWAY_GROUP_LIST + "/%s", CommonUtil.encodeString(lineKey)));
	}

	// ------------------------------------------------------------------ 모텔 목록 (모두 Req_Motel_List)

	public static SenderTask getArroundList(Context context, IHttpDataCallback callback, String page, String limit, String lat, String lng) {
		// All of the list calls below share Req_Motel_List, so a screen that starts two of them
		// cannot tell their replies apart by tag.
		return get(context, callback, Request.Req_Motel_List, query(api(HttpUrlData.URL_ARROUND_LIST), "page", page, "limit", limit, "lat", lat, "lng", lng));
	}

	public static SenderTask getArroundMapDistance(Context context, IHttpDataCallback callback, String lat, String lng, String distance) {
		// Uses the plain motel list URL with a distance radius instead of paging; no page or limit
		// is sent.
		return get(context, callback, Request.Req_Motel_List, query(api(HttpUrlData.URL_MOTEL_LIST), "lat", lat, "lng", lng, "distance", distance));
	}

	public static SenderTask getSearchDetail(Context context, IHttpDataCallback callback) {
		return get(context, callback, Request.Req_Search_Detail, api(HttpUrlData.URL_SEARCH_DETAIL));
	}

	public static SenderTask getSearchDetailResult(Context context, IHttpDataCallback callback, String page, String limit, String lat, String lng, String keyword,
			String localCode, String themeCode, String minPrice, String maxPrice, String stayType, String balloon, String sort) {
		// Twelve query pairs in a fixed order. Some server names differ from the argument names:
		// localCode is sent as local and themeCode as theme.
		String url = query(api(HttpUrlData.URL_SEARCH_DETAIL_RESULT), "page", page, "limit", limit, "lat", lat, "lng", lng, "keyword", keyword, "local", localCode,
				"theme", themeCode, "minPrice", minPrice, "maxPrice", maxPrice, "stayType", stayType, "balloon", balloon, "sort", sort);
		return get(context, callback, Request.Req_Motel_List, url);
	}

	public static SenderTask getSearchLocalResultList(Context context, IHttpDataCallback callback, String page, String limit, String lat, String lng, String areaIdx) {
		return get(context, callback, Request.Req_Motel_List, query(api(HttpUrlData.URL_SEARCH_LOCAL_RESULT), "page", page, "limit", limit, "lat", lat, "lng", lng, "area", areaIdx));
	}

	public static SenderTask getSearchSubwayResultList(Context context, IHttpDataCallback callback, String stationIdx, String page, String limit, String lat, String lng) {
		// The station index is a path segment; paging and coordinates follow as query pairs.
		String url = query(api(HttpUrlData.URL_SEARCH_SUBWAY_LIST + "/%s", CommonUtil.encodeString(stationIdx)), "page", page, "limit", limit, "lat", lat, "lng", lng);
		return get(context, callback, Request.Req_Motel_List, url);
	}

	public static SenderTask getMotelListByKeyword(Context context, IHttpDataCallback callback, String page, String limit, String keyword, String lat, String lng, String sort) {
		// Keyword search against the list-with-ads URL constant; keyword is URL-encoded by query
		// like every other value.
		String url = query(api(HttpUrlData.URL_MOTEL_LIST_WITH_ADS), "page", page, "limit", limit, "keyword", keyword, "lat", lat, "lng", lng, "sort", sort);
		return get(context, callback, Request.Req_Motel_List, url);
	}

	// ------------------------------------------------------------------ 기획전 / 무료숙박권

	public static SenderTask getSpecailList(Context context, IHttpDataCallback callback, String page, String limit) {
		// Pages the special list only; no coordinates are sent, unlike the detail call below.
		return get(context, callback, Request.Req_Special, query(api(HttpUrlData.URL_SPECIAL), "page", page, "limit", limit));
	}

	public static SenderTask getSpecailDetail(Context context, IHttpDataCallback callback, String specialIdx, String page, String limit, String lat, String lng) {
		// specialIdx is formatted into the path, so URL_SPECIAL_DETAIL needs exactly one format
		// slot; a template expecting more arguments would make String.format throw.
		String url = query(api(HttpUrlData.URL_SPECIAL_DETAIL, CommonUtil.encodeString(specialIdx)), "page", page, "limit", limit, "lat", lat, "lng", lng);
		return get(context, callback, Request.Req_Special_Detail, url);
	}

	public static SenderTask getFreeList(Context context, IHttpDataCallback callback, String page, String limit, String lat, String lng) {
		// The free list sends coordinates as well as paging, unlike the special list.
		return get(context, callback, Request.Req_Free_List, query(api(HttpUrlData.URL_FREE_LIST), "page", page, "limit", limit, "lat", lat, "lng", lng));
	}

	public static SenderTask getFreeDetail(Context context, IHttpDataCallback callback, String idx) {
		// The free detail has no query, only the encoded idx in the path.
		return get(context, callback, Request.Req_Free_Detail, api(HttpUrlData.URL_FREE_DETAIL, CommonUtil.encodeString(idx)));
	}

	public static SenderTask registFreeEntry(Context context, IHttpDataCallback callback, String idx, String memberNo, String name, String tel) {
		// The entry data goes in a POST form while the ticket idx stays in the path; a null name
		// or tel is sent as an empty field.
		return send(context, callback, Request.Req_Free_Entry, api(HttpUrlData.URL_FREE_ENTRY, CommonUtil.encodeString(idx)),
				form("memberNo", memberNo, "name", name, "tel", tel), HttpType.TYPE_POST);
	}

	// ------------------------------------------------------------------ 설정

	public static SenderTask getYaNoticeFaqList(Context context, IHttpDataCallback callback, String type) {
		// type is passed through unchanged as the only query value.
		return get(context, callback, Request.Req_Ya_Notice_Faq, query(api(HttpUrlData.URL_YA_NOTICE_N_FAQ), "type", type));
	}

	public static SenderTask registYaQna(Context context, IHttpDataCallback callback, String memberNo, String email, String title, String content, String version) {
		// Question form. version here is the caller's argument, separate from the User-Agent
		// version set by setVersion.
		return send(context, callback, Request.Req_Ya_Qna, api(HttpUrlData.URL_YA_QNA),
				form("memberNo", memberNo, "email", email, "title", title, "content", content, "version", version), HttpType.TYPE_POST);
	}

	public static SenderTask getShareUrl(Context context, IHttpDataCallback callback, String idx, String view) {
		// view comes before idx in the query, the reverse of the argument order.
		return get(context, callback, Request.Req_Share_Url, query(api(HttpUrlData.URL_YA_SHARE), "view", view, "idx", idx));
	}

	// ------------------------------------------------------------------ 모텔 상세

	public static SenderTask getDetail(Context context, IHttpDataCallback callback, String motelIdx, String lat, String lng, String path, String memberNo) {
		// All four query pairs are always appended, even when a value is null.
		String url = query(api(HttpUrlData.URL_MOTEL_DETAIL, CommonUtil.encodeString(motelIdx)), "lat", lat, "lng", lng, "path", path, "memberNo", memberNo);
		return get(context, callback, Request.Req_Detail, url);
	}

	public static SenderTask getDetailPhotoList(Context context, IHttpDataCallback callback, String motelIdx, boolean isRoom) {
		// isRoom picks both the URL constant and the Request tag, so room photos and other photos
		// come back with different tags.
		String url = api(isRoom ? HttpUrlData.URL_MOTEL_DETAIL_PHOTO_LIST : HttpUrlData.URL_MOTEL_DETAIL_PHOTO_OTHER_LIST, CommonUtil.encodeString(motelIdx));
		return get(context, callback, isRoom ? Request.Req_Detail_Photo_List : Request.Req_Detail_Photo_List_Other, url);
	}

	public static SenderTask getDetailPhotoDetail(Context context, IHttpDataCallback callback, String motelIdx, String roomIdx, boolean isRoom, String memberNo) {
		// Two path slots, motel then room; memberNo goes in the query.
		String url = query(api(isRoom ? HttpUrlData.URL_MOTEL_DETAIL_PHOTO_DETAIL : HttpUrlData.URL_MOTEL_DETAIL_PHOTO_DETAIL_OTHER,
				CommonUtil.encodeString(motelIdx), CommonUtil.encodeString(roomIdx)), "memberNo", memberNo);
		return get(context, callback, isRoom ? Request.Req_Detail_Photo_Detail : Request.Req_Detail_Photo_Detail_Other, url);
	}

	public static SenderTask addPhotoLike(Context context, IHttpDataCallback callback, String photoNo, String memberNo) {
		// A like is a POST with the photo number in the path and the member number in the form.
		return send(context, callback, Request.Req_Detail_Photo_Like, api(HttpUrlData.URL_MOTEL_DETAIL_PHOTO_LIKE, CommonUtil.encodeString(photoNo)),
				form("memberNo", memberNo), HttpType.TYPE_POST);
	}

	public static SenderTask getDetailThemeList(Context context, IHttpDataCallback callback, String motelIdx) {
		return get(context, callback, Request.Req_Detail_Theme_List, api(HttpUrlData.URL_MOTEL_DETAIL_THEME_LIST, CommonUtil.encodeString(motelIdx)));
	}

	public static SenderTask getDetailReviewList(Context context, IHttpDataCallback callback, String motelIdx, String page, String limit) {
		String url = query(api(HttpUrlData.URL_MOTEL_DETAIL_REVIEW_LIST, CommonUtil.encodeString(motelIdx)), "page", page, "limit", limit);
		return get(context, callback, Request.Req_Detail_Review_List, url);
	}

	/** 후기 작성: 텍스트와 사진(image0, image1, ...)을 multipart로 보낸다. */
	public static SenderTask addDetailReview(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String title, String content,
			String balloonIdx, String rating, ArrayList<String> imagePaths) {
		// Multipart body: a map from part name to ContentBody, which send passes through
		// untouched.
		HashMap<String, ContentBody> params = new HashMap<String, ContentBody>();
		String[] texts = { "memberNo", memberNo, "title", title, "content", content, "balloon", balloonIdx, "rating", rating };
		// Text parts are UTF-8 plain text, so non-ASCII text is kept; a null value becomes an
		// empty part.
		for (int i = 0; i < texts.length; i += 2) {
			params.put(texts[i], new StringBody(texts[i + 1] == null ? "" : texts[i + 1], ContentType.create("text/plain", Consts.UTF_8)));
		}
		// A null list sends only the text parts.
		if (imagePaths != null) {
			for (int i = 0; i < imagePaths.size(); i++) {
				// Images are named image0, image1 and so on in list order. Each FileBody only
				// wraps the path, so a missing file shows up when the body is written, not here.
				params.put("image" + i, new FileBody(new File(imagePaths.get(i))));
			}
		}
		return send(context, callback, Request.Req_Detail_Review_Write, api(HttpUrlData.URL_MOTEL_DETAIL_REVIEW_WRITE, CommonUtil.encodeString(motelIdx)), params, HttpType.TYPE_POST);
	}

	public static SenderTask addDetailReviewReply(Context context, IHttpDataCallback callback, String motelIdx, String reviewIdx, String memberNo, String reply) {
		// The motel and review keys fill two path slots, in that order.
		String url = api(HttpUrlData.URL_MOTEL_DETAIL_REVIEW_REPLY, CommonUtil.encodeString(motelIdx), CommonUtil.encodeString(reviewIdx));
		return send(context, callback, Request.Req_Detail_Review_Reply, url, form("memberNo", memberNo, "content", reply), HttpType.TYPE_POST);
	}

	public static SenderTask addOpenReply(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String reply) {
		// An open reply goes to the motel itself and uses one path slot.
		return send(context, callback, Request.Req_Detail_Open_Reply, api(HttpUrlData.URL_MOTEL_DETAIL_OPEN_REPLY, CommonUtil.encodeString(motelIdx)),
				form("memberNo", memberNo, "content", reply), HttpType.TYPE_POST);
	}

	public static SenderTask getDetailReserveList(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String page, String limit) {
		// memberNo comes first in the query here, before the paging pairs.
		String url = query(api(HttpUrlData.URL_MOTEL_DETAIL_RESERVE_LIST, CommonUtil.encodeString(motelIdx)), "memberNo", memberNo, "page", page, "limit", limit);
		return get(context, callback, Request.Req_Detail_Reserve_List, url);
	}

	public static SenderTask addDetailReserve(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String email, String title, String content,
			String name, String tel, String date, String time, String room, String stayKind) {
		// name is sent as nickname and stayKind as category; date and time go as appointDate and
		// appointTime.
		ArrayList<NameValuePair> params = form("memberNo", memberNo, "email", email, "title", title, "content", content, "nickname", name, "tel", tel,
				"appointDate", date, "appointTime", time, "room", room, "category", stayKind);
		return send(context, callback, Request.Req_Detail_Reserve_Write, api(HttpUrlData.URL_MOTEL_DETAIL_RESERVE_WRITE, CommonUtil.encodeString(motelIdx)), params, HttpType.TYPE_POST);
	}

	public static SenderTask getDetailQna(Context context, IHttpDataCallback callback, String motelIdx, String page, String limit, String memberNo) {
		String url = query(api(HttpUrlData.URL_MOTEL_DETAIL_QNA_LIST, CommonUtil.encodeString(motelIdx)), "page", page, "limit", limit, "memberNo", memberNo);
		return get(context, callback, Request.Req_Detail_Qna_List, url);
	}

	public static SenderTask addDetailQnaWrite(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String email, String title, String content,
			String category, boolean secret) {
		// secret becomes Y or N in the form.
		ArrayList<NameValuePair> params = form("memberNo", memberNo, "email", email, "title", title, "content", content, "category", category, "secret", secret ? "Y" : "N");
		return send(context, callback, Request.Req_Detail_Qna_Write, api(HttpUrlData.URL_MOTEL_DETAIL_QNA_WRITE, CommonUtil.encodeString(motelIdx)), params, HttpType.TYPE_POST);
	}

	public static SenderTask addDetailQnaReply(Context context, IHttpDataCallback callback, String motelIdx, String qnaIdx, String memberNo, String reply) {
		String url = api(HttpUrlData.URL_MOTEL_DETAIL_QNA_REPLY, CommonUtil.encodeString(motelIdx), CommonUtil.encodeString(qnaIdx));
		return send(context, callback, Request.Req_Detail_Qna_Reply, url, form("memberNo", memberNo, "content", reply), HttpType.TYPE_POST);
	}

	public static SenderTask notifyWrongInfo(Context context, IHttpDataCallback callback, String motelIdx, String memberNo, String email, String title, String content) {
		// A wrong-info report sends the same form fields as a QnA write, minus category and
		// secret.
		return send(context, callback, Request.Req_Detail_Wrong, api(HttpUrlData.URL_MOTEL_DETAIL_WRONG, CommonUtil.encodeString(motelIdx)),
				form("memberNo", memberNo, "email", email, "title", title, "content", content), HttpType.TYPE_POST);
	}

	// ------------------------------------------------------------------ 찜

	public static SenderTask getMyWantList(Context context, IHttpDataCallback callback, String memberNo, String page, String limit, String lat, String lng) {
		// The member number is a path segment here, not a form or query field.
		String url = query(api(HttpUrlData.URL_MY_WANT, CommonUtil.encodeString(memberNo)), "page", page, "limit", limit, "lat", lat, "lng", lng);
		return get(context, callback, Request.Req_My_Want_List, url);
	}

	public static SenderTask addWantList(Context context, IHttpDataCallback callback, String motelIdx, String memberNo) {
		// A single motel key is posted under motel, while the delete call sends a comma list under
		// motels.
		return send(context, callback, Request.Req_My_Want_Add, api(HttpUrlData.URL_MY_WANT_ADD, CommonUtil.encodeString(memberNo)),
				form("motel", motelIdx), HttpType.TYPE_POST);
	}

	/** motelIdxs: "5,9" 처럼 쉼표로 이은 모텔 키 */
	public static SenderTask deleteWantList(Context context, IHttpDataCallback callback, String motelIdxs, String memberNo) {
		// DELETE with a form body; the member number goes in the path.
		return send(context, callback, Request.Req_My_Want_Delete, api(HttpUrlData.URL_MY_WANT_DELETE, CommonUtil.encodeString(memberNo)),
				form("motels", motelIdxs), HttpType.TYPE_DELETE);
	}

	// ------------------------------------------------------------------ 풍선 (쿠폰 / 포인트)

	public static SenderTask getBalloon(Context context, IHttpDataCallback callback) {
		// Member server call: only the login cookie values are sent, read from LoginUtilsWeb at
		// call time.
		return sendMember(context, callback, Request.Req_My_Balloon_Get, HttpUrlData.host(HttpUrlData.URL_MY_BALLOON_GET), member());
	}

	public static SenderTask addBalloon(Context context, IHttpDataCallback callback, String memberNo, String apprvNo) {
		// The token pairs are built by hand instead of through member, so the memberNo argument is
		// used here in place of the stored one.
		ArrayList<NameValuePair> params = form("memberNo", memberNo, "apprvNo", apprvNo, "accessToken", LoginUtilsWeb.getAccessToken(), "requestToken", LoginUtilsWeb.getRequestToken());
		return sendMember(context, callback, Request.Req_My_Balloon_Add, HttpUrlData.host(HttpUrlData.URL_MY_BALLOON_ADD), params);
	}

	public static SenderTask getBalloonList(Context context, IHttpDataCallback callback, String memberNo, String page, String limit) {
		// The balloon coupon list uses the main API, unlike the get and add calls above, which go
		// to the member server.
		String url = query(api(HttpUrlData.URL_MY_BALLOON_LIST, CommonUtil.encodeString(memberNo)), "page", page, "limit", limit);
		return get(context, callback, Request.Req_My_Balloon_List, url);
	}

	/** coupons: "3,7,12" 처럼 쉼표로 이은 쿠폰 키 */
	public static SenderTask deleteBalloonList(Context context, IHttpDataCallback callback, String memberNo, String coupons) {
		// The comma-joined keys go in one form field; nothing splits them here.
		return send(context, callback, Request.Req_My_Balloon_Delete, api(HttpUrlData.URL_MY_BALLOON_DELETE, CommonUtil.encodeString(memberNo)),
				form("coupons", coupons), HttpType.TYPE_DELETE);
	}

	// ------------------------------------------------------------------ 풍선존 (v4 shops, 회원번호는 로그인 정보)

	public static SenderTask getBalloonCatetory(Context context, IHttpDataCallback callback) {
		// The category list takes no member number.
		return get(context, callback, Request.Req_My_Balloon_Catetory, api(HttpUrlData.URL_MY_BALLOON_CATEGORY));
	}

	public static SenderTask getBalloonEntryProducts(Context context, IHttpDataCallback callback, String category, String page, String sort, String limit) {
		// The member number comes from LoginUtils, not from LoginUtilsWeb or a parameter, so it is
		// whatever that class holds when the call is made.
		String url = query(api(HttpUrlData.URL_MY_BALLOON_ENTRY_PRODUCTS), "memberNo", LoginUtils.getMemberNo(), "category", category, "page", page, "sort", sort, "limit", limit);
		return get(context, callback, Request.Req_My_Balloon_Entry_Products, url);
	}

	public static SenderTask getBalloonExchangeProducts(Context context, IHttpDataCallback callback, String category, String page, String sort, String limit) {
		String url = query(api(HttpUrlData.URL_MY_BALLOON_EXCHANGE_PRODUCTS), "memberNo", LoginUtils.getMemberNo(), "category", category, "page", page, "sort", sort, "limit", limit);
		return get(context, callback, Request.Req_My_Balloon_Exchange_Products, url);
	}

	/** 응모: 풍선을 쓰고 당첨 여부와 다음 단계의 validate를 받는다. */
	public static SenderTask getBalloonEntryProductsCheck(Context context, IHttpDataCallback callback, String productNo) {
		// Must run before the process call for the same productNo, whose validate argument comes
		// from this reply.
		return send(context, callback, Request.Req_My_Balloon_Entry_Products_Check, api(HttpUrlData.URL_MY_BALLOON_ENTRY_PRODUCTS + "/%s/check", CommonUtil.encodeString(productNo)),
				form("memberNo", LoginUtils.getMemberNo()), HttpType.TYPE_POST);
	}

	public static SenderTask getBalloonEntryProductsProcess(Context context, IHttpDataCallback callback, String productNo, String phone, String address, String validate) {
		return send(context, callback, Request.Req_My_Balloon_Entry_Products_Process, api(HttpUrlData.URL_MY_BALLOON_ENTRY_PRODUCTS + "/%s/process", CommonUtil.encodeString(productNo)),
				form("memberNo", LoginUtils.getMemberNo(), "phone", phone, "address", address, "validate", validate), HttpType.TYPE_POST);
	}

	/** 교환 주문: 풍선을 쓰고 orderCode를 받는다. */
	public static SenderTask getBalloonExchangeProductsOrder(Context context, IHttpDataCallback callback, String productNo) {
		// Must run before the process call; the orderCode from this reply is what
		// getBalloonExchangeProductsProcess sends back.
		return send(context, callback, Request.Req_My_Balloon_Exchange_Products_Order, api(HttpUrlData.URL_MY_BALLOON_EXCHANGE_PRODUCTS + "/%s/order", CommonUtil.encodeString(productNo)),
				form("memberNo", LoginUtils.getMemberNo()), HttpType.TYPE_POST);
	}

	public static SenderTask getBalloonExchangeProductsProcess(Context context, IHttpDataCallback callback, String productNo, String phone, String address, String orderCode) {
		// Same path pattern as the entry process call but under the exchange URL, and it carries
		// orderCode instead of validate.
		return send(context, callback, Request.Req_My_Balloon_Exchange_Products_Process, api(HttpUrlData.URL_MY_BALLOON_EXCHANGE_PRODUCTS + "/%s/process", CommonUtil.encodeString(productNo)),
				form("memberNo", LoginUtils.getMemberNo(), "phone", phone, "address", address, "orderCode", orderCode), HttpType.TYPE_POST);
	}

	public static SenderTask getBalloonHistoryPoints(Context context, IHttpDataCallback callback, String page) {
		// The point history and the order history below are paged by page only; no limit is sent.
		return get(context, callback, Request.Req_My_Balloon_History_Point, query(api(HttpUrlData.URL_MY_BALLOON_HISTORY_POINT), "memberNo", LoginUtils.getMemberNo(), "page", page));
	}

	public static SenderTask getBalloonHistoryOrders(Context context, IHttpDataCallback callback, String page) {
		return get(context, callback, Request.Req_My_Balloon_History_Orders, query(api(HttpUrlData.URL_MY_BALLOON_HISTORY_ORDERS), "memberNo", LoginUtils.getMemberNo(), "page", page));
	}

	public static SenderTask deleteBalloonHistoryPoints(Context context, IHttpDataCallback callback, String no) {
		// Deletes one history entry by no, using DELETE on the same URL as the point history GET.
		return send(context, callback, Request.Req_My_Balloon_History_Del, api(HttpUrlData.URL_MY_BALLOON_HISTORY_POINT),
				form("memberNo", LoginUtils.getMemberNo(), "no", no), HttpType.TYPE_DELETE);
	}

	// ------------------------------------------------------------------ 회원 (회원 서버)

	/** 웹 로그인 쿠키(회원번호, 토큰)로 회원 정보를 받는다. context는 null이어도 된다. */
	public static SenderTask getMemberData(Context context, IHttpDataCallback callback) {
		// Uses the same Request tag as login, so a screen handling Req_My_Info receives both
		// replies through one branch.
		return sendMember(context, callback, Request.Req_My_Info, HttpUrlData.host(HttpUrlData.URL_MY_INFO), member());
	}

	public static SenderTask login(Context context, IHttpDataCallback callback, String id, String passwd) {
		// The credentials go in the POST form to the OAuth login path, over the member server's
		// HTTPS route.
		return sendMember(context, callback, Request.Req_My_Info, oauth("/OAuthMember/login"), form("id", id, "passwd", passwd));
	}

	public static SenderTask join(Context context, IHttpDataCallback callback, String email, String passwd, String passwdConfirm, String phoneNum, String nickName,
			String locationAgree, String isOldMember) {
		// Both passwords are sent; nothing here compares them, so matching them is left to the
		// server.
		ArrayList<NameValuePair> params = form("email", email, "passwd", passwd, "passwdConfirm", passwdConfirm, "phoneNum", phoneNum, "nickName", nickName,
				"locationAgree", locationAgree, "isOldMember", isOldMember);
		return sendMember(context, callback, Request.Req_My_JOIN, HttpUrlData.getOAuth(HttpUrlData.URL_JOIN), params);
	}

	public static SenderTask joinAllCheck(Context context, IHttpDataCallback callback, String email, String nickName, String passwd, String passwdConfirm, String isOldMember) {
		ArrayList<NameValuePair> params = form("email", email, "nickName", nickName, "passwd", passwd, "passwdConfirm", passwdConfirm, "isOldMember", isOldMember);
		// Validation call with the same fields as join, minus the phone number and location
		// consent.
		return sendMember(context, callback, Request.Req_My_ALL_CHECK, HttpUrlData.getOAuth(HttpUrlData.URL_ALL_CHECK), params);
	}

	/** type: "1" 가입, "3" 아이디 찾기, "4" 비밀번호 찾기 */
	public static SenderTask smsSend(Context context, IHttpDataCallback callback, String nickName, String phoneNum, String type) {
		return sendMember(context, callback, Request.Req_My_PHONE_SMS, HttpUrlData.getOAuth(HttpUrlData.URL_SMS_SEND),
				form("nickName", nickName, "phoneNum", phoneNum, "type", type));
	}

	public static SenderTask phoneCertify(Context context, IHttpDataCallback callback, String nickName, String phoneNum, String certifyCode, String type, String method) {
		return sendMember(context, callback, Request.Req_My_PHONE_CERTIFY, HttpUrlData.getOAuth(HttpUrlData.URL_SMS_CERTIFY),
				form("nickName", nickName, "phoneNum", phoneNum, "certifyCode", certifyCode, "type", type, "method", method));
	}

	public static SenderTask findId(Context context, IHttpDataCallback callback, String certifyCode, String nickName, String phoneNum) {
		// findId sends the certify code with nickName and phoneNum; findPw below uses id in place
		// of nickName.
		return sendMember(context, callback, Request.Req_My_FIND_ID, HttpUrlData.getOAuth(HttpUrlData.URL_FIND_ID),
				form("certifyCode", certifyCode, "nickName", nickName, "phoneNum", phoneNum));
	}

	public static SenderTask findPw(Context context, IHttpDataCallback callback, String certifyCode, String id, String phoneNum) {
		return sendMember(context, callback, Request.Req_My_FIND_PW, HttpUrlData.getOAuth(HttpUrlData.URL_FIND_PW),
				form("certifyCode", certifyCode, "id", id, "phoneNum", phoneNum));
	}

	public static SenderTask pwInit(Context context, IHttpDataCallback callback, String memberNo, String id, String passwd, String passwdConfirm, String isOldMember) {
		// Sets a new password for memberNo and id; as in join, both password fields are sent as
		// given.
		return sendMember(context, callback, Request.Req_My_FIND_PW_INIT, HttpUrlData.getOAuth(HttpUrlData.URL_PW_INIT),
				form("memberNo", memberNo, "id", id, "passwd", passwd, "passwdConfirm", passwdConfirm, "isOldMember", isOldMember));
	}
}
