/*
 * Shows a paged list of free-board entries for the current location, with a tappable banner header
 * and a logo footer, and slides the main fragment's tab bar out of view while the user scrolls
 * down. init builds the views and listeners, while update and onActivityResult refresh the
 * location and request a page. onHttpDataComplete parses each page into the adapter and advances
 * the page counter. The adapter's add-item callback requests the next page. The scroll listener
 * estimates the scroll offset from cached row heights and runs a three-state machine that decides
 * how far the tab bar and the top button are pushed down.
 */
package com.rallaren.fenravo.nativeapp.fragment.free;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.rallaren.fenravo.nativeapp.view.transformations.RoundedCornersTransformation;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;

public class FreeListFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	public static final String TAG = FreeListFragment.class.getSimpleName();

	private AnimationProgress progress;

	//UI
	private ImageButton btn_bottom_list_top;

	private ListView list;
	private MotelAutoListAdapter listAdapter;
	
	private TextView tvTitle;
	
	private MainFragment mainFragment;

	/**
	 * Holds two coordinate strings, sent as indexes 0 and 1 to getFreeList; update and
	 * onActivityResult set it just before each first request.
	 */
	private String[] loc;
	/**
	 * The page counter starts at 1. More rows exist while totalCount > page * limit; for example,
	 * 45 rows give true after page 2 (45 > 40) and false after page 3 (45 > 60).
	 */
	private int totalCount;
	private int page;
	private final int limit = 20;

	/**
	 * Caches measured row heights by list position, header included, because ListView does not
	 * report an absolute scroll offset.
	 */
	private SparseIntArray listHeight;

	// For list animation
	private int bottomHeight;
	/**
	 * The states track the tab bar: ONSCREEN means shown, OFFSCREEN means pushed away, and
	 * RETURNING means sliding back while the user scrolls up.
	 */
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	private int mScrollY;
	private int mState = STATE_ONSCREEN;
	private int mMinRawY = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.free_list_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logger.d(TAG, "================== Start "+TAG+"==================");
		
		setTrackingScreenName(R.string.ga_free);
		
		init();
	}

	@Override
	public void init() {
		progress = new AnimationProgress(mAct);
		listHeight = new SparseIntArray();
		mainFragment = (MainFragment) mAct.getCurrentFragment();
		
		initUI();
		initUIData();
		setUIListener();

		totalCount = 0;
		page = 1;
	}
	
	public void update(String lat, String lng) {
		// Does nothing until initUI has created the adapter.
		if (listAdapter != null) {
			if (listAdapter.getCount() > 0)
				listAdapter.clearDatas();
			
			// Restarts paging so the cleared adapter refills from the first page.
			page = 1;
			loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);
			getServerDatas(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, true);
		getServerDatas(true);
	}

	private void getServerDatas(boolean showLoading) {
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			// The spinner appears only when the main pager is showing item 4; the response arrives
			// in onHttpDataComplete or onHttpDataError.
			if (mainFragment.getViewPager().getCurrentItem() == 4)
				progress.show();

			HttpDataConnector.getFreeList(mAct, this, page + "", limit + "", loc[0], loc[1]);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void initUI(){
		btn_bottom_list_top = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
		
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		
		list = (ListView) mView.findViewById(R.id.free_list);
		listAdapter = new MotelAutoListAdapter(mAct);

		View logo = LayoutInflater.from(mAct).inflate(R.layout.bottom_fenravo_logo_gray, null);
		View head = LayoutInflater.from(mAct).inflate(R.layout.free_list_bn_top, null);
		ImageView img = (ImageView) head.findViewById(R.id.free_bn);
		img.setOnClickListener(this);

		try {
			Glide.with(mAct)
			.load(R.drawable.bn_btnfreeboard)
			.bitmapTransform(
					new RoundedCornersTransformation(
							mAct, 
							mAct.getResources().getDimensionPixelSize(R.dimen.radius_small),
							0))
			.into(img);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The header shifts every row by one position, so onItemClick resolves items through the
		// list rather than the adapter.
		list.addHeaderView(head);
		list.addFooterView(logo);
		
		list.setAdapter(listAdapter);
	}
	
	private void initUIData(){
		tvTitle.setText(getRes().getString(R.string.free_title));
	}
	
	private void setUIListener(){
		btn_bottom_list_top.setOnClickListener(this);
		
		// The adapter calls this when it needs more rows, which fetches page number page.
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				getServerDatas(false);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header and footer positions return non-Free objects and are ignored.
				Object objData = list.getItemAtPosition(position);

				if(objData != null && objData instanceof Free) {
					Free free = (Free) objData;
					

					Bundle bundle = new Bundle();
					bundle.putString("key_idx", free.getIdx());
					// Passes the entry's idx under "key_idx" to the detail fragment.
					mAct.startFragment(FragmentFactory.getFragment(5001, bundle));
				}
			}
		});
		
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Re-read on every layout pass; the tab bar's height is the distance it slides
				// down.
				bottomHeight = mainFragment.getTabLayout().getMeasuredHeight();
			}
		});
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
				int scrollHeight = 0;

				// The offset starts at 10dp, and each row above the first visible one adds its
				// cached height plus 10dp. For example, heights 100 and 200, 10dp = 30px and a
				// first-child top of -50 give 30 + 130 + 230 + 50 = 440.
				mScrollY = DeviceInfo.setDpToPixel(mAct,10);

				View firstView = list.getChildAt(0);

				if (firstView != null) {
					for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						View v = list.getChildAt(i - firstVisibleItem);

						if (v != null)
							listHeight.put(i, v.getHeight());
					}
				}

				for (int i = 0; i < firstVisibleItem; i++) {
					// SparseIntArray.get returns 0 for positions never cached, so such rows add
					// only the 10dp spacing.
					Integer height = listHeight.get(i);

					if (height != null)
						mScrollY = mScrollY + height + DeviceInfo.setDpToPixel(mAct, 10);
				}

				if (firstView != null) {
					// The first child's top is negative when it is partly scrolled off, so
					// subtracting it adds the hidden part.
					mScrollY -=  list.getChildAt(0).getTop();
				}

				int rawY = mScrollY;
				scrollHeight = mScrollY;

				if (mScrollY > 0)
					btn_bottom_list_top.setVisibility(View.VISIBLE);
				else
					btn_bottom_list_top.setVisibility(View.GONE);

				// OFFSCREEN keeps mMinRawY at the deepest offset reached, and any upward scroll
				// switches to RETURNING.
				switch (mState) {
				case STATE_ONSCREEN:
					if (scrollHeight > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = scrollHeight;
					}
					break;
				case STATE_OFFSCREEN:
					if (scrollHeight >= mMinRawY) {
						mMinRawY = scrollHeight;
					} else {
						mState = STATE_RETURNING;
					}
					break;
				case STATE_RETURNING:
					// The bar comes back by as much as the user scrolls up. With bottomHeight 150
					// and a deepest offset of 900, rawY 850 gives 100, which is below 150, so the
					// bar is shown.
					scrollHeight = (rawY - mMinRawY) + bottomHeight;

					// Clamps at fully shown and rebases mMinRawY, so scrolling down again hides
					// the bar only after bottomHeight more pixels.
					if (scrollHeight < 0) {
						scrollHeight = 0;
						mMinRawY = bottomHeight + rawY;
					}

					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						scrollHeight = 0;
					}

					if (scrollHeight > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}

				// Up to API 11 there is no translationY animator, so a zero-duration, fill-after
				// TranslateAnimation pins the views. The tab bar follows scrollHeight exactly, and
				// the button is capped at bottomHeight.
				if (Build.VERSION.SDK_INT <= 11) {
					TranslateAnimation anim = new TranslateAnimation(0, 0, scrollHeight, scrollHeight);
					anim.setFillAfter(true);
					anim.setDuration(0);
					mainFragment.getTabLayout().startAnimation(anim);

					if(scrollHeight < bottomHeight) 
						btn_bottom_list_top.startAnimation(anim);
					else {
						TranslateAnimation anim2 = new TranslateAnimation(0, 0, bottomHeight, bottomHeight);
						anim2.setFillAfter(true);
						anim2.setDuration(0);
						btn_bottom_list_top.startAnimation(anim2);
					}
				} else {
					// Here the views are either fully shown or fully hidden, with a 50ms slide.
					if (scrollHeight < bottomHeight) {
						btn_bottom_list_top.animate().translationY(0).setDuration(50);
						mainFragment.getTabLayout().animate().translationY(0).setDuration(50);
					} else {
						btn_bottom_list_top.animate().translationY(bottomHeight).setDuration(50);
						mainFragment.getTabLayout().animate().translationY(bottomHeight).setDuration(50);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loads run while the list is idle or dragged and pause during a fling.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || 
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					Glide.with(getActivity()).resumeRequestsRecursive();
				else {
					Glide.with(getActivity()).pauseRequestsRecursive();
				}
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// Errors other than network and parsing only dismiss the spinner.
		progress.dismiss();

		if (err == Error.Error_network)
			failNetworkAccess();
		else if (err == Error.Error_parsing)
			failNetworkData();
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		// A response that arrives while the fragment is being removed is dropped.
		if (isRemoveRunning()) {
			progress.dismiss();
			return;
		}

		switch (req) {
		case Req_Free_List:
			ArrayList<Ads> lists = new ArrayList<Ads>();
			totalCount = HttpDataParser.parsingFreeList(mAct, obj, lists);

			// An empty or failed parse leaves page unchanged, so the same page is requested again
			// next time.
			if (totalCount > 0) {
				// The second argument tells the adapter whether more pages remain.
				listAdapter.appendDatas(lists,  totalCount > (page * limit));
				page++;
			}
			break;
		}

		progress.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			// Jumps straight to the header without a smooth scroll.
			list.setSelectionFromTop(0, 0);
			break;
		case R.id.free_bn:
			mAct.startFragment(FragmentFactory.getFragment(5003));
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
