/*
 * Shows a paged photo gallery for a motel, or for one room when the intent type is "R", with the
 * photo number, per-photo like count, a like toggle and two price lines. onCreate reads the intent
 * extras, builds the views and sends one detail request; the result comes back through
 * onHttpDataComplete, which fills the adapter and the price lines. Each page change reads the
 * adapter's current real item to refresh the room number, the position text and the like state.
 * The "IS_APP_WENT_TO_BG" preference is cleared in onCreate and onBackPressed, written in onPause
 * and read in onResume, and it decides whether SecretLockActivity is opened.
 */
package com.rallaren.fenravo.nativeapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.adapter.InfinitePagerGalleryAdapter;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.view.InfinitePagerGallery;
import com.rallaren.fenravo.nativeapp.view.LoadingView;
import com.fenravo.common.activity.CommonActivity;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.util.CommonUtil;
import com.fenravo.common.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends CommonActivity implements IHttpDataCallback {
	private final String TAG = GalleryActivity.class.getSimpleName();

	/**
	 * Set when onResume opens the lock screen, so the next onPause writes false to the background
	 * flag and returning from the lock screen does not open it again.
	 */
	private boolean isSecretStarted;
	/**
	 * Once true, onPause stops writing the background flag, so the false written by onBackPressed
	 * is kept.
	 */
	private boolean isBackPressed;
	private LoadingView mLoading;

	private View viewLand;
	private View viewRoom;

	private String memberNo;

	private String motelIdx;
	private String roomIdx;
	private String roomName;
	/**
	 * The "key_num" value of the photo last selected in the pager; it is sent with the like
	 * request.
	 */
	private String likeNum;

	/**
	 * Chooses the room or motel form of the detail request and whether the date line is shown.
	 */
	private boolean isRoom;

	private InfinitePagerGallery gallery;
	private InfinitePagerGalleryAdapter galleryAdapter;

	private Button btnRoomLike;
	private TextView tvRoomTitle;
	private TextView tvRoomPhotoCount;
	private TextView tvRoomNum;
	private TextView tvRoomLikeCount;
	private TextView tvRoomDate;

	private TextView tvRoomBorrow;
	private TextView tvRoomStay;

	private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass gets no saved state on
        // recreation.
        super.onCreate(null);

        setContentView(R.layout.activity_gallery);

        // 앱 바탕화면으로 가는 것 체크
        PreferenceUtil.putBool(getApplicationContext(), "IS_APP_WENT_TO_BG", false);

        setGoogleAnalytics();
        setTrackingScreenName(R.string.ga_motel_photo_detail);

        // 비밀번호 설정 시 화면 처음 실행 되는 액티비티 구분 위한 변수
		isBackPressed = false;
		isSecretStarted = false;

		Intent intent = getIntent();
		motelIdx = intent.getStringExtra("key_idx_ref");
		roomIdx = intent.getStringExtra("key_idx");
		roomName = intent.getStringExtra("key_name");
		type = intent.getStringExtra("key_type");
		// The constant comes first, so a missing extra gives a null type and makes isRoom false
		// rather than throwing.
		if ("R".equals(type)) {
			isRoom = true;
		} else {
			isRoom = false;
		}

		initUI();
		initUIData();

		// Logged-out users send an empty member number with the detail request.
		memberNo = "";
		if (LoginUtils.isLogin())
			memberNo = LoginUtils.getMemberNo();

		// Stays visible until one of the two HTTP callbacks hides it.
		setLoading(true);

		HttpDataConnector.getDetailPhotoDetail(this, this, motelIdx, roomIdx, isRoom, memberNo);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait shows the room container and any other orientation shows the landscape one;
		// only one is ever visible.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewLand.setVisibility(View.GONE);
			viewRoom.setVisibility(View.VISIBLE);

		} // 가로화면
		else {
			viewLand.setVisibility(View.VISIBLE);
			viewRoom.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 비밀번호 설정 및 활성화 되어 있을 경우에만 체크
		if (PreferenceUtil.getBool(getApplicationContext(), "IS_APP_WENT_TO_BG", false)
				&& PreferenceUtil.getBool(getApplicationContext(), "PREF_PW_SHOW", false)) {
			// The lock screen opens only when the app was marked as having gone to the background
			// and a password screen is enabled.
			isSecretStarted = true;

			Intent intent = new Intent(GalleryActivity.this, SecretLockActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 백버튼으로 화면 닫힌 경우 제외
		if (!isBackPressed) {
			// Writes the opposite of isSecretStarted: a normal pause stores true, so the next
			// resume locks; the pause caused by opening the lock screen stores false.
			PreferenceUtil.putBool(getApplicationContext(), "IS_APP_WENT_TO_BG", !isSecretStarted);
			isSecretStarted = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must be set before the pause that follows the back press, or onPause would mark the app
		// as backgrounded.
		isBackPressed = true;

		PreferenceUtil.putBool(getApplicationContext(), "IS_APP_WENT_TO_BG", false);
	}

	private void initUI() {
		mLoading = new LoadingView(this);
		viewLand = findViewById(R.id.gallery_act_land_container);
		viewRoom = findViewById(R.id.gallery_act_room_container);
		btnRoomLike = (Button) findViewById(R.id.btn_gallery_act_room_like);
		tvRoomTitle = (TextView) findViewById(R.id.tv_gallery_act_room_title);
		tvRoomPhotoCount = (TextView) findViewById(R.id.tv_gallery_act_room_photo_cnt);
		tvRoomNum = (TextView) findViewById(R.id.tv_gallery_act_room_num);
		tvRoomLikeCount = (TextView) findViewById(R.id.tv_gallery_act_room_like_cnt);
		tvRoomDate = (TextView) findViewById(R.id.tv_gallery_act_room_date);
		tvRoomBorrow = (TextView) findViewById(R.id.tv_gallery_act_room_price_borrow);
		tvRoomStay = (TextView) findViewById(R.id.tv_gallery_act_room_price_stay);

		gallery = (InfinitePagerGallery) findViewById(R.id.gallery);
		galleryAdapter = new InfinitePagerGalleryAdapter(this, gallery);

		gallery.setAdapter(galleryAdapter);
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager tracks a real position and a real size apart from the raw page index,
				// and every lookup below uses the real position.
				gallery.resetDisplay(position);

				String roomNumber = galleryAdapter.getRealItem(gallery.getCurrentRealPosition()).get("key_name") + "";
				// Two spaces are added only when there is a room number, so an empty name leaves
				// the text blank.
				if (!roomNumber.isEmpty())
					roomNumber += "  ";
				tvRoomNum.setText(roomNumber);
				// The real position is zero-based, so the third photo of five shows "3/5".
				tvRoomPhotoCount.setText((gallery.getCurrentRealPosition() + 1) + "/" + gallery.getRealSize());

				likeNum = galleryAdapter.getRealItem(gallery.getCurrentRealPosition()).get("key_num") + "";
				// Refreshes the like count and button for the newly selected photo.
				setPhotoLike();
			}

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	private void initUIData() {
		tvRoomTitle.setText(roomName);
		tvRoomNum.setText("");

		// Shows today's date as "yyyy. MM. dd" followed by a label, for rooms only.
		if (isRoom)
			tvRoomDate.setText(CommonUtil.getDateTime("yyyy. MM. dd") + " " + getString(R.string.detail_gallery_criterion));
	}

	public void onClickView(View v) {
		switch (v.getId()) {
		// 타이틀 x 버튼
		case R.id.btn_gallery_act_room_title_x:
		case R.id.btn_title_x_land:
			onBackPressed();
			break;

		// 좋아요 버튼
		case R.id.btn_gallery_act_room_like:
			// Logged-out users get a login message instead of a request.
			if (LoginUtils.isLogin())
				HttpDataConnector.addPhotoLike(this, this, likeNum, LoginUtils.getMemberNo());
			else
				CommonToast.show(this, R.string.dialog_login_msg);
			break;
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		setLoading(false);

		if (err == Error.Error_network) {
		}
		else if (err == Error.Error_parsing) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// A response that arrives while the activity is finishing is ignored, and the loading view
		// is not hidden.
		if (isFinishing())
			return;

		HttpData data = null;

		switch (req) {
		// Both detail request kinds are parsed and shown the same way.
		case Req_Detail_Photo_Detail:
		case Req_Detail_Photo_Detail_Other:
			data = HttpDataParser.parsingDetailPhotoDetail(this, obj);
			if (data != null) {
				showContent(data.getMapedList("key_list"));
				// A missing "key_sleep" or "key_rent" map, or a cast failure, is caught here, so
				// the photos stay shown and only the price lines stay unset.
				try {
					if (data.getMapedMap().size() > 0)
						setPricesData(
										((HashMap<String, Object>) data.getMapedMap().get("key_sleep")).get("key_common")+"",
										((HashMap<String, Object>) data.getMapedMap().get("key_sleep")).get("key_member")+"",
										((HashMap<String, Object>) data.getMapedMap().get("key_sleep")).get("key_special")+"",
										((HashMap<String, Object>) data.getMapedMap().get("key_rent")).get("key_common")+"",
										((HashMap<String, Object>) data.getMapedMap().get("key_rent")).get("key_member")+"",
										((HashMap<String, Object>) data.getMapedMap().get("key_rent")).get("key_special")+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case Req_Detail_Photo_Like:
			data = HttpDataParser.parsingPhotoLike(this, obj);
			if (data != null) {
				// The adapter changes only when "key_num" is "1": "INCREASED" marks the photo
				// liked, "DECREASED" marks it unliked, and any other value changes nothing; the
				// message is logged either way.
				if (data.getStringDataOfKey("key_num").equals("1")) {
					if (data.getStringDataOfKey("key_desc").equals("INCREASED")) {
						galleryAdapter.setPhotoLike(true);
					} else if (data.getStringDataOfKey("key_desc").equals("DECREASED")) {
						galleryAdapter.setPhotoLike(false);
					}

					setPhotoLike();
				}

				Logger.e(TAG, "MESSAGE = " + data.getStringDataOfKey("key_message") + "\n 상태 : " + data.getStringDataOfKey("key_desc"));
			}
			break;
		}

		// Runs for every request type that was not dropped by the finishing check.
		setLoading(false);
	}

	private void showContent(ArrayList<HashMap<String, Object>> datas) {
		galleryAdapter.addItem(datas);
		// Centers the pager after the items are added, so new data is shown from the middle
		// position.
		gallery.setCenter();
	}

	private void setPhotoLike() {
		// The label is joined with " %s개" before formatting, so a count of 12 shows as the label
		// followed by " 12개".
		tvRoomLikeCount.setText(String.format(getString(R.string.detail_gallery_like) + " %s개", galleryAdapter.getRealItem(gallery.getCurrentRealPosition()).get("key_count") + ""));

		String state = galleryAdapter.getRealItem(gallery.getCurrentRealPosition()).get("key_liked") + "";
		// The button is selected only when "key_liked" is exactly "Y".
		btnRoomLike.setSelected(state.equals("Y"));
	}

	private void setPricesData(String borrowC, String borrowM, String borrowS, String stayC, String stayM, String stayS) {
		// The values from "key_sleep" arrive as the borrow arguments and go to tvRoomBorrow, and
		// those from "key_rent" go to tvRoomStay.
		setTextViewColor(tvRoomStay, getString(R.string.search_detail_sub_stay_01), stayC, stayM, stayS);
		setTextViewColor(tvRoomBorrow, getString(R.string.search_detail_sub_stay_02), borrowC, borrowM, borrowS);
	}

	private SpannableStringBuilder getTextColor(String text, int color) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// The color span covers the whole text and does not grow over text appended after it.
		style.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * Writes the time label and then up to three prices; a price counts as empty when it is null,
	 * "" or "0". The bar before the member price needs a common price, and the bar before the
	 * special price needs both. For common "30000", member "0" and special "25000", the special
	 * part follows the common part with no bar. The common price is drawn in translucent white,
	 * the member price in the view's own color, and the special price in opaque yellow.
	 */
	private void setTextViewColor(TextView tv, String time, String stay, String member, String special) {
		tv.setText(time + " ");

		boolean isStayEmpty = false;
		boolean isMemberEmpty = false;

		if (stay == null || stay.isEmpty() || stay.equals("0")) {
			isStayEmpty = true;
		} else
			tv.append(getTextColor(getString(R.string.detail_gallery_common) + " " + stay, 0x66ffffff));

		if (member == null || member.isEmpty() || member.equals("0")) {
			isMemberEmpty = true;
		} else {
			if (!isStayEmpty)
				tv.append(getTextColor("｜", 0x33ffffff));

			tv.append(getString(R.string.detail_gallery_member) + " " + member);
		}

		if (special != null && !special.isEmpty() && !special.equals("0")) {
			if (!isStayEmpty && !isMemberEmpty)
				tv.append(getTextColor("｜", 0x33ffffff));

			tv.append(getTextColor(getString(R.string.detail_gallery_special) + " " + special, 0xffece682));
		}
	}

	public void setLoading(boolean isShow) {
		mLoading.setLoading(isShow);
	}

	@Override
	public void sendTracking(String screenName) {
		if (screenName != null) {
			// Adds the platform and app version, so "Photo" is sent as "Photo/Android/" followed
			// by the version name; a null name sends nothing.
			super.sendTracking(String.format("%s/Android/%s", screenName, DeviceInfo.getVersionName(this)));
		}
	}

	@Override
	public void sendTracking(int screenName) {
		// Turns the string resource into text and sends it through the String overload, which adds
		// the suffix.
		String strScreenName = getString(screenName);
		sendTracking(strScreenName);
	}

}
