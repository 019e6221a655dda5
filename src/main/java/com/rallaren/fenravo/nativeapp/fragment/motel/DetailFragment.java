/*
 * Shows one motel's detail screen. On activity creation it reads the motel index, name and path
 * from the arguments, prepares the embedded map and the views, and requests the detail data with
 * the current location and member number. The reply comes back through onHttpDataComplete and is
 * parsed into httpRealData. showContent then copies its sections into fields such as motelData,
 * imgData and eventData, and builds the photo pager, the star rating, the map marker and the
 * optional menu pieces. onClickView sends button ids to other fragments, dialogs or intents; many
 * branches read those fields, so they depend on showContent having run first. Toggling the
 * favorite and returning from the review screens send more requests through the same callback.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.HorizontalThemeListAdapter;
import com.rallaren.fenravo.nativeapp.adapter.PhotoPagerAdapter;
import com.rallaren.fenravo.nativeapp.data.ResourceData;
import com.rallaren.fenravo.nativeapp.dialog.ChristmasDialog;
import com.rallaren.fenravo.nativeapp.dialog.PeakSeasonDialog;
import com.rallaren.fenravo.nativeapp.dialog.ShareDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.ParallaxScrollView;
import com.rallaren.fenravo.nativeapp.view.HorizontalThemeListView;
import com.rallaren.fenravo.nativeapp.view.IndicatorView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.map.naver.CommonNMapItem;
import com.fenravo.common.map.naver.CommonNMapResourceProvider;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map fragment that is also its own HTTP callback, so every request started here reports back to
 * onHttpDataError or onHttpDataComplete of this instance.
 */
public class DetailFragment extends CommonNMapFragment implements IHttpDataCallback {

	/**
	 * Used as the log tag and returned from getFragmentTag.
	 */
	public final static String TAG = DetailFragment.class.getSimpleName();
	/**
	 * True while the floating title bar is hidden. The scroll listener flips it only when the
	 * scroll crosses 820, so each fade runs once per crossing rather than on every scroll event.
	 */
	public boolean isTitleState = true;
	/**
	 * Set true when the title bar fades in and false when it is hidden, alongside isTitleState.
	 */
	private boolean isShowTitle = false;

	/**
	 * Read from the "key_idx" argument, sent with every request here and forwarded to most child
	 * fragments.
	 */
	private String motelIdx;
	/**
	 * Starts from the arguments (empty if absent) and is replaced by the server's name in
	 * showContent.
	 */
	private String motelName;
	/**
	 * Stays null until showContent stores the response's admin flag; it is then forwarded to the
	 * Q&A fragment.
	 */
	private String motelIsAdmin;
	/**
	 * Sent only with the first detail request; the reload after a review result sends an empty
	 * path.
	 */
	private String motelPath;

	private ParallaxScrollView contentScrollView;
	private ImageButton btnBottomListTop;

	private View viewTitle;
	private View viewNameNStar;
	private TextView tvTitle;
	private IndicatorView indicator;

	private ViewPager pager;
	private PhotoPagerAdapter pagerAdapter;

	private RelativeLayout photoContainer;
	private Button btnPhotoAll;

	private TextView tvName;
	private TextView tvStar;
	private ImageButton btnWant;

	private TextView tvAddress;

	private LinearLayout layoutMidMenus;
	private LinearLayout layoutBottomMenus;
	private LinearLayout layoutBottomMenusContainer;

	private RelativeLayout btn_detail_reserve_now_bottom;

	/**
	 * Response sections filled by showContent. All are null before the first reply, and the
	 * optional sections can stay null when the reply lacks them.
	 */
	private ArrayList<HashMap<String, Object>> imgData;
	private HashMap<String, Object> motelData;
	private HashMap<String, Object> freeData;
	private HashMap<String, Object> eventData;
	private HashMap<String, Object> noticeData;
	private ArrayList<HashMap<String, Object>> themeData;
	private HashMap<String, Object> reviewData;
	private HashMap<String, Object> specialData;

	/**
	 * Parsed detail reply; showContent reads every section from it.
	 */
	private HttpData httpRealData;
	/**
	 * Location from LocationUtils; elements 0 and 1 are passed as the two location arguments of
	 * each detail request.
	 */
	private String[] loc;

	private View reviewBalloon;

	/**
	 * Set when the map page is opened, so onDestroy sends the "not clicked" map event only for
	 * visits that never opened it.
	 */
	private boolean isMapClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the XML root's layout_ attributes are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_detail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		// Records this screen for tracking before any data loads.
		setTrackingScreenName(R.string.ga_motel);

		Bundle bundle = getArguments();
		// Unlike name and path, the index gets no empty default; it is passed on exactly as
		// received.
		motelIdx = bundle.getString("key_idx");

		motelName = bundle.getString("key_name");
		// Defaulting to "" keeps the name non-null for the bundles and dialogs built before the
		// reply arrives.
		if(motelName == null) {
			motelName = "";
		}

