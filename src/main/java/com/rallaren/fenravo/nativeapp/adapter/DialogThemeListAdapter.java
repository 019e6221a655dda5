/*
 * Backs a grid of selectable items, each a map with key_idx, key_name, image URLs under
 * key_img_url and key_img_url_check, and a Boolean key_check flag kept in the same map. setDatas
 * clears every flag, the setCheck methods write the flags, and getCheckedList, getCheckedPosition,
 * getCheckedListCode and getCheckedListName read them back in list order. Views are built once per
 * position and held through weak references, so convertView is not used.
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

public class DialogThemeListAdapter extends BaseAdapter {
//=============================================================================
// Members
//=============================================================================
private Context mContext;
private LayoutInflater inflater;
/**
 * Built views by position; the weak references let a view be collected once nothing else holds it,
 * after which getView builds it again.
 */
private SparseArray<WeakReference<View>> viewArray;

// [key_idx, key_name, key_check]
private ArrayList<HashMap<String, Object>> datas;

//=============================================================================
// Constructor
//=============================================================================
public DialogThemeListAdapter(Context mContext) {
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
	// The caller's maps are changed in place, and each gets key_check set to false, which the
	// Boolean unboxing in getView and the checked getters relies on. The view cache is cleared so
	// that titles and images are rebuilt from the new list.
	datas = list;
	viewArray.clear();

	for(int i = 0; i < datas.size(); i++) {
		HashMap<String, Object> data = datas.get(i);
		data.put("key_check", false);
	}
	
	notifyDataSetChanged();
}

public void clearDatas() {
	// This empties the list object that was passed to setDatas, so the caller's list is emptied
	// too.
	datas.clear();

	notifyDataSetChanged();
}

//=============================================================================
// Override - BaseAdapter
//=============================================================================
@Override
public int getCount() {
	return (datas == null ? 0 : datas.size());
}

@Override
public HashMap<String, Object> getItem(int position) {
	HashMap<String, Object> obj = null;
	// Positions outside 0..count-1 return null instead of throwing.
	if((position > -1) && (position < getCount())) {
		obj = datas.get(position);
	}
	return obj;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public boolean hasStableIds() {
	return false;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	WeakReference<View> ref = viewArray.get(position);
	// When a cached view is reused, only the check state is refreshed. The title and images come
	// from the time the view was first built, and the cache is cleared in setDatas.
	HashMap<String, Object> data = datas.get(position);
	View view;
	
	if((ref != null) && (ref.get() != null)) {
		view = ref.get();
	}
	else {
		view = inflater.inflate(R.layout.grid_item_dialog_theme, null);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_grid_item_dialog_theme);
		tvTitle.setText("" + data.get("key_name"));
		
		ImageView iv = (ImageView)view.findViewById(R.id.iv_grid_item_dialog_theme);
		ImageView iv2 = (ImageView)view.findViewById(R.id.iv_grid_item_dialog_theme_check);
		// A missing URL makes toString throw. The error is caught and printed, leaving that image
		// blank while the view is still cached.
		try {
			// BG default
			Glide.with(mContext).load(data.get("key_img_url").toString()).into(iv);
			
			// BG Check
			Glide.with(mContext).load(data.get("key_img_url_check").toString()).into(iv2);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		viewArray.put(position, new WeakReference<View>(view));
	}

	// Checked items show the check image and a selected title; unchecked items remove the image
	// from layout with GONE.
	boolean check = (Boolean) data.get("key_check");
	TextView tvTitle = (TextView)view.findViewById(R.id.tv_grid_item_dialog_theme);
	tvTitle.setSelected(check);
	ImageView iv2 = (ImageView)view.findViewById(R.id.iv_grid_item_dialog_theme_check);
	iv2.setVisibility(check ? View.VISIBLE : View.GONE);
	
	return view;
}

//=============================================================================
// Method
//=============================================================================
public void setCheck(boolean[] list) {
	// Flags are copied by index, so the array must be at least as long as the list.
	for(int i = 0; i < datas.size(); i++) {
		datas.get(i).put("key_check", list[i]);
	}
	
	notifyDataSetChanged();
}

public void setCheck(boolean check) {
	// Sets every item's flag to the same value.
	if(datas != null) {
		for(int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			data.put("key_check", check);
		}
	}
	
	notifyDataSetChanged();
}

public ArrayList<HashMap<String, Object>> getDatas() {
	return datas;
}

public ArrayList<HashMap<String, Object>> getCheckedList() {
	// The result holds the same map objects as datas, in list order.
	ArrayList<HashMap<String, Object>> checkList = new ArrayList<HashMap<String, Object>>();
	
	if(datas != null) {
		for(int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			
			boolean check = (Boolean) data.get("key_check");
			if(check) {
				checkList.add(data);
			}
		}
	}
	
	return checkList;
}

public boolean[] getCheckedPosition() {
	// datas must not be null here.
	boolean[] list = new boolean[datas.size()];
	for(int i = 0; i < datas.size(); i++) {
		boolean check = (Boolean) datas.get(i).get("key_check");
		list[i] = check;
	}
	return list;
}

public String getCheckedListCode() {
	// Each checked key_idx is added with a leading comma, and the first comma is cut off
	// afterwards. For example, checked items 3 and 7 build ",3,7" and return "3,7", while nothing
	// checked returns an empty string.
	String checkList = "";
	
	if(datas != null) {
		for(int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			
			boolean check = (Boolean) data.get("key_check");
			if(check) {
				checkList += "," + data.get("key_idx");
			}
		}
	}
	
	if(checkList.length() > 0)
		checkList = checkList.substring(1);
	
	return checkList;
}

public String getCheckedListName() {
	// Joins names the same way as getCheckedListCode, using key_name instead.
	String checkList = "";
	
	if(datas != null) {
		for(int i = 0; i < datas.size(); i++) {
			HashMap<String, Object> data = datas.get(i);
			
			boolean check = (Boolean) data.get("key_check");
			if(check) {
				checkList += "," + data.get("key_name");
			}
		}
	}

	if(checkList.length() > 0)
		checkList = checkList.substring(1);

	return checkList;
}
}
