package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <PRE>
 * 1. ClassName : DetailQNAAutoListAdapter
 * 2. Description : Q&A 자동로딩 목록 어댑터
 * </PRE>
 */
public class DetailQNAAutoListAdapter extends BaseAdapter {

	/** Common Member for ListAdapter */
	private Context mContext;

	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, Object>> datas;

	/** Member Variables */
	private OnAddItemListener addItemListener;
	/**
	 * When true, one extra loading row is shown after the data rows.
	 */
	private boolean hasMore;

	/**
	 * <PRE>
	 * 1. MethodName : DetailQNAAutoListAdapter
	 * 2. ClassName  : DetailQNAAutoListAdapter
	 * 3. Comment    : 생성자
	 * </PRE>
	 * 
	 * @param context
	 */
	public DetailQNAAutoListAdapter(Context context) {
		this.mContext = context;

		this.inflater = LayoutInflater.from(mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String, Object>>();
		this.hasMore = false;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setOnAddItemListener
	 * 2. ClassName  : DetailQNAAutoListAdapter
	 * 3. Comment    : 추가 하기 콜백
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
	 * 2. ClassName  : DetailQNAAutoListAdapter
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
	 * 2. ClassName  : DetailQNAAutoListAdapter
	 * 3. Comment    : 데이터 추가하기
	 * </PRE>
	 * 
	 * @param datas
	 * @param isHasMore
	 */
	public void appendDatas(ArrayList<HashMap<String, Object>> datas,
			boolean isHasMore) {
		// The old size is the loading row's position. Removing that entry lets the row rebuild as
		// a real item after the append.
		this.viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = isHasMore;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatas
	 * 2. ClassName  : DetailQNAAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기
	 * </PRE>
	 */
	public void clearDatas() {
		this.viewArray.clear();
		this.datas.clear();
		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatasNotUIUpdate
	 * 2. ClassName  : DetailQNAAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기 UI업데이트 없이
	 * </PRE>
	 */
	public void clearDatasNotUIUpdate() {
		// Same as clearDatas but with no notify, so the list still shows old rows until a later
		// notify.
		this.viewArray.clear();
		this.datas.clear();
	}

	@Override
	public int getCount() {
		int count = 0;

		if (this.datas != null)
			count = this.datas.size();

		// The loading row adds one to the count but has no entry in datas.
		if (this.hasMore)
			count += 1; // 로딩 아이템 포함

		return count;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> item = null;

		// The upper bound leaves out the loading row, so its position returns null.
		if (position > -1 && position < getCount() + (this.hasMore ? -1 : 0))
			item = this.datas.get(position);

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		WeakReference<View> viewRef = this.viewArray.get(position);
		if (viewRef == null || viewRef.get() == null) {
			// Positions past the data are the loading row. Building it asks the listener for more
			// items.
			if (position > this.datas.size() - 1) {

				/* 로딩 아이템 */
				view = this.inflater.inflate(R.layout.list_item_loading, null);

				/* 추가 하기 콜백 */
				synchronized (this) {
					if (this.addItemListener != null)
						this.addItemListener.startAddItem();
				}

			} else {

				/* 초기화 */
				HashMap<String, Object> data = this.datas.get(position);
				String isSecret = "" + data.get("key_secret");

				// Items flagged "Y" use the secret layout. The title and description views must
				// exist in both layouts.
				if ("Y".equals(isSecret)) {
					view = this.inflater.inflate(
							R.layout.list_item_detail_qna_secret, null);
				} else {
					view = this.inflater.inflate(R.layout.list_item_detail_qna,
							null);
				}

				/* 글 제목 */
				TextView tv_list_item_detail_qna_list_title = (TextView) view
						.findViewById(R.id.tv_list_item_detail_qna_list_title);
				tv_list_item_detail_qna_list_title.setText(""
						+ data.get("key_title"));

				/* 글 설명 */
				TextView tv_list_item_detail_qna_list_desc = (TextView) view
						.findViewById(R.id.tv_list_item_detail_qna_list_desc);
				tv_list_item_detail_qna_list_desc.setText(data.get("key_type")
						+ " | " + data.get("key_name") + " | "
						+ data.get("key_date"));
			}

			this.viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = viewRef.get();
		}

		return view;
	}
}