		motelPath = bundle.getString("key_path");
		if(motelPath == null) {
			motelPath = "";
		}

		// init runs only after the arguments are read, because the request it sends uses motelIdx
		// and motelPath.
		init();
	}

	/**
	 * Fetches the location first, since the request needs loc[0] and loc[1]. It sets up the map
	 * and views, attaches listeners, then starts the detail request. initUI must run before
	 * setUIListener, because the listeners attach to views that initUI looks up.
	 */
	@Override
	public void init() {
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);

		initMap();
		initUI();
		setUIListener();

		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			// The loading indicator turned on here is turned off in whichever callback receives
			// the reply.
			mAct.setLoading(true);

			// The reply arrives as Req_Detail in onHttpDataComplete.
			HttpDataConnector.getDetail(mAct, this, motelIdx, loc[0], loc[1], motelPath, LoginUtils.getMemberNo());
		}
	}

	/**
	 * Hands the map view to the host activity, which must be a CommonNMapFragmentActivity for the
	 * cast to succeed. It then makes the map clickable and focusable, and builds the controller,
	 * resource provider and overlay manager that drawMarker's calls rely on.
	 */
	private void initMap() {
		((CommonNMapFragmentActivity)mAct).setupMapView(mMapView);

		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);

		mMapController = mMapView.getMapController();

		mMapPoiDataOveray = new ArrayList<>();

		mMapResProvider = new CommonNMapResourceProvider(mAct);
		mMapOveralyMgr = new NMapOverlayManager(mAct, mMapView , mMapResProvider);

		// Initial zoom before any marker is placed; drawMarker later recenters the map without
		// changing this level.
		mMapController.setZoomLevel(12);
	}

	/**
	 * Looks up every view that later code touches. The photo adapter starts empty and receives its
	 * images in showContent.
	 */
	private void initUI() {
		contentScrollView = (ParallaxScrollView) mView.findViewById(R.id.sv_detail_content);
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);


		viewTitle = mView.findViewById(R.id.layout_title);
		viewNameNStar = mView.findViewById(R.id.layout_detail_map);
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);


		indicator = (IndicatorView) mView.findViewById(R.id.indicator_detail_photo);

		pager = (ViewPager) mView.findViewById(R.id.vp_detail_photo);
		pagerAdapter = new PhotoPagerAdapter(mAct, new ArrayList<HashMap<String, Object>>(), pager);

		// A tap on any photo opens the same gallery as the "all photos" button.
		pagerAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGallery();
			}
		});

		pager.setAdapter(pagerAdapter);
		// The pager is given a 3:2 box from the x of the device size; for example, 1080 gives a
		// height of 1080 * 2 / 3 = 720.
		pager.getLayoutParams().height = DeviceInfo.getSize(mAct).x * 2/3;

		btnPhotoAll = (Button) mView.findViewById(R.id.btn_detail_photo_all);

		tvName = (TextView) mView.findViewById(R.id.tv_detail_name);
		tvStar = (TextView) mView.findViewById(R.id.tv_detail_star);
		btnWant = (ImageButton) mView.findViewById(R.id.btn_detail_want);

		tvAddress = (TextView) mView.findViewById(R.id.tv_detail_address);

		layoutMidMenus = (LinearLayout) mView.findViewById(R.id.view_detail_mid_menus);
		layoutBottomMenus = (LinearLayout) mView.findViewById(R.id.view_detail_bottom_menus);
		layoutBottomMenusContainer = (LinearLayout) mView.findViewById(R.id.view_detail_bottom_menus_container);

		btn_detail_reserve_now_bottom = (RelativeLayout) mView.findViewById(R.id.btn_detail_reserve_now_bottom);
	}

	private void setUIListener() {
		// One scroll listener drives both the back-to-top button and the fading title bar.
		contentScrollView.setOnScrollListener(new ParallaxScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(ParallaxScrollView scrollView, int x, int y, int oldX, int oldY) {
				int height = scrollView.getScrollY();
				int top = viewNameNStar.getTop();

				// The back-to-top button shows as soon as the content is scrolled at all, and is
				// removed at offset 0.
				if (height > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}

				// Past 820 the title fades in over 200 ms. The isTitleState guard means scrolling
				// from 800 to 830 starts the fade, while 830 to 900 does nothing.
				if(y > 820){
					if(isTitleState){
//						состояние изменилось
						isTitleState = false;
						viewTitle.setVisibility(View.VISIBLE);
						AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
						// fillAfter keeps the final alpha until the end listener clears the
						// animation.
						anim.setFillAfter(true);
						anim.setDuration(200);
						viewTitle.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation a) {

							}
							public void onAnimationRepeat(Animation a) {

							}
							public void onAnimationEnd(Animation a) {
								viewTitle.clearAnimation();
							}
						});
						isShowTitle = true;
					}
				}else{
					if(!isTitleState){
//						состояние изменилось
						isTitleState = true;
						// The bar is set GONE before the fade-out starts and again when it ends,
						// so it does not stay visible if the animation does not play.
						viewTitle.setVisibility(View.GONE);
						isShowTitle = false;
						AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
						anim.setRepeatCount(0);
						anim.setFillAfter(true);
						anim.setDuration(200);
						viewTitle.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation a) {

							}
							public void onAnimationRepeat(Animation a) {

							}
							public void onAnimationEnd(Animation a) {
								viewTitle.setVisibility(View.GONE);
								viewTitle.clearAnimation();
							}
						});
					}
				}

			}

			@Override
		    public void onEndScroll(ParallaxScrollView scrollView) {

			}
		});

		// Keeps the page indicator on the same position as the photo pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				indicator.setPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * Does nothing before the reply has set motelData. It opens fragment 6009 with the index, name
	 * and phone number.
	 */
	private void showGallery() {
		if (motelData == null) return;
		Bundle bundle = new Bundle();
		bundle.putString("key_idx", motelIdx);
		bundle.putString("key_name", motelName);
		// Concatenating with "" turns a missing value into the text "null" rather than a null
		// string.
		bundle.putString("key_tel", motelData.get("key_tel") + "");

		mAct.startFragment(FragmentFactory.getFragment(6009, bundle));
	}

	/**
	 * Turns the loading indicator off. Network errors and parsing errors each get their own
	 * failure handler; any other error is only logged.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);

		if (err == Error.Error_network) {
			failNetworkAccess();

		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	/**
	 * Ignores replies once the fragment is being removed; in that case the loading indicator is
	 * not cleared here either. Otherwise it handles the reply by request type and then clears the
	 * loading indicator.
	 */
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		if (!isRemoveRunning()) {
			switch (req) {
				case Req_Detail:
					// A null parse result leaves the screen as it was; only a parsed reply reaches
					// showContent.
					httpRealData = HttpDataParser.parsingMotelDetail(mAct, obj);
					if(httpRealData != null) {
						showContent();
					}

					break;

				case Req_My_Want_Add:
					// The favorite button's selected state changes only after the server confirms
					// the add or the delete.
					String addText = getResources().getString(R.string.want_title) + " 메뉴에 추가 되었습니다.";
					Toast.makeText(mAct, addText, Toast.LENGTH_SHORT).show();

					btnWant.setSelected(true);

					break;

				case Req_My_Want_Delete:
					String deleteText = getResources().getString(R.string.want_title) + "가 해제 되었습니다.";
					Toast.makeText(mAct, deleteText, Toast.LENGTH_SHORT).show();

					btnWant.setSelected(false);

					break;

				default: break;
			}

			mAct.setLoading(false);
		}
	}

	/**
	 * Dispatches clicks by view id. Several branches read the response fields, so they assume
	 * showContent has already run.
	 */
	@Override
	public void onClickView(View view) {
		switch (view.getId()) {
			case R.id.btn_bottom_list_top:
				// Returns the content to the top; the scroll listener then hides this button and
				// the title bar.
				contentScrollView.scrollTo(0, 0);
				break;

			case R.id.btn_detail_photo_all:
				showGallery();
				break;

			case R.id.btn_detail_share:
				// Share dialog for the detail; imgData and motelData are still null if it is
				// opened before the reply.
				ShareDialog shareDialog = new ShareDialog(mAct, ShareDialog.SHARE_TYPE.SHARE_DETAIL, motelIdx, motelName, imgData, motelData);
				shareDialog.setCancelable(true);
				shareDialog.setCanceledOnTouchOutside(false);
				shareDialog.show();

				break;

			case R.id.btn_title_share:

				// The title-bar share button builds the same dialog as the in-page one.
				ShareDialog shareDialog2 = new ShareDialog(mAct, ShareDialog.SHARE_TYPE.SHARE_DETAIL, motelIdx, motelName, imgData, motelData);
				shareDialog2.setCancelable(true);
				shareDialog2.setCanceledOnTouchOutside(false);
				shareDialog2.show();

				break;

			case R.id.btn_detail_want:
				// Requires a login and a network connection. The tracker action is chosen from the
				// selected state before the request, and that same state decides between delete
				// and add.
				if (LoginUtils.isLogin()) {
					if (DialogUtils.isNetworkConnected(mAct, this, false)) {
						mAct.setLoading(true);
						GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.BOOKMARK,
								btnWant.isSelected() ? GoogleTrackerUtils.ACTIONS.BOOKMARK_OFF : GoogleTrackerUtils.ACTIONS.BOOKMARK_ON, motelIdx);

						if (btnWant.isSelected()) {
							HttpDataConnector.deleteWantList(mAct, this, motelIdx, LoginUtils.getMemberNo());
						} else {
							HttpDataConnector.addWantList(mAct, this, motelIdx, LoginUtils.getMemberNo());
						}
					}
				} else {
					DialogUtils.askLogin(mAct);
				}
				break;

			// Both reserve buttons share one action, which does nothing until the detail response
			// has provided motelData.
			case R.id.btn_detail_reserve_now:
			case R.id.btn_detail_reserve_now_bottom:
				if (motelData != null) {
					// The dialog receives the motel's "key_id" from the reply, not motelIdx.
					DialogUtils.askFenravoNowConnect(mAct, "" + motelData.get("key_id"));
				}
				break;

			case R.id.btn_detail_map_cover:
				// Passes address, phone number and coordinates as strings to map fragment 6001,
				// and marks the visit so onDestroy skips its "not clicked" event.
				if (motelData != null) {
					Bundle bundle = new Bundle();
					bundle.putString("key_addr", motelData.get("key_addr") + "");
					bundle.putString("key_tel", motelData.get("key_tel") + "");
					bundle.putString("key_lat", motelData.get("key_lat") + "");
					bundle.putString("key_lng", motelData.get("key_lng") + "");

					GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE, GoogleTrackerUtils.LABELS.CLICK_Y);

					isMapClick = true;
					mAct.startFragment(FragmentFactory.getFragment(6001, bundle));
				}

				break;

			case R.id.btn_detail_address_copy:
				if (motelData != null) {
					// Copies the address text; a missing value would be copied as "null".
					LocationUtils.addressCopy(mAct, motelData.get("key_addr") + "");
				}

				break;

			case R.id.btn_detail_call:
				if (motelData != null) {
					// Sends the call event with the app version name as its label before opening
					// the dialer.
					GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.CALL, "Android", DeviceInfo.getVersionName(mAct));

					mAct.sendTracking(R.string.ga_motel_call);

					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + motelData.get("key_tel")));
					mAct.startActivity(call);
				}

				break;

			case R.id.btn_detail_pay_info:
				// The normal pay info and the Christmas pay info go to fragments 6011 and 6012,
				// and differ only in the PayInfoFragment type passed.
				Bundle bundle = new Bundle();
				bundle.putString("key_idx", motelIdx);
				bundle.putInt("key_type", PayInfoFragment.TYPE_NORMAL);
				mAct.startFragment(FragmentFactory.getFragment(6011, bundle));

				break;

			case R.id.btn_detail_christmas:
				Bundle bundleChristmas = new Bundle();
				bundleChristmas.putString("key_idx", motelIdx);
				bundleChristmas.putInt("key_type", PayInfoFragment.TYPE_CHRIST);
				mAct.startFragment(FragmentFactory.getFragment(6012, bundleChristmas));
				break;

			case R.id.btn_detail_event_more:
				// Reads eventData without a null check, so eventData must be set by a reply that
				// had an event section.
				Bundle eventBundle = new Bundle();
				eventBundle.putString("key_type", "EVENT");
				eventBundle.putString("key_idx", motelIdx);
				eventBundle.putString("key_name", motelName);
				eventBundle.putString("key_link", eventData.get("key_link") + "");
				mAct.startFragment(FragmentFactory.getFragment(6002, eventBundle));

				break;

			case R.id.btn_piece_detail_free_entry:
				// Sends the index from the free-entry section, not motelIdx, to fragment 5001.
				Bundle bundleFree = new Bundle();
				bundleFree.putString("key_idx", freeData.get("key_idx")+"");
				mAct.startFragment(FragmentFactory.getFragment(5001, bundleFree));

				break;

			case R.id.btn_detail_kakao:
				// Builds the chat link from the reply's "key_kakao_name" and opens it in a viewer
				// activity.
				String kakaoName = motelData.get("key_kakao_name") + "";
				Intent iKakao = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goto.kakao.com/go/v/@" + kakaoName));
				mAct.startActivity(iKakao);

				break;

			case R.id.btn_detail_membership_how:
				// Fragment 7007 is opened without arguments.
				mAct.startFragment(FragmentFactory.getFragment(7007));

				break;

			case R.id.btn_detail_notice_more:
				// Same target fragment as the event link, told apart by the "NOTICE" type and the
				// notice's own link.
				Bundle noticeBundle = new Bundle();
				noticeBundle.putString("key_type", "NOTICE");
				noticeBundle.putString("key_idx", motelIdx);
				noticeBundle.putString("key_name", motelName);
				noticeBundle.putString("key_link", noticeData.get("key_link") + "");
				mAct.startFragment(FragmentFactory.getFragment(6002, noticeBundle));

				break;

			case R.id.btn_detail_open:
				goOpen();

				break;

			case R.id.btn_detail_qna:
				// Q&A receives motelIsAdmin, which stays null if the reply has not arrived.
				Bundle qnaBundle = new Bundle();
				qnaBundle.putString("key_idx", motelIdx);
				qnaBundle.putString("key_name", motelName);
				qnaBundle.putString("key_is_admin", motelIsAdmin);
				mAct.startFragment(FragmentFactory.getFragment(6016, qnaBundle));
				break;

			case R.id.btn_detail_reserve:
				// The reservation list needs a login and the phone number from motelData.
				if (LoginUtils.isLogin()) {
					Bundle reserveListBundle = new Bundle();
					reserveListBundle.putString("key_idx", motelIdx);
					reserveListBundle.putString("key_name", motelName);
					reserveListBundle.putString("key_tel", motelData.get("key_tel")+"");
					mAct.startFragment(FragmentFactory.getFragment(6015, reserveListBundle));


				} else {
					DialogUtils.askLogin(mAct);
				}
				break;

			case R.id.btn_detail_review_more:
				// Opening the review list hides the hint balloon if one exists and stores the
				// preference flag. It then waits for a result on request 6000, which
				// onFragmentForResult uses to reload the detail.
				if (reviewBalloon != null) {
					reviewBalloon.setVisibility(View.GONE);
				}
				PreferenceDB.putBool("key_detail_review_balloon", true);

				Bundle reviewBundle = new Bundle();
				reviewBundle.putString("key_idx", motelIdx);
				reviewBundle.putString("key_name", motelName);
				reviewBundle.putString("key_count", motelData.get("key_review_count")+"");
				mAct.startFragmentForResult(FragmentFactory.getFragment(6004, reviewBundle), 6000);

				break;

			case R.id.btn_detail_review_write:
				if (LoginUtils.isLogin()) {
					// Writing a review uses the same request 6000, so a result from it also
					// reloads the screen.
					Bundle reviewWBundle = new Bundle();
					reviewWBundle.putString("key_idx", motelIdx);
					reviewWBundle.putString("key_name", motelName);
					mAct.startFragmentForResult(FragmentFactory.getFragment(6005, reviewWBundle), 6000);

				} else {
					DialogUtils.askLogin(mAct);
				}
				break;

			case R.id.btn_detail_special_more:
				// Copies every special-offer field as a string, colors included, to fragment 4001.
				Bundle special = new Bundle();
				special.putString("key_idx", specialData.get("key_idx")+"");
				special.putString("key_title", specialData.get("key_title")+"");
				special.putString("key_desc", specialData.get("key_desc")+"");
				special.putString("key_color_r", specialData.get("key_color_r")+"");
				special.putString("key_color_g", specialData.get("key_color_g")+"");
				special.putString("key_color_b", specialData.get("key_color_b")+"");
				special.putString("key_img_url", specialData.get("key_img_url")+"");

				mAct.startFragment(FragmentFactory.getFragment(4001, special));

				break;

			case R.id.list_detail_theme:
				// Reached from the theme list's touch listener in showContent, which passes the
				// list view itself; it opens the theme fragment 6003 for this motel.
				Bundle themeBundle = new Bundle();
				themeBundle.putString("key_idx", motelIdx);
				mAct.startFragment(FragmentFactory.getFragment(6003, themeBundle));
				break;

			case R.id.btn_detail_wrong_info:
				// Reporting wrong information requires a login and opens fragment 6019.
				if (LoginUtils.isLogin()) {
					Bundle wrongBundle = new Bundle();
					wrongBundle.putString("key_idx", motelIdx);
					wrongBundle.putString("key_name", motelName);
					mAct.startFragment(FragmentFactory.getFragment(6019, wrongBundle));
				} else {
					DialogUtils.askLogin(mAct);
				}
				break;

			default: break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Opens fragment 6013 with the reply's detail link. It is called from the open button and
	 * automatically at the end of showContent when the open flag is "Y".
	 */
	private void goOpen() {
		Bundle bundle = new Bundle();
		bundle.putString("key_link", motelData.get("key_detail_link") + "");
		bundle.putString("key_idx", motelIdx);
		mAct.startFragment(FragmentFactory.getFragment(6013, bundle));
	}

	/**
	 * Copies each section of httpRealData into its field, then fills the views. motelData must be
	 * present, since it is read without a check. Because it clears the containers first, running
	 * it again after a reload rebuilds the pieces without duplicates.
	 */
	private void showContent() {
		LayoutInflater inflater = LayoutInflater.from(mAct);


		motelData = httpRealData.getMapedMapByKey("key_motel");
		imgData = httpRealData.getMapedList("key_img");

		freeData = httpRealData.getMapedMapByKey("key_detail_free");
		eventData = httpRealData.getMapedMapByKey("key_detail_event");
		noticeData = httpRealData.getMapedMapByKey("key_detail_notice");
		themeData = httpRealData.getMapedList("key_detail_theme");
		reviewData = httpRealData.getMapedMapByKey("key_detail_review");

		specialData = httpRealData.getMapedMapByKey("key_detail_special");

		// The server's name replaces the one from the arguments and is used by later bundles and
		// dialogs.
		motelName = (motelData.get("key_name")+"");

		String isAdmin = (motelData.get("key_is_admin").toString());
		motelIsAdmin = isAdmin;

		tvTitle.setText(motelName);

		tvName.setText(motelName);
		pagerAdapter.setData(imgData);

		// The "all photos" button is hidden only for exactly "N"; a missing value becomes "null"
		// and leaves it visible.
		String photoAll = motelData.get("key_img_all") + "";
		if("N".equals(photoAll)) {
			btnPhotoAll.setVisibility(View.GONE);

		} else {
			btnPhotoAll.setVisibility(View.VISIBLE);
		}

		// One indicator dot per image, matching the pager's data.
		indicator.setIndicatorCount(imgData.size());

		// The raw star value is scaled and clamped to an index into IMG_REVIEW_STAR. For example,
		// 45 gives 45 * 2 / 10 = 9, 60 gives 12 and is clamped to 10, and non-numeric text leaves
		// 0.
		int star = 0;
		try {
			star = Integer.parseInt(motelData.get("key_review_star") + "");
			star = star * 2 / 10;

		} catch (NumberFormatException e) {
			// NONE
		}

		if (star < 0) {
			star = 0;
		}

		if (star > 10) {
			star = 10;
		}

		tvStar.setCompoundDrawablesWithIntrinsicBounds(ResourceData.IMG_REVIEW_STAR[star], 0, 0, 0);
		// The score and the review count are shown in two colors through Html.fromHtml.
		tvStar.setText(Html.fromHtml(String.format("<font color='#333333'>%s점</font> <font color='#AAAAAA'>(%s)</font>", motelData.get("key_review_score") + "", motelData.get("key_review_count")+"")));

		String want = motelData.get("key_detail_want") + "";
		// The favorite button starts selected only when the reply flag is exactly "Y".
		if ("Y".equals(want)) {
			btnWant.setSelected(true);

		} else {
			btnWant.setSelected(false);
		}

		// Address and phone number are shown on two lines of one text view.
		tvAddress.setText(String.format("%s\n%s", motelData.get("key_addr") + "", motelData.get("key_tel") + ""));

		drawMarker(motelData.get("key_lat") + "", motelData.get("key_lng") + ""); // 지도 표시

		// Mid pieces are added in this order: free entry, event, notice, theme, review,
		// membership, special. Each optional piece appears only when its section is present.
		layoutMidMenus.removeAllViews();
		if (freeData != null) {
			View free = inflater.inflate(R.layout.piece_detail_menu_free, null);
			TextView tvFreeTitle = (TextView) free.findViewById(R.id.tv_detail_free_title);
			TextView tvFreeContent = (TextView) free.findViewById(R.id.tv_detail_free_content);
			tvFreeTitle.setText(freeData.get("key_title") + "");
			tvFreeContent.setText(freeData.get("key_date") + "");

			layoutMidMenus.addView(free);
		}

		if (eventData != null) {
			View event = inflater.inflate(R.layout.piece_detail_menu_event, null);
			TextView tvEventTitle = (TextView) event.findViewById(R.id.tv_detail_event_title);
			TextView tvEventContent = (TextView) event.findViewById(R.id.tv_detail_event_content);
			tvEventTitle.setText(eventData.get("key_title") + "");
			tvEventContent.setText(eventData.get("key_content") + "");

			layoutMidMenus.addView(event);
		}

		if (noticeData != null) {
			View notice = inflater.inflate(R.layout.piece_detail_menu_notice, null);
			TextView tvNoticeTitle = (TextView) notice.findViewById(R.id.tv_detail_notice_title);
			TextView tvNoticeContent = (TextView) notice.findViewById(R.id.tv_detail_notice_content);
			tvNoticeTitle.setText("공지사항");
			tvNoticeContent.setText(noticeData.get("key_content") + "");

			layoutMidMenus.addView(notice);
		}

		// The theme strip is added only when the theme list is non-empty.
		if (themeData != null && themeData.size() > 0) {
			View theme = inflater.inflate(R.layout.piece_detail_menu_theme, null);
			HorizontalThemeListView listTheme = (HorizontalThemeListView) theme.findViewById(R.id.list_detail_theme);

			HorizontalThemeListAdapter listThemeAdapter = new HorizontalThemeListAdapter(mAct);
			listTheme.setAdapter(listThemeAdapter);
			layoutMidMenus.addView(theme);
			listThemeAdapter.setDatas(themeData);

			// The listener returns true for every event, so the list's own touch handling does not
			// run. Only ACTION_UP acts, forwarding the list view to onClickView as a click.
			listTheme.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch(motionEvent.getAction()) {
						case MotionEvent.ACTION_UP:
							onClickView(view);
							break;
					}

					return true;
				}
			});
		}

		// The count decides between the piece with the latest review and the empty piece, and it
		// is also shown in the title.
		int reviewCount = Integer.parseInt("" + motelData.get("key_review_count"));

		// The review section is shown only when the review data's visible flag is "Y".
		if (TextUtils.equals("Y", reviewData.get("key_visible")+"")) {
			if (reviewCount > 0) {
				View reviewExists = inflater.inflate(R.layout.piece_detail_menu_review_exists, null);
				TextView tvReviewTitle = (TextView) reviewExists.findViewById(R.id.tv_detail_review_title);
				TextView tvReviewName = (TextView) reviewExists.findViewById(R.id.tv_detail_review_name);
				TextView tvReviewPhoto = (TextView) reviewExists.findViewById(R.id.tv_detail_review_photo_count);
				TextView tvReviewContent = (TextView) reviewExists.findViewById(R.id.tv_detail_review_content);

				tvReviewTitle.setText(Html.fromHtml(String.format("<font color='#333333'>%s </font>" + "<font color='#FF5176'>%s</font>", getRes().getString(R.string.detail_review), reviewCount)));
				tvReviewName.setText(reviewData.get("key_name") + "");

				String strStar = reviewData.get("key_review_star")+"";
				// A missing star value concatenates to "null", and it is treated as "0" like an
				// empty one.
				if(TextUtils.isEmpty(strStar) || TextUtils.equals(strStar, "null") ) {
					strStar = "0";
				}

				// Same scaling and clamp as the header stars; here the drawable goes to the right
				// of the reviewer's name.
				star = 0;
				try {
					star = Integer.parseInt(strStar);
					star = star * 2 / 10;

				} catch (NumberFormatException e) {
					// NONE
				}

				if (star < 0) {
					star = 0;
				}

				if (star > 10) {
					star = 10;
				}

				tvReviewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceData.IMG_REVIEW_STAR[star], 0);
				tvReviewPhoto.setText("" + reviewData.get("key_review_photo_count"));
				// A photo count of exactly "0" hides the count view.
				if(TextUtils.equals("0", tvReviewPhoto.getText().toString())) {
					tvReviewPhoto.setVisibility(View.GONE);
				}
				tvReviewContent.setText("" + reviewData.get("key_content"));

				layoutMidMenus.addView(reviewExists);

			} else {
				View reviewNone = inflater.inflate(R.layout.piece_detail_menu_review_none, null);
				TextView tvReviewTitle = (TextView) reviewNone.findViewById(R.id.tv_detail_review_title);
				TextView view = (TextView) reviewNone.findViewById(R.id.tv_detail_review_ballonn);
				// The empty piece shows a fixed count of "0" in the same two-color title format.
				tvReviewTitle.setText(Html.fromHtml(String.format("<font color='#333333'>%s </font>" + "<font color='#FF5176'>%s</font>", getRes().getString(R.string.detail_review), "0")));

				layoutMidMenus.addView(reviewNone);
			}
		}

		// The membership piece is added whatever the reply contains.
		View membership = inflater.inflate(R.layout.piece_detail_menu_membership, null);
		layoutMidMenus.addView(membership);

		if (specialData != null) {
			View special = inflater.inflate(R.layout.piece_detail_menu_special, null);
			ImageView ivSpecial = (ImageView) special.findViewById(R.id.motel_list_item_special_img);
			TextView tvSpecialTitle = (TextView) special.findViewById(R.id.motel_list_item_special_text_title);
			TextView tvSpecialContent = (TextView) special.findViewById(R.id.motel_list_item_special_text_desc);

			tvSpecialTitle.setText("" + specialData.get("key_title"));
			tvSpecialContent.setText(specialData.get("key_desc")+"");

			// Each channel arrives as text and must parse as an integer before Color.rgb builds
			// the title background.
			String colorR = "" + specialData.get("key_color_r");
			String colorG = "" + specialData.get("key_color_g");
			String colorB = "" + specialData.get("key_color_b");

			int intR = Integer.parseInt(colorR);
			int intG = Integer.parseInt(colorG);
			int intB = Integer.parseInt(colorB);

			tvSpecialTitle.setBackgroundColor(Color.rgb(intR, intG, intB));
			tvSpecialContent.setBackgroundColor(Color.TRANSPARENT); // 투명

			int specailMaring = getRes().getDimensionPixelSize(R.dimen.padding_30);
			// The image gets a 16:9 box inside the side padding; for example, (1080 - 90) * 9 / 16
			// = 556.
			ivSpecial.getLayoutParams().height = ((DeviceInfo.getSize(mAct).x - specailMaring) * 9 / 16);
			try{
				// Loads the image at a 240 by 240 override; any exception from the load is only
				// printed.
				Glide.with(mAct).load(specialData.get("key_img_url").toString()).override(240,240).into(ivSpecial);
			}catch (Exception e){
				e.printStackTrace();
			}

			layoutMidMenus.addView(special);
		}

		// Bottom pieces are added in the order chat, Christmas, open, reserve, Q&A, wrong info,
		// each when its flag is "Y". A divider goes before every piece except the first; for
		// example, with only Christmas and open set, the result is Christmas, divider, open.
		layoutBottomMenusContainer.removeAllViews();
		if ("Y".equals(motelData.get("key_kakao")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}
			View kakao = inflater.inflate(R.layout.piece_detail_menu_kakao, null);
			layoutBottomMenusContainer.addView(kakao);
		}

		if ("Y".equals(motelData.get("key_detail_christmas")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}

			View christmas = inflater.inflate(R.layout.piece_detail_menu_christmas, null);
			layoutBottomMenusContainer.addView(christmas);
		}

		if ("Y".equals(motelData.get("key_detail_open")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}
			View open = inflater.inflate(R.layout.piece_detail_menu_open, null);
			layoutBottomMenusContainer.addView(open);
		}

		if ("Y".equals(motelData.get("key_detail_reserve")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}
			View reserve = inflater.inflate(R.layout.piece_detail_menu_reserve, null);
			layoutBottomMenusContainer.addView(reserve);
		}

		if ("Y".equals(motelData.get("key_detail_qna")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}

			View qna = inflater.inflate(R.layout.piece_detail_menu_qna, null);
			layoutBottomMenusContainer.addView(qna);
		}

		if ("Y".equals(motelData.get("key_detail_wrong")+"")) {
			if(layoutBottomMenusContainer.getChildCount() > 0 ) {
				View divider = inflater.inflate(R.layout.piece_detail_menu_divider, null);
				layoutBottomMenusContainer.addView(divider);
			}

			View wrong = inflater.inflate(R.layout.piece_detail_menu_wrong, null);
			layoutBottomMenusContainer.addView(wrong);
		}

		// The whole bottom block is hidden when no flag added a piece.
		if(layoutBottomMenusContainer.getChildCount() < 1 ) {
			layoutBottomMenus.setVisibility(View.GONE);
		}

		// The Christmas and peak-season dialogs open on every showContent run, including the
		// reload after a review result.
		if ("Y".equals(motelData.get("key_detail_christmas")+"")) {
			ChristmasDialog chrisDialog = new ChristmasDialog(mAct, motelIdx);
			chrisDialog.setCancelable(true);
			chrisDialog.setCanceledOnTouchOutside(false);
			chrisDialog.show();
		}

		if ("Y".equals(motelData.get("key_detail_peak")+"")) {
			PeakSeasonDialog peakDialog = new PeakSeasonDialog(mAct);
			peakDialog.setCancelable(true);
			peakDialog.setCanceledOnTouchOutside(false);
			peakDialog.show();
		}

		// With the open flag set, the detail link fragment opens straight after the content is
		// built.
		if ("Y".equals(motelData.get("key_detail_open")+"")) {
			goOpen();
		}
	}

	private void drawMarker(String latitude, String longitude) {
		// Coordinates that are empty or missing skip the marker; a missing value concatenates to
		// "null", so that text is skipped as well.
		if("".equals(latitude) || "".equals(longitude) || "null".equals(latitude) || "null".equals(longitude)) return;	// 위치 정보가 없으면 지도에 표시하지 않음

		// Both strings must parse as floats here; the map point takes longitude first, while the
		// marker takes latitude first.
		float fLatitude = Float.parseFloat(latitude);
		float fLongitude = Float.parseFloat(longitude);

		mMapController.animateTo(new NGeoPoint(fLongitude, fLatitude), false);

		ArrayList<CommonNMapItem> items = new ArrayList<CommonNMapItem>();

		CommonNMapItem item	= new CommonNMapItem.Build()
				.setIcon(getResources().getDrawable(R.drawable.map_marker_mint))
				.setTitle("")
				.setData(null)
				.setPoint(fLatitude, fLongitude)
				.build();

		items.add(item);

		// Old overlays are cleared before the one new marker is added, so a reload leaves a single
		// marker.
		clearOverlays();
		addItem(items);
	}

	/**
	 * Only result code 1000 on request 6000 acts: it stores the balloon flag and reloads the
	 * detail with an empty path, so showContent rebuilds the screen.
	 */
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);

		if (resultCode == 1000) {

			switch(requestCode) {
				case 6000:
					if (DialogUtils.isNetworkConnected(mAct, this, true)) {
						mAct.setLoading(true);
						PreferenceDB.putBool("key_detail_review_balloon", true);
						HttpDataConnector.getDetail(mAct, this, motelIdx, loc[0], loc[1], "", LoginUtils.getMemberNo());
					}

					break;

				default: break;
			}
		}
	}
	
	/**
	 * Sends the "map not clicked" event unless this visit opened the map page, then lets the base
	 * class finish destruction.
	 */
	@Override
	public void onDestroy() {

		if(!isMapClick) {
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_MAP_PAGE, GoogleTrackerUtils.LABELS.CLICK_N);
		}
		
		super.onDestroy();
	}
}
