/*
 * Lists place-search results from maps holding a name, and colors the first match of the current
 * search text inside each name. Row views are cached per position as weak references. setDatas and
 * clearDatas drop that cache so rows rebuild with the new data.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchAroundListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, String>> datas;

	/**
	 * Search text to highlight; setText must be called before rows are built, because textColor
	 * reads its length.
	 */
	private String _Text;

	public SearchAroundListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		viewArray = new SparseArray<WeakReference<View>>();
		datas = new ArrayList<HashMap<String, String>>();
	}

	public void setDatas(ArrayList<HashMap<String, String>> datas) {
		viewArray.clear();
		// The adapter keeps the caller's list, so clearDatas later empties that same list.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void clearDatas() {
		viewArray.clear();
		datas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Doesn't clear the view cache, so rows already built keep their old highlight until setDatas
	 * or clearDatas runs.
	 */
	public void setText(String str) {
		_Text = str;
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
	public HashMap<String, String> getItem(int position) {
		return datas.get(position);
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
			view = inflater.inflate(R.layout.list_item_around_search, null);
			TextView tv = (TextView) view.findViewById(R.id.address_text);

			tv.append(textColor(datas.get(position).get("name")));

			viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = ref.get();
		}

		return view;
	}

	private SpannableStringBuilder textColor(String str) {
		// Highlights only the first occurrence: the name "Central Park Station" with the text
		// "Park" gives start 8 and end 12. A name without the text gives -1, and no span is added.
		int start = str.indexOf(_Text);
		int end = start + _Text.length();
		SpannableStringBuilder sp = new SpannableStringBuilder(str);
		if (start >= 0) {
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.free_bn_bg)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sp;
	}
}
