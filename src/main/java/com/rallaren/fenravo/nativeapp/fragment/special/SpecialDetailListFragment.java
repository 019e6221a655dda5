/*
 * Shows a special's detail screen: a header with the special's image, title and subtitle above a
 * paged list of motels loaded from the server. init reads the location and requests page 1.
 * onHttpDataComplete fills the header and attaches the adapter on the first non-empty response,
 * then appends rows and advances page. The adapter's add-item listener requests the next page
 * using the same page and limit fields. runningTask is cancelled before each new request, and a
 * scroll listener caches row heights to show or hide the back-to-top button.
 */
package com.rallaren.fenravo.nativeapp.fragment.special;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.dialog.ShareDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.net.SenderTask;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpecialDetailListFragment extends CommonNMapFragment implements IHttpDataCallback {

	public static final String TAG = SpecialDetailListFragment.class.getSimpleName();

	/**
	 * Elements 0 and 1 are sent with every list request, so the array is read once in init and
	 * reused for later pages.
	 */
	private String[] loc;
	private String specialIdx;
	private String specialTitle;

	private TextView tvTitle;
	private ImageView headerImg;
	private TextView headerTitle, headerDesc;
	private ListView list;
	private ImageButton btnBottomListTop;

	private MotelAutoListAdapter listAdapter;
	/**
	 * Height of each list row keyed by adapter position, with the header at 0; filled only for
	 * rows that have been on screen.
	 */
	private SparseIntArray listHeight;

	/**
	 * One-based number of the next page to request; it advances only after a response with a
	 * positive total.
	 */
	private int page = 1;
	private final int limit = 20;
	/**
	 * Total motel count reported by the server, compared with page * limit to decide whether more
	 * pages exist.
	 */
	private int totalCount;
	
	private SenderTask runningTask = null;

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.special_detail_list_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");

		Bundle bundle = getArguments();
		specialIdx = bundle.getString("key_idx");
		specialTitle = bundle.getString("key_title");
		// A missing title becomes empty, so the title view and the share dialog get a non-null
		// string.
		if(specialTitle == null) {
			specialTitle = "";
		}

		init();
	}

	@Override
	public void init() {

		listHeight = new SparseIntArray();

		initUI();
		setUIListener();

		// get location
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);

		// Cancels any earlier request before init starts a fresh page-1 load.
		if( runningTask != null ) {
			runningTask.cancel(true);
		}
		
		// With no connection nothing is requested and the loading indicator is never turned on.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {

			mAct.setLoading(true);
			runningTask = HttpDataConnector.getSpecailDetail(mAct, this, specialIdx, String.valueOf(page), String.valueOf(limit), loc[0], loc[1]);
		}
	}

	private void initUI() {

		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		tvTitle.setText(specialTitle);

		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
		list = (ListView) mView.findViewById(R.id.special_detail_list);

		listAdapter = new MotelAutoListAdapter(mAct);

		// The header takes list position 0, so motel rows start at position 1.
		View header = LayoutInflater.from(mAct).inflate(R.layout.m_list_item_special, null);

		Animation rotateAni = AnimationUtils.loadAnimation(mAct, R.anim.rotate_1000);
		ImageView progress = (ImageView) header.findViewById(R.id.progress_list_item);
		progress.startAnimation(rotateAni);

		headerImg = (ImageView) header.findViewById(R.id.motel_list_item_special_img);
		// Gives the image a 4:3 box from the screen width; for example, 1080 px wide gives 810 px
		// tall.
		headerImg.getLayoutParams().height = (DeviceInfo.getSize(mAct).x * 3) / 4;
		headerTitle = (TextView) header.findViewById(R.id.motel_list_item_special_text_title);
		headerDesc = (TextView) header.findViewById(R.id.motel_list_item_special_text_desc);

		headerImg.setBackgroundColor(mAct.getResources().getColor(R.color.gray_f4));
		header.findViewById(R.id.motel_list_item_special_overlay).setBackgroundColor(mAct.getResources().getColor(R.color.black_30));
		header.setBackgroundColor(mAct.getResources().getColor(R.color.gray_eee));
		header.setPadding(0, 0, 0, DeviceInfo.setDpToPixel(mAct, 20));

		// The header is added here, before any adapter exists; the adapter is only set once the
		// first page arrives.
		list.addHeaderView(header);
	}

	private void setUIListener() {

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Object obj = list.getItemAtPosition(position);
				// The type check skips the header row, which is not a Motel.
				if (obj != null && obj instanceof Motel) {
					Motel motel = (Motel) obj;

					Bundle bundle = new Bundle();
					bundle.putString("key_idx", motel.getIdx());
					bundle.putString("key_name", motel.getName());
					bundle.putString("key_path", String.format("%s,%s", "SPECIAL", specialIdx));
					mAct.startFragment(FragmentFactory.getFragment(6000, bundle));
				}
			}
		});

		listAdapter.setOnAddItemListener(new OnAddItemListener() {

			@Override
			public void startAddItem() {
				// Loads the page currently held in page; unlike init, this path does no network
				// check and shows no loading indicator.
				if( runningTask != null ) {
					runningTask.cancel(true);
				}
				runningTask = HttpDataConnector.getSpecailDetail(mAct, SpecialDetailListFragment.this, specialIdx, String.valueOf(page), String.valueOf(limit), loc[0], loc[1]);
			}
		});

		list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused only while the list is flinging and resumes when it is
				// idle or dragged by touch.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(getActivity()).resumeRequestsRecursive();
				} else {
					Glide.with(getActivity()).pauseRequestsRecursive();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// estimate the scroll offset from the cached heights of the rows above
				int mScrollY = 0;
				View s = list.getChildAt(0);
				
				if (s != null){
					
					int top = firstVisibleItem;

					// Records the height of every visible row under its absolute position.
					for (int i = top; i < top + visibleItemCount; i++) {
						View v = list.getChildAt(i - top);
						if (v != null) {
							listHeight.put(i, v.getHeight());
						}
					}
				}
					
				// Adds up the cached heights above the first visible row; rows never laid out add
				// nothing, so the estimate can come out low.
				for (int i = 0; i < firstVisibleItem; i++) {

					Integer ih = listHeight.get(i);
					if (ih != null) {
						mScrollY += ih;
					}
				}
				// The first child's top is negative when partly scrolled off, so subtracting it
				// adds the hidden part. Example: a 400 px header, one 200 px row above, and top
				// -50 give 650.
				if (s != null)
					mScrollY -= list.getChildAt(0).getTop();

				if (mScrollY > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);

		// Errors other than network and parsing only clear the loading indicator.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);

		// Returns before loading is cleared, so the response is dropped entirely.
		if (isRemoveRunning()) {
			return;
		}

		switch (req) {

		case Req_Special_Detail:
			Special specialHeader = new Special();
			ArrayList<Ads> lists = new ArrayList<>();
			totalCount = Integer.valueOf(((JSONObject) obj).optString("motelCounts"));
			// The parser fills specialHeader and lists; its boolean result only picks which
			// tracking label is sent.
			boolean isRoom = HttpDataParser.parsingSpecailDetail(mAct, obj, specialHeader, lists);

			if (totalCount > 0) {
				// A null adapter marks the first page, so the header and tracking are set up only
				// once.
				if (list.getAdapter() == null) {
					tvTitle.setText(specialHeader.getTitle());
					headerTitle.setText(specialHeader.getTitle());
					headerDesc.setText(specialHeader.getSubTitle());

					// Any exception while starting the image load is printed, and the rest of the
					// header still fills in.
					try {
						Glide.with(mAct)
						.load(specialHeader.getImage().getUrl())
						.into(headerImg);
					} catch (Exception e) {
						e.printStackTrace();
					}

					headerTitle.setBackgroundColor(Color.rgb(specialHeader.getR(), specialHeader.getG(), specialHeader.getB()));
					headerDesc.setBackgroundColor(0);

					if (isRoom) {
						mAct.sendTracking(R.string.ga_specail_detail_ads);
					} else {
						mAct.sendTracking(R.string.ga_specail_detail);
					}
					list.setAdapter(listAdapter);
				}
				// The flag tells the adapter whether more pages remain. Example: with 45 motels,
				// page 2 gives 45 > 40, so more remain; page 3 gives 45 > 60, so none remain.
				listAdapter.appendDatas(lists, totalCount > (page * limit));

				// Advanced after the append so the next add-item request asks for the following
				// page.
				++page;
			}
			break;

		default:
			break;
		}

		// Reached for every request type that passed the removal check.
		mAct.setLoading(false);
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {

		case R.id.btn_bottom_list_top:
			// Jumps to position 0, the header, flush with the top.
			list.setSelectionFromTop(0, 0);
			break;

		case R.id.btn_title_share:
			// Shares the title passed in the arguments, not the server title shown in tvTitle.
			ShareDialog shareDialog = new ShareDialog(mAct, ShareDialog.SHARE_TYPE.SHARE_SPECAIL, specialIdx, specialTitle, null, null);
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(false);
			shareDialog.show();
			break;
		}
	}
}
