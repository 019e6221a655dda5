/*
 * Lists each entry's "key_name" with colour swatches built from its "key_color_r/g/b". One entry
 * at a time can be marked selected through a "key_check" value of "Y" or "N", stored in the entry
 * maps themselves. setDatas resets every entry to "N" and updateSeletedLine moves the single "Y".
 * getView caches each row's views by position but applies the selected state again on every call,
 * so a selection change needs only notifyDataSetChanged and no cache reset.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchSubwayLineListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, String>> datas;
	
	private int defaultDrawableColor;
	
	public SearchSubwayLineListAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String,String>>();
		this.defaultDrawableColor = mContext.getResources().getColor(R.color.gray_ccc);
	}
	
	public void setDatas(ArrayList<HashMap<String, String>> newDatas){
		this.viewArray.clear();
		this.datas = newDatas;
		for (HashMap<String, String> map : datas) {
			// Writes into the caller's maps so every entry starts unselected; newDatas must not be
			// null here, because it is iterated.
			map.put("key_check", "N");
		}
		notifyDataSetChanged();
	}
	
	public void updateSeletedLine(int position){
		// Out-of-range positions are ignored and keep the current selection.
		if( position < 0 || position > getCount()-1){
			return;
		}
		
		// Every mark is cleared first so exactly one entry holds "Y". Selecting entry 2 after
		// entry 0 leaves only entry 2 marked.
		for(int i = 0; i < getCount(); i++){
			datas.get(i).put("key_check", "N");
		}
		
		datas.get(position).put("key_check", "Y");
		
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
		if(datas != null && position > -1 && position < getCount()){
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
		HashMap<String, String> data = datas.get(position);
		
		if(ref != null && ref.get() != null){
			view = ref.get();
		}else{
			view = inflater.inflate(R.layout.list_item_search_subway_line, null);
			
			String lineColorR = data.get("key_color_r");
			String lineColorG = data.get("key_color_g");
			String lineColorB = data.get("key_color_b");
			
			// The colour parts are decimal strings. A missing or non-numeric part makes parseInt
			// throw, and the row is not built.
			int colorR = Integer.parseInt(lineColorR);
			int colorG = Integer.parseInt(lineColorG);
			int colorB = Integer.parseInt(lineColorB);

			TextView tvName = (TextView) view.findViewById(R.id.tv_list_item_search_subway_line);
			tvName.setText(data.get("key_name"));

			// mutate gives this row its own drawable state, so setColor does not recolour other
			// views that load bg_white_3.
			GradientDrawable shapeDrawableD = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.bg_white_3).mutate();
			shapeDrawableD.setColor(defaultDrawableColor);

			GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.bg_white_3).mutate();
			shapeDrawable.setColor(Color.rgb(colorR,colorG,colorB));
			
			// setCompoundDrawables draws with the bounds already set on each drawable, so both
			// swatches are given a square of this size.
			int width = mContext.getResources().getDimensionPixelSize(R.dimen.padding_17);
			shapeDrawableD.setBounds(0, 0, width, width);
			shapeDrawable.setBounds(0, 0, width, width);
			
			// The default-colour swatch sits left of the name. The line-colour swatch goes on the
			// ImageView, which only the selected row shows.
			tvName.setCompoundDrawables(shapeDrawableD, null, null, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_list_item_search_subway_line);
			iv.setBackgroundDrawable(shapeDrawable);
			
			viewArray.put(position, new WeakReference<View>(view));
		}
		
		// This is done outside the cache branch so that cached rows still follow
		// updateSeletedLine.
		boolean isCheck = "Y".equals(data.get("key_check")) ? true : false;
		
		TextView tvName = (TextView) view.findViewById(R.id.tv_list_item_search_subway_line);
		tvName.setSelected(isCheck);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_list_item_search_subway_line);
		iv.setVisibility(isCheck ? View.VISIBLE : View.GONE);
		
		return view;
	}
	

}
