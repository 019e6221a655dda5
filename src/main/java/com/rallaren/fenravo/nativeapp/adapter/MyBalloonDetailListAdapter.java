/*
 * Feeds a list of map-based rows, each shown with name, date and point text, plus an optional
 * trailing loading row when hasMore is set. In modify mode each row shows a check mark whose state
 * lives in the row map under key_check. The checked rows' key_idx values can be read back as a
 * list or as a comma-joined string. Built row views are cached per position as weak references
 * rather than reused through convertView, so a row is inflated again only after its cache entry is
 * removed or its view has been collected.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyBalloonDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Position-keyed cache of built row views; weak references let unused rows be collected, after
	 * which getView rebuilds them.
	 */
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, Object>> datas;
	/**
	 * When true, getCount reports one extra position past the data, which getView renders as the
	 * loading row.
	 */
	protected boolean hasMore;
	private boolean isModifyMode;

	private OnAddItemListener addItemListener;

	public MyBalloonDetailListAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		viewArray = new SparseArray<WeakReference<View>>();
		datas = new ArrayList<HashMap<String, Object>>();
		hasMore = false;
		setCheck(false);
	}

	public void setOnAddItemListener(OnAddItemListener listener) {
		addItemListener = listener;
	}

	public void setModifyMode(boolean b) {
		isModifyMode = b;
		// Entering or leaving modify mode clears every check, so selections from an earlier
		// session never carry over.
		setCheck(false);
	}

	public void checkAll(boolean b) {
		setCheck(b);
	}

	public void check(int position) {
		HashMap<String, Object> data = datas.get(position);
		// Relies on every row holding a boolean key_check, which appendDatas sets before rows are
		// added.
		data.put("key_check", !(boolean) data.get("key_check"));
		notifyDataSetChanged();
	}

	/**
	 * Joins key_idx of checked rows: with rows 3 and 7 checked the loop builds ",3,7", and the
	 * leading comma is dropped to give "3,7"; with no checked rows the result is an empty string.
	 */
	public String getDeleteListStr() {
		String temp = "";
		HashMap<String, Object> data;
		for (int i = 0; i < datas.size(); i++) {
			data = datas.get(i);
			if ((boolean) data.get("key_check")) {
				temp += "," + data.get("key_idx");
			}
		}
		if (!TextUtils.isEmpty(temp)) {
			temp = temp.substring(1);
		}
		return temp;
	}

	public ArrayList<String> getDeleteList() {
		ArrayList<String> arr = new ArrayList<String>();
		HashMap<String, Object> data;
		for (int i = 0; i < datas.size(); i++) {
			data = datas.get(i);
			if ((boolean) data.get("key_check")) {
				arr.add(data.get("key_idx") + "");
			}
		}
		return arr;
	}

	public void appendDatas(ArrayList<HashMap<String, Object>> datas, boolean hasMore) {
		// Incoming rows start unchecked so that check, the delete getters and getView can unbox
		// key_check.
		setCheck(datas, false);
		// The old data size is the position the loading row occupied; dropping its cached view
		// makes that position rebuild as a real data row.
		viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = hasMore;

		notifyDataSetChanged();
	}

	/**
	 * Resets the data without notifying the list view, so the caller must refresh it.
	 */
	public void clearDatasNotUIUpdate() {
		viewArray.clear();
		datas.clear();
		hasMore = false;
	}

	private void setCheck(boolean check) {
		for (int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			data.put("key_check", check);
		}
		notifyDataSetChanged();
	}

	private void setCheck(ArrayList<HashMap<String, Object>> datas, boolean check) {
		for (int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			data.put("key_check", check);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int datasLen = 0;
		if (datas != null) {
			datasLen = datas.size();
		}

		if (hasMore) {
			datasLen++;
		}

		return datasLen;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> o = null;
		// The loading row, and any position outside the data, returns null.
		if (position > -1 && position < getCount() - (hasMore ? 1 : 0)) {
			o = datas.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeakReference<View> ref = viewArray.get(position);
		View view;
		if (ref == null || ref.get() == null) {
			// Past the last data row: show the loading view and ask the listener for more rows.
			// This runs only when the loading view is built or rebuilt, not on every pass over it.
			if (position > datas.size() - 1) {
				view = inflater.inflate(R.layout.list_item_loading, null);
				synchronized (this) {
					if (addItemListener != null) {
						addItemListener.startAddItem();
					}
				}
			} else {
				HashMap<String, Object> data = datas.get(position);
				view = inflater.inflate(R.layout.list_item_my_balloon_detail, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_list_item_balloon_detail_name);
				tv.setText(data.get("key_name") + "");
				tv = (TextView) view.findViewById(R.id.tv_list_item_balloon_detail_date);
				tv.setText(data.get("key_date") + "");
				tv = (TextView) view.findViewById(R.id.tv_list_item_balloon_detail_point);
				tv.setText(data.get("key_point") + "");
				tv.setSelected((boolean) data.get("key_review_done"));
			}
			viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = ref.get();
		}

		// Row text is fixed when the row is first built, but the check mark and its visibility are
		// reapplied on every call, so check, checkAll and mode changes show on cached views.
		if (position <= datas.size() - 1) {
			boolean check = (boolean) datas.get(position).get("key_check");
			ImageView cb = (ImageView) view.findViewById(R.id.cb_list_item_balloon_detail);
			cb.setSelected(check);
			if (isModifyMode) {
				cb.setVisibility(View.VISIBLE);
			} else {
				cb.setVisibility(View.GONE);
			}
		}

		return view;
	}
}
