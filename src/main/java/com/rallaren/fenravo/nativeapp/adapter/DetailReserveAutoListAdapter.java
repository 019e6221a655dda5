/*
 * Turns a list of reservation maps into detailed rows, each with guest, date, stay and description
 * fields plus a block of replies. While hasMore is true it adds one extra loading row at the end.
 * When getView builds that loading row it calls the add-item listener, which lets the caller fetch
 * the next page and pass it to appendDatas. Built rows are cached weakly by position in viewArray
 * and returned for as long as they survive. setDatas and the clear methods empty the cache, and
 * appendDatas drops only the old loading-row slot so that slot becomes a real entry.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <PRE>
 * 1. ClassName : DetailReserveAutoListAdapter
 * 2. Description : 예약 자동로딩 목록 어댑터
 * </PRE>
 */
public class DetailReserveAutoListAdapter extends BaseAdapter {

	/** Common Member for ListAdapter */
	private Context mContext;

	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, Object>> datas;

	/** Member Variables */
	protected OnAddItemListener addItemListener;
	/**
	 * When true, getCount reports one more row than there are entries, and that last position is
	 * the loading row.
	 */
	protected boolean hasMore;

	/**
	 * <PRE>
	 * 1. MethodName : DetailReserveAutoListAdapter
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 생성자
	 * </PRE>
	 * 
	 * @param context
	 */
	public DetailReserveAutoListAdapter(Context context) {
		this.mContext = context;

		this.inflater = LayoutInflater.from(this.mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String, Object>>();
		this.hasMore = false;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setOnAddItemListener
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 추가 하기 콜백 설정
	 * </PRE>
	 * 
	 * @param listener
	 */
	public void setOnAddItemListener(OnAddItemListener listener) {
		this.addItemListener = listener;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setDatas
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 데이터 설정하기
	 * </PRE>
	 * 
	 * @param datas
	 * @param isHasMore
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas,
			boolean isHasMore) {
		this.viewArray.clear();
		this.datas = datas;
		this.hasMore = isHasMore;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : appendDatas
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 데이터 추가하기
	 * </PRE>
	 * 
	 * @param datas
	 * @param isHasMore
	 */
	public void appendDatas(ArrayList<HashMap<String, Object>> datas,
			boolean isHasMore) {
		// The loading row was cached at index datas.size(); removing it before adding makes that
		// position rebuild as the first appended entry. For example, with 20 entries, slot 20
		// changes from the loading row into the row for the 21st entry.
		this.viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = isHasMore;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatas
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기
	 * </PRE>
	 */
	public void clearDatas() {
		this.viewArray.clear();
		this.datas.clear();

		// Resetting hasMore keeps an emptied list at zero rows, so no loading row appears and no
		// load is triggered.
		this.hasMore = false;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatasNotUIUpdate
	 * 2. ClassName  : DetailReserveAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기 UI업데이트 없이
	 * </PRE>
	 */
	public void clearDatasNotUIUpdate() {
		// Same as clearDatas but without notifying, so the list keeps its old row count until the
		// caller notifies it.
		this.viewArray.clear();
		this.datas.clear();

		this.hasMore = false;
	}

	@Override
	public int getCount() {
		int count = 0;

		if (this.datas != null)
			count = this.datas.size();
		if (this.hasMore)
			count += 1; // 로딩 아이템 포함

		return count;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> item = null;

		// The bound works out to datas.size(). With 10 entries and hasMore set, count is 11,
		// positions 0 to 9 return maps, and position 10, the loading row, returns null.
		if (position > -1 && position < getCount() + (hasMore ? -1 : 0))
			item = this.datas.get(position);

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeakReference<View> viewRef = this.viewArray.get(position);
		View view = convertView;

		// A cached row that is still reachable is returned as it is, so its fields are not filled
		// in again.
		if (viewRef != null && viewRef.get() != null) {
			view = viewRef.get();

		} else {

			// Any position past the last entry is the loading row, which exists only while hasMore
			// is true.
			if (position > this.datas.size() - 1) {

				/* 로딩 아이템 */
				view = this.inflater.inflate(R.layout.list_item_loading, null);

				/* 추가 하기 콜백 */
				synchronized (this) {
					// This fires once for each loading row that is built. Because that row is then
					// cached, scrolling back over it does not fire again unless the cached
					// reference was cleared or appendDatas removed it.
					if (this.addItemListener != null)
						this.addItemListener.startAddItem();
				}

			} else {

				/* 초기화 */
				HashMap<String, Object> data = this.datas.get(position);

				if (viewRef == null || viewRef.get() == null) {

					view = this.inflater.inflate(
							R.layout.list_item_detail_reserve, null);

					/* 글 제목 */
					TextView tv_list_item_detail_reserve_title = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_title);
					tv_list_item_detail_reserve_title.setText(""
							+ data.get("key_title"));

					/* 예약 날짜 */
					TextView tv_list_item_detail_reserve_date = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_date);
					tv_list_item_detail_reserve_date.setText(""
							+ data.get("key_date"));

					/* 예약자 이름 */
					TextView tv_list_item_detail_reserve_name = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_name);
					tv_list_item_detail_reserve_name.setText(""
							+ data.get("key_name"));

					/* 예약자 전화번호 */
					TextView tv_list_item_detail_reserve_tel = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_tel);
					tv_list_item_detail_reserve_tel.setText(""
							+ data.get("key_tel"));

					/* 예약자 이메일 */
					TextView tv_list_item_detail_reserve_email = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_email);
					tv_list_item_detail_reserve_email.setText(""
							+ data.get("key_email"));

					/* 입실 날자 */
					TextView tv_list_item_detail_reserve_date_in = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_date_in);
					tv_list_item_detail_reserve_date_in.setText(""
							+ data.get("key_date_in"));
					tv_list_item_detail_reserve_date_in.setSelected(true);

					/* 입실 시간 */
					TextView tv_list_item_detail_reserve_time_in = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_time_in);
					tv_list_item_detail_reserve_time_in
							.setText(""+ data.get("key_tile_in"));
					tv_list_item_detail_reserve_time_in.setSelected(true);

					/* 숙소 유형 */
					TextView tv_list_item_detail_reserve_type = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_type);
					tv_list_item_detail_reserve_type.setText(""
							+ data.get("key_type"));

					/* 숙박 정보 */
					TextView tv_list_item_detail_reserve_stay = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_stay);
					tv_list_item_detail_reserve_stay.setText(""
							+ data.get("key_stay"));

