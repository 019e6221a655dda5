/*
 * Shows two lists for the user's balloons, an earned-points history and an exchange-order list,
 * switched by two tab buttons, with an empty-state panel when the chosen list has no rows. init
 * loads page 1 of both lists after a network check. Every response arrives in onHttpDataComplete,
 * which fills the adapters and sets the emptiness flags that setButtonState reads later. Reaching
 * the bottom of a list asks for the next page of whichever list isType selects. Swiping a history
 * row shows a back view, and clicking it confirms and then sends a delete; the success response
 * removes the row at _DelNo.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.balloon.BalloonHistoryOrdersAdapter;
import com.rallaren.fenravo.nativeapp.adapter.balloon.BalloonHistoryPointsAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.model.balloon.HistoryPoints;
import com.rallaren.fenravo.nativeapp.model.balloon.Order;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.AlertUtil;
import com.rallaren.fenravo.nativeapp.utils.ColorUtil;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.view.swipelistview.BaseSwipeListViewListener;
import com.rallaren.fenravo.nativeapp.view.swipelistview.SettingsManager;
import com.rallaren.fenravo.nativeapp.view.swipelistview.SwipeListView;
import com.rallaren.fenravo.nativeapp.view.swipelistview.YaScrollStateListener;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.view.CommonToast;

import org.json.JSONObject;

/**
 * 풍선팡 > 마이존
 */
public class BalloonMyZoneFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener, YaScrollStateListener {

	public static final String TAG = BalloonMyZoneFragment.class.getSimpleName();
	
	/**
	 * Set after the first orders response is handled, so the "index" argument switches the tab
	 * once only.
	 */
	private boolean created;
	/**
	 * Picks the list that paging and deletion act on: false is the earned history, true is the
	 * exchange orders.
	 */
	private boolean isType; // false 리스트 true 리스트2
	
	private BalloonHistoryPointsAdapter _AdapterHistory;
	private BalloonHistoryOrdersAdapter _AdapterOrder;
    
	private SwipeListView 	_ListView_Historys; // 적립
	private SwipeListView 	_ListView_Orders; // 교환
	
	private boolean lastItemVisibleFlag;	// 리스트의 마지막이 보이는지 체크
	/**
	 * Stays true until a history response has a nonzero count; the error handler and
	 * setButtonState also read it.
	 */
	private boolean isHistoryEmpty = true;
	/**
	 * When true, the next history response replaces the adapter contents instead of appending, and
	 * the flag is cleared.
	 */
	private boolean isHistoryListClear; 	// 등록 이후의 리스트 갱신된경우
	private boolean isOrderEmpty = true;
	
	/**
	 * Pages start at 1; each total holds the server's "counts" value, which is compared with the
	 * adapter's item count to decide whether another page is needed.
	 */
	private int page_History, totalPage_History;
	private int page_Order, totalPage_Order;

