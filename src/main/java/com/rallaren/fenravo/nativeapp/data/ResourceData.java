/*
 * Holds only public static final constants and no behaviour: string keys for preferences, intent
 * extras and data maps, column names for a bundled subway SQLite database, integer request codes,
 * analytics labels, drawable ids and path tags. The String and int fields are compile-time
 * constants, so the compiler copies their values into each class that reads them. What gets stored
 * or matched at run time is the string value, never the field name, so changing a value after
 * release leaves data saved under the old string unreachable. IMG_REVIEW_STAR lists eleven star
 * images from 0 to 5 in half steps, so its index is the rating times two: 3.5 stars gives index 7.
 */
package com.rallaren.fenravo.nativeapp.data;

import com.rallaren.fenravo.nativeapp.R;

/**
 * 상수 데이터 저장용 정의
 */
public class ResourceData {
	
	// APP 전역설정값
	public static final String KEY_VERSION_NAME = "key_version_name";// 어플 버젼
	public static final String KEY_VERSION_CODE = "key_version_code";
	public static final String KEY_VERSION_URL1 = "key_version_url1";// 버젼 비교 url
	public static final String KEY_VERSION_URL2 = "key_version_url2";// 버젼 정보 url

	// DB 저장용 컬럼정보
	public static final String KEY_ID = "key_id";
	public static final String KEY_IMG = "key_img";// 첨부 이미지
	public static final String KEY_NAME = "key_name";// 숙소이름, 회원이름
	public static final String KEY_PATH = "key_path";// 테이블 path 설정
	public static final String KEY_LAT = "key_lat";// 좌표
	public static final String KEY_LNG = "key_lng";
	public static final String KEY_ANSWER = "key_answer";// 1:1문의의 답변
	public static final String KEY_ANSWER_DATE = "key_answer_date";
	/**
	 * The value drops the key_ prefix that the neighbouring keys use, so lookups must spell it
	 * "old_member" exactly; when editing, keep the value rather than the naming pattern.
	 */
	public static final String KEY_OLDMEMBER = "old_member"; // 비밀번호 8자리 체크용 기존회원여부체크

	// 이벤트 리스트 저장자
	public static final String KEY_EMAIL = "key_email";

	// 키값
	public static final String KEY_BALLOON = "key_balloon"; // 풍선열기 버튼
	public static final String KEY_BALLOON_PRODUCT = "key_balloon_product";
	public static final String KEY_BALLOON_SUCCESS = "key_balloon_success";
	public static final String KEY_BALLOON_ORDER_CODE = "key_balloon_order_code";
	public static final String KEY_REVIEW_STAR = "key_review_star"; // 별개수
	public static final String KEY_REVIEW_SCORE = "key_review_score"; // 별점
	/**
	 * Here the value is "key_point", not "key_review_point"; code reading this entry must go
	 * through the constant or that exact string, since the review_ part of the field name is not
	 * in the stored key.
	 */
	public static final String KEY_REVIEW_POINT = "key_point"; // 포인트
	public static final String KEY_REVIEW_COUNT = "key_review_count"; // 리뷰개수
	public static final String KEY_REVIEW_PHOTO_COUNT = "key_review_photo_count"; // 리뷰
																					// 사진
																					// 개수
	public static final String KEY_REVIEW_DONE = "key_review_done"; // 리뷰 작성 완료시
																	// 여부
	public static final String KEY_KEYWORD = "key_keyword"; // 키워드 저장자

	// 이미지 데이터
	public static final String KEY_IMG_ALL = "key_img_all";
	public static final String KEY_IMG_COUNT = "key_img_count";
	public static final String KEY_IMG_URL = "key_img_url";
	public static final String KEY_IMG_URL_CHECK = "key_img_url_check";
	public static final String KEY_IMG_URL_SELECTED = "key_img_url_selected";

	public static final String KEY_CONTENT = "key_content";// 문의 내용, 숙소 설명, 후기 내용
	public static final String KEY_TEL = "key_tel";// 숙소 전화번호, 회원 전화번호
	/**
	 * A bare "tag" with no key_ prefix; it shares a stem with the tag_ status values further down
	 * but is a separate key, and the two must not be confused when matching.
	 */
	public static final String KEY_TAG = "tag"; // 숙소 지역설정 태그

	public static final String KEY_MOTEL = "key_motel";// 숙소 정보
	public static final String KEY_MEMBER = "key_member";// 특가 데이터
	public static final String KEY_DDAY = "key_dday";// 오픈값
	public static final String KEY_ARRAY = "key_array";// 이미지 배열
	public static final String KEY_TITLE = "key_title";// 타이틀 변수
	public static final String KEY_DESC = "key_desc";

