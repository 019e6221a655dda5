/*
 * Shows the stations of whichever line was last passed to notifyLineChanged, drawn as a vertical
 * route with connecting segments and a marker in that line's colour. datas maps a line's "key_idx"
 * to its station list. getCount and getItem look up the list for the selected line and return
 * nothing until a line is set. Rows are built once per position and cached weakly in viewArray, so
 * every change of data or line clears that cache before notifyDataSetChanged.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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

public class SearchSubwayStationListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	
	private SparseArray<WeakReference<View>> viewArray;
	/**
	 * Station lists keyed by a line's "key_idx".
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> datas;
	private HashMap<String, String> selectedLine;		// 선택된 노선
	
	public SearchSubwayStationListAdapter(Context context){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new HashMap<String, ArrayList<HashMap<String,String>>>();
	}
	
	public void setDatas(HashMap<String, ArrayList<HashMap<String, String>>> newDatas){
		this.viewArray.clear();
		this.datas = newDatas;
		notifyDataSetChanged();
	}
	
	public void clearDatas(){
		this.viewArray.clear();
		this.datas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 노선 전환시 호출
	 */
	public void notifyLineChanged(HashMap<String, String> newLine){
		// Until a line is set, getCount returns 0 and no row is requested.
		this.selectedLine = newLine;
		this.viewArray.clear();	//position 기반의 캐시를 지운다
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(selectedLine != null){
			String lineIdx = selectedLine.get("key_idx");
			// A line with no entry in datas counts as zero stations.
			count = datas.get(lineIdx) != null ? datas.get(lineIdx).size() : 0;
		}
		return count ;
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		HashMap<String, String> result = null;
		// getCount is above zero only when a line is set, so selectedLine is not null inside this
		// branch.
		if(position > -1 && position < getCount()){
			String lineIdx = selectedLine.get("key_idx");
			result = datas.get(lineIdx).get(position);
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

		if(ref != null && ref.get() != null){
			view = ref.get();
		}else{
			view = inflater.inflate(R.layout.list_item_search_subway_name, null);
			
			String lineIdx = selectedLine.get("key_idx");
			String lineColorR = selectedLine.get("key_color_r");
			String lineColorG = selectedLine.get("key_color_g");
			String lineColorB = selectedLine.get("key_color_b");
			
			// The line colour comes from decimal strings; parseInt throws on a missing or
			// non-numeric part.
			int colorR = Integer.parseInt(lineColorR);
			int colorG = Integer.parseInt(lineColorG);
			int colorB = Integer.parseInt(lineColorB);
			
			ArrayList<HashMap<String, String>> selectedList = datas.get(lineIdx);
			HashMap<String, String> data = selectedList.get(position);
			String name = data.get("key_name");
			String countStr = data.get("key_count");
			// key_count must also be a decimal string, and it decides which of the two row styles
			// below is used.
			int count = Integer.parseInt(countStr);
			
			TextView tvName = (TextView) view.findViewById(R.id.tv_list_item_search_subway_name);
			
			// A station with a positive count shows its name and count in two colours; any other
			// station shows only its name in a single colour.
			if(count > 0){
				tvName.setText(Html.fromHtml(String.format("<font color='#333333'>%s</font> <font color='#ff5176'>(%s)</font>", name, countStr)));
			}else{
				tvName.setText(Html.fromHtml(String.format("<font color='#aaaaaa'>%s</font>", name)));
			}
			
			View ivUp = view.findViewById(R.id.view_list_item_search_subway_name_up);
			View ivCenter = view.findViewById(R.id.iv_list_item_search_subway_name_center);
			View ivDown = view.findViewById(R.id.view_list_item_search_subway_name_down);
			
			ivUp.setBackgroundColor(Color.rgb(colorR, colorG, colorB));
			ivDown.setBackgroundColor(Color.rgb(colorR, colorG, colorB));
			
			// A positive count gets a filled circle in the line colour. Otherwise the ring
			// drawable is used and only its outer layer is recoloured. mutate keeps each colour
			// change from reaching other rows that load the same drawable.
			if(count > 0){
				GradientDrawable shapeDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.subway_circle).mutate();
				shapeDrawable.setColor(Color.rgb(colorR,colorG,colorB));
				ivCenter.setBackgroundDrawable(shapeDrawable);
			}else{
				LayerDrawable layerDrawable = (LayerDrawable) mContext.getResources().getDrawable(R.drawable.subway_ring).mutate();
			    GradientDrawable shapeDrawable;
			    
			    shapeDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_outer);
			    shapeDrawable.setColor(Color.rgb(colorR,colorG,colorB));
			    
			    ivCenter.setBackgroundDrawable(layerDrawable);
			}
			
			// The first station has no segment above it and the last none below; with 4 stations,
			// position 3 > 2 hides the lower segment. This is set only when a row is built, which
			// is why the cache must be cleared whenever the list changes.
			if(position < 1){
				ivUp.setVisibility(View.INVISIBLE);
			}
			if(position > getCount()-2){
				ivDown.setVisibility(View.INVISIBLE);
			}
			
			viewArray.put(position, new WeakReference<View>(view));
		}
		
		return view;
	}
	

}
