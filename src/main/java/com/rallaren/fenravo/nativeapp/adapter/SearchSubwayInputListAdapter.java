/*
 * Shows each entry of datas as one row, with its "key_name" followed by its "key_desc" in
 * brackets, each in its own font colour through HTML. Rows are inflated once per position and kept
 * in viewArray through weak references instead of reusing convertView. setDatas and clearDatas
 * empty that cache, so a cached row never shows an entry from earlier data.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.text.Html;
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

public class SearchSubwayInputListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * Row views by position. The weak references let the garbage collector drop a row, after which
	 * getView builds it again.
	 */
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, String>> datas;
	
	public SearchSubwayInputListAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String,String>>();
	}
	
	public void setDatas(ArrayList<HashMap<String, String>> newDatas){
		this.viewArray.clear();
		this.datas = newDatas;
		notifyDataSetChanged();
	}
	
	public void clearDatas(){
		this.viewArray.clear();
		this.datas.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		HashMap<String, String> result = null;
		// Out-of-range positions give null, and so does any position when datas is null, because
		// getCount is then 0.
		if(position > -1 && position < getCount()){
			result = datas.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeakReference<View> ref = viewArray.get(position);
		View view;
		
		// A cached row is returned unchanged, so its text is set only when the row is first built.
		if(ref != null && ref.get() != null){
			view = ref.get();
		}else{
			view = inflater.inflate(R.layout.list_item_search_subway_input, null);
			
			HashMap<String, String> data = datas.get(position);
			String strName = String.format("<font color='#666666'>%s</font> <font color='#aaaaaa'>(%s)</font>", data.get("key_name"), data.get("key_desc"));
			
			TextView tvName = (TextView) view.findViewById(R.id.tv_list_item_search_subway_input);
			tvName.setText(Html.fromHtml(strName));
			
			viewArray.put(position, new WeakReference<View>(view));
		}
		
		return view;
	}
	

}