	public static final String KEY_LIST = "key_list";// 회원 -> 개인메세지, 좋아요 리스트
	/**
	 * Unlike the lower-case key_ strings, this value is the upper-case word alone, and
	 * String.equals is case-sensitive, so "success" would not match it.
	 */
	public static final String KEY_SUCCESS = "SUCCESS"; // 서비스 성공여부
	public static final String KEY_IS_ADMIN = "key_is_admin"; // 회원 -> 관리자
	public static final String KEY_LOCAL = "key_local";
	public static final String KEY_POPUP = "key_popup";// 팝업
	public static final String KEY_MESSAGE = "key_message";// 상태 메세지
	/**
	 * The stored string is "key_tile_in", which differs from the field's spelling; anything
	 * already saved under it is found only with that exact string, so changing the value would
	 * strand earlier entries.
	 */
	public static final String KEY_TIME_IN = "key_tile_in";

	// DB 참조용 추가
	public static final String KEY_IDX = "key_idx";
	public static final String KEY_STAY = "key_stay";
	public static final String KEY_DATE = "key_date";
	public static final String KEY_MAP = "key_map";
	public static final String KEY_NUM = "key_num";
	public static final String KEY_DATE_IN = "key_date_in";
	public static final String KEY_KAKAO_SCHEME = "key_kakao_scheme";
	public static final String KEY_KAKAO_NAME = "key_kakao_name";
	public static final String KEY_MIN_PRICE = "key_min_price";
	public static final String KEY_MAX_PRICE = "key_max_price";
	public static final String KEY_PRICE = "key_price";

	public static final String KEY_BANNER = "key_banner";
	public static final String KEY_ADS = "key_ads";
	public static final String KEY_ADDR = "key_addr"; // 주소
	public static final String KEY_ADDR2 = "key_addr2";
	public static final String KEY_ADDR_SAVE = "key_addr_save";
	public static final String KEY_SLEEP = "key_sleep"; // 소개용 업종
	public static final String KEY_THEME = "key_theme"; // 주요테마
	public static final String KEY_SPECIAL = "key_special"; // 편의시설
	public static final String KEY_FREE = "key_free"; // 무료매직코드
	public static final String KEY_VISIBLE = "key_visible";
	public static final String KEY_BEST = "key_best";
	public static final String KEY_PREMIUM = "key_premium";
	public static final String KEY_COMMON = "key_common";
	public static final String KEY_LIKED = "key_liked";
	public static final String KEY_RELATION = "key_relation";

	// 지역 데이터
	public static final String KEY_AREA_DATA = "key_area_data";
	public static final String KEY_AREA_UPDATED = "key_area_updated";

	// 색상 데이터
	public static final String KEY_COLOR_R = "key_color_r";
	/**
	 * Colour is kept as three separate component keys, so a reader has to fetch all three to
	 * rebuild one colour; the subway table columns below split line colours the same way.
	 */
	public static final String KEY_COLOR_G = "key_color_g";
	public static final String KEY_COLOR_B = "key_color_b";

	// 특가리스트 데이터
	public static final String KEY_RENT = "key_rent"; // 대실 잔여갯수 정보
	public static final String KEY_FRANCHISE = "key_franchise";

	// 테마 리스트 데이터
	public static final String KEY_COUNT = "key_count"; // 숙소 잔여갯수
	public static final String KEY_IDX_REF = "key_idx_ref";
	public static final String KEY_DISTANCE = "key_distance"; // 숙소 거리
	public static final String KEY_KAKAO = "key_kakao";
	public static final String KEY_THEME_COUNT = "key_theme_count";

	// 테마 리스트 상태값 데이터
	public static final String KEY_CHECK = "key_check";
	public static final String KEY_TAG_HOT = "tag_hot";
	public static final String KEY_TAG_FREE = "tag_free";
	public static final String KEY_TAG_EVENT = "tag_event";
	public static final String KEY_TAG_NEW = "tag_new";
	public static final String KEY_SECRET = "key_secret";// 상세데이터

	/*
	 * 로컬용 설정값
	 */
	public static final String IS_APP_WENT_TO_BG = "IS_APP_WENT_TO_BG";

	/*
	 * 유저 설정값
	 */

	// 위치 설정값
	public static final String PREF_LOCATION_APPROVE = "PREF_LOCATION_APPROVE";
	/**
	 * Latitude and longitude of a manually chosen position are separate entries; both are needed
	 * to form one coordinate, and writing one without the other leaves a mismatched pair.
	 */
	public static final String PREF_LOCATION_MANUAL_LAT = "PREF_LOCATION_MANUAL_LAT";
	public static final String PREF_LOCATION_MANUAL_LNG = "PREF_LOCATION_MANUAL_LNG";

