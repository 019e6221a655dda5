/*
 * Shows a grid of balloon products in two modes, entry and exchange, filtered by a category
 * spinner and loaded one page at a time. init builds the views and asks for the categories; the
 * category response fills the spinner, and a spinner selection clears the grid and requests page 1
 * for the current mode. Each product response goes through update, which appends items to the
 * shared adapter and works out totalPage; scrolling to the end then fetches the next page. The
 * mode is the selected state of the entry button, and each mode keeps its own spinner position.
 * Item taps check login, sold-out state and balance, then either confirm an entry or open another
 * fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.balloon.BalloonEntryAdapter;
import com.rallaren.fenravo.nativeapp.adapter.balloon.BalloonSpinnerAdapter;
import com.rallaren.fenravo.nativeapp.dialog.BalloonDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.DispatchEventListener;
import com.rallaren.fenravo.nativeapp.model.balloon.Catetory;
import com.rallaren.fenravo.nativeapp.model.balloon.CatetoryItem;
import com.rallaren.fenravo.nativeapp.model.balloon.Product;
import com.rallaren.fenravo.nativeapp.model.balloon.ProductItem;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.AlertUtil;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.view.GridViewWithHeader;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class BalloonZoneFragment extends CommonNMapFragment implements IHttpDataCallback, OnClickListener,
	OnItemSelectedListener, OnItemClickListener {

	public static final String TAG = BalloonZoneFragment.class.getSimpleName();

	private RelativeLayout middleContainer, bottomContainer;
	private TextView balloonCount, todayCountTextView, totalCountTextView, listCount, balloonCountTextView;
	private Spinner spinner;
	private ArrayAdapter<String> spinnerAdapter;
	private BalloonEntryAdapter entryAdapter;
	private Catetory category;
	private Product product;
	/**
	 * page is 1-based and goes back to 1 on every reset; totalPage is derived from the server
	 * count in update and limits how far scrolling can page.
	 */
	private int page = 1, totalCount, totalPage;
	private final int limit = 20;
	private Button entryButton, exchangeButton;
	private ImageButton btn_title_back, btn_title_right, btn_bottom_list_top;
	private DispatchEventListener eventListener;
	private BalloonDialog balloonDialog;
	private LinearLayout appbar;
	private RelativeLayout stickyView;
	private GridViewWithHeader gridView;
	private View stickyViewSpacer;
	private View middleSpace;
	/**
	 * Written by onScroll on every scroll and read by onScrollStateChanged when scrolling stops.
	 */
	boolean lastItemVisibleFlag;
	/**
	 * Spinner positions remembered separately for each mode, so switching modes restores the
	 * category that mode last used.
	 */
	private int entryCatetoryPosition = 0, exchangeCatetoryPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_balloon_zone, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_ya_balloon);

		init();
	}

	@Override
	public void init() {
		createChildren();
		setProperties();
		configureListeners();
		mAct.setLoading(true);
		HttpDataConnector.getBalloonCatetory(mAct, this);
	}

	@Override
	public void onPause() {
		// The listener is told before super.onPause runs.
		if (eventListener != null)
			eventListener.onPresent("event");
		super.onPause();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	public void setEventListener(DispatchEventListener listener) {
		eventListener = listener;
	}

	private void setProperties() {
		entryAdapter = new BalloonEntryAdapter(mAct, new ArrayList<ProductItem>());
		gridView.setAdapter(entryAdapter);
		entryButton.setSelected(true);
		loginCheck();
	}

	private void loginCheck() {

		if (LoginUtils.isLogin()) {
			balloonCount.setTextSize(21);
			balloonCount.setText(" " + getNumberTo(LoginUtils.getBalloonSumPoint(true)));
			balloonCountTextView.setVisibility(View.VISIBLE);
		} else {
			balloonCount.setTextSize(17);
			balloonCount.setText(" " + getString(R.string.dialog_login_msg));
			balloonCountTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The mode has no separate flag; it is read from the entry button's selected state, which
	 * setButtonState keeps opposite to the exchange button.
	 */
	private boolean getEntry() {
		return entryButton.isSelected();
	}

	private void moveTop() {

		try {
			gridView.smoothScrollToPosition(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setTranslationY needs API 11. Older devices get zero-duration TranslateAnimations with
	 * fillAfter, which hold each view at the same offset.
	 */
	private void updateDisplayForVersion(int stickyViewY, int appbarY) {

		if (Build.VERSION.SDK_INT >= 11) {
			stickyView.setTranslationY(stickyViewY);
			appbar.setTranslationY(appbarY);
		} else {

			TranslateAnimation anim = new TranslateAnimation(0, 0, stickyViewY, stickyViewY);
			anim.setFillAfter(true);
			anim.setDuration(0);
			stickyView.startAnimation(anim);

			TranslateAnimation anim2 = new TranslateAnimation(0, 0, appbarY, appbarY);
			anim2.setFillAfter(true);
			anim2.setDuration(0);
			appbar.startAnimation(anim2);
		}
	}

	private void updateDisplay() {
		// Runs only while the header row is the first visible row, so the views keep their last
		// offsets once the header scrolls away. Example: placeholder top 300, first child top -120
		// gives value 180, so the sticky view sits at 180 and the app bar at -120. A first child
		// top of -400 clamps value to 0, pinning the sticky view at the top.
		if (gridView.getFirstVisiblePosition() == 0) {

			View firstChild = gridView.getChildAt(0);
			int topY = 0;
			if (firstChild != null) {
				topY = firstChild.getTop();
			}

			int heroTopY = stickyViewSpacer.getTop();
			int value = Math.max(0, heroTopY + topY);

			updateDisplayForVersion(value, topY);
		}
	}

	private void request(boolean isLoading) {

		// If the connection check fails, nothing is requested and the loading state is left as it
		// was.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(isLoading);

			if (getEntry())
				requestEntry(spinner.getSelectedItemPosition());
			else
				requestExchange(spinner.getSelectedItemPosition());
		}
	}

	private void requestEntry(int position) {
		// The category comes from the spinner position, so category must already hold the list the
		// spinner was built from. page is sent as a string, and the last two arguments are fixed.
		CatetoryItem item = category.list.get(position);
		HttpDataConnector.getBalloonEntryProducts(mAct, this, item.no, String.valueOf(page), "1", "20");
	}

	private void requestExchange(int position) {
		CatetoryItem item = category.list.get(position);
		HttpDataConnector.getBalloonExchangeProducts(mAct, this, item.no, String.valueOf(page), "1", "20");
	}

	private void configureListeners() {
		middleContainer.setOnClickListener(this);
		spinner.setOnItemSelectedListener(this);
		btn_title_back.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);
		btn_bottom_list_top.setOnClickListener(this);
		entryButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		gridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// load the next page once scrolling stops at the end of the list
				if (scrollState == 0) {

					// Loads only while pages remain. For example, with totalPage 3, pages 2 and 3
					// are fetched, and at page 3 nothing more is requested.
					if (lastItemVisibleFlag) {

						if (totalPage > 0 && totalPage > page) {
							page++;
							request(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last adapter row is on screen. Example: first 10, visible 12,
				// total 22 gives 22 >= 22.
				lastItemVisibleFlag = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;

				if (firstVisibleItem > 0)
					btn_bottom_list_top.setVisibility(View.VISIBLE);
				else
					btn_bottom_list_top.setVisibility(View.GONE);

				updateDisplay();

				// Repeats the offset calculation from updateDisplay only to feed the debug log.
				View firstChild = gridView.getChildAt(0);
				int topY = 0;
				if (firstChild != null) {
					topY = firstChild.getTop();
				}

				int heroTopY = stickyViewSpacer.getTop();
				int value = Math.max(0, heroTopY + topY);
				Log.d("devuser", "onScroll topY : " + topY + " / " + heroTopY + " / " + value);

			}
		});
		gridView.setOnItemClickListener(this);
	}

	private void createChildren() {
		middleContainer = (RelativeLayout) mView.findViewById(R.id.middleContainer);
		bottomContainer = (RelativeLayout) mView.findViewById(R.id.bottomContainer);
		balloonCount = (TextView) mView.findViewById(R.id.balloonCount);
		todayCountTextView = (TextView) mView.findViewById(R.id.todayCount);
		totalCountTextView = (TextView) mView.findViewById(R.id.totalCount);
		listCount = (TextView) mView.findViewById(R.id.listCount);
		balloonCountTextView = (TextView) mView.findViewById(R.id.balloonCountTextView);
		spinner = (Spinner) mView.findViewById(R.id.spinner);
		appbar = (LinearLayout) mView.findViewById(R.id.appbar);

		btn_title_back = (ImageButton) mView.findViewById(R.id.btn_title_back);
		btn_title_right = (ImageButton) mView.findViewById(R.id.btn_title_right);
		btn_bottom_list_top = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);

		entryButton = (Button) mView.findViewById(R.id.entryButton);
		exchangeButton = (Button) mView.findViewById(R.id.exchangeButton);

		gridView = (GridViewWithHeader) mView.findViewById(R.id.gridView);

		stickyView = (RelativeLayout) mView.findViewById(R.id.stickyView);
		// The header comes from a separate layout and is added to the grid, so its placeholder's
		// top moves with the scroll and gives the position that updateDisplay tracks.
		View container = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.list_header, null);

		middleSpace = container.findViewById(R.id.middleSpace);
		stickyViewSpacer = container.findViewById(R.id.stickyViewPlaceholder);

		gridView.addHeaderView(container);
	}

	private void reset() {
		if (entryAdapter != null)
			entryAdapter.clear();
		page = 1;
	}

	/**
	 * The selected states are set before setSelection, so any onItemSelected callback this
	 * triggers stores the position under the new mode.
	 */
	private void setButtonState(boolean isEntry) {

		entryButton.setSelected(isEntry);
		exchangeButton.setSelected(!isEntry);
		int position;

		if (isEntry)
			position = entryCatetoryPosition;
		else
			position = exchangeCatetoryPosition;

		spinner.setSelection(position);

		// The bottom bar and the header's middle space are shown only in entry mode.
		if (isEntry) {
			bottomContainer.setVisibility(View.VISIBLE);
			middleSpace.setVisibility(View.VISIBLE);
		} else {
			bottomContainer.setVisibility(View.GONE);
			middleSpace.setVisibility(View.GONE);
		}
	}

	private void update(Object data) {

		try {
			product = Product.getItem((JSONObject) data);
			// A count that is not a number is taken as 0, as the list parsers take it, so the
			// page's products are still added.
			try {
				totalCount = Integer.valueOf(product.counts);
			} catch (NumberFormatException e) {
				totalCount = 0;
			}

			if (totalCount > 0) {
				// Ceiling division. Example: 45 items with limit 20 gives 45 % 20 = 5 > 0, so 2 +
				// 1 = 3 pages; 40 items gives exactly 2. A count of 0 leaves totalPage unchanged.
				totalPage = totalCount % limit > 0 ? totalCount / limit + 1 : totalCount / limit;
			}

			// Winner counts are refreshed only when the response carries todayWinner.
			if (product.todayWinner != null) {

				todayCountTextView.setText(getNumberTo(product.todayWinner));
				totalCountTextView.setText(getNumberTo(product.totalWinner));
			}
			listCount.setText(product.counts);

			// ArrayAdapter.addAll needs API 11, so older devices add the items one at a time.
			if (Build.VERSION.SDK_INT < 11) {
				for (int i = 0, size = product.list.size(); i < size; i++) {
					entryAdapter.add(product.list.get(i));
				}
				entryAdapter.notifyDataSetInvalidated();
			} else {
				entryAdapter.addAll(product.list);
				entryAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The price appears in the confirmation message. On OK the balance is read again before the
	 * dialog opens, and the dialog cannot be cancelled, so it ends only through its own dismiss,
	 * which dismissListener handles.
	 */
	private void processEntry(final int position) {

		ProductItem item = entryAdapter.getItem(position);

		String message = "응모하시겠습니까?\n\n(풍선 " + item.price + "개가 차감됩니다.)";

		AlertUtil.alertOkCancel(mAct, null, message, "확인", "취소",

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int myPoint = Integer.valueOf(LoginUtils.getBalloonSumPoint(true));
				int balloonPoint = Integer.valueOf(item.price);

				if (myPoint >= balloonPoint) {

					balloonDialog = new BalloonDialog(mAct, item, dismissListener);
					balloonDialog.setCancelable(false);
					balloonDialog.show();

				} else {
					Toast.makeText(mAct, "풍선이 부족합니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private OnDismissListener dismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			// The counters are updated only when the dialog produced a result item; closing
			// without one leaves the screen as it was.
			if (balloonDialog != null && balloonDialog.getResultItem() != null) {
				balloonCount.setText(" " + getNumberTo(LoginUtils.getBalloonSumPoint(true)));

				// The value is compared with "" first, so an empty count keeps the current text
				// rather than blanking it.
				if (!balloonDialog.getResultItem().todayWinner.equals("")) {
					todayCountTextView.setText(getNumberTo(balloonDialog.getResultItem().todayWinner));
				}

				if (!balloonDialog.getResultItem().totalWinner.equals("")) {
					totalCountTextView.setText(getNumberTo(balloonDialog.getResultItem().totalWinner));
				}
			}
		}
	};

	private void processExchange(int position) {

		// The chosen item is passed in the bundle under "key_balloon_product". 8000 is the same
		// code that onFragmentForResult checks.
		ProductItem item = entryAdapter.getItem(position);

		if (item.soldout) {
			Toast.makeText(mAct, "Sold Out", Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_balloon_product", item);
			mAct.startFragmentForResult(FragmentFactory.getFragment(8008, bundle), 8000);
		}
	}

	/**
	 * Thousands-grouped number, e.g. "1500" gives "1,500"; an empty or non-numeric string comes back
	 * unchanged.
	 */
	private String getNumberTo(String num) {
		return CommonUtil.convertCommaNumber(num);
	}

	@Override
	public void onFragmentForResult(int fragmentType, int resultCode, Bundle resultBundle) {

		// 1644 and 8000 are also the codes this class passes to startFragmentForResult. Every
		// result still goes on to super.onFragmentForResult.
		switch (fragmentType) {
		case 9000:
			if (resultCode == 1000) {
				loginCheck();
			}
			break;
		case 8000:
			if (resultBundle != null) {
				balloonCount.setText(" " + getNumberTo(LoginUtils.getBalloonSumPoint(true)));
			}
			break;
		case 1644:
			if (resultCode == 1) {
				balloonCount.setText(" " + getNumberTo(LoginUtils.getBalloonSumPoint(true)));
			}
			break;
		}

		super.onFragmentForResult(fragmentType, resultCode, resultBundle);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.middleContainer:
			if (LoginUtils.isLogin()) {
				mAct.startFragmentForResult(FragmentFactory.getFragment(8005), 1644);
			} else {
				DialogUtils.askLogin(mAct);
			}
			break;

		case R.id.btn_title_back:
			mAct.removeFragment();
			break;

		case R.id.btn_title_right:
			mAct.startFragment(FragmentFactory.getFragment(8009));
			break;

		case R.id.btn_bottom_list_top:
			moveTop();
			break;
		// Only the entry and exchange buttons reach this branch. Tapping the mode that is already
		// selected does nothing; switching sets the adapter type, restores that mode's spinner
		// position, clears the grid and requests page 1.
		default:
			boolean isEntry = (v.getId() == R.id.entryButton);
			if (getEntry() && isEntry || getEntry() == false && !isEntry) {}
			else {
				if (entryAdapter != null)
					entryAdapter.setType(isEntry);
				setButtonState(isEntry);
				reset();
				request(true);
			}

			break;
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		mAct.setLoading(false);

		// Network and parsing failures each show their own message; any other error only clears
		// the loading state.
		if (err == Error.Error_network)
			failNetworkAccess();
		else if (err == Error.Error_parsing)
			failNetworkData();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {

		if (req == Request.Req_My_Balloon_Catetory) {
			category = Catetory.getItem((JSONObject) data);
			// The spinner adapter is built only from the first category response; a later category
			// response replaces category but not the spinner's items.
			if (spinnerAdapter == null) {
				spinnerAdapter = new BalloonSpinnerAdapter(mAct, R.layout.spinner_balloon_item, R.id.textView,
																 category.bindingList);
				spinner.setAdapter(spinnerAdapter);
			}
		} else if (req == Request.Req_My_Balloon_Entry_Products || req == Request.Req_My_Balloon_Exchange_Products)
			update(data);

		// Loading is cleared after every response, including request kinds this class does not
		// handle.
		mAct.setLoading(false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// The position is stored for the current mode, then the grid restarts at page 1 for the
		// new category.
		if (getEntry())
			entryCatetoryPosition = position;
		else
			exchangeCatetoryPosition = position;

		reset();
		request(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Login, sold-out state and balance are checked here before either path runs. The entry
		// path asks for confirmation and checks the balance again on OK.
		if (LoginUtils.isLogin()) {
			ProductItem item = entryAdapter.getItem(position);

			if (item.soldout) {
				Toast.makeText(mAct, "Sold Out", Toast.LENGTH_SHORT).show();
				return;
			}
			int myPoint = Integer.valueOf(LoginUtils.getBalloonSumPoint(true));
			int balloonPoint = Integer.valueOf(item.price);

			if (myPoint < balloonPoint) {
				Toast.makeText(mAct, "풍선이 부족합니다.", Toast.LENGTH_SHORT).show();

			} else {
				if (getEntry())
					processEntry(position);
				else
					processExchange(position);
			}
		} else
			DialogUtils.askLogin(mAct);
	}

}
