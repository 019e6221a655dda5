/*
 * Builds one row per entry, each with an image loaded by Glide from "key_img_url", a title, a
 * description and a horizontal ViewPager. The pager's PhotoPagerAdapter pages through the entry's
 * "key_list" images. Rows are inflated once per position and held weakly in viewArray, which
 * setDatas and clearDatas empty so old rows are not shown for new data.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.fenravo.common.system.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemePhotoListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	
	private ArrayList<HashMap<String, Object>> datas;
	
	public ThemePhotoListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		viewArray = new SparseArray<WeakReference<View>>();
		
		datas = new ArrayList<HashMap<String,Object>>();
	}
	
	public void setDatas(ArrayList<HashMap<String, Object>> newDatas) {
		viewArray.clear();
		datas = newDatas;
		notifyDataSetChanged();
	}
	
	public void clearDatas() {
		viewArray.clear();
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if(position > -1 && position < getCount()) {
			result = datas.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		WeakReference<View> ref = viewArray.get(position);
		
		if(ref != null && ref.get() != null){
			view = ref.get();
		}else{
			view = inflater.inflate(R.layout.list_item_detail_theme_photo, null);
			
			HashMap<String, Object> data = datas.get(position);
			ArrayList<HashMap<String, Object>> imgData = (ArrayList<HashMap<String, Object>>) data.get("key_list");
			
			ImageView ivTheme = (ImageView) view.findViewById(R.id.iv_list_item_theme_photo);
			// A missing "key_img_url" makes toString throw. The exception is printed and the row
			// is still built, without the image.
			try{
				Glide.with(mContext).load(data.get("key_img_url").toString()).into(ivTheme);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_list_item_theme_photo_title);
			tvTitle.setText(""+data.get("key_title"));
			
			TextView tvDesc = (TextView) view.findViewById(R.id.tv_list_item_theme_photo_desc);
			tvDesc.setText(""+data.get("key_desc"));
			
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			
			ViewPager pager = (ViewPager) view.findViewById(R.id.vp_list_item_theme_photo);
			pager.getLayoutParams().width = DeviceInfo.getSize(mContext).x;
			
			// Puts 6 dp between pages, converted to pixels (density 2.0 gives 12 px). With
			// clipToPadding off, pages can also be drawn into the pager's padding.
			pager.setPageMargin((int)(6*displayMetrics.density));
			pager.setClipToPadding(false);
			// Each row gets its own pager adapter over its entry's image list, and the pager
			// itself is passed in as well.
			final PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(mContext, imgData, pager);
			pagerAdapter.setRate(PhotoPagerAdapter.TYPE_RATE.RATE_PIC_FIT);
			pager.setAdapter(pagerAdapter);
			
			// The row's position is stored on both the pager and the row view, so a handler given
			// either view can find the entry.
			pager.setTag(R.string.list_item_data, position);
			
			view.setTag(R.string.list_item_data, position);
			
			viewArray.put(position, new WeakReference<View>(view));
		}
		
		return view;
	}

}
