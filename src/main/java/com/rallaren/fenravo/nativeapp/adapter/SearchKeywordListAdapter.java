/*
 * Shows a list of keyword strings, each row with the keyword and an X button. The row, its text
 * and the X button are tagged with the row position under R.string.list_item_data, so the single
 * item and X listeners set from outside can tell which keyword was touched. Rows are cached per
 * position as weak references and rebuilt after setDatas or clearDatas.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchKeywordListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<String> datas;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener xClickListener;

	public SearchKeywordListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		viewArray = new SparseArray<WeakReference<View>>();
		datas = new ArrayList<String>();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnXClickListener(View.OnClickListener listener) {
		xClickListener = listener;
	}

	public void setDatas(ArrayList<String> datas) {
		viewArray.clear();
		// Keeps the caller's list, so clearDatas later empties that same list.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void clearDatas() {
		viewArray.clear();
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int datasLen = 0;
		if (datas != null) {
			datasLen = datas.size();
		}

		return datasLen;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// Out-of-range positions return null rather than throwing.
		if (position > -1 && position < getCount()) {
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
			view = inflater.inflate(R.layout.list_item_search_simple_word, null);
			String data = datas.get(position);
			TextView tv = (TextView) view.findViewById(R.id.tv_list_item_search_simple);
			// Position tags are fixed when the row is built; setDatas clears the cache, so after a
			// removal the positions are assigned again.
			tv.setTag(R.string.list_item_data, position);
			tv.setText(data);

			ImageButton btnX = (ImageButton) view.findViewById(R.id.btn_list_item_search_simple_x);
			btnX.setTag(R.string.list_item_data, position);

			// Listeners are attached only while a row is built, so they must be set before rows
			// are shown or the cache must be cleared afterward.
			if (xClickListener != null) {
				btnX.setOnClickListener(xClickListener);
			}

			view.setTag(R.string.list_item_data, position);

			if (itemClickListener != null) {
				view.setOnClickListener(itemClickListener);
			}

			viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = ref.get();
		}

		return view;
	}
}