	// 로그인 설정값
	public static final String PREF_TUTORIAL = "PREF_TUTORIAL";
	public static final String PREF_LOGIN_AUTO = "PREF_LOGIN_AUTO";
	public static final String PREF_LOGIN_GINGERBREAD = "PREF_LOGIN_GINGERBREAD";
	public static final String PREF_LOGIN_COOKIE = "PREF_LOGIN_COOKIE";
	public static final String PREF_LOGIN_DATA = "PREF_LOGIN_DATA";
	public static final String PREF_SEARCH_SUBWAY_LOCAL = "PREF_SEARCH_SUBWAY_LOCAL";
	public static final String PREF_SEARCH_RECENTLY = "PREF_SEARCH_RECENTLY";
	public static final String PREF_PW_SHOW = "PREF_PW_SHOW";
	public static final String PREF_PW = "PREF_PW";
	public static final String PREF_APP_RESTART = "PREF_APP_RESTART";

	public static final String PREF_HOME_DIALOG_IDX = "PREF_HOME_DIALOG_IDX";
	public static final String PREF_HOME_DIALOG_IDX_REF = "PREF_HOME_DIALOG_IDX_REF";
	public static final String LOCATION_POPUP = "LOCATION_POPUP";

	// 로그인 유저 데이터
	public static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_USER_PW = "key_user_pw";
	public static final String KEY_USER_KEY = "key_user_key";
	public static final String KEY_USER_TEL = "key_user_tel";
	public static final String KEY_USER_EMAIL = "key_user_email";
	public static final String KEY_USER_NICK = "key_user_nick";
	public static final String KEY_USER_MEMBERNO = "key_user_memberno";
	public static final String KEY_USER_CARDNUMBER = "key_user_cardnumber";
	/**
	 * These two values switch to camelCase ("encryptMemberNo", "encryptAccessToken") inside an
	 * otherwise lower_snake key set; the case must be kept exactly for lookups to hit.
	 */
	public static final String KEY_USER_E_MEMBERNO = "key_user_encryptMemberNo";
	public static final String KEY_USER_E_ACCESS_TOKEN = "key_user_encryptAccessToken";
	public static final String KEY_USER_ACCESS_TOKEN = "key_user_access_token";
	public static final String KEY_USER_CLIENT_ACCESS_TOKEN = "key_user_client_access_token";
	public static final String KEY_USER_TOKEN_TYPE = "key_user_token_type";
	public static final String KEY_USER_REFLASH_TOKEN = "key_user_reflash_token";
	public static final String KEY_USER_EXPIRES_IN = "key_user_expires_in";
	public static final String KEY_USER_REQUEST_TOKEN = "key_user_request_token";
	public static final String KEY_USER_BALLOONPOINT = "key_user_balloonpoint";// 사용자
																				// 포인트

	// 로컬 SQLITE DB 테이블 정의
	public static final String DB_SUBWAY = "motel_subway.db";
	/**
	 * Column names of the subway database file named by DB_SUBWAY; they are upper-case identifiers
	 * outside the key_ convention and have to agree with the columns actually present in that
	 * file.
	 */
	public static final String DB_STATION_IDX = "STATION_IDX";
	public static final String DB_STATION_NAME = "STATION_NAME";
	public static final String DB_STATION_TRANSFER_IDX = "STATION_TRANSFER_IDX";
	public static final String DB_LINE_NAME = "LINE_NAME";
	public static final String DB_LINE_IDX = "LINE_IDX";
	public static final String DB_LINE_LOCAL = "LINE_LOCAL";
	public static final String DB_LINE_COLOR_R = "LINE_COLOR_R";
	public static final String DB_LINE_COLOR_G = "LINE_COLOR_G";
	public static final String DB_LINE_COLOR_B = "LINE_COLOR_B";
	public static final String DB_STATION_COUNT = "STATION_COUNT";