	/**
	 * Set when a delete is confirmed and read back by the delete response, so only one pending
	 * delete is tracked at a time.
	 */
	private int _DelNo;
	/**
	 * First visible row from the latest onScroll, used to restore the position after a delete.
	 */
	private int scrollPosition;
	private Button _SaveButton, _WinChangeButton;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_my_balloon_page, null); }
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		init();
	}

	/**
	 * Views, adapters and list listeners must exist before the requests go out, because the
	 * responses write to them. Both requests share one loading indicator.
	 */
	@Override
	public void init() {
		
		initUI();
		
		initEmptyView();
		initListHistory();
		initListOrder();
		
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			page_History = 1;
			page_Order = 1;
			HttpDataConnector.getBalloonHistoryPoints(mAct, this, page_History+"");
			HttpDataConnector.getBalloonHistoryOrders(mAct, this, page_Order+"");
		}
	}
	
	private void initUI() {
		_SaveButton 	 	= (Button) mView.findViewById(R.id.save_Button);
		_WinChangeButton 	= (Button) mView.findViewById(R.id.win_change_Button);
		// The earned tab starts selected, which matches isType's default of false.
		_SaveButton.setSelected(true);
		
		mView.findViewById(R.id.btn_title_right).setOnClickListener(this);
		mView.findViewById(R.id.btn_title_back).setOnClickListener(this);

		_SaveButton.setOnClickListener(this);
		_WinChangeButton.setOnClickListener(this);
	}
	
	private void initListHistory() {
		_ListView_Historys = (SwipeListView) mView.findViewById(R.id.lv_save_list);
		_AdapterHistory = new BalloonHistoryPointsAdapter(mAct);
		_ListView_Historys.setChoiceMode(SwipeListView.CHOICE_MODE_SINGLE);
		_ListView_Historys.setAdapter(_AdapterHistory);
		_ListView_Historys.setScrollStateListener(this);
		_ListView_Historys.setSwipeListViewListener(baseListener);
		reload(_ListView_Historys);
	}
	
	private void initListOrder() {
		_ListView_Orders = (SwipeListView) mView.findViewById(R.id.lv_order_list);
		_AdapterOrder = new BalloonHistoryOrdersAdapter(mAct);
		_ListView_Orders.setAdapter(_AdapterOrder);
		_ListView_Orders.setScrollStateListener(this);
		_ListView_Orders.setSwipeListViewListener(baseListener);
		// Coming after reload, this overrides the swipe mode that reload just copied from
		// settings.
		reload(_ListView_Orders);
		// 교환 리스트는 스와이프 삭제를 쓰지 않음
		_ListView_Orders.setSwipeMode(0);
	}
	
	private void initEmptyView() {
		View v = mView.findViewById(R.id.my_ballon_empty);
		((TextView)v.findViewById(R.id.balloon_empty_ment1)).setText(ColorUtil.getTextColor(getString(R.string.balloon_list_empty_1), 10, getRes().getColor(R.color.theme_color)));
		((TextView)v.findViewById(R.id.balloon_empty_ment3)).setText(ColorUtil.getTextTwoColor(getString(R.string.balloon_list_empty_3), 47, 51, 60, 64, getRes().getColor(R.color.theme_color), getRes().getColor(R.color.theme_color)));
		((TextView)v.findViewById(R.id.balloon_empty_ment5)).setText(ColorUtil.getTextTwoColor(getString(R.string.balloon_list_empty_5), 28, 32, 40, 44, getRes().getColor(R.color.theme_color), getRes().getColor(R.color.theme_color)));
	}
	
	/**
	 * flag true selects the earned tab and hides the order list. Then either the empty panel with
	 * that tab's message is shown, or the top text, title and list are shown.
	 */
	private void setButtonState(View v, boolean flag) {
		_SaveButton.setSelected(flag);
		_WinChangeButton.setSelected(!flag);
		
		if(flag) { // true 적립
			isType = false;
			_ListView_Orders.setVisibility(View.GONE);
			if(isHistoryEmpty) {
				setEmtpyVisible(View.GONE, View.VISIBLE, getString(R.string.balloon_list_empty_save_ment));
			} else {
				setEmtpyVisible(View.VISIBLE, View.GONE, getString(R.string.balloon_list_empty_save_ment));
				((TextView) mView.findViewById(R.id.title_top_ment)).setText(getString(R.string.balloon_my_ment));
				_ListView_Historys.setVisibility(View.VISIBLE);
			}
		} else { // false 윈윈교환
			isType = true;
			_ListView_Historys.setVisibility(View.GONE);
			if(isOrderEmpty) {
				setEmtpyVisible(View.GONE, View.VISIBLE, getString(R.string.balloon_list_empty_ment));
			} else {
				setEmtpyVisible(View.VISIBLE, View.GONE, getString(R.string.balloon_list_empty_ment));
				((TextView) mView.findViewById(R.id.title_top_ment)).setText(getString(R.string.balloon_my_ment1));
				_ListView_Orders.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/// SwipeListView 
	private BaseSwipeListViewListener baseListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickBackView(int position) {
			super.onClickBackView(position);
			AlertUtil.alertNoTitleOkCancel(mAct, getString(R.string.balloon_my_del_ment), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The position is saved before the request so the response can remove the same
					// row.
					_DelNo = position;
					if(!isType) {
						_ListView_Historys.closeOpenedItems();
						mAct.setLoading(true);
						HttpDataConnector.deleteBalloonHistoryPoints(mAct, BalloonMyZoneFragment.this, _AdapterHistory.getItemNo(position));
					}
				}
			});
		}
	};
	
	/**
	 * Copies the shared SettingsManager swipe configuration onto a list, turning the dp offsets
	 * into pixels.
	 */
	private void reload(SwipeListView list) {
		SettingsManager settings = SettingsManager.getInstance();
		list.setSwipeMode(settings.getSwipeMode());
		list.setSwipeActionLeft(settings.getSwipeActionLeft());
		list.setSwipeActionRight(settings.getSwipeActionRight());
		list.setOffsetLeft(convertDpToPixel(settings.getSwipeOffsetLeft()));
		list.setOffsetRight(convertDpToPixel(settings.getSwipeOffsetRight()));
		list.setAnimationTime(settings.getSwipeAnimationTime());
		list.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}
	
	/**
	 * Scales by densityDpi / 160 and truncates. Example: at 240 dpi, 7 dp gives 7 × 1.5 = 10.5,
	 * which becomes 10 px.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return (int)px;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_title_right:
			// The result for request code 1644 comes back in onFragmentForResult.
			mAct.startFragmentForResult(FragmentFactory.getFragment(8010), 1644);
			break;
		case R.id.btn_title_back:
			mAct.removeFragment();
			break;
		case R.id.save_Button:
			setButtonState(v, true);
			break;
		case R.id.win_change_Button:
			setButtonState(v, false);
			break;
		}
	}
	
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		// Result 1 reloads history from page 1 and replaces the rows. Result 2 closes this screen.
		// Result 3 sets mResultCode and then closes.
		if(requestCode == 1644) {
			switch(resultCode) {
			case 1:
				mResultCode = 1; // mAct refresh
				// 등록은 되었지만 등록된거 보려면
				mAct.setLoading(true);
				// Makes the coming response replace the adapter data rather than append it.
				isHistoryListClear = true;
				page_History = 1;
				HttpDataConnector.getBalloonHistoryPoints(mAct, this, "1");
				break;
			case 2:
				mAct.removeFragment();
				break;
			case 3:
				mResultCode = 1; // mAct refresh
				mAct.removeFragment(); 
			}
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		// The page number steps back only while that list is still empty. With either type a toast
		// is shown and loading stops.
		switch(req) {
		case Req_My_Balloon_History_Point:
			if(isHistoryEmpty)
				page_History--; 
			break;
		case Req_My_Balloon_History_Orders:
			if(isOrderEmpty)
				page_Order--;
			break;
		}
		CommonToast.show(mAct, "다시 시도해주세요(1004)");
		mAct.setLoading(false);
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		mAct.setLoading(false);
		Logger.e(TAG, "풍선데이터 : " + obj.toString());
		// Responses are dropped while isRemoveRunning() reports true.
		if(!isRemoveRunning()) {
			switch(req) {
			case Req_My_Balloon_History_Point:
				// 삭제 및 추가하면서 리스트를 다시 셋팅해야함
				HistoryPoints data = HistoryPoints.getItem(mAct, (JSONObject) obj);
				// A count of "0" means no rows. Any other count is parsed with Integer.valueOf,
				// which throws NumberFormatException if it is not numeric.
				if(!data.counts.equals("0")) {
					isHistoryEmpty = false;
					totalPage_History = Integer.valueOf(data.counts);
					// Only a reload replaces the rows; the first load and later pages append.
					if(isHistoryListClear) {
						isHistoryListClear = false;
						_AdapterHistory.setData(data);
					} else {
						_AdapterHistory.setDataAdd(data);
					}
					_AdapterHistory.notifyDataSetChanged();
				} else {
					isHistoryEmpty = true;
					setEmtpyVisible(View.GONE, View.VISIBLE, getString(R.string.balloon_list_empty_save_ment));
				}
				break;
			case Req_My_Balloon_History_Del:
				String result = HttpDataParser.parsingHistoryPointsDel(mAct, obj);
				// Any result other than "SUCCESS" leaves the list and counts unchanged.
				if(result.equals("SUCCESS")) {
					int count = _AdapterHistory.dataDel(_DelNo);
					_ListView_Historys.dismiss(_DelNo);
					// Keeps the total in step with the removed row, so the paging check in
					// onScrollStateChanged compares matching numbers.
					totalPage_History--;
					_ListView_Historys.closeOpenedItems();
					// Setting the adapter again moves the list to the top, so the next line
					// restores the saved position.
					_ListView_Historys.setAdapter(_AdapterHistory);
					_ListView_Historys.setSelection(scrollPosition); // 이전 스크롤 위치로 이동
					CommonToast.show(mAct, getString(R.string.balloon_my_del_ok));
					
					if(count == 0) { // 삭제하면서 리스트가 empty 되었을때
						isHistoryEmpty = true;
						setEmtpyVisible(View.GONE, View.VISIBLE, getString(R.string.balloon_list_empty_save_ment));
					}
				}
				break;
			case Req_My_Balloon_History_Orders:
				// 추가하면서 리스트를 다시 셋팅해야함
				Order items = Order.getItem((JSONObject) obj);
				if(!items.counts.equals("0")) {
					isOrderEmpty = false;
					totalPage_Order = Integer.valueOf(items.counts);
					// Unlike history, each orders response replaces the adapter contents.
					_AdapterOrder.setData(items);
					_AdapterOrder.notifyDataSetChanged();
				} else {
					isOrderEmpty = true;
					// The empty message is only shown while history is also empty, because the
					// history tab is shown first.
					if(isHistoryEmpty)
						setEmtpyVisible(View.GONE, View.VISIBLE, getString(R.string.balloon_list_empty_ment));
				}
				// On the first orders response, an "index" argument of 1 opens the exchange tab.
				if(!created && getArguments() != null) {
					int index = getArguments().getInt("index");
					if(index == 1)
						setButtonState(_WinChangeButton, false);
					created = true;
				}
				break;
			}
			mAct.setLoading(false);
		}
	}
	
	/**
	 * ment sets the visibility of the top text, view sets the empty panel, and mentStr is the
	 * empty-state message.
	 */
	private void setEmtpyVisible(int ment, int view, String mentStr ) {
		mView.findViewById(R.id.top_memt).setVisibility(ment);
		mView.findViewById(R.id.my_ballon_empty).setVisibility(view);
		((TextView) mView.findViewById(R.id.balloon_list_empty_mt)).setText(mentStr);
	}

	@Override public String getFragmentTag() { return TAG; }

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// State 0 is AbsListView idle, so paging waits until scrolling stops. Example: a total of
		// 25 with 20 rows loaded asks for the next page.
		if (scrollState == 0) {
			if (lastItemVisibleFlag) {
				if(!isType) { // 적립
					if(totalPage_History > _AdapterHistory.getCount()) {
						page_History = page_History + 1;
						HttpDataConnector.getBalloonHistoryPoints(mAct, this, page_History+"");
					}
				} else { // 교환
					if(totalPage_Order > _AdapterOrder.getCount()) {
						page_Order = page_Order + 1;
						HttpDataConnector.getBalloonHistoryOrders(mAct, this, page_Order+"");
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scrollPosition = firstVisibleItem;
		// Example: first 15, 5 visible and 20 in total gives 20 >= 20, so the flag is true; an
		// empty list keeps it false.
		lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}
}
