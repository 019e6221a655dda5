/*
 * Builds one row per gallery entry, each showing a screen-wide image loaded with Glide plus a name
 * and a photo count read from a map of values. Rows are not recycled through the list's
 * convertView. Instead getView keeps a weak reference to each built row in viewArray, keyed by
 * position, and returns that row while it is still reachable. setDatas and clearDatas empty that
 * cache before notifying the list, so rows are rebuilt from the new data instead of being reused
 * from old positions.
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

/**
 * <PRE>
 * 1. ClassName : DetailGalleryListAdapter
 * 2. Description : 갤러리 목록 어댑터
 * </PRE>
 */
public class DetailGalleryListAdapter extends BaseAdapter {

	/** Common Member for ListAdapter */
	private Context mContext;

	private LayoutInflater inflater;
	/**
	 * Row cache keyed by list position; the weak references let unused rows be garbage-collected,
	 * after which getView simply builds them again.
	 */
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, Object>> datas;

	/**
	 * <PRE>
	 * 1. MethodName : DetailGalleryListAdapter
	 * 2. ClassName  : DetailGalleryListAdapter
	 * 3. Comment    : 생성자
	 * </PRE>
	 * 
	 * @param context
	 */
	public DetailGalleryListAdapter(Context context) {
		this.mContext = context;

		this.inflater = LayoutInflater.from(this.mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * <PRE>
	 * 1. MethodName : setDatas
	 * 2. ClassName  : DetailGalleryListAdapter
	 * 3. Comment    : 데이터 설정
	 * </PRE>
	 * 
	 * @param datas
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		this.viewArray.clear();
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatas
	 * 2. ClassName  : DetailGalleryListAdapter
	 * 3. Comment    : 데이터 삭제
	 * </PRE>
	 */
	public void clearDatas() {
		this.viewArray.clear();
		this.datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;

		// A null list passed to setDatas gives zero rows instead of an exception.
		if (this.datas != null)
			count = this.datas.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;

		// Positions outside 0 to count-1 return null instead of throwing.
		if (position > -1 && position < getCount())
			obj = this.datas.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View concertView, ViewGroup parent) {
		View view = null;

		WeakReference<View> viewRef = this.viewArray.get(position);
		if (viewRef == null || viewRef.get() == null) {

			/* 초기화 */
			view = this.inflater.inflate(R.layout.list_item_detail_gallery,
					null);
			HashMap<String, Object> data = this.datas.get(position);

			/* 갤러리 이미지 */
			ImageView iv_list_item_gallery = (ImageView) view
					.findViewById(R.id.iv_list_item_gallery);
			ViewGroup.LayoutParams photoLayoutParms = iv_list_item_gallery
					.getLayoutParams();
			photoLayoutParms.width = this.mContext.getResources()
					.getDisplayMetrics().widthPixels;
			// Height is 9/16 of the width, so a 1080 px wide screen gives 607 px (607.5 truncated
			// by the int cast).
			photoLayoutParms.height = (int) (photoLayoutParms.width * 0.5625);
			iv_list_item_gallery.setLayoutParams(photoLayoutParms);

			// A missing key_img_url makes toString throw; the catch only logs it, so the row still
			// gets its name and count.
			try {
				Glide.with(this.mContext)
						.load(data.get("key_img_url").toString()).centerCrop()
						.override(960, 640).into(iv_list_item_gallery);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/* 갤러리 이름 */
			TextView tv_list_item_gallery_name = (TextView) view
					.findViewById(R.id.tv_list_item_gallery_name);
			// Concatenating with an empty string turns a missing value into the text null instead
			// of failing.
			tv_list_item_gallery_name.setText("" + data.get("key_name"));

			/* 갤러리 사진 수 */
			TextView tv_list_item_gallery_count = (TextView) view
					.findViewById(R.id.tv_list_item_gallery_count);
			tv_list_item_gallery_count.setText("" + data.get("key_count"));

			this.viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = viewRef.get();
		}

		return view;
	}

}
