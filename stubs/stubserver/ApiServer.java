/*
 * Stand-in for the app's API server: the hosts of net/HttpUrlData (API, member/OAuth and point servers,
 * mobile web, geocoder, QR images, crash log) served by one small HTTP server on 127.0.0.1, told apart
 * by path alone. The app reaches it through the system property fenravo.server (e.g. http://127.0.0.1:8080).
 * Its data is stubserver/data.json, held in memory: every write (reviews, replies, Q&A, reservations,
 * favourites, entries, points, members, ...) changes that data and shows in later reads.
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.ApiServer -Dexec.classpathScope=test -Dexec.arguments=8080
 * (exec.arguments, not exec.args: the pom's aapt exec:exec step would take exec.args as its own arguments).
 * Tests: new ApiServer().start(0), getBaseUrl(), getData() (the live data), setVersion(..), setMaintenance(..), stop().
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	private static final String TAG = ApiServer.class.getSimpleName();

	private final JSONObject mData;
	private final Map<String, byte[]> mUploads = new HashMap<>();
	private final Random mRandom = new Random();
	private HttpServer mServer;
	private String mBaseUrl;

	public ApiServer() {
		try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/data.json")) {
			mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (JSONObject event : items("freeEvents")) {
				// start and end are days from today, so the events stay open (or over) whatever the date
				event.put("start", LocalDate.now().plusDays(event.getInt("start")).toString()).put("end", LocalDate.now().plusDays(event.getInt("end")).toString());
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubserver/data.json not readable", e);
		}
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(TAG + " on " + server.getBaseUrl() + " (start the app with -Dfenravo.server=" + server.getBaseUrl() + ")");
		new CountDownLatch(1).await();
	}

	// ------------------------------------------------------------------ API for tests

	/** Listens on 127.0.0.1:port (0 = a free port). */
	public synchronized ApiServer start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (mServer != null) mServer.stop(0);
		mServer = null;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The live data model (data.json plus every write since the start); lock on this server to change it. */
	public JSONObject getData() {
		return mData;
	}

	/** The version the version check announces, e.g. "2.00" for a forced update of the app's 1.0. */
	public synchronized void setVersion(String version) throws JSONException {
		mData.getJSONObject("version").put("version", version);
	}

	/** A maintenance notice the version check answers with (HTTP 503, no "code"); a null message clears it. */
	public synchronized void setMaintenance(String message, String startDate, String endDate, String link) throws JSONException {
		mData.put("maintenance", message == null ? null : obj("message", message, "start_date", startDate, "end_date", endDate, "link", link));
	}

	// ------------------------------------------------------------------ HTTP

	private static class Req {
		final String method;
		final String path;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> cookies = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
			for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
				for (String pair : cookie.split(";")) {
					String[] kv = pair.trim().split("=", 2);
					if (kv.length == 2) cookies.put(kv[0], kv[1]);
				}
			}
		}

		/** A request holding only a point, to measure distances from. */
		Req(String lat, String lng) {
			method = "GET";
			path = "";
			add("lat", lat);
			add("lng", lng);
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) return;
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				add(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		/** multipart/form-data: text parts become parameters, file parts files. */
		private void multipart(byte[] body, String boundary) {
			byte[] separator = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
			int at = indexOf(body, separator, 0);
			while (at >= 0 && at + separator.length + 2 <= body.length && body[at + separator.length] != '-') {
				int head = at + separator.length + 2;
				int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
				int next = indexOf(body, separator, content);
				if (content < 0 || next < 0) break;
				String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(body, content + 4, next - 2);
				Matcher n = name.matcher(headers);
				if (n.find()) {
					if (fileName.matcher(headers).find()) files.put(n.group(1), value);
					else add(n.group(1), new String(value, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
				for (int j = 0; j < part.length; j++) {
					if (data[i + j] != part[j]) continue outer;
				}
				return i;
			}
			return -1;
		}

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		String get(String name) {
			List<String> values = params.get(name);
			return values == null ? "" : values.get(0).trim();
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		int number(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		double coordinate(String name) {
			try {
				return Double.parseDouble(get(name));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Headers headers = new Headers();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex);
			synchronized (this) {
				reply = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().putAll(reply.headers);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
		ex.close();
	}

	/** UTF-8 JSON with every non-ASCII character written as a \\uXXXX escape. */
	private static Reply json(int status, JSONObject body) {
		StringBuilder text = new StringBuilder();
		for (char c : body.toString().toCharArray()) {
			if (c < 0x80) text.append(c);
			else text.append(String.format("\\u%04x", (int) c));
		}
		return new Reply(status, "application/json; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply json(JSONObject body) {
		return json(200, body);
	}

	private Reply redirect(String location) {
		Reply reply = new Reply(302, "text/html; charset=utf-8", new byte[0]);
		reply.headers.add("Location", link(location));
		return reply;
	}

	/** Matches a path against a pattern with "*" segments; returns the starred segments, or null. */
	private static String[] match(String path, String pattern) {
		String[] p = path.split("/"), q = pattern.split("/");
		if (p.length != q.length) return null;
		List<String> stars = new ArrayList<>();
		for (int i = 0; i < q.length; i++) {
			if (q[i].equals("*")) stars.add(p[i]);
			else if (!q[i].equals(p[i])) return null;
		}
		return stars.toArray(new String[0]);
	}

	// ------------------------------------------------------------------ routing

	private Reply route(Req r) throws Exception {
		String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
		boolean post = r.method.equals("POST"), delete = r.method.equals("DELETE");
		String[] a;
		if (p.startsWith("/uploads/") && mUploads.containsKey(p)) return new Reply(200, "image/jpeg", mUploads.get(p));
		// Every .png, .jpg, .jpeg or .gif path and the QR path get one generated solid-colour
		// 64x64 PNG labelled image/png. A real image host would send a JPEG or GIF name in that
		// file's own format, and a QR image service would draw the code. Here the square's colour
		// follows only the path plus the chl text and is one of eight.
		if (p.matches("(?i).*\\.(png|jpe?g|gif)") || p.equals("/qr")) return new Reply(200, "image/png", png(p + r.get("chl")));
		if (p.startsWith("/member/") || p.startsWith("/v2/webview/") || p.equals("/share") || mData.getJSONObject("pages").has(p)) return page(r, p);

		// start, settings, tracking
		if (p.equals("/v2/commons/version")) return version();
		if (p.equals("/v2/areas/defaultLocation")) return json(obj("lists", mData.getJSONArray("defaultLocations")));
		if (p.equals("/v2/areas/search")) return addressList();
		// Google's Geocoding API refuses a request without a valid key with REQUEST_DENIED, but
		// this stub ignores any key parameter.
		if (p.equals("/maps/api/geocode/json")) return geocode(r.get("latlng").split(",")[0], r.get("latlng").replaceAll("^[^,]*,?", ""));
		if (p.equals("/v2/commons/geo")) return geocode(r.get("lat"), r.get("lng"));
		if (p.equals("/v2/contents/main")) return home(r);
		if (p.equals("/v2/boards")) return boards(r);
		if (p.equals("/v2/qnas") && post) return store("appQnas", r, "memberNo", "email", "title", "content", "version");
		if (p.equals("/v2/commons/link")) return json(obj("link", mBaseUrl + "/share?view=" + enc(r.get("view")) + "&idx=" + enc(r.get("idx"))));
		if (p.equals("/function/app_Track.php")) return store("tracking", r, "logType", "userDevice", "logAPPINS", "logLoginID", "logCode");
		if (p.equals("/android/api_in")) return store("logs", r, "version", "device", "project", "mode", "title[]", "message[]", "gubun[]");

		// areas, subways, lists and search
		if (p.equals("/v4/areas")) return areas(r);
		if ((a = match(p, "/v4/areas/*")) != null) return areaGroups(a[0]);
		if (p.equals("/v4/subways")) return subways(r);
		if ((a = match(p, "/v4/subways/*")) != null) return stations(a[0]);
		if (p.equals("/v2/contents/search/options")) return searchOptions();
		if (p.equals("/v2/contents/search") && r.has("area")) return areaResult(r);
		if (p.equals("/v2/contents/search")) return search(r, filter(r), r.get("sort"));
		if (p.equals("/v2/contents/area")) return search(r, m -> true, "2");
		if (p.equals("/v2/motels")) return map(r);
		if ((a = match(p, "/v2/subways/*")) != null) return stationResult(r, a[0]);
		if (p.equals("/v2/specialEvents")) return specials(r);
		if ((a = match(p, "/v2/specialEvents/*")) != null) return special(r, a[0]);
		if (p.equals("/v2/freeTicketEvents")) return freeEvents(r);
		if ((a = match(p, "/v2/freeTicketEvents/*")) != null) return freeEvent(a[0]);
		if ((a = match(p, "/v2/freeTicketEvents/*/participants")) != null && post) return freeEntry(r, a[0]);

		// motel detail
		if ((a = match(p, "/v2/motels/*")) != null) return detail(r, a[0]);
		if ((a = match(p, "/v2/motels/*/rooms")) != null) return photoGroups(a[0], "rooms", "r");
		if ((a = match(p, "/v2/motels/*/equipments")) != null) return photoGroups(a[0], "equipments", "e");
		if ((a = match(p, "/v2/motels/*/rooms/*")) != null) return photos(r, a[0], "rooms", "r", a[1]);
		if ((a = match(p, "/v2/motels/*/equipments/*")) != null) return photos(r, a[0], "equipments", "e", a[1]);
		if ((a = match(p, "/v2/photos/*")) != null && post) return like(r, a[0]);
		if ((a = match(p, "/v2/motels/*/themes")) != null) return themes(a[0]);
		if ((a = match(p, "/v2/motels/*/reviews")) != null) return post ? addReview(r, a[0]) : reviews(r, a[0]);
		if ((a = match(p, "/v2/motels/*/reviews/*/replys")) != null && post) return addReply(r, "reviews", a[1]);
		if ((a = match(p, "/v2/motels/*/qnas")) != null) return post ? addQna(r, a[0]) : qnas(r, a[0]);
		if ((a = match(p, "/v2/motels/*/qnas/*/replys")) != null && post) return addReply(r, "qnas", a[1]);
		if ((a = match(p, "/v2/motels/*/reserves")) != null) return post ? addReserve(r, a[0]) : reserves(r, a[0]);
		if ((a = match(p, "/v2/motels/*/openEvents")) != null && post) return addMotelPost(r, "openReplies", a[0]);
		if ((a = match(p, "/v2/motels/*/improvements")) != null && post) return addMotelPost(r, "improvements", a[0]);

		// member: favourites, balloons, shop
		if ((a = match(p, "/v2/members/*/favorites")) != null) return post ? addFavorite(r, a[0]) : delete ? deleteFavorites(r, a[0]) : favorites(r, a[0]);
		if ((a = match(p, "/v2/members/*/coupons")) != null) return delete ? deleteBalloons(r, a[0]) : balloons(r, a[0]);
		if (p.equals("/OAuthPoint/sumPoints")) return sumPoints(r);
		if (p.equals("/OAuthPoint/useCoupon")) return useCoupon(r);
		if (p.equals("/v4/shops/category")) return json(obj("counts", count("shopCategories"), "lists", mData.getJSONArray("shopCategories")));
		if ((a = match(p, "/v4/shops/*/products")) != null) return products(r, a[0]);
		if ((a = match(p, "/v4/shops/entry/products/*/check")) != null && post) return entryCheck(r, a[0]);
		if ((a = match(p, "/v4/shops/entry/products/*/process")) != null && post) return entryProcess(r, a[0]);
		if ((a = match(p, "/v4/shops/exchange/products/*/order")) != null && post) return exchangeOrder(r, a[0]);
		if ((a = match(p, "/v4/shops/exchange/products/*/process")) != null && post) return exchangeProcess(r, a[0]);
		if (p.equals("/v4/shops/history/points")) return delete ? deletePoint(r) : pointHistory(r);
		if (p.equals("/v4/shops/history/orders")) return orders(r);

		// member server
		if (p.equals("/OAuthMember/member")) return memberData(r);
		if (p.equals("/OAuthMember/login")) return login(r);
		if (p.equals("/OAuthMember/checkInputForJoin")) return valid(checkJoin(r));
		if (p.equals("/OAuthMember/join")) return join(r);
		if (p.equals("/OAuthMember/SMSCertifyCodeSend")) return smsSend(r);
		if (p.equals("/OAuthMember/SMSCertifyCodeValidate")) return smsCertify(r);
		if (p.equals("/OAuthMember/findIDValidate")) return findId(r);
		if (p.equals("/OAuthMember/findPWValidate")) return findPw(r);
		if (p.equals("/OAuthMember/initPasswd")) return initPasswd(r);
		return json(404, obj("result", "FAILED", "message", "no such path: " + r.method + " " + p));
	}

	// ------------------------------------------------------------------ data helpers

	/** A JSON object of name/value pairs (null values become ""). */
	private static JSONObject obj(Object... pairs) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				o.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private List<JSONObject> items(String list) {
		JSONArray array = mData.optJSONArray(list);
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) items.add(array.optJSONObject(i));
		return items;
	}

	private JSONObject find(String list, String field, String value) {
		for (JSONObject item : items(list)) {
			if (item.optString(field).equals(value) && !value.isEmpty()) return item;
		}
		return null;
	}

	private String count(String list) {
		return String.valueOf(mData.optJSONArray(list).length());
	}

	/** Appends an item to a list, giving it the next number in field. */
	private JSONObject append(String list, String field, JSONObject item) throws JSONException {
		int max = 0;
		for (JSONObject old : items(list)) max = Math.max(max, old.optInt(field));
		item.put(field, String.valueOf(max + 1));
		mData.getJSONArray(list).put(item);
		return item;
	}

	private void remove(String list, JSONObject item) {
		JSONArray array = mData.optJSONArray(list);
		for (int i = array.length() - 1; i >= 0; i--) {
			if (array.opt(i) == item) array.remove(i);
		}
	}

	private static JSONArray array(List<?> values) {
		JSONArray array = new JSONArray();
		for (Object value : values) array.put(value);
		return array;
	}

	private static List<String> strings(JSONArray array) {
		List<String> values = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) values.add(array.optString(i));
		return values;
	}

	/** The requested page of a list (page from 1, limit 20 unless asked). */
	private static <T> List<T> page(List<T> all, Req r) {
		int limit = Math.max(1, r.number("limit", 20)), from = Math.min(all.size(), (Math.max(1, r.number("page", 1)) - 1) * limit);
		return all.subList(from, Math.min(all.size(), from + limit));
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private String token() {
		return Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
	}

	private String image(String name) {
		return mBaseUrl + "/img/" + name + ".png";
	}

	private String link(String path) {
		return path.startsWith("/") ? mBaseUrl + path : path;
	}

	private static JSONObject color(JSONObject item, JSONObject into) throws JSONException {
		JSONArray rgb = item.optJSONArray("color");
		return into.put("colorRed", rgb.optString(0)).put("colorGreen", rgb.optString(1)).put("colorBlue", rgb.optString(2));
	}

	/** Stores the named parameters as a new item of a list (app Q&A, tracking hits, crash logs). */
	private Reply store(String list, Req r, String... names) throws JSONException {
		JSONObject item = obj("date", now());
		for (String name : names) {
			if (r.has(name)) item.put(name, r.params.get(name).size() > 1 ? array(r.params.get(name)) : r.get(name));
		}
		append(list, "key", item);
		return json(obj("result", "SUCCESS", "key", item.optString("key")));
	}

	// ------------------------------------------------------------------ motels

	private JSONObject motel(String key) {
		return find("motels", "key", key);
	}

	private List<JSONObject> motels(Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : items("motels")) {
			if (filter.test(m)) list.add(m);
		}
		return list;
	}

	private List<JSONObject> reviewsOf(JSONObject motel) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject review : items("reviews")) {
			if (review.optString("motel").equals(motel.optString("key"))) list.add(0, review);
		}
		return list;
	}

	private double rating(JSONObject motel) {
		List<JSONObject> reviews = reviewsOf(motel);
		double sum = 0;
		for (JSONObject review : reviews) sum += review.optDouble("rating", 0);
		return reviews.isEmpty() ? 0 : sum / reviews.size();
	}

	private static String score(double rating) {
		return String.format("%.1f", rating);
	}

	private static String star(double rating) {
		return String.valueOf(Math.round(rating * 10));
	}

	/** Kilometres from the request's lat/lng, NaN when it gave none. */
	private static double distance(JSONObject item, Req r) {
		double lat1 = Math.toRadians(r.coordinate("lat")), lat2 = Math.toRadians(item.optDouble("lat"));
		double dLat = lat2 - lat1, dLng = Math.toRadians(item.optDouble("lng") - r.coordinate("lng"));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String km(double distance) {
		return Double.isNaN(distance) ? "" : String.format("%.1fkm", distance);
	}

	/** Lowest common price of a stay type ("rent" or "sleep") over the rooms; MAX_VALUE if none. */
	private static int price(JSONObject motel, String kind) {
		int lowest = Integer.MAX_VALUE;
		JSONArray rooms = motel.optJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			int common = rooms.optJSONObject(i).optJSONArray(kind).optInt(0);
			if (common > 0) lowest = Math.min(lowest, common);
		}
		return lowest;
	}

	private JSONObject openFreeEvent(JSONObject motel) {
		for (JSONObject event : items("freeEvents")) {
			if (event.optString("motel").equals(motel.optString("key")) && event.optString("end").compareTo(today()) >= 0) return event;
		}
		return null;
	}

	/** The motel item every list shares (HttpDataParser.parsingMotel). */
	private JSONObject motelItem(JSONObject m, Req r) throws JSONException {
		double rating = rating(m);
		return obj("key", m.optString("key"), "name", m.optString("name"), "franchise", m.optString("franchise"), "distance", km(distance(m, r)),
				"newIcon", m.optString("newIcon"), "hot", m.optString("hot"), "freeTicketEvent", openFreeEvent(m) == null ? "N" : "Y",
				"event", m.has("event") ? "Y" : "N", "relation", m.optString("grade").toUpperCase(), "reviewStar", star(rating),
				"reviewCounts", String.valueOf(reviewsOf(m).size()), "thumb", image("m" + m.optString("key")),
				"addr1", m.optString("addr1"), "addr2", m.optString("addr2"), "lat", m.optString("lat"), "lng", m.optString("lng"));
	}

	private JSONArray motelItems(List<JSONObject> motels, Req r) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject m : motels) array.put(motelItem(m, r));
		return array;
	}

	/** Sort "2" by distance, "3" newest first, otherwise popular (most reviews, then best rated). */
	private List<JSONObject> sort(List<JSONObject> motels, String sort, Req r) {
		Comparator<JSONObject> order = switch (sort) {
			case "2" -> Comparator.comparingDouble(m -> Double.isNaN(distance(m, r)) ? 0 : distance(m, r));
			case "3" -> Comparator.comparing((JSONObject m) -> m.optString("opened")).reversed();
			default -> Comparator.comparingInt((JSONObject m) -> -reviewsOf(m).size()).thenComparingDouble(m -> -rating(m));
		};
		motels.sort(order);
		return motels;
	}

	private JSONObject area(String key) {
		for (JSONObject area : items("areas")) {
			if (area.optString("key").equals(key)) return area;
			for (int i = 0; i < area.optJSONArray("groups").length(); i++) {
				if (area.optJSONArray("groups").optJSONObject(i).optString("key").equals(key)) return area.optJSONArray("groups").optJSONObject(i);
			}
		}
		return null;
	}

	/** A motel is in a sub-area by its key, and in an area through the area's sub-areas. */
	private boolean inArea(JSONObject m, String key) {
		if (m.optString("area").equals(key)) return true;
		JSONObject area = find("areas", "key", key);
		return area != null && area.optJSONArray("groups").toString().contains("\"key\":\"" + m.optString("area") + "\"");
	}

	private List<JSONObject> stationsNamed(Predicate<JSONObject> filter) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject region : items("subways")) {
			for (int i = 0; i < region.optJSONArray("lines").length(); i++) {
				JSONObject line = region.optJSONArray("lines").optJSONObject(i);
				for (int j = 0; j < line.optJSONArray("stations").length(); j++) {
					JSONObject station = line.optJSONArray("stations").optJSONObject(j);
					if (filter.test(station)) found.add(obj("key", station.optString("key"), "name", station.optString("name"), "line", line.optString("name")));
				}
			}
		}
		return found;
	}

	private List<JSONObject> atStations(List<String> stationKeys) {
		return motels(m -> strings(m.optJSONArray("stations")).stream().anyMatch(stationKeys::contains));
	}

	/** The filters of detail and keyword search: keyword, sub-area/area, all themes, price range of the stay type. */
	private Predicate<JSONObject> filter(Req r) {
		String keyword = r.get("keyword"), local = r.get("local"), kind = r.get("stayType").equals("R") ? "rent" : "sleep";
		List<String> themes = r.get("theme").isEmpty() ? List.of() : Arrays.asList(r.get("theme").split(","));
		int min = r.number("minPrice", 0), max = r.number("maxPrice", Integer.MAX_VALUE);
		return m -> {
			if (!keyword.isEmpty()) {
				StringBuilder text = new StringBuilder(m.optString("name") + " " + m.optString("addr1") + " " + m.optString("addr2") + " " + m.optString("relation"));
				JSONObject group = area(m.optString("area"));
				if (group != null) text.append(' ').append(group.optString("name"));
				List<String> keys = strings(m.optJSONArray("stations"));
				for (JSONObject station : stationsNamed(s -> keys.contains(s.optString("key")))) text.append(' ').append(station.optString("name"));
				if (!text.toString().toLowerCase().contains(keyword.toLowerCase())) return false;
			}
			if (!local.isEmpty() && !inArea(m, local)) return false;
			if (!strings(m.optJSONArray("themes")).containsAll(themes)) return false;
			if (r.get("stayType").isEmpty() || r.get("minPrice").isEmpty() && r.get("maxPrice").isEmpty()) return true;
			int price = price(m, kind);
			return price != Integer.MAX_VALUE && price >= min && price <= max;
		};
	}

	// ------------------------------------------------------------------ start, home, location

	private Reply version() throws JSONException {
		JSONObject maintenance = mData.optJSONObject("maintenance");
		if (maintenance != null) return json(503, obj("maintenance", maintenance));
		JSONObject version = new JSONObject(mData.getJSONObject("version").toString());
		return json(version.put("link1", link(version.optString("link1"))).put("link2", link(version.optString("link2"))));
	}

	/** The area search list: every sub-area under its full address. */
	private Reply addressList() throws JSONException {
		JSONArray lists = new JSONArray();
		for (JSONObject area : items("areas")) {
			for (int i = 0; i < area.optJSONArray("groups").length(); i++) {
				JSONObject group = area.optJSONArray("groups").optJSONObject(i);
				lists.put(obj("name", group.optString("addr"), "lat", group.optString("lat"), "lng", group.optString("lng")));
			}
		}
		return json(obj("lists", lists));
	}

	/** Coordinates to address in the geocoder's format, from the nearest sub-area. */
	private Reply geocode(String lat, String lng) throws JSONException {
		Req at = new Req(lat, lng);
		JSONObject nearest = null;
		for (JSONObject area : items("areas")) {
			for (int i = 0; i < area.optJSONArray("groups").length(); i++) {
				JSONObject group = area.optJSONArray("groups").optJSONObject(i);
				if (nearest == null || distance(group, at) < distance(nearest, at)) nearest = group;
			}
		}
		if (nearest == null || Double.isNaN(distance(nearest, at))) return json(obj("status", "ZERO_RESULTS", "results", new JSONArray()));
		String[] words = nearest.optString("addr").split(" ");
		JSONArray components = new JSONArray();
		for (int i = words.length - 1; i >= 0; i--) {
			String type = i == 0 ? "administrative_area_level_1" : i == words.length - 1 ? "sublocality_level_2" : words[i].endsWith("구") ? "sublocality_level_1" : "locality";
			components.put(obj("long_name", words[i], "short_name", words[i], "types", new JSONArray().put(type).put("political")));
		}
		// Unlike Google's Geocoding API, whose results also carry geometry, place_id and types,
		// this stub answers with a single result holding only formatted_address and
		// address_components. That result is taken from the nearest sub-area, however far away it
		// lies.
		JSONObject result = obj("formatted_address", "대한민국 " + nearest.optString("addr"), "address_components", components);
		return json(obj("status", "OK", "results", new JSONArray().put(result)));
	}

	/** The home feed, a page of it; a caller without a userKey is issued one, kept in userKeys. */
	private Reply home(Req r) throws JSONException {
		JSONArray all = new JSONArray(), heads = new JSONArray();
		for (JSONObject special : items("specials")) {
			JSONObject item = obj("type", "specialEvents", "key", special.optString("key"), "title", special.optString("title"), "subTitle", special.optString("subTitle"), "thumb", image("special" + special.optString("key")));
			all.put(color(special, item));
			heads.put(obj("key", special.optString("key"), "title", special.optString("title"), "image", image("special" + special.optString("key"))));
		}
		for (JSONObject banner : items("banners")) {
			all.put(color(banner, obj("type", banner.optString("type"), "key", banner.optString("key"), "title", banner.optString("title"), "link", link(banner.optString("link")), "thumb", image("banner" + banner.optString("key")))));
		}
		if (items("freeEvents").stream().anyMatch(e -> e.optString("end").compareTo(today()) >= 0)) all.put(obj("type", "freeTicketEvents"));
		for (JSONObject m : sort(motels(x -> true), "2", r)) {
			all.put(obj("type", "mainAdverts", "key", m.optString("key"), "name", m.optString("name"), "thumb", image("m" + m.optString("key")), "title", m.optString("relation"), "distance", km(distance(m, r))));
		}
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) list.add(all.opt(i));
		String userKey = r.get("userKey");
		if (userKey.isEmpty()) mData.getJSONArray("userKeys").put(userKey = token());
		JSONObject reply = obj("userKey", userKey, "counts", String.valueOf(all.length()), "specialAdverts", heads, "lists", array(page(list, r)));
		JSONObject popup = mData.optJSONObject("popup");
		if (popup != null) reply.put("popups", obj("popupKey", popup.optString("key"), "popupUrl", link(popup.optString("link"))));
		return json(reply);
	}

	private Reply areas(Req r) throws JSONException {
		JSONObject reply = obj("lists", new JSONArray());
		for (JSONObject area : items("areas")) {
			reply.getJSONArray("lists").put(obj("key", area.optString("key"), "name", area.optString("name")));
			String city = area.optJSONArray("groups").optJSONObject(0).optString("addr").split(" ")[0];
			if (!r.get("address").isEmpty() && r.get("address").startsWith(city)) reply.put("current", area.optString("key"));
		}
		return json(reply);
	}

	private Reply areaGroups(String key) throws JSONException {
		JSONObject area = find("areas", "key", key);
		if (area == null) return json(404, obj("lists", new JSONArray()));
		JSONArray lists = new JSONArray();
		for (int i = 0; i < area.optJSONArray("groups").length(); i++) {
			JSONObject group = area.optJSONArray("groups").optJSONObject(i);
			lists.put(obj("key", group.optString("key"), "name", group.optString("name"), "motelCounts", String.valueOf(motels(m -> inArea(m, group.optString("key"))).size())));
		}
		return json(obj("lists", lists));
	}

	private Reply subways(Req r) throws JSONException {
		JSONArray lists = new JSONArray();
		for (JSONObject region : items("subways")) {
			boolean current = strings(region.optJSONArray("match")).stream().anyMatch(word -> r.get("address").contains(word));
			JSONArray lines = new JSONArray();
			List<String> stations = new ArrayList<>();
			for (int i = 0; i < region.optJSONArray("lines").length(); i++) {
				JSONObject line = region.optJSONArray("lines").optJSONObject(i);
				lines.put(color(line, obj("key", line.optString("key"), "name", line.optString("name"))));
				for (int j = 0; j < line.optJSONArray("stations").length(); j++) stations.add(line.optJSONArray("stations").optJSONObject(j).optString("key"));
			}
			lists.put(obj("key", region.optString("key"), "name", region.optString("name"), "counts", String.valueOf(atStations(stations).size()), "current", current ? "Y" : "N", "lists", lines));
		}
		return json(obj("lists", lists));
	}

	private Reply stations(String lineKey) throws JSONException {
		JSONArray lists = new JSONArray();
		for (JSONObject region : items("subways")) {
			for (int i = 0; i < region.optJSONArray("lines").length(); i++) {
				JSONObject line = region.optJSONArray("lines").optJSONObject(i);
				if (!line.optString("key").equals(lineKey)) continue;
				for (int j = 0; j < line.optJSONArray("stations").length(); j++) {
					JSONObject station = line.optJSONArray("stations").optJSONObject(j);
					List<String> transfer = new ArrayList<>();
					for (JSONObject other : stationsNamed(s -> s.optString("name").equals(station.optString("name")) && !s.optString("key").equals(station.optString("key")))) transfer.add(other.optString("line"));
					lists.put(obj("key", station.optString("key"), "name", station.optString("name"), "transfer", String.join(",", transfer), "line", line.optString("name"),
							"motelCounts", String.valueOf(atStations(List.of(station.optString("key"))).size())));
				}
			}
		}
		return json(obj("lists", lists));
	}

	// ------------------------------------------------------------------ lists and search

	private Reply searchOptions() throws JSONException {
		JSONArray areas = new JSONArray(), themes = new JSONArray();
		for (JSONObject area : items("areas")) {
			JSONArray groups = new JSONArray();
			for (int i = 0; i < area.optJSONArray("groups").length(); i++) {
				JSONObject group = area.optJSONArray("groups").optJSONObject(i);
				groups.put(obj("key", group.optString("key"), "group", area.optString("key"), "name", group.optString("name"), "motelCounts", String.valueOf(motels(m -> inArea(m, group.optString("key"))).size())));
			}
			areas.put(obj("key", area.optString("key"), "name", area.optString("name"), "motelCounts", String.valueOf(motels(m -> inArea(m, area.optString("key"))).size()), "groups", groups));
		}
		for (JSONObject theme : items("themes")) {
			String key = theme.optString("key");
			themes.put(obj("key", key, "name", theme.optString("name"), "imageOff", image("theme" + key + "_off"), "imageOn", image("theme" + key + "_on"), "imageSelected", image("theme" + key + "_selected")));
		}
		return json(obj("areas", obj("lists", areas), "themes", obj("lists", themes)));
	}

	/** Detail search, keyword search and around-me: adverts among the matches on page 1, then the matches sorted and paged. */
	private Reply search(Req r, Predicate<JSONObject> filter, String sortBy) throws JSONException {
		List<JSONObject> found = sort(motels(filter), sortBy, r);
		List<JSONObject> adverts = r.number("page", 1) > 1 ? List.of() : motels(m -> found.contains(m) && m.optString("advert").equals("Y"));
		return json(obj("adverts", obj("lists", motelItems(adverts, r)), "motels", obj("counts", String.valueOf(found.size()), "lists", motelItems(page(found, r), r))));
	}

	/** Motels of a sub-area (or area): premium, special, then best, each by distance, paged over the whole. */
	private Reply areaResult(Req r) throws JSONException {
		List<String> grades = List.of("premium", "special", "best");
		List<JSONObject> found = sort(motels(m -> inArea(m, r.get("area"))), "2", r);
		found.sort(Comparator.comparingInt(m -> grades.indexOf(m.optString("grade"))));
		JSONObject lists = obj("premium", new JSONArray(), "special", new JSONArray(), "best", new JSONArray());
		for (JSONObject m : page(found, r)) lists.getJSONArray(m.optString("grade")).put(motelItem(m, r));
		JSONArray adverts = new JSONArray();
		for (JSONObject m : found) {
			if (m.optString("advert").equals("Y") && r.number("page", 1) == 1) adverts.put(obj("key", m.optString("key"), "name", m.optString("name"), "thumb", image("m" + m.optString("key")), "title", m.optString("relation"), "type", "TOP"));
		}
		return json(obj("adverts", obj("lists", adverts), "motels", obj("counts", String.valueOf(found.size()), "lists", lists)));
	}

	/** The map: motels within distance km of the point, nearest first. */
	private Reply map(Req r) throws JSONException {
		double within = r.get("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(r.get("distance"));
		List<JSONObject> found = sort(motels(m -> !(distance(m, r) > within)), "2", r);
		return json(obj("counts", String.valueOf(found.size()), "lists", motelItems(found, r)));
	}

	private Reply stationResult(Req r, String stationKey) throws JSONException {
		List<JSONObject> station = stationsNamed(s -> s.optString("key").equals(stationKey));
		if (station.isEmpty()) return json(404, obj("motels", obj("counts", "0", "lists", new JSONArray())));
		List<JSONObject> found = sort(atStations(List.of(stationKey)), "2", r);
		return json(obj("subway", station.get(0).optString("name") + "역 " + station.get(0).optString("line"),
				"motels", obj("counts", String.valueOf(found.size()), "lists", motelItems(page(found, r), r))));
	}

	private JSONObject specialItem(JSONObject special) throws JSONException {
		return color(special, obj("key", special.optString("key"), "title", special.optString("title"), "subTitle", special.optString("subTitle"),
				"motelCounts", String.valueOf(special.optJSONArray("motels").length()), "thumb", image("special" + special.optString("key"))));
	}

	private Reply specials(Req r) throws JSONException {
		JSONArray lists = new JSONArray();
		for (JSONObject special : page(items("specials"), r)) lists.put(specialItem(special));
		return json(obj("counts", count("specials"), "lists", lists));
	}

	private Reply special(Req r, String key) throws JSONException {
		JSONObject special = find("specials", "key", key);
		if (special == null) return json(404, obj("motelCounts", "0"));
		List<String> keys = strings(special.optJSONArray("motels"));
		List<JSONObject> found = sort(motels(m -> keys.contains(m.optString("key"))), "2", r);
		return json(specialItem(special).put("listType", special.optString("listType")).put("motelLists", motelItems(page(found, r), r)));
	}

	// ------------------------------------------------------------------ free tickets, boards

	private JSONObject freeItem(JSONObject event) throws JSONException {
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(event.optString("end")));
		return obj("key", event.optString("key"), "title", event.optString("title"), "subTitle", event.optString("subTitle"),
				"period", event.optString("start").replace('-', '.') + " ~ " + event.optString("end").replace('-', '.'),
				"participantCounts", event.optString("participantCounts"), "thumb", image("free" + event.optString("key")),
				"dDay", days < 0 ? "종료" : days == 0 ? "D-day" : "D-" + days);
	}

	private Reply freeEvents(Req r) throws JSONException {
		List<JSONObject> open = new ArrayList<>();
		for (JSONObject event : items("freeEvents")) {
			if (event.optString("end").compareTo(today()) >= 0) open.add(event);
		}
		open.sort(Comparator.comparing(e -> e.optString("end")));
		JSONArray lists = new JSONArray();
		for (JSONObject event : page(open, r)) lists.put(freeItem(event));
		return json(obj("counts", String.valueOf(open.size()), "lists", lists));
	}

	private Reply freeEvent(String key) throws JSONException {
		JSONObject event = find("freeEvents", "key", key);
		if (event == null) return json(404, obj("result", "FAILED"));
		JSONObject m = motel(event.optString("motel"));
		JSONArray rooms = new JSONArray();
		for (int i = 0; i < m.optJSONArray("rooms").length(); i++) {
			JSONObject room = m.optJSONArray("rooms").optJSONObject(i);
			rooms.put(obj("name", room.optString("name"), "thumb", image("m" + m.optString("key") + "r" + room.optString("key") + "p1")));
		}
		// the detail's key is its motel's: "show motel" opens that motel's detail with it
		return json(freeItem(event).put("key", m.optString("key")).put("contentUrl", mBaseUrl + "/v2/webview/freeTicketEvents/" + key).put("roomCounts", String.valueOf(rooms.length())).put("roomLists", rooms));
	}

	private Reply freeEntry(Req r, String key) throws JSONException {
		JSONObject event = find("freeEvents", "key", key);
		String message = null;
		if (event == null || event.optString("end").compareTo(today()) < 0 || event.optString("start").compareTo(today()) > 0) message = "응모 기간이 아닙니다.";
		else if (r.get("name").isEmpty() || r.get("tel").isEmpty()) message = "이름과 연락처를 입력해 주세요.";
		else if (!r.get("memberNo").isEmpty() && event.optJSONArray("participants").toString().contains("\"memberNo\":\"" + r.get("memberNo") + "\"")) message = "이미 응모하셨습니다.";
		if (message != null) return json(obj("result", "fail", "message", message));
		event.getJSONArray("participants").put(obj("memberNo", r.get("memberNo"), "name", r.get("name"), "tel", r.get("tel"), "date", now()));
		event.put("participantCounts", event.optInt("participantCounts") + 1);
		return json(obj("result", "success", "message", "응모가 완료되었습니다."));
	}

	private Reply boards(Req r) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject board : items("boards")) {
			if (r.get("type").isEmpty() || board.optString("type").equals(r.get("type"))) found.add(board);
		}
		found.sort(Comparator.comparing((JSONObject b) -> b.optString("date")).reversed());
		JSONArray lists = new JSONArray();
		for (JSONObject board : page(found, r)) {
			lists.put(obj("key", board.optString("key"), "title", board.optString("title"), "new", board.optString("new"), "link", mBaseUrl + "/v2/webview/boards/" + board.optString("key"), "date", board.optString("date")));
		}
		return json(obj("counts", String.valueOf(found.size()), "lists", lists));
	}

	// ------------------------------------------------------------------ motel detail

	private JSONObject member(String memberNo) {
		return find("members", "memberNo", memberNo);
	}

	private Reply detail(Req r, String key) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("reviewCounts", "0", "isAdmin", "N"));
		JSONObject viewer = member(r.get("memberNo"));
		List<JSONObject> reviews = reviewsOf(m);
		double rating = rating(m);
		JSONArray thumbs = new JSONArray(), themes = new JSONArray();
		for (String group : List.of("rooms", "equipments")) {
			for (int i = 0; i < m.optJSONArray(group).length(); i++) thumbs.put(image("m" + key + group.charAt(0) + m.optJSONArray(group).optJSONObject(i).optString("key") + "p1"));
		}
		for (String theme : strings(m.optJSONArray("themes"))) themes.put(obj("image", image("theme" + theme + "_selected"), "key", theme, "title", find("themes", "key", theme).optString("name")));
		JSONObject reply = obj("name", m.optString("name"), "relation", m.optString("relation"), "franchise", m.optString("franchise"), "address", m.optString("addr1") + " " + m.optString("addr2"),
				"tel", m.optString("tel"), "lat", m.optString("lat"), "lng", m.optString("lng"), "newIcon", m.optString("newIcon"),
				"favorited", viewer != null && strings(viewer.optJSONArray("favorites")).contains(key) ? "Y" : "N",
				"reviewScore", score(rating), "reviewStar", star(rating), "reviewCounts", String.valueOf(reviews.size()),
				"adminID", m.optString("admin"), "isAdmin", viewer != null && m.optString("admin").equals(viewer.optString("memberNo")) ? "Y" : "N",
				"viewKakaotalk", m.has("kakao") ? "Y" : "N", "kakaotalk", obj("id", m.optString("kakao")),
				"viewThumbs", "Y", "thumbCounts", String.valueOf(thumbs.length()), "thumbs", thumbs, "viewPrice", "Y", "viewMap", "Y",
				"viewReviews", "Y", "themeCounts", String.valueOf(themes.length()), "viewThemes", themes.length() > 0 ? "Y" : "N", "themes", themes,
				"viewYanoljanow", "N", "viewChristmas", m.optString("christmas", "N"), "viewReserves", "Y", "viewQnas", "Y", "viewImprovements", "Y",
				"viewPeakSeasonPopup", m.optString("peakSeason", "N"));
		if (!reviews.isEmpty()) {
			JSONObject last = reviews.get(0);
			reply.put("review", obj("key", last.optString("key"), "title", last.optString("title"), "summary", last.optString("contents"), "nickname", last.optString("nickname"),
					"thumbCounts", String.valueOf(last.optJSONArray("thumbs").length()), "reviewScore", score(last.optDouble("rating")), "reviewStar", star(last.optDouble("rating"))));
		}
		reply.put("viewOpenEventPopup", m.has("openEvent") ? "Y" : "N").put("openEventPopup", obj("link", mBaseUrl + "/v2/webview/motels/" + key + "/openEvent"));
		JSONObject free = openFreeEvent(m);
		reply.put("viewFreeTicketEvents", free == null ? "N" : "Y").put("freeTicketEvent", free == null ? obj() : freeItem(free));
		JSONObject event = m.optJSONObject("event"), notice = m.optJSONObject("notice");
		reply.put("viewEvents", event == null ? "N" : "Y").put("event", obj("title", event == null ? "" : event.optString("title"), "summary", event == null ? "" : event.optString("summary"), "link", mBaseUrl + "/v2/webview/motels/" + key + "/event"));
		reply.put("viewNotices", notice == null ? "N" : "Y").put("notice", obj("summary", notice == null ? "" : notice.optString("summary"), "link", mBaseUrl + "/v2/webview/motels/" + key + "/notice"));
		JSONObject special = null;
		for (JSONObject s : items("specials")) {
			if (special == null && strings(s.optJSONArray("motels")).contains(key)) special = s;
		}
		reply.put("viewSpecialEvents", special == null ? "N" : "Y").put("specialEvent", special == null ? obj() : specialItem(special));
		return json(reply);
	}

	/** Rooms or equipments of a motel, each with its first photo. */
	private Reply photoGroups(String key, String group, String letter) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("counts", "0"));
		JSONArray lists = new JSONArray();
		for (int i = 0; i < m.optJSONArray(group).length(); i++) {
			JSONObject item = m.optJSONArray(group).optJSONObject(i);
			lists.put(obj("key", item.optString("key"), "name", item.optString("name"), "thumb", image("m" + key + letter + item.optString("key") + "p1"), "thumbCounts", item.optString("photos")));
		}
		return json(obj("counts", String.valueOf(lists.length()), "lists", lists));
	}

	private static String won(int price) {
		return price <= 0 ? "" : String.format("%,d원", price);
	}

	/** The photos of one room or equipment, with likes (and the room's prices). */
	private Reply photos(Req r, String key, String group, String letter, String itemKey) throws JSONException {
		JSONObject m = motel(key), item = null;
		for (int i = 0; m != null && i < m.optJSONArray(group).length(); i++) {
			if (m.optJSONArray(group).optJSONObject(i).optString("key").equals(itemKey)) item = m.optJSONArray(group).optJSONObject(i);
		}
		if (item == null) return json(404, obj("name", ""));
		JSONArray thumbs = new JSONArray();
		for (int i = 1; i <= item.optInt("photos"); i++) {
			String no = key + "-" + letter + itemKey + "-" + i;
			List<String> likes = strings(mData.getJSONObject("likes").optJSONArray(no));
			thumbs.put(obj("no", no, "title", item.optString("name") + " " + i, "thumb", image("m" + key + letter + itemKey + "p" + i),
					"likeCount", String.valueOf(likes.size()), "liked", likes.contains(r.get("memberNo")) ? "Y" : "N"));
		}
		JSONObject reply = obj("name", item.optString("name"), "thumbs", thumbs);
		if (item.has("sleep")) {
			JSONObject prices = new JSONObject();
			for (String kind : List.of("sleep", "rent")) {
				JSONArray p = item.optJSONArray(kind);
				prices.put(kind, obj("common", won(p.optInt(0)), "member", won(p.optInt(1)), "special", won(p.optInt(2))));
			}
			reply.put("prices", prices);
		}
		return json(reply);
	}

	/** Like or unlike a photo. */
	private Reply like(Req r, String no) throws JSONException {
		if (member(r.get("memberNo")) == null) return json(obj("result", "0", "message", "로그인이 필요합니다.", "mode", ""));
		JSONArray likes = mData.getJSONObject("likes").optJSONArray(no);
		if (likes == null) mData.getJSONObject("likes").put(no, likes = new JSONArray());
		int at = strings(likes).indexOf(r.get("memberNo"));
		if (at >= 0) likes.remove(at);
		else likes.put(r.get("memberNo"));
		return json(obj("result", "1", "message", at >= 0 ? "좋아요를 취소했습니다." : "좋아요를 눌렀습니다.", "mode", at >= 0 ? "DECREASED" : "INCREASED"));
	}

	private Reply themes(String key) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("counts", "0"));
		JSONArray lists = new JSONArray();
		for (String theme : strings(m.optJSONArray("themes"))) {
			JSONArray thumbs = new JSONArray().put(image("m" + key + "t" + theme + "p1")).put(image("m" + key + "t" + theme + "p2"));
			lists.put(obj("key", theme, "title", find("themes", "key", theme).optString("name"), "subTitle", m.optString("name") + " " + find("themes", "key", theme).optString("name"),
					"tinyImage", image("theme" + theme + "_on"), "thumbCounts", String.valueOf(thumbs.length()), "thumbs", thumbs));
		}
		return json(obj("counts", String.valueOf(lists.length()), "lists", lists));
	}

	private Reply reviews(Req r, String key) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("counts", "0"));
		List<JSONObject> all = reviewsOf(m);
		JSONArray lists = new JSONArray();
		for (JSONObject review : page(all, r)) {
			lists.put(obj("key", review.optString("key"), "title", review.optString("title"), "contents", review.optString("contents"), "nickname", review.optString("nickname"),
					"date", review.optString("date"), "link", mBaseUrl + "/v2/webview/reviews/" + review.optString("key"), "reviewScore", score(review.optDouble("rating")),
					"reviewStar", star(review.optDouble("rating")), "replyCounts", String.valueOf(review.optJSONArray("replies").length()),
					"thumbCounts", String.valueOf(review.optJSONArray("thumbs").length()), "thumbs", review.optJSONArray("thumbs")));
		}
		return json(obj("counts", String.valueOf(all.size()), "lists", lists));
	}

	/** A review with up to 10 photos (multipart); a stay coupon (balloon) turns into points. */
	private Reply addReview(Req r, String key) throws JSONException {
		JSONObject m = motel(key), writer = member(r.get("memberNo"));
		if (m == null || writer == null) return json(obj("result", "FAILED", "message", "로그인이 필요합니다."));
		if (r.get("content").isEmpty()) return json(obj("result", "FAILED", "message", "내용을 입력해 주세요."));
		double rating;
		try {
			rating = Math.max(0, Math.min(5, Double.parseDouble(r.get("rating"))));
		} catch (NumberFormatException e) {
			rating = 0;
		}
		JSONArray thumbs = new JSONArray();
		for (byte[] photo : r.files.values()) {
			if (thumbs.length() == 10) break;
			String path = "/uploads/" + (mUploads.size() + 1) + ".jpg";
			mUploads.put(path, photo);
			thumbs.put(mBaseUrl + path);
		}
		JSONObject review = append("reviews", "key", obj("motel", key, "memberNo", writer.optString("memberNo"), "nickname", writer.optString("nickName"), "title", r.get("title"),
				"contents", r.get("content"), "rating", rating, "date", today(), "thumbs", thumbs, "replies", new JSONArray()));
		JSONObject balloon = find("balloons", "key", r.get("balloon"));
		if (balloon != null && balloon.optString("memberNo").equals(writer.optString("memberNo")) && balloon.optString("review").equals("N")) {
			balloon.put("review", "Y");
			addPoints(writer, balloon.optInt("point"), "후기", m.optString("name") + " 후기 작성");
		}
		return json(obj("result", "SUCCESS", "key", review.optString("key")));
	}

	/** A reply under a review or a Q&A post. */
	private Reply addReply(Req r, String list, String key) throws JSONException {
		JSONObject post = find(list, "key", key), writer = member(r.get("memberNo"));
		if (post == null || writer == null || r.get("content").isEmpty()) return json(obj("result", "FAILED", "message", "답글을 등록하지 못했습니다."));
		post.getJSONArray("replies").put(obj("memberNo", writer.optString("memberNo"), "nickname", writer.optString("nickName"), "content", r.get("content"), "date", today()));
		return json(obj("result", "SUCCESS"));
	}

	/** Q&A of a motel, newest first; a secret post's title shows only to its writer and the motel's admin. */
	private Reply qnas(Req r, String key) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("counts", "0"));
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject qna : items("qnas")) {
			if (qna.optString("motel").equals(key)) all.add(0, qna);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject qna : page(all, r)) {
			boolean hidden = qna.optString("secret").equals("Y") && !r.get("memberNo").equals(qna.optString("memberNo")) && !r.get("memberNo").equals(m.optString("admin"));
			lists.put(obj("key", qna.optString("key"), "memberNo", qna.optString("memberNo"), "title", hidden ? "비밀글입니다." : qna.optString("title"), "category", qna.optString("category"),
					"nickname", qna.optString("nickname"), "date", qna.optString("date"), "secret", qna.optString("secret"), "link", mBaseUrl + "/v2/webview/qnas/" + qna.optString("key")));
		}
		return json(obj("counts", String.valueOf(all.size()), "lists", lists));
	}

	/** The Q&A categories the app offers, by their codes "1" to "7"; a post keeps the category's name. */
	private static final List<String> QNA_CATEGORIES = List.of("가격문의", "기타문의", "긴급질문", "대실질문", "숙박질문", "시간질문", "예약질문");

	private Reply addQna(Req r, String key) throws JSONException {
		JSONObject writer = member(r.get("memberNo"));
		int code = r.number("category", 0);
		if (motel(key) == null || writer == null) return json(obj("result", "FAILED", "message", "로그인이 필요합니다."));
		if (r.get("title").isEmpty() || r.get("content").isEmpty()) return json(obj("result", "FAILED", "message", "제목과 내용을 입력해 주세요."));
		JSONObject qna = append("qnas", "key", obj("motel", key, "memberNo", writer.optString("memberNo"), "nickname", writer.optString("nickName"), "email", r.get("email"), "title", r.get("title"),
				"content", r.get("content"), "category", code >= 1 && code <= QNA_CATEGORIES.size() ? QNA_CATEGORIES.get(code - 1) : r.get("category"), "secret", r.get("secret").equals("Y") ? "Y" : "N", "date", today(), "replies", new JSONArray()));
		return json(obj("result", "SUCCESS", "key", qna.optString("key")));
	}

	/** Reservation inquiries: a member sees their own, the motel's admin all of them. */
	private Reply reserves(Req r, String key) throws JSONException {
		JSONObject m = motel(key);
		if (m == null) return json(404, obj("counts", "0"));
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject reserve : items("reserves")) {
			boolean mine = !r.get("memberNo").isEmpty() && (reserve.optString("memberNo").equals(r.get("memberNo")) || m.optString("admin").equals(r.get("memberNo")));
			if (reserve.optString("motel").equals(key) && mine) all.add(0, reserve);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject reserve : page(all, r)) {
			JSONObject item = new JSONObject(reserve.toString());
			item.remove("answers");
			lists.put(item.put("answered", reserve.optJSONArray("answers").length() > 0 ? "Y" : "N").put("answerLists", reserve.optJSONArray("answers")));
		}
		return json(obj("counts", String.valueOf(all.size()), "lists", lists));
	}

	private Reply addReserve(Req r, String key) throws JSONException {
		if (motel(key) == null || r.get("content").isEmpty() || r.get("tel").isEmpty()) return json(obj("result", "FAILED", "message", "예약 문의를 등록하지 못했습니다."));
		JSONObject reserve = obj("motel", key, "date", today(), "answers", new JSONArray());
		for (String name : List.of("memberNo", "nickname", "email", "tel", "title", "content", "category", "appointDate", "appointTime", "room")) reserve.put(name, r.get(name));
		return json(obj("result", "SUCCESS", "key", append("reserves", "key", reserve).optString("key")));
	}

	/** Open-event replies and wrong-info reports. */
	private Reply addMotelPost(Req r, String list, String key) throws JSONException {
		if (motel(key) == null || r.get("content").isEmpty()) return json(obj("result", "FAILED", "message", "내용을 입력해 주세요."));
		JSONObject writer = member(r.get("memberNo"));
		JSONObject post = obj("motel", key, "memberNo", r.get("memberNo"), "nickname", writer == null ? "" : writer.optString("nickName"), "email", r.get("email"),
				"title", r.get("title"), "content", r.get("content"), "date", today());
		return json(obj("result", "SUCCESS", "key", append(list, "key", post).optString("key")));
	}

	// ------------------------------------------------------------------ favourites, balloons, points

	private Reply favorites(Req r, String memberNo) throws JSONException {
		JSONObject member = member(memberNo);
		if (member == null) return json(404, obj("counts", "0", "lists", new JSONArray()));
		List<JSONObject> found = new ArrayList<>();
		for (String key : strings(member.optJSONArray("favorites"))) {
			if (motel(key) != null) found.add(0, motel(key));
		}
		return json(obj("counts", String.valueOf(found.size()), "lists", motelItems(page(found, r), r)));
	}

	private Reply addFavorite(Req r, String memberNo) throws JSONException {
		JSONObject member = member(memberNo);
		if (member == null || motel(r.get("motel")) == null) return json(obj("result", "FAILED"));
		if (!strings(member.optJSONArray("favorites")).contains(r.get("motel"))) member.getJSONArray("favorites").put(r.get("motel"));
		return json(obj("result", "SUCCESS"));
	}

	private Reply deleteFavorites(Req r, String memberNo) throws JSONException {
		JSONObject member = member(memberNo);
		if (member == null) return json(obj("result", "FAILED"));
		List<String> keep = strings(member.optJSONArray("favorites"));
		keep.removeAll(Arrays.asList(r.get("motels").split(",")));
		member.put("favorites", array(keep));
		return json(obj("result", "SUCCESS"));
	}

	/** The stay coupons (balloons) a member earned, each worth points once reviewed. */
	private Reply balloons(Req r, String memberNo) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject balloon : items("balloons")) {
			if (balloon.optString("memberNo").equals(memberNo)) found.add(0, balloon);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject balloon : page(found, r)) {
			JSONObject m = motel(balloon.optString("motel"));
			lists.put(obj("key", balloon.optString("key"), "name", m == null ? "" : m.optString("name"), "motel", balloon.optString("motel"), "point", balloon.optString("point"),
					"review", balloon.optString("review"), "date", balloon.optString("date")));
		}
		return json(obj("counts", String.valueOf(found.size()), "lists", lists));
	}

	private Reply deleteBalloons(Req r, String memberNo) throws JSONException {
		List<String> keys = Arrays.asList(r.get("coupons").split(","));
		for (JSONObject balloon : items("balloons")) {
			if (balloon.optString("memberNo").equals(memberNo) && keys.contains(balloon.optString("key"))) remove("balloons", balloon);
		}
		return json(obj("result", "SUCCESS"));
	}

	/** The member whose number and access token the request carries (member and point servers). */
	private JSONObject signedIn(Req r) {
		JSONObject member = member(r.get("memberNo"));
		return member != null && !r.get("accessToken").isEmpty() && r.get("accessToken").equals(member.optString("accessToken")) ? member : null;
	}

	private void addPoints(JSONObject member, int points, String type, String title) throws JSONException {
		member.put("point", member.optInt("point") + points);
		append("pointHistory", "no", obj("memberNo", member.optString("memberNo"), "type", type, "title", title, "method", points < 0 ? "minus" : "plus",
				"point", Math.abs(points), "datetime", now()));
	}

	private Reply sumPoints(Req r) throws JSONException {
		JSONObject member = signedIn(r);
		if (member == null) return json(obj("data", obj("result", "FAILED", "messageStr", "로그인이 필요합니다.")));
		return json(obj("data", obj("result", "SUCCESS", "balloonSumPoint", member.optString("point"))));
	}

	/** A coupon code, usable once, adds its points. */
	private Reply useCoupon(Req r) throws JSONException {
		JSONObject member = signedIn(r), coupon = null;
		for (JSONObject code : items("couponCodes")) {
			if (code.optString("code").equalsIgnoreCase(r.get("apprvNo"))) coupon = code;
		}
		String message = member == null ? "로그인이 필요합니다." : coupon == null ? "유효하지 않은 쿠폰번호입니다." : !coupon.optString("usedBy").isEmpty() ? "이미 사용된 쿠폰입니다." : null;
		if (message != null) return json(obj("data", obj("result", "FAILED", "message", message, "messageStr", message)));
		coupon.put("usedBy", member.optString("memberNo"));
		addPoints(member, coupon.optInt("point"), "쿠폰", "쿠폰등록");
		message = "풍선 " + coupon.optInt("point") + "개가 적립되었습니다.";
		return json(obj("data", obj("result", "SUCCESS", "message", message, "messageStr", message, "balloonSumPoint", member.optString("point"))));
	}

	// ------------------------------------------------------------------ shop

	private int winners(boolean today) {
		int count = 0;
		for (JSONObject entry : items("entries")) {
			if (entry.optString("win").equals("1") && (!today || entry.optString("date").startsWith(today()))) count++;
		}
		return count;
	}

	private JSONObject productItem(JSONObject product) throws JSONException {
		return obj("no", product.optString("no"), "company", product.optString("company"), "name", product.optString("name"), "image", image("product" + product.optString("no")),
				"price", product.optString("price"), "originalPrice", product.optString("originalPrice"), "soldout", product.optInt("stock") > 0 ? "n" : "y", "discount", product.optString("discount"));
	}

	/** Raffle ("entry") or exchange products of a category ("0" or none: all). */
	private Reply products(Req r, String kind) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject product : items("products")) {
			boolean category = r.get("category").isEmpty() || r.get("category").equals("0") || product.optString("category").equals(r.get("category"));
			if (product.optString("kind").equals(kind) && category) found.add(product);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject product : page(found, r)) lists.put(productItem(product));
		JSONObject reply = obj("counts", String.valueOf(found.size()), "lists", lists);
		if (kind.equals("entry")) reply.put("todayWinner", String.valueOf(winners(true))).put("totalWinner", String.valueOf(winners(false)));
		return json(reply);
	}

	/** Checks member, stock and points of a purchase; returns the refusal, or null. */
	private String refusal(JSONObject member, JSONObject product, String kind) {
		if (member == null) return "로그인이 필요합니다.";
		if (product == null || !product.optString("kind").equals(kind) || product.optInt("stock") <= 0) return "품절된 상품입니다.";
		return member.optInt("point") < product.optInt("price") ? "풍선이 부족합니다." : null;
	}

	/** A raffle entry spends the price; every odds-th entry of a product wins while prizes last. */
	private Reply entryCheck(Req r, String no) throws JSONException {
		JSONObject member = member(r.get("memberNo")), product = find("products", "no", no);
		String refusal = refusal(member, product, "entry");
		if (refusal != null) return json(obj("status", "fail", "message", refusal));
		addPoints(member, -product.optInt("price"), "응모", product.optString("name") + " 응모");
		product.put("entryCount", product.optInt("entryCount") + 1);
		boolean win = product.optInt("entryCount") % Math.max(1, product.optInt("odds", 1)) == 0;
		if (win) product.put("stock", product.optInt("stock") - 1);
		JSONObject entry = append("entries", "no", obj("memberNo", member.optString("memberNo"), "productNo", no, "win", win ? "1" : "0", "validate", win ? token() : "", "phone", "", "date", now()));
		return json(obj("status", "success", "message", win ? "축하합니다! 당첨되었습니다." : "아쉽지만 당첨되지 않았습니다.", "win", entry.optString("win"), "validate", entry.optString("validate"),
				"memberPoint", member.optString("point"), "todayWinner", String.valueOf(winners(true)), "totalWinner", String.valueOf(winners(false))));
	}

	private JSONObject order(JSONObject member, JSONObject product, String type, String orderCode, String receiver) throws JSONException {
		String[] time = now().split(" ");
		return append("orders", "no", obj("memberNo", member.optString("memberNo"), "productNo", product.optString("no"), "type", type, "orderCode", orderCode,
				"receiver", receiver, "date", time[0], "time", time[1]));
	}

	/** A winner gives the phone number the prize goes to. */
	private Reply entryProcess(Req r, String no) throws JSONException {
		JSONObject entry = null;
		for (JSONObject e : items("entries")) {
			if (e.optString("win").equals("1") && e.optString("productNo").equals(no) && e.optString("memberNo").equals(r.get("memberNo")) && e.optString("validate").equals(r.get("validate"))) entry = e;
		}
		if (entry == null || !entry.optString("phone").isEmpty() || r.get("phone").length() < 10) return json(obj("status", "fail", "message", "유효하지 않은 요청입니다."));
		entry.put("phone", r.get("phone"));
		order(member(r.get("memberNo")), find("products", "no", no), "응모", entry.optString("validate"), r.get("phone"));
		return json(obj("status", "success", "message", "당첨 상품이 입력하신 번호로 발송됩니다."));
	}

	/** An exchange spends the price and takes one from stock; its order code then gets the phone number. */
	private Reply exchangeOrder(Req r, String no) throws JSONException {
		JSONObject member = member(r.get("memberNo")), product = find("products", "no", no);
		String refusal = refusal(member, product, "exchange");
		if (refusal != null) return json(obj("status", "fail", "message", refusal));
		addPoints(member, -product.optInt("price"), "교환", product.optString("name") + " 교환");
		product.put("stock", product.optInt("stock") - 1);
		JSONObject order = order(member, product, "교환", "EX" + token(), "");
		return json(obj("status", "success", "message", "주문이 접수되었습니다.", "orderCode", order.optString("orderCode"), "memberPoint", member.optString("point")));
	}

	private Reply exchangeProcess(Req r, String no) throws JSONException {
		JSONObject order = null;
		for (JSONObject o : items("orders")) {
			if (o.optString("orderCode").equals(r.get("orderCode")) && o.optString("productNo").equals(no) && o.optString("memberNo").equals(r.get("memberNo"))) order = o;
		}
		if (order == null || !order.optString("receiver").isEmpty() || r.get("phone").length() < 10) return json(obj("status", "fail", "message", "유효하지 않은 주문입니다."));
		order.put("receiver", r.get("phone"));
		return json(obj("status", "success", "message", "교환이 완료되었습니다. 입력하신 번호로 상품이 발송됩니다."));
	}

	private Reply pointHistory(Req r) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject point : items("pointHistory")) {
			if (point.optString("memberNo").equals(r.get("memberNo"))) found.add(0, point);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject point : page(found, r)) {
			lists.put(obj("no", point.optString("no"), "type", point.optString("type"), "title", point.optString("title"), "datetime", point.optString("datetime"),
					"method", point.optString("method"), "point", point.optString("point")));
		}
		return json(obj("counts", String.valueOf(found.size()), "lists", lists));
	}

	private Reply deletePoint(Req r) throws JSONException {
		JSONObject point = find("pointHistory", "no", r.get("no"));
		if (point == null || !point.optString("memberNo").equals(r.get("memberNo"))) return json(obj("result", "FAILED"));
		remove("pointHistory", point);
		return json(obj("result", "SUCCESS"));
	}

	private Reply orders(Req r) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject order : items("orders")) {
			if (order.optString("memberNo").equals(r.get("memberNo"))) found.add(0, order);
		}
		JSONArray lists = new JSONArray();
		for (JSONObject order : page(found, r)) {
			JSONObject product = find("products", "no", order.optString("productNo"));
			lists.put(obj("no", order.optString("no"), "type", order.optString("type"), "company", product.optString("company"), "name", product.optString("name"),
					"thumb", image("product" + product.optString("no")), "receiver", order.optString("receiver"), "date", order.optString("date"), "time", order.optString("time")));
		}
		return json(obj("counts", String.valueOf(found.size()), "lists", lists));
	}

	// ------------------------------------------------------------------ member server

	private static Reply valid(String[] refusal) throws JSONException {
		return json(obj("data", refusal == null ? obj("result", "SUCCESS", "messageStr", "") : obj("result", "FAILED", "filedSection", refusal[0], "messageStr", refusal[1])));
	}

	private static Reply failed(String message) throws JSONException {
		return json(obj("data", obj("result", "FAILED", "messageStr", message)));
	}

	/** The member of an id (e-mail) and password, with fresh tokens; null if they don't match. */
	private JSONObject signIn(String id, String passwd) throws JSONException {
		JSONObject member = find("members", "id", id);
		if (member == null || passwd.isEmpty() || !member.optString("passwd").equals(passwd)) return null;
		member.put("accessToken", token()).put("requestToken", token());
		return member;
	}

	private Reply memberData(Req r) throws JSONException {
		JSONObject member = signedIn(r);
		if (member == null) return failed("로그인 정보가 올바르지 않습니다.");
		return json(obj("data", obj("result", "SUCCESS", "id", member.optString("id"), "email", member.optString("email"), "memberNo", member.optString("memberNo"),
				"balloonSumPoint", member.optString("point"), "company", member.optString("company"), "profile", obj("nickName", member.optString("nickName"), "phoneNum", member.optString("phoneNum")),
				"cardList", new JSONArray().put(obj("cardDivision", "1", "cardNumber", member.optString("cardNumber"))))));
	}

	private Reply login(Req r) throws JSONException {
		JSONObject member = signIn(r.get("id"), r.get("passwd"));
		if (member == null) return failed("아이디 또는 비밀번호가 일치하지 않습니다.");
		JSONObject data = obj("result", "SUCCESS", "messageStr", "", "isOldMember", member.optString("isOldMember"),
				"member", obj("memberNo", member.optString("memberNo"), "id", member.optString("id"), "email", member.optString("email"), "nickName", member.optString("nickName"),
						"cardNumber", member.optString("cardNumber"), "balloonSumPoint", member.optString("point"),
						"profile", obj("nickName", member.optString("nickName"), "phoneNum", member.optString("phoneNum"))));
		JSONObject oauth = obj("client_access_token", token(), "token_type", "bearer", "request_token", member.optString("requestToken"), "access_token", member.optString("accessToken"),
				"reflash_token", token(), "expires_in", "3600");
		String encrypted = Base64.getEncoder().encodeToString(member.optString("memberNo").getBytes(StandardCharsets.UTF_8));
		return json(obj("data", data, "OAuthResult", oauth, "encryptMemberNo", encrypted, "encryptAccessToken", member.optString("accessToken")));
	}

	/** The join form's rules: e-mail id not taken, nickname of 2+ characters not taken, password of 6-20 typed twice. */
	private String[] checkJoin(Req r) {
		String email = r.get("email"), nick = r.get("nickName"), passwd = r.get("passwd");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return new String[] { "email", "아이디는 이메일 형식으로 입력해 주세요." };
		if (find("members", "id", email) != null) return new String[] { "email", "이미 가입된 아이디입니다." };
		if (nick.length() < 2) return new String[] { "nickName", "닉네임은 2자 이상 입력해 주세요." };
		if (find("members", "nickName", nick) != null) return new String[] { "nickName", "이미 사용 중인 닉네임입니다." };
		if (passwd.length() < 6 || passwd.length() > 20) return new String[] { "passwd", "비밀번호는 6~20자로 입력해 주세요." };
		if (!passwd.equals(r.get("passwdConfirm"))) return new String[] { "passwd", "비밀번호가 일치하지 않습니다." };
		return null;
	}

	/** The SMS code sent to a phone for a purpose (type 1 join, 3 find id, 4 find password). */
	private JSONObject sms(String phone, String type) {
		for (JSONObject sms : items("sms")) {
			if (sms.optString("phoneNum").equals(phone) && sms.optString("type").equals(type)) return sms;
		}
		return null;
	}

	private Reply join(Req r) throws JSONException {
		String[] refusal = checkJoin(r);
		if (refusal != null) return valid(refusal);
		JSONObject sms = sms(r.get("phoneNum"), "1");
		if (sms == null || !sms.optString("certified").equals("Y")) return failed("휴대폰 인증이 필요합니다.");
		remove("sms", sms);
		int memberNo = 1000;
		for (JSONObject member : items("members")) memberNo = Math.max(memberNo, member.optInt("memberNo"));
		mData.getJSONArray("members").put(obj("memberNo", String.valueOf(memberNo + 1), "id", r.get("email"), "email", r.get("email"), "passwd", r.get("passwd"), "nickName", r.get("nickName"),
				"phoneNum", r.get("phoneNum"), "company", "", "cardNumber", String.format("9001%08d", memberNo + 1), "point", 0, "isOldMember", r.get("isOldMember").equals("Y") ? "Y" : "N",
				"locationAgree", r.get("locationAgree"), "favorites", new JSONArray()));
		return json(obj("data", obj("result", "SUCCESS", "messageStr", "회원가입이 완료되었습니다.")));
	}

	private Reply smsSend(Req r) throws JSONException {
		String phone = r.get("phoneNum").replace("-", ""), type = r.get("type");
		if (!phone.matches("01\\d{8,9}")) return failed("휴대폰 번호를 확인해 주세요.");
		boolean known = find("members", "phoneNum", phone) != null;
		if (type.equals("1") && known) return failed("이미 가입된 휴대폰 번호입니다.");
		if (!type.equals("1") && !known) return failed("가입된 회원 정보가 없습니다.");
		JSONObject old = sms(phone, type);
		if (old != null) remove("sms", old);
		String code = String.format("%06d", mRandom.nextInt(1000000));
		append("sms", "key", obj("phoneNum", phone, "type", type, "code", code, "certified", "N", "message", "[fenravo] 인증번호 [" + code + "]", "date", now()));
		return json(obj("data", obj("result", "SUCCESS", "messageStr", "인증번호가 발송되었습니다.")));
	}

	private Reply smsCertify(Req r) throws JSONException {
		JSONObject sms = sms(r.get("phoneNum").replace("-", ""), r.get("type"));
		if (sms == null || !sms.optString("code").equals(r.get("certifyCode"))) return failed("인증번호가 일치하지 않습니다.");
		sms.put("certified", "Y");
		return json(obj("data", obj("result", "SUCCESS", "messageStr", "인증되었습니다.")));
	}

	/** A certified code of the phone for a purpose, or null. */
	private JSONObject certified(Req r, String type) {
		JSONObject sms = sms(r.get("phoneNum").replace("-", ""), type);
		return sms != null && sms.optString("certified").equals("Y") && sms.optString("code").equals(r.get("certifyCode")) ? sms : null;
	}

	private Reply findId(Req r) throws JSONException {
		if (certified(r, "3") == null) return failed("휴대폰 인증이 필요합니다.");
		for (JSONObject member : items("members")) {
			if (member.optString("phoneNum").equals(r.get("phoneNum").replace("-", "")) && member.optString("nickName").equals(r.get("nickName"))) {
				return json(obj("data", obj("result", "SUCCESS", "messageStr", "", "id", member.optString("id"))));
			}
		}
		return failed("일치하는 회원 정보가 없습니다.");
	}

	private Reply findPw(Req r) throws JSONException {
		JSONObject member = find("members", "id", r.get("id"));
		if (certified(r, "4") == null) return failed("휴대폰 인증이 필요합니다.");
		if (member == null || !member.optString("phoneNum").equals(r.get("phoneNum").replace("-", ""))) return failed("일치하는 회원 정보가 없습니다.");
		return json(obj("data", obj("result", "SUCCESS", "messageStr", "", "memberNo", member.optString("memberNo"), "id", member.optString("id"), "isOldMember", member.optString("isOldMember"))));
	}

	/** A new password, once the member's phone was certified for finding it. */
	private Reply initPasswd(Req r) throws JSONException {
		JSONObject member = member(r.get("memberNo"));
		if (member == null || !member.optString("id").equals(r.get("id"))) return failed("일치하는 회원 정보가 없습니다.");
		JSONObject sms = sms(member.optString("phoneNum"), "4");
		if (sms == null || !sms.optString("certified").equals("Y")) return failed("휴대폰 인증이 필요합니다.");
		String passwd = r.get("passwd");
		if (passwd.length() < 6 || passwd.length() > 20) return failed("비밀번호는 6~20자로 입력해 주세요.");
		if (!passwd.equals(r.get("passwdConfirm"))) return failed("비밀번호가 일치하지 않습니다.");
		member.put("passwd", passwd);
		remove("sms", sms);
		return json(obj("data", obj("result", "SUCCESS", "messageStr", "비밀번호가 변경되었습니다.")));
	}

	// ------------------------------------------------------------------ web pages

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static Reply html(int status, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String title, String body) {
		return html(200, title, body);
	}

	private static String replies(JSONArray replies) {
		StringBuilder list = new StringBuilder("<ul>");
		for (int i = 0; i < replies.length(); i++) {
			JSONObject reply = replies.optJSONObject(i);
			list.append("<li><b>").append(esc(reply.optString("nickname"))).append("</b> ").append(esc(reply.optString("content"))).append(" <small>").append(reply.optString("date")).append("</small></li>");
		}
		return list.append("</ul>").toString();
	}

	private Reply page(Req r, String p) throws JSONException {
		String[] a;
		JSONArray fixed = mData.getJSONObject("pages").optJSONArray(p);
		if (fixed != null) return html(fixed.optString(0), "<p>" + fixed.optString(1) + "</p>");
		if (p.equals("/member/login")) return loginPage(r);
		if (p.equals("/member/profile")) {
			JSONObject member = member(r.cookies.getOrDefault("memberNo", ""));
			if (member == null || !member.optString("accessToken").equals(r.cookies.get("accessToken"))) return redirect("/member/login?isApp=Y");
			String script = "<script>function getWebCookies(){window.android.setWebCookies('" + r.cookies.getOrDefault("autoLogin", "off") + "','" + member.optString("memberNo") + "','"
					+ member.optString("requestToken") + "','" + member.optString("accessToken") + "');}</script>";
			return html("내 정보", "<p>" + esc(member.optString("nickName")) + "님, 로그인되었습니다.</p>" + script);
		}
		if ((a = match(p, "/member/find/*")) != null && (a[0].equals("id") || a[0].equals("pw"))) return findPage(r, a[0].equals("id"));
		if (p.equals("/share")) {
			JSONObject target = r.get("view").equals("specials") ? find("specials", "key", r.get("idx")) : motel(r.get("idx"));
			String name = target == null ? "" : target.optString(target.has("title") ? "title" : "name");
			return html(name.isEmpty() ? "펜라보" : name, "<p>펜라보 앱에서 보기: <a href='fenravo://app?view=" + esc(r.get("view")) + "&amp;idx=" + esc(r.get("idx")) + "'>열기</a></p>");
		}
		if ((a = match(p, "/v2/webview/motels/price/*")) != null && motel(a[0]) != null) {
			JSONObject m = motel(a[0]);
			StringBuilder table = new StringBuilder("<table><tr><th>객실</th><th>대실</th><th>숙박</th><th>회원 숙박</th></tr>");
			for (int i = 0; i < m.optJSONArray("rooms").length(); i++) {
				JSONObject room = m.optJSONArray("rooms").optJSONObject(i);
				table.append("<tr><td>").append(esc(room.optString("name"))).append("</td><td>").append(won(room.optJSONArray("rent").optInt(0))).append("</td><td>")
						.append(won(room.optJSONArray("sleep").optInt(0))).append("</td><td>").append(won(room.optJSONArray("sleep").optInt(1))).append("</td></tr>");
			}
			String note = r.get("christmas").equals("1") ? "<p>크리스마스 기간에는 성수기 요금이 적용됩니다.</p>" : "";
			return html(m.optString("name") + " 요금 안내", table.append("</table>").append(note).toString());
		}
		if ((a = match(p, "/v2/webview/motels/*/*")) != null && motel(a[0]) != null && motel(a[0]).has(a[1])) {
			JSONObject m = motel(a[0]), part = m.optJSONObject(a[1]);
			StringBuilder body = new StringBuilder("<p>" + esc(part.optString("content")) + "</p>");
			if (a[1].equals("openEvent")) {
				JSONArray list = new JSONArray();
				for (JSONObject reply : items("openReplies")) {
					if (reply.optString("motel").equals(a[0])) list.put(reply);
				}
				body.append("<h2>댓글 ").append(list.length()).append("</h2>").append(replies(list));
			}
			return html(m.optString("name") + " " + part.optString("title", part.optString("summary")), body.toString());
		}
		if ((a = match(p, "/v2/webview/reviews/*")) != null && find("reviews", "key", a[0]) != null) {
			JSONObject review = find("reviews", "key", a[0]);
			StringBuilder photos = new StringBuilder();
			for (String thumb : strings(review.optJSONArray("thumbs"))) photos.append("<img src='").append(esc(thumb)).append("' width='120'>");
			return html(review.optString("title"), "<p>" + esc(review.optString("nickname")) + " · " + score(review.optDouble("rating")) + "점 · " + review.optString("date") + "</p><p>"
					+ esc(review.optString("contents")) + "</p>" + photos + "<h2>답글</h2>" + replies(review.optJSONArray("replies")));
		}
		if ((a = match(p, "/v2/webview/qnas/*")) != null && find("qnas", "key", a[0]) != null) {
			JSONObject qna = find("qnas", "key", a[0]);
			return html(qna.optString("title"), "<p>[" + esc(qna.optString("category")) + "] " + esc(qna.optString("nickname")) + " · " + qna.optString("date") + "</p><p>"
					+ esc(qna.optString("content")) + "</p><h2>답변</h2>" + replies(qna.optJSONArray("replies")));
		}
		if ((a = match(p, "/v2/webview/boards/*")) != null && find("boards", "key", a[0]) != null) {
			JSONObject board = find("boards", "key", a[0]);
			return html(board.optString("title"), "<p>" + board.optString("date") + "</p><p>" + esc(board.optString("content")) + "</p>");
		}
		if ((a = match(p, "/v2/webview/freeTicketEvents/*")) != null && find("freeEvents", "key", a[0]) != null) {
			JSONObject event = find("freeEvents", "key", a[0]);
			return html(event.optString("title"), "<p>" + esc(event.optString("subTitle")) + "</p><p>응모 기간: " + event.optString("start") + " ~ " + event.optString("end")
					+ "</p><p>응모자 " + event.optString("participantCounts") + "명</p>");
		}
		return html(404, "페이지를 찾을 수 없습니다", "<p>" + esc(p) + "</p>");
	}

	/** The web login: a form posting id/password; success sets the login cookies and goes to the profile page. */
	private Reply loginPage(Req r) throws JSONException {
		String error = "";
		if (r.method.equals("POST")) {
			JSONObject member = signIn(r.get("id"), r.get("passwd"));
			if (member != null) {
				Reply reply = redirect("/member/profile?isApp=Y");
				String[][] cookies = { { "memberNo", member.optString("memberNo") }, { "accessToken", member.optString("accessToken") },
						{ "requestToken", member.optString("requestToken") }, { "autoLogin", r.get("autoLogin").equals("on") ? "on" : "off" } };
				for (String[] cookie : cookies) reply.headers.add("Set-Cookie", cookie[0] + "=" + cookie[1] + "; Path=/");
				return reply;
			}
			error = "<p class='error'>아이디 또는 비밀번호가 일치하지 않습니다.</p>";
		}
		return html("로그인", error + "<form method='post' action='/member/login?isApp=Y'>"
				+ "<input type='email' name='id' placeholder='아이디(이메일)' value='" + esc(r.get("id")) + "'><input type='password' name='passwd' placeholder='비밀번호'>"
				+ "<label><input type='checkbox' name='autoLogin' value='on' checked>자동 로그인</label><button type='submit'>로그인</button></form>"
				+ "<p><a href='/member/find/id?isApp=Y'>아이디 찾기</a> · <a href='/member/find/pw?isApp=Y'>비밀번호 찾기</a></p>");
	}

	/** Finding the id (nickname + phone) or password (id + phone) on the web: the result goes back to the app by a toapp:// link. */
	private Reply findPage(Req r, boolean id) {
		String error = "";
		if (r.method.equals("POST")) {
			for (JSONObject member : items("members")) {
				boolean same = member.optString("phoneNum").equals(r.get("phoneNum").replace("-", ""))
						&& (id ? member.optString("nickName").equals(r.get("nickName")) : member.optString("id").equals(r.get("id")));
				if (same) return redirect("toapp://" + (id ? "callAppLoginView" : "callAppPwfindView") + "?id=" + enc(member.optString("id")));
			}
			error = "<p class='error'>일치하는 회원 정보가 없습니다.</p>";
		}
		String field = id ? "<input name='nickName' placeholder='닉네임'>" : "<input type='email' name='id' placeholder='아이디(이메일)'>";
		return html(id ? "아이디 찾기" : "비밀번호 찾기", error + "<form method='post'>" + field + "<input name='phoneNum' placeholder='휴대폰 번호'><button type='submit'>확인</button></form>");
	}

	// ------------------------------------------------------------------ placeholder images

	private static final int[] COLORS = { 0xff5176, 0x40a0dc, 0x78c85a, 0xf0a030, 0x8c50c8, 0x30b0a0, 0xd05050, 0x607080 };

	/** A solid 64x64 PNG, its colour picked by the name. */
	private static byte[] png(String name) throws IOException {
		int rgb = COLORS[Math.floorMod(name.hashCode(), COLORS.length)], size = 64;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++) {
				deflate.write(0);
				for (int x = 0; x < size; x++) deflate.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
		CRC32 crc = new CRC32();
		crc.update(typed);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(typed);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
