/*
 * Feeds a paged list of winner entries, each a map read by key_title, key_date and tag_new, with
 * one trailing loading row while hasMore is set. setDatas, appendDatas and clearDatas replace,
 * grow or empty the data, and each one redraws the list. getView ignores convertView and caches
 * each built row by position through a weak reference. Building the loading row is what asks the
 * listener for the next page.
 */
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

public class YaFreeWinnerAutoListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Built rows keyed by position; once a row is garbage-collected, getView rebuilds it.
     */
    private SparseArray<WeakReference<View>> viewArray;
    private ArrayList<HashMap<String, Object>> datas;
    private boolean hasMore;
    private OnAddItemListener addItemListener = null;

    public YaFreeWinnerAutoListAdapter(Context c) {
        mContext = c;
        inflater = LayoutInflater.from(mContext);
        viewArray = new SparseArray<>();
        datas = new ArrayList<>();
        hasMore = false;
    }

    public void setOnAddItemListener(OnAddItemListener AddItemListener) {
        addItemListener = AddItemListener;
    }

	/**
	 * Holds the caller's list itself, not a copy, and drops every cached row.
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas, boolean hasMore) {
		viewArray.clear();
		this.datas = datas;
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public void appendDatas(ArrayList<HashMap<String, Object>> datas, boolean hasMore) {
		// Drops only the cached loading row. With 20 items, position 20 was the loading row and
		// becomes the first appended item, while rows 0 to 19 stay cached.
		viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

    /**
     * hasMore is left unchanged, so a lone loading row can remain.
     */
    public void clearDatas() {
        viewArray.clear();
        this.datas.clear();
        notifyDataSetChanged();
    }

	public int getCount() {
		int count = 0;
		if (datas != null) {
			count = datas.size();
		}
		if (hasMore) {
			count++;
		}
		return count;
	}

	public Object getItem(int position) {
		// The bound equals datas.size() whether or not hasMore is set, so the loading row position
		// returns null.
		if (position > -1 && position < (getCount() + (hasMore == true ? -1 : 0))) {
			return datas.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		WeakReference<View> viewReference = viewArray.get(position);
		if (viewReference == null || viewReference.get() == null) {
            // Positions past the data are the loading row. Because it is cached like any other
            // row, startAddItem fires again only after appendDatas, setDatas or garbage collection
            // drops that entry.
            if (position > datas.size() - 1) {
				// Trailing loading row: ask the listener to load more items
				view = inflater.inflate(R.layout.list_item_loading, null);
				synchronized(this) {
					if (addItemListener != null)
						addItemListener.startAddItem();
				}
			} else {
                view = inflater.inflate(R.layout.list_item_ya_free_winner, null);

                HashMap<String, Object> data = datas.get(position);

                TextView tv_arrow = (TextView) view.findViewById(R.id.arrow_list_item_free_winner);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_list_item_free_winner_title);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_list_item_free_winner_date);

                tv_title.setText("" + datas.get(position).get("key_title"));
                // Concatenating with an empty string turns a missing tag_new into the text null,
                // so only a value that reads exactly Y adds the badge.
                if ("Y".equals("" + data.get("tag_new"))) {
                    tv_arrow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_mint, 0, R.drawable.arrow_right_gray, 0);
                } else {
                    tv_arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
                }
                tv_date.setText("" + datas.get(position).get("key_date"));

                // Hides the divider on the final row only. With 5 items and no more pages, count
                // is 5 and position 4 exceeds 3; with hasMore the count is 6, so data row 4 keeps
                // its divider.
                if (position > getCount() - 2) {
                    view.findViewById(R.id.line_list_item_free_winner).setVisibility(View.GONE);
                }
			}

			viewArray.put(position, new WeakReference<>(view));
		} else {
			view = viewReference.get();
		}

		return view;
	}
}
