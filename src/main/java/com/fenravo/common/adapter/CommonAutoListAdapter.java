/*
 * A list adapter that shows the data rows and then a number of trailing rows set by
 * getListItemAddCount. Data rows inflate the item layout and are filled by the overridable
 * setListItemView hook. Trailing rows inflate the loading layout and call the listener's
 * startAddItem, so scrolling to the end can ask for more data.
 */
package com.fenravo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenravo.common.log.Logger;

import java.util.ArrayList;

public abstract class CommonAutoListAdapter extends BaseAdapter {

	private final String TAG = CommonAutoListAdapter.class.getSimpleName();
	private final LayoutInflater	INFLATER;
	private final int		RES_LAYOUT_LOAD_ID;
	private final int		RES_LAYOUT_ITEM_ID;
	private final onAddItemListener	LISTENER;

	private final ArrayList<?> DATAS;

	public CommonAutoListAdapter(Context context, onAddItemListener listener, int resLayoutLoadId, int resLayoutItemId, ArrayList<?> al) {

		INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RES_LAYOUT_LOAD_ID = resLayoutLoadId;
		RES_LAYOUT_ITEM_ID = resLayoutItemId;
		DATAS = al;
		LISTENER = listener;
	}

	@Override
	public int getCount() {

		// Data rows plus trailing rows; with 10 items and an add count of 1 this is 11, and
		// position 10 is the loading row.
		return DATAS.size() + getListItemAddCount();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// Type 0 for data rows and 1 for every trailing row, so convertView reuse never hands a
		// loading layout to a data row.
		return position >= DATAS.size() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {

		// An add count of 0 reports one type, because no trailing row exists; an add count of 1
		// reports two.
		return 1 + getListItemAddCount();
	}

	/**
	 * The default returns the view unchanged; subclasses bind data at this position into it.
	 */
	public View setListItemView(int position, ArrayList<?> data, View convertView) {

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d(TAG, "getView position -> " + position + ", DATAS.size() -> " + DATAS.size());

		View view = null;

		if (position >= DATAS.size()) {

			// Lazy Loading
			view = convertView == null ? INFLATER.inflate(RES_LAYOUT_LOAD_ID, null) : convertView;

			synchronized (this) {

				// This fires each time a trailing row's view is requested, which can happen
				// repeatedly while that row stays on screen. With a null listener the loader is
				// only shown.
				if (LISTENER != null) LISTENER.startAddItem();
			}
		} else {
			view = convertView == null ? INFLATER.inflate(RES_LAYOUT_ITEM_ID, null) : convertView;

			view = setListItemView(position, DATAS, view);
		}

		return view;
	}

	public abstract int getListItemAddCount();

	public interface onAddItemListener {

		public void startAddItem();
	}
}
