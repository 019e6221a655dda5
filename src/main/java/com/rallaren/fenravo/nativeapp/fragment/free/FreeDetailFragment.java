/*
 * Shows the detail screen for one item named by the "key_idx" argument. onActivityCreated reads
 * that index and calls init, which binds the views, attaches the scroll and page listeners and, if
 * the network check passes, requests the detail data. The reply arrives later in
 * onHttpDataComplete, which parses it into freeData and fills the photo pager, text views and web
 * view. freeData stays null until a parsed reply arrives, so the two bottom buttons in onClickView
 * do nothing before then. A result of 1000 for request 5000 shows a dialog, scrolls to the top and
 * requests the detail again.
 */
package com.rallaren.fenravo.nativeapp.fragment.free;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.PhotoPagerAdapter;
import com.rallaren.fenravo.nativeapp.dialog.ReviewInduceDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableScrollView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeDetailFragment extends CommonNMapFragment implements
		IHttpDataCallback {
	public static final String TAG = FreeDetailFragment.class.getSimpleName();
	/**
	 * Item index from the arguments; sent with every detail request and passed on to the entry
	 * screen and into the path string of the other screen opened from onClickView.
	 */
	private String idx;
	private TextView tvTitle, tvDday, tvPhoto, tvTag, tvDate, tvCount;
	private ViewPager pager;
	private PhotoPagerAdapter pagerAdapter;
	private WebView wvDesc;
	private ObservableScrollView contentScrollView;
	private ImageButton btnBottomListTop;
	/**
	 * Last parsed detail reply; null until a parse succeeds, and replaced on each reload.
	 */
	private HttpData freeData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.free_detail_fragment, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");

		setTrackingScreenName(R.string.ga_free_detail);

		// If the argument is absent, getString yields null and that null is what the detail
		// request is sent with.
		idx = getArguments().getString("key_idx");

		init();
	}

	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();

		// The request is made only when the connectivity check returns true; otherwise the pager
		// stays empty and the text fields keep their layout defaults.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			HttpDataConnector.getFreeDetail(mAct, this, idx);
		}
	}

	private void initUI() {

		contentScrollView = (ObservableScrollView) mView
				.findViewById(R.id.free_detail_container);
		btnBottomListTop = (ImageButton) mView
				.findViewById(R.id.btn_bottom_list_top);

		tvTitle = (TextView) mView.findViewById(R.id.tv_title);

		pager = (ViewPager) mView.findViewById(R.id.free_detail_photo_pager);
		// photo pager is two thirds of the screen width high
		pager.getLayoutParams().height = DeviceInfo.getSize(mAct).x * 2 / 3;

		// The adapter starts with an empty list; the photos arrive through setData once the detail
		// reply is parsed.
		pagerAdapter = new PhotoPagerAdapter(mAct, new ArrayList<HashMap<String, Object>>(),
				pager);
		pagerAdapter.setRate(PhotoPagerAdapter.TYPE_RATE.RATE_CENTER_CROP);
		pager.setAdapter(pagerAdapter);

		tvDday = (TextView) mView.findViewById(R.id.free_detail_desc_text_dday);
		tvPhoto = (TextView) mView.findViewById(R.id.free_detail_photo_count);
		tvTag = (TextView) mView.findViewById(R.id.free_detail_desc_text_tag);
		tvDate = (TextView) mView.findViewById(R.id.free_detail_desc_text_date);
		tvCount = (TextView) mView
				.findViewById(R.id.free_detail_desc_text_count);
		wvDesc = (WebView) mView.findViewById(R.id.free_detail_desc_warning);
		wvDesc.setWebViewClient(new YaWebViewClient(mAct));
		WebViewUtils.initWebView(mAct, wvDesc);
		wvDesc.setWebChromeClient(new WebChromeClient());
	}

	private void initUIData() {

	}

	private void setUIListener() {
		contentScrollView
				.setOnScrollViewListener(new ScrollViewListener() {

					@Override
					public void onScrollChanged(View scrollView, int x, int y,
							int oldx, int oldy) {

						// Reads the view's current offset instead of the y parameter, so the
						// back-to-top button shows after any downward scroll and hides again at
						// the very top.
						int scrollY = scrollView.getScrollY();
						if (scrollY > 0) {
							btnBottomListTop.setVisibility(View.VISIBLE);
						} else {
							btnBottomListTop.setVisibility(View.GONE);
						}
					}
				});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so selecting the third of five photos shows "3 / 5".
				tvPhoto.setText((position + 1) + " / " + pagerAdapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		// Only network and parsing errors get a handler; any other error value is just logged.
		switch (err) {
		case Error_network:
			failNetworkAccess();
			break;
		case Error_parsing:
			failNetworkData();
			break;
		}

	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);

		// Replies that arrive while isRemoveRunning reports true are dropped, so no views are
		// updated then.
		if (isRemoveRunning()) {
			return;
		}

		switch (req) {
		case Req_Free_Detail:
			// A null parse leaves the screen unchanged but sets freeData to null, which makes the
			// bottom buttons do nothing again.
			freeData = HttpDataParser.parsingFreeDetail(mAct, obj);

			if (freeData != null) {
				pagerAdapter.setData(freeData.getMapedList("key_list"));

				// Resets the counter to the first page after new data, e.g. "1 / 4" for four
				// photos.
				tvPhoto.setText("1" + " / " + pagerAdapter.getCount());

				tvTitle.setText(freeData
						.getStringDataOfKey("key_title"));
				tvTag.setText(freeData.getStringDataOfKey("key_name"));
				// The date is shown after a fixed label, joined by " : ".
				tvDate.setText(String.format("%s : %s", "응모기간",
						freeData.getStringDataOfKey("key_date")));
				tvCount.setText(freeData.getStringDataOfKey("key_count")
						+ "명 응모");

				wvDesc.loadUrl(freeData.getStringDataOfKey("key_link"));
				tvDday.setText(freeData
						.getStringDataOfKey("key_dday"));
			}
			break;
		}

	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			contentScrollView.scrollTo(0, 0);
			break;

		case R.id.free_detail_bottom_fixed_show_motel: {
			if (freeData == null) {
				break;
			}
			Bundle dBundle = new Bundle();
			// This bundle takes its index from the parsed reply rather than from idx, and passes
			// the title under "key_name".
			dBundle.putString("key_idx",
					freeData.getStringDataOfKey("key_idx"));
			dBundle.putString("key_name",
					freeData.getStringDataOfKey("key_title"));
			dBundle.putString("key_path",
					String.format("%s,%s", "FREETICKET", idx));

			mAct.startFragment(FragmentFactory.getFragment(6000, dBundle));

			break;
		}

		case R.id.free_detail_bottom_fixed_entry: {
			if (freeData == null) {
				break;
			}
			Bundle eBundle = new Bundle();
			// Unlike the other button, the entry screen gets the index from the arguments.
			eBundle.putString("key_idx", idx);
			eBundle.putString("key_title",
					freeData.getStringDataOfKey("key_title"));
			eBundle.putString("key_name",
					freeData.getStringDataOfKey("key_name"));
			eBundle.putString("key_date",
					freeData.getStringDataOfKey("key_date"));

			// Request code 5000 is the value onFragmentForResult matches when the result comes
			// back.
			mAct.startFragmentForResult(
					FragmentFactory.getFragment(5002, eBundle), 5000);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public String getFragmentTag() {

		return TAG;
	}

	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);

		// Any other result code or request code gets only the base class handling.
		if (resultCode == 1000) {
			switch (requestCode) {
			case 5000:
				ReviewInduceDialog dialog = new ReviewInduceDialog(mAct);
				dialog.show();

				contentScrollView.scrollTo(0, 0);
				// Fetches the detail again so onHttpDataComplete refills every field; unlike init,
				// this call skips the connectivity check.
				HttpDataConnector.getFreeDetail(mAct, this, idx);

				break;
			}
		}
	}

}