	// REQUEST 요청값
	public static final int REQUEST_GPS_SETTING = 0;
	/**
	 * The twelve request codes here are all distinct (0, 100, 1644, and the round thousands from
	 * 1000 to 9000), so each can identify its own result; a new code must avoid every one of these
	 * values.
	 */
	public static final int REQUEST_REVIEW_PHOTO_SELECTOR = 1000;
	public static final int REQUEST_LOCK = 2000;
	public static final int REQUEST_LOCATION_MANUAL = 3000;
	public static final int REQUEST_RESERVE = 4000;
	public static final int REQUEST_FREE_ENTRY = 5000; // 무료매직코드 입장
	public static final int REQUEST_WRITE = 6000;
	public static final int REQUEST_DETAIL = 7000; // 숙소 디테일
	public static final int REQUEST_BALLOON = 8000;
	public static final int REQUEST_LOGIN = 9000;
	/**
	 * 1644 lies between 1000 and 2000 but equals none of the round values, so the set stays free
	 * of collisions.
	 */
	public static final int REQUEST_COUPON = 1644;
	public static final int REQUEST_GPS__POPUP_SETTING = 100;

	// 디테일 IntentKey
	public static final String KEY_DETAIL_OPEN = "key_detail_open";
	/**
	 * Every value here starts with key_detail_, yet the string need not repeat the field name:
	 * KEY_DETAIL_OPEN_LINK holds "key_detail_link", which also keeps it apart from
	 * KEY_DETAIL_OPEN's "key_detail_open".
	 */
	public static final String KEY_DETAIL_NOW = "key_detail_now";
	public static final String KEY_DETAIL_SPECIAL = "key_detail_special";
	public static final String KEY_DETAIL_FREE = "key_detail_free";
	public static final String KEY_DETAIL_WANT = "key_detail_want";
	public static final String KEY_DETAIL_EVENT = "key_detail_event";
	public static final String KEY_DETAIL_PEAK = "key_detail_peak";
	public static final String KEY_DETAIL_THEME = "key_detail_theme";
	public static final String KEY_DETAIL_CHRISTMAS = "key_detail_christmas";
	public static final String KEY_DETAIL_NOTICE = "key_detail_notice";
	public static final String KEY_DETAIL_REVIEW = "key_detail_review";
	public static final String KEY_DETAIL_REVIEW_BALLOON = "key_detail_review_balloon";
	public static final String KEY_DETAIL_RESERVE = "key_detail_reserve";
	public static final String KEY_DETAIL_QNA = "key_detail_qna";
	public static final String KEY_DETAIL_WRONG = "key_detail_wrong";
	public static final String KEY_DETAIL_OPEN_LINK = "key_detail_link";

	// TYPE DATA
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_LINK = "key_link";

	// GA CODE
	public static final String GA_NOW_ACTION_DETAIL = "안드로이드상세";
	/**
	 * The values are plain Korean text; since matching and grouping go by the exact string,
	 * editing one produces a different label from the one used before.
	 */
	public static final String GA_NOW_ACTION_SIDEMENU = "안드로이드네비";
	public static final String GA_NOW_CATEGORY = "야놀자모텔APP";
	public static final String GA_NOW_LABEL_APP = "APP";
	public static final String GA_NOW_LABEL_WEB = "WEB";

	// GA CODE 숙박
	public static final String GA_NOW_ACTION_DETAIL_ = "숙박_A_상세";
	/**
	 * This second set differs from the one above mainly by a trailing underscore in each field
	 * name, so picking the wrong family is easy; its label constants also end with a store label
	 * where the first set has a web one.
	 */
	public static final String GA_NOW_ACTION_SIDEMENU_ = "숙박_A_사이드";
	public static final String GA_NOW_CATEGORY_ = "야놀자숙박_APP";
	public static final String GA_NOW_LABEL_APP_ = "숙박_A_APP";
	public static final String GA_NOW_LABEL_STORT_ = "숙박_A_STORE";

	// 리뷰 별점 이미지 (0 ~ 5, 0.5 단위)
	public static final int IMG_REVIEW_STAR[] = {
	R.drawable.object_reviewstar_0, R.drawable.object_reviewstar_0_5,
			R.drawable.object_reviewstar_1, R.drawable.object_reviewstar_1_5,
			R.drawable.object_reviewstar_2, R.drawable.object_reviewstar_2_5,
			R.drawable.object_reviewstar_3, R.drawable.object_reviewstar_3_5,
			R.drawable.object_reviewstar_4, R.drawable.object_reviewstar_4_5,
			R.drawable.object_reviewstar_5
	};

	/***********************************
	 * 야놀자 데이터 정의 - PATH 등록
	 ************************************/

	public static final String PATH_FREE = "FREETICKET";
	/**
	 * PATH values are upper-case words, and the field name need not match the value: PATH_NORMAL
	 * holds "ADVERT", so compare against the constant rather than assume the word.
	 */
	public static final String PATH_SPECIAL = "SPECIAL";
	public static final String PATH_NORMAL = "ADVERT";
	public static final String PATH_AREA = "AREA";
	public static final String PATH_KEYWORD = "KEYWORD";
}
