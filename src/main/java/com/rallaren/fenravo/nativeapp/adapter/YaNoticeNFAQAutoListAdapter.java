/*
 * Feeds a paged notice list whose entries are maps read by key_title and tag_new, with a loading
 * row after the data while hasMore is set. setDatas replaces the data, appendDatas grows it and
 * clearDatas empties it, and each one redraws. getView caches built rows by position through weak
 * references and asks the listener for more when it builds the loading row.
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

public class YaNoticeNFAQAutoListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Weakly held rows by position; a collected entry is rebuilt on the next getView.
     */
    private SparseArray<WeakReference<View>> viewArray;
    private ArrayList<HashMap<String, Object>> datas;
    private boolean hasMore;
    private OnAddItemListener addItemListener = null;

    public YaNoticeNFAQAutoListAdapter(Context c) {
        mContext = c;
        inflater = LayoutInflater.from(mContext);
        viewArray = new SparseArray<>();
        datas = new ArrayList<>();
        hasMore = false;
    }

    public void setOnAddItemListener(OnAddItemListener AddItemListener) {
        addItemListener = AddItemListener;
    }

	public void setDatas(ArrayList<HashMap<String, Object>> datas, boolean hasMore) {
		viewArray.clear();
		this.datas = datas;
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public void appendDatas(ArrayList<HashMap<String, Object>> datas, boolean hasMore) {
		// The old size is the loading row's position, so removing it lets that slot be rebuilt as
		// the first new item.
		viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

    public void clearDatas() {
        viewArray.clear();
        this.datas.clear();
        notifyDataSetChanged();
    }

	/**
	 * For example, 8 items with hasMore returns 9.
	 */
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
            // Reached only for the loading row. Its cached view keeps startAddItem from firing
            // again until that entry is removed.
            if (position > datas.size() - 1) {
				// Trailing loading row: ask the listener to load more items
				view = inflater.inflate(R.layout.list_item_loading, null);
				synchronized(this) {
					if (addItemListener != null)
						addItemListener.startAddItem();
				}
			} else {
                view = inflater.inflate(R.layout.list_item_ya_notice, null);

                HashMap<String, Object> data = datas.get(position);

				TextView title = (TextView) view.findViewById(R.id.tv_list_item_notice_title);

				title.setText("" + data.get("key_title"));

                // The badge sits at the title's right end; rows without a Y tag get no compound
                // drawables at all.
                if ("Y".equals("" + data.get("tag_new"))) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon_mint, 0);
                } else {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // True only for the last row, so while hasMore is set every data row keeps its
                // divider.
                if (position > getCount() - 2) {
                    view.findViewById(R.id.line_list_item_notice).setVisibility(View.GONE);
                }
			}

			viewArray.put(position, new WeakReference<>(view));
		} else {
			view = viewReference.get();
		}

		return view;
	}
}