					/* 예약 정보 */
					TextView tv_list_item_detail_reserve_desc = (TextView) view
							.findViewById(R.id.tv_list_item_detail_reserve_desc);
					tv_list_item_detail_reserve_desc.setText(""
							+ data.get("key_desc"));

					/* 답글 묶음 */
					LinearLayout layout_list_item_detail_reserve_answer = (LinearLayout) view
							.findViewById(R.id.layout_list_item_detail_reserve_answer);
					// key_list must hold a list of reply maps. An empty list shows the no-answer
					// piece; otherwise one answer piece, with its date and content, is added per
					// reply.
					ArrayList<HashMap<String, Object>> sub_list = (ArrayList<HashMap<String, Object>>) data
							.get("key_list");
					if (sub_list.size() < 1) {
						View answerView = this.inflater
								.inflate(
										R.layout.piece_list_item_detail_reserve_answer_none,
										null);
						layout_list_item_detail_reserve_answer
								.addView(answerView);

					} else {
						for (int i = 0; i < sub_list.size(); i++) {
							HashMap<String, Object> sub_data = sub_list.get(i);
							View answerView = this.inflater
									.inflate(
											R.layout.piece_list_item_detail_reserve_answer_exist,
											null);

							/* 답글 날짜 */
							TextView tv_list_item_detail_reserve_reply_date = (TextView) answerView
									.findViewById(R.id.tv_list_item_detail_reserve_reply_date);

							/* 답글 내용 */
							TextView tv_list_item_detail_reserve_reply_content = (TextView) answerView
									.findViewById(R.id.tv_list_item_detail_reserve_reply_content);

							tv_list_item_detail_reserve_reply_date
									.setText(""+ sub_data.get("key_date"));
							tv_list_item_detail_reserve_reply_content
									.setText(""+ sub_data.get("key_content"));

							layout_list_item_detail_reserve_answer
									.addView(answerView);
						}
					}
				}
			}

			// The cached views are weak, so a row can still be rebuilt later once nothing else
			// references it.
			this.viewArray.put(position, new WeakReference<View>(view));
		}

		return view;
	}

}
