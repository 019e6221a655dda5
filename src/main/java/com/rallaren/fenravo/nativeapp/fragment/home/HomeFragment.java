/*
 * Shows a home list of places near a chosen latitude and longitude, which comes from the device
 * location, a manual pick, or a random point in a region picked in a dialog. setUpdataLocation
 * posts updateLocation after a delay; that checks the stored app approval and GPS, then either
 * opens the location-select dialog or calls updateLocationManual, which passes the coordinates to
 * updateNewList. updateNewList stores the coordinates, resets paging and starts page 1.
 * onHttpDataComplete appends rows, advances the page and asks for the address, and the adapter's
 * add-item callback fetches later pages with the same loc and userKey. A scroll listener estimates
 * the scroll offset and runs a three-state quick-return machine that slides the tab bar, the top
 * button and the top option container.
 */
package com.rallaren.fenravo.nativeapp.fragment.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.MainActivity;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.dialog.DefaultLocationSelectDialog;
import com.rallaren.fenravo.nativeapp.dialog.HomeDialog;
import com.rallaren.fenravo.nativeapp.dialog.LocationSelectDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Banner;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.model.Home;
import com.rallaren.fenravo.nativeapp.model.LocationSummary;
import com.rallaren.fenravo.nativeapp.model.MainPopup;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.net.SenderTask;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationSummaryUtil;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.utils.StringUtil;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.map.naver.CommonNMapFragmentActivity;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.view.CommonToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	public static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Quick-return states: ONSCREEN while bars are shown, OFFSCREEN after scrolling past
	 * bottomHeight, RETURNING while scrolling back up after that.
	 */
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;

	private static final int DELAY_TIME = 100;
	private int mState = STATE_ONSCREEN;

	private ProgressBar progressBar;
	private ImageButton btn_bottom_list_top;
	private Button btn_loc_manual;
	private Button btn_loc_current;
	private ListView list;
	private MotelAutoListAdapter listAdapter;
	/**
	 * Measured height of MainFragment's tab layout, re-read on every global layout of the list; it
	 * is both the hide threshold and the slide distance.
	 */
	private int bottomHeight;
	/**
	 * Row heights by adapter position, filled as rows become visible and summed to estimate the
	 * offset of rows above the screen.
	 */
	private SparseIntArray listHeight;
	private int mScrollY;
	private int naviHeight;
	private int topLocHeight;
	/**
	 * Deepest scroll offset seen while OFFSCREEN, the baseline for how far the bars have come back
	 * in RETURNING.
	 */
	private int mMinRawY = 0;
	private MainFragment mainfragment;
	private AnimationProgress progress;
	private DefaultLocationSelectDialog defaultLocationDialog;

	private LinearLayout topOptionContainer;
	private View viewTopAds;
	private String userKey;

	/**
	 * Next 1-based page to request; reset to 1 for each new location and incremented after every
	 * non-empty Req_Home reply.
	 */
	private int page = 1;
	private int limit = 20;
	/**
	 * Total reported by the parser; more pages exist while totalCount > page * limit.
	 */
	private int totalCount;
	/**
	 * Latest home-list request, cancelled before a new one starts so an older reply is not
	 * appended to a fresh list.
	 */
	private SenderTask runningTask = null;

	/**
	 * {lat, lng} set by updateNewList; the paging and address requests read it, so it must be set
	 * before the adapter asks for more rows.
	 */
	private String[] loc;
	/**
	 * Set by the current-location button, passed once to getLocation, then cleared.
	 */
	private boolean isClickCurrent;
	private TextView tvAddress;

	/**
	 * Built in initUI only while LOCATION_POPUP is false, and set to null by updateNewList once a
	 * list load starts.
	 */
	private LocationSelectDialog _LocatonSelectDialog;

	/**
	 * Value of the "key_type" argument, or "" when absent; when non-empty it suppresses the home
	 * popup and is opened as a shared link after the first page.
	 */
	private String shareUrl;
	/**
	 * Set after a "details" shared link is opened, so that link opens only once.
	 */
	boolean shareFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_home);
		progress = new AnimationProgress(mAct);
		isClickCurrent = false;

		initMap();

		// A missing bundle or key both become "", so the later TextUtils.isEmpty checks treat them
		// alike.
		Bundle bundle = getArguments();
		if (bundle != null) {
			shareUrl = getArguments().getString("key_type");
			if (shareUrl == null) {
				shareUrl = "";
			}
		} else {
			shareUrl = "";
		}
		// init must come first: setUpdataLocation reads mainfragment and progressBar, which init
		// sets; the first location attempt runs 100 ms later.
		init();
		setUpdataLocation(true, 100);
	}

	private void initMap() {
		((CommonNMapFragmentActivity) mAct).setupMapView(mMapView);
		mMapView.setAppName("fenravoMotel");
	}

	@Override
	public void init() {
		mainfragment = (MainFragment) mAct.getCurrentFragment();
		listHeight = new SparseIntArray();
		// naviHeight caps the scroll translation; topLocHeight caps how far the top option
		// container shifts up.
		naviHeight = mAct.getResources().getDimensionPixelSize(R.dimen.bottom_menu_height);
		topLocHeight = mAct.getResources().getDimensionPixelSize(R.dimen.padding_40);

		initUI();
		initUIData();
		setUIListener();
		page = 1;
		totalCount = 0;
		userKey = "";
	}

	/**
	 * Called from setUpdataLocation. With false, the stored manual location is cleared first.
	 * Without stored app approval it shows the select dialog if no location has been chosen yet,
	 * or falls back to updateLocationManual. With approval but GPS off and no stored manual
	 * latitude, it shows the location-settings dialog, whose button reopens the select dialog or
	 * uses the manual path. In every other case it goes to updateLocationManual.
	 */
	private void updateLocation(boolean useManualLocation) {
		if (useManualLocation == false) {
			LocationUtils.clearManualLocation(mAct);
		}

		//앱 위치권환
		if (!LocationUtils.getLocationApprove(mAct)) {
			if (PreferenceDB.getBool("LOCATION_POPUP", false) == false) {
				if (_LocatonSelectDialog != null) {
					_LocatonSelectDialog.show();
				}
			} else {
				updateLocationManual(true, false);
			}
			return;
		} else {

			//gps 설정이 꺼져있음.
			if (DeviceInfo.isGpsEnabled(mAct) == false) {
				String manualLat = PreferenceUtil.getString(mAct, "PREF_LOCATION_MANUAL_LAT", "");
				if (manualLat.equals("")) {
					DialogUtils.setLocationSetting(mAct, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (PreferenceDB.getBool("LOCATION_POPUP", false) == false) {
								_LocatonSelectDialog.show();
							} else {
								updateLocationManual(true, true);
							}
						}
					});
					return;
				} else {
					updateLocationManual(true, true);
				}
			} else {
				updateLocationManual(true, true);
			}

		}
	}

	/**
	 * Used by the current-location button. Unlike the boolean variant, it never clears the manual
	 * location. When GPS is off it always shows the settings dialog, whose button only reopens the
	 * select dialog while no location has been chosen.
	 */
	private void updateLocation(int useManualLocation) {
		//앱 위치권환
		if (!LocationUtils.getLocationApprove(mAct)) {
			updateLocationManual(true, false);
			return;
		} else {
			//gps 설정이 꺼져있음.
			if (DeviceInfo.isGpsEnabled(mAct) == false) {
				DialogUtils.setLocationSetting(mAct, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!PreferenceDB.getBool("LOCATION_POPUP", false)) {
							_LocatonSelectDialog.show();
						}
					}
				});
				return;
			} else {
				updateLocationManual(true, true);
			}
		}
	}

	/**
	 * getLocation returns null, a one-element array or {lat, lng}. Progress indicators are hidden
	 * first in every case. A length-1 result shows the not-found toast and, while no location has
	 * been chosen, the select dialog. A null result does the same without the toast; if a location
	 * had been chosen, it resets LOCATION_POPUP to false, toasts and reshows the dialog when one
	 * exists. A pair such as {"37.5", "127.0"} is passed to updateNewList, then every MainFragment
	 * page is told to update.
	 */
	private void updateLocationManual(boolean fchk, boolean flag) {
		String[] tmp = LocationUtils.getInstance(mAct).getLocation(mAct, false, isClickCurrent);
		isClickCurrent = false;
		progress.dismiss();
		progressBar.setVisibility(View.GONE);

		if (tmp != null && tmp.length == 1) {
			CommonToast.show(mAct, R.string.dialog_location_not);
			if (!PreferenceDB.getBool("LOCATION_POPUP", false)) {
				_LocatonSelectDialog.setApperve(false);
				_LocatonSelectDialog.show();
			}
		} else if (tmp == null) {
			if (!PreferenceDB.getBool("LOCATION_POPUP", false)) {
				_LocatonSelectDialog.setApperve(false);
				_LocatonSelectDialog.show();
			} else if (_LocatonSelectDialog != null) {
				PreferenceDB.putBool("LOCATION_POPUP", false);
				CommonToast.show(mAct, R.string.dialog_location_not);
				_LocatonSelectDialog.show();
			}
			mAct.sendTracking(R.string.ga_gps_none);
		} else {
			updateNewList(tmp[0], tmp[1]);
			((MainFragment) mAct.getCurrentFragment()).updateLocationAll(0);
		}
	}

	private void updateNewList(String lat, String lng) {
		// The blocking progress is shown only when the ViewPager's current item is 0.
		if (mainfragment.getViewPager().getCurrentItem() == 0) {
			progress.show();
			progressBar.setVisibility(View.GONE);
		}
		// Marks a location as chosen, so initUI and the location paths stop offering the select
		// dialog.
		PreferenceDB.putBool("LOCATION_POPUP", true);
		_LocatonSelectDialog = null;

		// Stored as the manual location, so a later updateLocation(boolean) with GPS off finds a
		// non-empty latitude and skips the settings prompt.
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LAT", lat);
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LNG", lng);

		loc = new String[] { lat, lng };
		page = 1;
		totalCount = 0;

		// The old rows are dropped without a redraw; the list refreshes when the new page is
		// appended.
		listAdapter.clearDatasNotUIUpdate();

		if (runningTask != null) {
			runningTask.cancel(true);
		}
		// The request runs only when a network connection is reported; otherwise paging stays
		// reset and nothing is fetched.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			runningTask = HttpDataConnector.getHome(mAct, this, page + "", limit + "", loc[0], loc[1], userKey);
		}
	}

	@Override
	public void onFragmentForResult(int requestCode, final int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		// Handles the reply from the fragment started with request 3000 in onClick, and only
		// resultCode 1000; a null location leaves the list unchanged.
		if (resultCode == 1000) {
			switch (requestCode) {
			case 3000:

				String[] tmp = LocationUtils.getInstance(mAct).getLocation(mAct, 1);
				if (tmp != null) {
					updateNewList(tmp[0], tmp[1]);
					((MainFragment) mAct.getCurrentFragment()).updateLocationAll(0);
				}
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// If GPS is now on, the location flow restarts after 100 ms; otherwise the stored
			// location path is used.
			if (DeviceInfo.isGpsEnabled(mAct)) {
				setUpdataLocation(true, 100);
			} else {
				updateLocationManual(true, true);
			}
			break;

		case 100:
			// returning from the location settings screen
			if (DeviceInfo.isGpsEnabled(mAct) && PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_LOCATION_APPROVE", false)) {
				_LocatonSelectDialog.dismiss();
				setUpdataLocation(true, 4000);
			} else if (PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_LOCATION_APPROVE", false) == false) {
				_LocatonSelectDialog.setApperve(false);
				if (DeviceInfo.isGpsEnabled(mAct)) {
					_LocatonSelectDialog.setApprove();
				} else {
					_LocatonSelectDialog.setLocal();
				}
			} else {
				_LocatonSelectDialog.setApperve(false);
			}
			break;
		}
	}

	private void initUI() {
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

		btn_bottom_list_top = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top_home);
		btn_loc_current = (Button) mView.findViewById(R.id.btn_loc_current);
		btn_loc_manual = (Button) mView.findViewById(R.id.btn_loc_manual);

		// The region dialog turns the chosen keyword into a random point from LocationSummaryUtil.
		// If the select dialog is open, it marks a location as chosen and closes that dialog
		// before loading the list.
		defaultLocationDialog = new DefaultLocationSelectDialog(mAct);
		defaultLocationDialog.setCanceledOnTouchOutside(false);
		defaultLocationDialog.setSelectionChangedListener(new OnSelectionChangedListener() {

			@Override
			public void onSelectionChanged(int... position) {
				LocationSummary lSummary = LocationSummaryUtil.get().getRandomPoint(defaultLocationDialog.getKeyword(position[0]));
				defaultLocationDialog.dismiss();
				if (_LocatonSelectDialog.isShowing()) {
					PreferenceDB.putBool("LOCATION_POPUP", true);
					_LocatonSelectDialog.dismiss();
				}
				updateNewList(lSummary.getLatitude(), lSummary.getLongitude());
				((MainFragment) mAct.getCurrentFragment()).updateLocationAll(0);
			}
		});
		// The select dialog and its three button handlers exist only while no location has been
		// chosen.
		if (!PreferenceDB.getBool("LOCATION_POPUP", false)) {
			_LocatonSelectDialog = new LocationSelectDialog(mAct, ((MainActivity) mAct).getBackPressCloseHandler());
			_LocatonSelectDialog.setPositionListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					_LocatonSelectDialog.setApperve(true);

					// Opens the system location-source settings; the return arrives in
					// onActivityResult as request 100.
					Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					mAct.startActivityForResult(intent, 100);
				}
			});

			_LocatonSelectDialog.setPositionListener2(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_LocatonSelectDialog != null) {
						_LocatonSelectDialog.setApperve(true);
					}

					_LocatonSelectDialog.dismiss();

					// Without stored approval, a consent dialog is shown first. Accepting stores
					// approval and restarts the location flow; declining brings the select dialog
					// back.
					if (PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_LOCATION_APPROVE", false) == false) {
						DialogUtils.showLocationApprove(mAct, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceUtil.putBool(mAct.getApplicationContext(), "PREF_LOCATION_APPROVE", true);
								_LocatonSelectDialog.dismiss();
								setUpdataLocation(true, 100);
								_LocatonSelectDialog.setApperve(false);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								_LocatonSelectDialog.show();
								_LocatonSelectDialog.setApperve(false);
							}
						});
					} else {
						setUpdataLocation(true, 100);
					}
				}
			});

			_LocatonSelectDialog.setLocalListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					defaultLocationDialog.show();
				}
			});
		}

		list = (ListView) mView.findViewById(R.id.home_list);
		// The adapter is attached to the list only in onHttpDataComplete, after the first
		// non-empty reply has built the header.
		listAdapter = new MotelAutoListAdapter(mAct);

		topOptionContainer = (LinearLayout) mView.findViewById(R.id.home_opt_top_container);
		tvAddress = (TextView) mView.findViewById(R.id.tv_loc_current);
	}

	private void initUIData() {
	}

	private void setUIListener() {
		btn_bottom_list_top.setOnClickListener(this);
		btn_loc_current.setOnClickListener(this);
		btn_loc_manual.setOnClickListener(this);
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass, so bottomHeight follows the tab layout's current
				// measured height.
				bottomHeight = mainfragment.getTabLayout().getMeasuredHeight();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object objData = list.getItemAtPosition(position);
				if (objData == null)
					return;
				// Rows that are not Ads are ignored. The rest are dispatched by type: Home opens
				// fragment 6000 with idx, name and path "ADVERT"; Banner opens its link; Free
				// switches to 5000 and updates the drawer; Special opens 4001.
				if (!(objData instanceof Ads))
					return;

				if (objData instanceof Home) {
					Home home = (Home) objData;

					Bundle bundleA = new Bundle();
					bundleA.putString("key_idx", home.getIdx());
					bundleA.putString("key_name", home.getName());
					bundleA.putString("key_path", "ADVERT");
					mAct.startFragment(FragmentFactory.getFragment(6000, bundleA));

				} else if (objData instanceof Banner) {
					Banner banner = (Banner) objData;
					Intent bannerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
					mAct.startActivity(bannerIntent);

				} else if (objData instanceof Free) {
					((MainActivity) mAct).startFragmentTo(5000, 4, null);

					try {
						((MainActivity) mAct).updateDrawerMenu(4);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (objData instanceof Special) {
					Special special = (Special) objData;
					Bundle bundleS = new Bundle();
					bundleS.putString("key_idx", special.getIdx());
					bundleS.putString("key_title", special.getTitle());
					mAct.startFragment(FragmentFactory.getFragment(4001, bundleS));
				}

			}
		});

		listAdapter.setOnAddItemListener(new OnAddItemListener() {

			@Override
			public void startAddItem() {
				// Fetches the current page for the same loc and userKey, cancelling any request
				// still running.
				if (runningTask != null) {
					runningTask.cancel(true);
				}
				runningTask = HttpDataConnector.getHome(mAct, HomeFragment.this, page + "", limit + "", loc[0], loc[1], userKey);
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading resumes when the list is idle or touch-scrolling (state 1) and
				// pauses during a fling.
				if (scrollState == SCROLL_STATE_IDLE || scrollState == 1) {
					Glide.with(HomeFragment.this.getActivity()).resumeRequestsRecursive();
				} else {
					Glide.with(HomeFragment.this.getActivity()).pauseRequestsRecursive();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// scroll offset starts from a fixed 90dp
				mScrollY = DeviceInfo.setDpToPixel(mAct, 90);
				int top;
				View v;
				// 현재 scrollY값 계산
				View firstView = list.getChildAt(0);

				// Caches the height of each visible row by position so it can be summed once that
				// row scrolls above the screen.
				for (int i = firstVisibleItem; firstView != null && i < (firstVisibleItem + visibleItemCount); i++) {
					v = list.getChildAt(i - firstVisibleItem);
					if (v == null)
						continue;
					listHeight.put(i, v.getHeight());
				}

				// Adds each cached row above the first visible one plus 10 dp per row; rows never
				// seen are skipped, so the offset is an estimate.
				for (int i = 0; i < firstVisibleItem; i++) {
					Integer height = listHeight.get(i);
					if (height == null)
						continue;
					mScrollY += height + DeviceInfo.setDpToPixel(mAct, 10);
				}
				// Subtracting the first child's top, which is negative when partly scrolled off,
				// adds the hidden part. At 3x density, two cached 300 px rows above and a top of
				// -50 give 270 + 330 + 330 + 50 = 980.
				if (firstView != null) {
					mScrollY -= list.getChildAt(0).getTop();
				}

				top = mScrollY;

				// quick-return state machine for the tab bar and top container
				switch (mState) {
				// Once the offset passes bottomHeight, the bars are considered hidden and that
				// offset becomes the baseline.
				case STATE_ONSCREEN:
					top = mScrollY;
					if (top > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = top;
					}
					break;
				// While scrolling down, the baseline follows the deepest offset; any move back up
				// starts RETURNING.
				case STATE_OFFSCREEN:
					top = mScrollY;
					if (top >= mMinRawY) {
						mMinRawY = top;
					} else {
						mState = STATE_RETURNING;
					}
					break;
				case STATE_RETURNING:
					top = mScrollY;
					// Scrolling back by bottomHeight px brings top to 0. With bottomHeight 150,
					// baseline 2000 and offset 1900, top is 50. Below 0 it is clamped and the
					// baseline is moved so the bars stay shown. Scrolling down again past
					// bottomHeight returns to OFFSCREEN.
					top = (top - mMinRawY) + bottomHeight;
					if (top < 0) {
						top = 0;
						mMinRawY = mScrollY + bottomHeight;
					}
					if (mScrollY == 0) {
						mState = STATE_ONSCREEN;
						top = 0;
					}
					if (top > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = mScrollY;
					}
					break;
				}

				// The slide never exceeds naviHeight.
				if (top > naviHeight) {
					top = naviHeight;
				}

				// viewTopAds stays null until the header is built; the header is transparent only
				// at the very top.
				if (viewTopAds != null) {
					if (mScrollY < 1) {
						viewTopAds.setBackgroundColor(Color.TRANSPARENT);
					} else {
						viewTopAds.setBackgroundColor(getRes().getColor(R.color.white_90));
					}
				}
				if (mScrollY > 0) {
					btn_bottom_list_top.setVisibility(View.VISIBLE);
				} else {
					btn_bottom_list_top.setVisibility(View.GONE);
				}
				// Up to API 11, zero-length fill-after TranslateAnimations pin the views. Later
				// versions set translation directly, with 50 ms animations for the tab bar and top
				// button.
				if (android.os.Build.VERSION.SDK_INT <= 11) {
					TranslateAnimation anim = new TranslateAnimation(0, 0, top, top);
					anim.setFillAfter(true);
					anim.setDuration(0);
					mainfragment.getTabLayout().startAnimation(anim);
					// The top button slides with the tab bar until top reaches bottomHeight, then
					// stays pinned at bottomHeight.
					if (top < bottomHeight) {
						btn_bottom_list_top.startAnimation(anim);
					} else {
						TranslateAnimation anim2 = new TranslateAnimation(0, 0, bottomHeight, bottomHeight);
						anim2.setFillAfter(true);
						anim2.setDuration(0);
						btn_bottom_list_top.startAnimation(anim2);
					}
					if (top >= topLocHeight) {
						top = topLocHeight;
					}
					TranslateAnimation animTop = new TranslateAnimation(0, 0, -top, -top);
					animTop.setFillAfter(true);
					animTop.setDuration(0);
					topOptionContainer.startAnimation(animTop);
				} else {
					// The top option container moves up by top, at most topLocHeight.
					if (top < topLocHeight) {
						topOptionContainer.setTranslationY(-top);
					} else {
						topOptionContainer.setTranslationY(-topLocHeight);
					}
					if (top < bottomHeight) {
						btn_bottom_list_top.animate().translationY(0).setDuration(50);
						mainfragment.getTabLayout().animate().translationY(0).setDuration(50);
					} else {
						btn_bottom_list_top.animate().translationY(bottomHeight).setDuration(50);
						mainfragment.getTabLayout().animate().translationY(bottomHeight).setDuration(50);
					}
				}
			}
		});
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + req + " / " + errMsg);
		progress.dismiss();
		progressBar.setVisibility(View.GONE);
		// A failed address lookup only clears the address text. For other requests, network and
		// parse errors each get their own handler, and any other error kind only hides the
		// progress.
		switch (req) {
		case Req_Get_Address:
			tvAddress.setText("");
			break;
		default:
			if (err == Error.Error_network) {
				failNetworkAccess();
			} else if (err == Error.Error_parsing) {
				failNetworkData();
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		// The reply is dropped when isRemoveRunning reports true.
		if (isRemoveRunning()) {
			return;
		}
		switch (req) {
		case Req_Home:

			ArrayList<HashMap<String, Object>> headerLists = new ArrayList<HashMap<String, Object>>();
			ArrayList<Ads> lists = new ArrayList<Ads>();
			MainPopup popup = new MainPopup();

			// The parser fills the header maps, the rows and the popup, and returns the total
			// count.
			totalCount = HttpDataParser.parsingHomeList2(mAct, obj, headerLists, lists, userKey, popup);
			// The parser cannot hand back the reply's userKey through its String parameter; the next page sends it.
			if (obj instanceof JSONObject) {
				userKey = ((JSONObject) obj).optString("userKey");
			}
			// Only a non-empty reply adds rows and advances the page.
			if (totalCount > 0) {
				// The header is built only on the first reply, before the adapter is attached; it
				// reads the first three header maps, so the reply must supply at least three.
				if (list.getAdapter() == null) {

					if (headerLists != null) {
						View header = LayoutInflater.from(mAct).inflate(R.layout.list_item_home_top_ads, null);
						LinearLayout layoutLeft = (LinearLayout) header.findViewById(R.id.layout_list_item_home_top_ads_01);
						LinearLayout layoutRight = (LinearLayout) header.findViewById(R.id.layout_list_item_home_top_ads_02);
						LinearLayout layoutNow = (LinearLayout) header.findViewById(R.id.layout_list_item_home_top_ads_03);
						TextView tvLeft = (TextView) header.findViewById(R.id.tv_list_item_home_top_ads_01);
						TextView tvRight = (TextView) header.findViewById(R.id.tv_list_item_home_top_ads_02);
						TextView nowText = (TextView) header.findViewById(R.id.tv_list_item_home_top_ads_03);
						ImageView ivLeft = (ImageView) header.findViewById(R.id.iv_list_item_home_top_ads_01);
						ImageView ivRight = (ImageView) header.findViewById(R.id.iv_list_item_home_top_ads_02);
						ImageView nowImg = (ImageView) header.findViewById(R.id.iv_list_item_home_top_ads_03);

						HashMap<String, Object> data1 = headerLists.get(0);
						HashMap<String, Object> data2 = headerLists.get(1);
						HashMap<String, Object> data3 = headerLists.get(2);

						try {
							tvLeft.setText(data1.get("key_name") + "");
							tvRight.setText(data2.get("key_name") + "");
							nowText.setText(data3.get("key_name") + "");

							Glide.with(mAct).load(R.drawable.icon_homtap_new).override(78, 78).into(ivLeft);
							Glide.with(mAct).load(R.drawable.icon_homtap_recomend).override(78, 78).into(ivRight);
							Glide.with(mAct).load(R.drawable.icon_homtap_now).override(78, 78).into(nowImg);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Each tile carries its own map as a tag, so one listener serves all three
						// and opens 4001 with that map's idx and name.
						layoutLeft.setTag(R.string.list_item_data, data1);
						layoutRight.setTag(R.string.list_item_data, data2);
						layoutNow.setTag(R.string.list_item_data, data3);
						View.OnClickListener headerClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, Object> data = (HashMap<String, Object>) v.getTag(R.string.list_item_data);
								Bundle bundle = new Bundle();
								Logger.e(TAG, "idx : "+data.get("key_idx"));
								Logger.e(TAG, "name : "+data.get("key_name"));
								bundle.putString("key_idx", data.get("key_idx")+ "");
								bundle.putString("key_title", data.get("key_name")+"");
								mAct.startFragment(FragmentFactory.getFragment(4001, bundle));

							}
						};
						layoutLeft.setOnClickListener(headerClickListener);
						layoutRight.setOnClickListener(headerClickListener);
						layoutNow.setOnClickListener(headerClickListener);

						// The header goes into the top option container rather than into the list,
						// so it moves with the quick-return shift, and viewTopAds enables the
						// background toggle.
						topOptionContainer.addView(header);
						viewTopAds = header.findViewById(R.id.layout_list_item_home_top_ads);
						viewTopAds.setBackgroundColor(Color.TRANSPARENT);
					}
					list.setAdapter(listAdapter);
				}

				// More rows exist while totalCount > page * limit. With 45 rows and limit 20: page
				// 1 gives 20 (more), page 2 gives 40 (more), page 3 gives 60 (no more).
				listAdapter.appendDatas(lists, (totalCount > (page * limit)));

				if (!popup.getIdx().isEmpty()) {
					String idx = popup.getIdx();
					String link = popup.getLink();

					String prefIdx = PreferenceUtil.getString(mAct, "PREF_HOME_DIALOG_IDX", "");
					String prefIdxRef = PreferenceUtil.getString(mAct, "PREF_HOME_DIALOG_IDX_REF", "");
					// show the popup unless this idx was already stored
					boolean show = false;
					// With no stored idx, the popup shows unless the stored reference idx equals
					// this one. With a stored idx, it shows only when this idx differs. A pending
					// shared link suppresses it either way.
					if (TextUtils.isEmpty(prefIdx)) {
						if (TextUtils.equals(prefIdxRef, idx)) {
							show = false;
						} else {
							show = true;
						}
					} else {
						if (!TextUtils.equals(idx, prefIdx)) {
							show = true;
						}
					}

					if (show && TextUtils.isEmpty(shareUrl)) {
						HomeDialog homeDialog = new HomeDialog(mAct, idx, link);
						homeDialog.setCancelable(true);
						homeDialog.setCanceledOnTouchOutside(false);
						homeDialog.show();
					}
				}

				// The first page scrolls to the top and then opens any shared link.
				if (page < 2) {
					list.setSelectionFromTop(0, 0);
					if (!TextUtils.isEmpty(shareUrl)) {
						startSharedItem(shareUrl);
					}
				}
				page++;
			}

			// page < 3 fetches the address after the first non-empty reply, with page now 2, and
			// also while replies stay empty, with page still 1.
			if (page < 3) {
				HttpDataConnector.getAddress(mAct, HomeFragment.this, loc[0], loc[1], mAct);
			}

			progress.dismiss();
			progressBar.setVisibility(View.GONE);
			break;

		case Req_Get_Address:

			String address = HttpDataParser.parsingAddress(mAct, obj);
			tvAddress.setText(address);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top button only scrolls back to row 0.
		case R.id.btn_bottom_list_top_home:
			list.setSelectionFromTop(0, 0);
			break;
		case R.id.btn_loc_current:
			// The flag makes the next getLocation call treat this as a current-location request.
			// Without stored approval, a consent dialog asks first, and declining does nothing.
			isClickCurrent = true;
			if (PreferenceUtil.getBool(mAct, "PREF_LOCATION_APPROVE", false) == false) {
				DialogUtils.showLocationApprove(mAct, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtil.putBool(mAct, "PREF_LOCATION_APPROVE", true);
						setUpdataLocation(true, 100);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else {
				updateLocation(1);
			}
			break;

		case R.id.btn_loc_manual:
			// The result returns to onFragmentForResult as request 3000.
			mAct.startFragmentForResult(FragmentFactory.getFragment(3002), 3000);
			break;
		}
	}

	/**
	 * Shows the progress when page 0 is current, then runs updateLocation(isType) on mHandler
	 * after delay ms: 100 at startup and after consent, 4000 after returning from the settings
	 * screen.
	 */
	private void setUpdataLocation(final boolean isType, int delay) {
		if (mainfragment.getViewPager().getCurrentItem() == 0) {
			progress.show();
			progressBar.setVisibility(View.GONE);
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateLocation(isType);
			}
		}, delay);
	}

	private void startSharedItem(String url) {
		Uri uri = Uri.parse(url);
		// Reads the view, idx and login query parameters. A login value of "y", in any case, opens
		// 8000 and keeps shareUrl. A view of "specials" opens 4001 and clears shareUrl. A view of
		// "details" opens 6000 once, guarded by shareFlag.
		String type = uri.getQueryParameter("view");
		String idx = uri.getQueryParameter("idx");
		String login = uri.getQueryParameter("login");
		Bundle bundle = new Bundle();
		bundle.putString("key_idx", idx);
		if (TextUtils.equals(StringUtil.nullToString(login).toLowerCase(), "y")) {
			mAct.startFragment(FragmentFactory.getFragment(8000));
		} else if (TextUtils.equals(StringUtil.nullToString(type), "specials")) {
			mAct.startFragment(FragmentFactory.getFragment(4001, bundle));
			shareUrl = "";
		} else if (TextUtils.equals(StringUtil.nullToString(type), "details") && !shareFlag) {
			mAct.startFragment(FragmentFactory.getFragment(6000, bundle));
			shareFlag = true;
		}
	}

	/**
	 * Loads the list for given coordinates the same way as a new location, resetting paging, but
	 * does not notify the other MainFragment pages.
	 */
	public void update(String lat, String lng) {
		updateNewList(lat, lng);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
