/*
 * Shows a list of specials fetched over HTTP, opens a detail fragment when a row is tapped, and
 * slides the main fragment's tab bar and a back-to-top button away while scrolling down. init must
 * run after the activity and view exist, because it reads the current fragment as a MainFragment
 * and finds views in mView. Results arrive through onHttpDataComplete, which appends rows and
 * advances page. The adapter's add-item callback requests the next page. The scroll listener keeps
 * cached row heights and a three-state machine that decides where the bar sits.
 */
package com.rallaren.fenravo.nativeapp.fragment.special;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;

public class SpecialListFragment extends CommonNMapFragment implements
		IHttpDataCallback, View.OnClickListener {

	public static final String TAG = SpecialListFragment.class.getSimpleName();
	private TextView tvTitle;
	private ImageButton btn_bottom_list_top;
	private ListView list;
	private MotelAutoListAdapter listAdapter;
	private int page = 1;
	/**
	 * Page size sent with every request; the adapter is told more rows exist only when totalCount
	 * exceeds page times this value.
	 */
	private final int limit = 999;
	private int totalCount;
	private AnimationProgress progress;

	private int bottomHeight;
	private MainFragment mainFragment;
	private int mScrollY;
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	/**
	 * Together with mMinRawY, this tracks whether the tab bar is shown, hidden, or coming back as
	 * the user scrolls up.
	 */
	private int mState = STATE_ONSCREEN;
	private int mMinRawY = 0;
	/**
	 * Row heights keyed by adapter position, filled as rows become visible, so the scroll offset
	 * can be estimated for rows no longer on screen.
	 */
	private SparseIntArray listHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.special_list_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_specail);
		init();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void init() {
		// The progress dialog, list height cache and mainFragment must exist before setUIListener,
		// because its listeners use them.
		progress = new AnimationProgress(mAct);
		listHeight = new SparseIntArray();
		mainFragment = (MainFragment) mAct.getCurrentFragment();
		initUI();
		initUIData();
		setUIListener();
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			// The progress dialog is only shown when the main fragment's pager is on index 3, but
			// the request is sent either way.
			if (mainFragment.getViewPager().getCurrentItem() == 3) {
				progress.show();
			}
			HttpDataConnector.getSpecailList(mAct, this, page + "", limit + "");
		}
	}

	private void initUI() {
		btn_bottom_list_top = (ImageButton) mView
				.findViewById(R.id.btn_bottom_list_top);
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);

		list = (ListView) mView.findViewById(R.id.special_list);
		listAdapter = new MotelAutoListAdapter(mAct);
		View logo = LayoutInflater.from(mAct).inflate(
				R.layout.bottom_fenravo_logo_gray, null);
		// The footer is added before setAdapter, which older ListView versions require. Tapping it
		// yields a non-Special item, which the click handler ignores.
		list.addFooterView(logo);
		list.setAdapter(listAdapter);
	}

	private void initUIData() {
		page = 1;
		totalCount = 0;
		tvTitle.setText(getRes().getString(R.string.drawer_text_special));
	}

	private void setUIListener() {
		btn_bottom_list_top.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object objData = list.getItemAtPosition(position);
				// Skips the footer row and any other non-Special item, so only real entries open
				// the detail fragment.
				if (objData != null && objData instanceof Special) {
					Special special = (Special) objData;
					Bundle bundle = new Bundle();
					bundle.putString("key_idx", special.getIdx());
					bundle.putString("key_title", special.getTitle());
					bundle.putString("key_desc", special.getSubTitle());
					bundle.putString("key_img_url", special.getImage().getUrl());
					bundle.putString("key_color_r", special.getR() + "");
					bundle.putString("key_color_g", special.getG() + "");
					bundle.putString("key_color_b", special.getB() + "");
					mAct.startFragment(FragmentFactory.getFragment(
							4001, bundle));
				}
			}
		});

		// Re-reads the tab bar height on every layout pass. Until the first pass, bottomHeight
		// stays 0, so any positive scroll hides the bar.
		list.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						bottomHeight = mainFragment.getTabLayout()
								.getMeasuredHeight();
					}
				});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Approximate scroll offset from cached row heights plus a 10dp gap per row
				mScrollY = 0;
				// Heights are cached only for children present now; rows never seen count as 0 in
				// the sum below.
				View firstView = list.getChildAt(0);
				if (firstView != null) {
					for (int i = firstVisibleItem; i < firstVisibleItem
							+ visibleItemCount; i++) {
						View v = list.getChildAt(i - firstVisibleItem);
						if (v != null)
							listHeight.put(i, v.getHeight());
					}
				}
				// For example, with firstVisibleItem 2, cached heights of 200 and 200, a 10dp gap
				// of g pixels and a first-child top of -50, mScrollY becomes 400 + 2g + 50.
				for (int i = 0; i < firstVisibleItem; i++) {
					Integer h = listHeight.get(i);
					if (h != null) {
						mScrollY += h.intValue()
								+ DeviceInfo.setDpToPixel(mAct, 10);
					}
				}
				if (firstView != null) {
					mScrollY -= list.getChildAt(0).getTop();
				}

				int rawY = mScrollY;
				if (mScrollY > 0) {
					btn_bottom_list_top.setVisibility(View.VISIBLE);
				} else {
					btn_bottom_list_top.setVisibility(View.GONE);
				}
				int translationY = 0;
				// Example with bottomHeight 150: from ONSCREEN, rawY 200 switches to OFFSCREEN
				// with mMinRawY 200, and scrolling on to 300 raises mMinRawY to 300. Scrolling
				// back to 280 switches to RETURNING. At rawY 250 the translation becomes
				// (250-300)+150 = 100, which is below 150, so the bar shows again.
				switch (mState) {
				case STATE_OFFSCREEN:
					if (rawY >= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;
				case STATE_ONSCREEN:
					if (rawY > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;

				case STATE_RETURNING:
					translationY = (rawY - mMinRawY) + bottomHeight;
					// Clamps the translation at 0 and moves the baseline so further upward
					// scrolling keeps it at 0. For example, rawY 100 with mMinRawY 300 gives -50,
					// which clamps to 0 and sets mMinRawY to 250.
					if (translationY < 0) {
						translationY = 0;
						mMinRawY = rawY + bottomHeight;
					}
					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						translationY = 0;
					}
					if (translationY > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}
				// On API 11 and below, a zero-length TranslateAnimation with fill-after holds the
				// exact offset. The button never moves further than bottomHeight.
				if (Build.VERSION.SDK_INT <= 11) {
					TranslateAnimation anim = new TranslateAnimation(0,
							0, translationY, translationY);
					anim.setFillAfter(true);
					anim.setDuration(0);
					mainFragment.getTabLayout().startAnimation(anim);
					if (translationY < bottomHeight) {
					    btn_bottom_list_top.startAnimation(anim);
					} else {
					    TranslateAnimation anim2 = new TranslateAnimation(0,
					            0, bottomHeight, bottomHeight);
					    anim2.setFillAfter(true);
					    anim2.setDuration(0);
					    btn_bottom_list_top.startAnimation(anim2);
					}
				} else {
					// Newer APIs snap both views to one of two positions, fully shown at 0 or
					// pushed down by bottomHeight, with a 50ms animation.
					if (translationY < bottomHeight) {
						btn_bottom_list_top.animate().translationY(0)
								.setDuration(50);
						mainFragment.getTabLayout().animate()
								.translationY(0).setDuration(50);
					} else {
						btn_bottom_list_top.animate().translationY(bottomHeight)
								.setDuration(50);
						mainFragment.getTabLayout().animate()
								.translationY(bottomHeight).setDuration(50);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a fling is neither idle nor touch scroll, so image loading pauses during
				// flings and resumes otherwise.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(getActivity()).pauseRequestsRecursive();
				} else {
					Glide.with(getActivity()).resumeRequestsRecursive();
				}
			}
		});

		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				// Requests the current page value, which onHttpDataComplete has already
				// incremented after the previous result.
				if (DialogUtils.isNetworkConnected(mAct, SpecialListFragment.this, true)) {
					HttpDataConnector.getSpecailList(mAct, SpecialListFragment.this, page + "",
							limit + "");
				}
			}
		});
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		progress.dismiss();
		// Errors other than network or parsing are only logged, after the progress dialog is
		// dismissed.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// Ignores results that arrive while the fragment is being removed; this return also skips
		// dismissing the progress dialog.
		if (isRemoveRunning())
			return;
		switch (req) {
		case Req_Special:
			ArrayList<Ads> lists = new ArrayList<Ads>();
			totalCount = HttpDataParser.parsingSpecailList(mAct, obj, lists);
			// With totalCount 1200 on page 1, 1200 > 999 tells the adapter more rows exist, and
			// page becomes 2. A count of 0 appends nothing and leaves page unchanged.
			if (totalCount > 0) {
				listAdapter.appendDatas(lists, totalCount > page * limit);
				page++;
			}
			break;

		default:
			break;
		}
		progress.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			// Jumps straight to the first row with no offset. The next onScroll call then hides
			// the button and resets the bar.
			list.setSelectionFromTop(0, 0);
			break;
		}
	}
}
