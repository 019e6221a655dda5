/*
 * Shows a horizontal row of themes, each a map giving a key_name title and a key_img_url_selected
 * image loaded with Glide. Views are built once per position and cached through weak references
 * instead of reusing convertView. setDatas and clearDatas clear that cache so that new data is
 * drawn fresh.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalThemeListAdapter extends BaseAdapter {
//=============================================================================
// Members
//=============================================================================
private Context mContext;
private LayoutInflater inflater;
/**
 * Weak references let unused views be collected; getView rebuilds a collected entry.
 */
private SparseArray<WeakReference<View>> viewArray;
private ArrayList<HashMap<String, Object>> datas;

//=============================================================================
// Constructor
//=============================================================================
public HorizontalThemeListAdapter(Context mContext) {
	super();
	this.mContext = mContext;
	inflater = LayoutInflater.from(this.mContext);
	viewArray = new SparseArray<WeakReference<View>>();
	datas = new ArrayList<HashMap<String, Object>>();
}

//=============================================================================
// Method
//=============================================================================
public void setDatas(ArrayList<HashMap<String, Object>> list) {
	viewArray.clear();
	datas = list;
	
	notifyDataSetChanged();
}

/**
 * This also empties the list object that was passed to setDatas.
 */
public void clearDatas() {
	viewArray.clear();
	datas.clear();
	
	notifyDataSetChanged();
}

//=============================================================================
// Override - BaseAdapter
//=============================================================================
@Override
public int getCount() {
	int count = 0;
	if(datas != null) {
		count = datas.size();
	}
	return count;
}

@Override
public Object getItem(int position) {
	Object item = null;
	
	// Out-of-range positions return null.
	if((-1 < position) && (position < getCount())) {
		item = datas.get(position);
	}
	
	return item;
}

@Override
public long getItemId(int position) {
	// The position doubles as the id.
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	WeakReference<View> ref = viewArray.get(position);
	View view;
	
	if((ref != null) && (ref.get() != null)) {
		view = ref.get();
	}
	else {
		view = inflater.inflate(R.layout.list_item_detail_theme, null);

		HashMap<String, Object> data = datas.get(position);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_list_item_detail_theme);
		tvTitle.setText("" + data.get("key_name"));
		
		ImageView iv = (ImageView)view.findViewById(R.id.iv_list_item_detail_theme);
		try {
			// A missing URL makes toString throw; the error is printed and the image stays empty.
			Glide.with(mContext).load(data.get("key_img_url_selected").toString()).into(iv);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		viewArray.put(position, new WeakReference<View>(view));
	}

	return view;
}
}
