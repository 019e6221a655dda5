/*
 * Turns review maps into rows showing the author, date, counts, a star rating image, title,
 * content and a horizontally paged strip of photos. While hasMore is true a trailing loading row
 * is added, and building it calls the add-item listener so the caller can fetch and append the
 * next page. Each built row is cached weakly by position. setItem and appendDatas drop single
 * cache entries so that only those positions are rebuilt, while setDatas and the clear methods
 * drop all of them. One click listener is shared by each row and its photo pager, and the row
 * position is stored as a tag for the listener to read.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.data.ResourceData;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.fenravo.common.system.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <PRE>
 * 1. ClassName : DetailReviewAutoListAdapter
 * 2. Description : 후기 자동로딩 목록 어댑터
 * </PRE>
 */
public class DetailReviewAutoListAdapter extends BaseAdapter {

	/** Common Member for ListAdapter */
	private Context mContext;

	private LayoutInflater inflater;
	private SparseArray<WeakReference<View>> viewArray;
	private ArrayList<HashMap<String, Object>> datas;

	/** Member Variables */
	private View.OnClickListener itemClickListener;
	private OnAddItemListener addItemListener;
	private boolean hasMore;

	/**
	 * <PRE>
	 * 1. MethodName : DetailReviewAutoListAdapter
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 생성자
	 * </PRE>
	 * 
	 * @param context
	 */
	public DetailReviewAutoListAdapter(Context context) {
		this.mContext = context;

		this.inflater = LayoutInflater.from(this.mContext);
		this.viewArray = new SparseArray<WeakReference<View>>();
		this.datas = new ArrayList<HashMap<String, Object>>();
		this.hasMore = false;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setOnAddItemListener
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 추가 하기 콜백
	 * </PRE>
	 * 
	 * @param listener
	 */
	public void setOnAddItemListener(OnAddItemListener listener) {
		this.addItemListener = listener;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setOnItemClickListener
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 아이템 클릭 콜백
	 * </PRE>
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * <PRE>
	 * 1. MethodName : setDatas
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 데이터 설정하기
	 * </PRE>
	 * 
	 * @param datas
	 * @param isHasMore
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> datas,
			boolean isHasMore) {
		this.viewArray.clear();
		this.datas = datas;
		this.hasMore = isHasMore;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : setItem
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 아이템 설정
	 * </PRE>
	 * 
	 * @param data
	 * @param position
	 */
	public void setItem(HashMap<String, Object> data, int position) {
		// Dropping the cached row first forces getView to rebuild this position from the new map
		// after the notify. The position must be an existing index, or set throws.
		this.viewArray.remove(position);
		this.datas.set(position, data);

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : appendDatas
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 데이터 추가하기
	 * </PRE>
	 * 
	 * @param datas
	 * @param isHasMore
	 */
	public void appendDatas(ArrayList<HashMap<String, Object>> datas,
			boolean isHasMore) {
		// Index datas.size() is where the loading row was cached; removing it lets that position
		// be built as the first newly appended review.
		this.viewArray.remove(this.datas.size());
		this.datas.addAll(datas);
		this.hasMore = isHasMore;

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatas
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기
	 * </PRE>
	 */
	public void clearDatas() {
		// hasMore is left as it was. If it was true, the emptied list still reports one row, the
		// loading row, and building it calls the add-item listener.
		this.viewArray.clear();
		this.datas.clear();

		notifyDataSetChanged();
	}

	/**
	 * <PRE>
	 * 1. MethodName : clearDatasNotUIUpdate
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 데이터 삭제하기 UI업데이트 없이
	 * </PRE>
	 */
	public void clearDatasNotUIUpdate() {
		this.viewArray.clear();
		this.datas.clear();
	}

	/**
	 * <PRE>
	 * 1. MethodName : getItems
	 * 2. ClassName  : DetailReviewAutoListAdapter
	 * 3. Comment    : 목록 데이터 전체 얻기
	 * </PRE>
	 * 
	 * @return 목록 데이터
	 */
	public ArrayList<HashMap<String, Object>> getItems() {
		// Returns the adapter's own list rather than a copy, so edits made through it change what
		// rows show once those rows are rebuilt.
		return this.datas;
	}

	@Override
	public int getCount() {
		int count = 0;

		if (this.datas != null)
			count = this.datas.size();

		if (this.hasMore)
			count += 1; // 로딩 아이템 포함

		return count;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> item = null;

		// The upper bound works out to datas.size(), so the loading row position returns null.
		if (position > -1 && position < getCount() + (this.hasMore ? -1 : 0))
			item = this.datas.get(position);

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		WeakReference<View> viewRef = this.viewArray.get(position);
		if (viewRef == null || viewRef.get() == null) {
			if (position > this.datas.size() - 1) {

				/* 로딩 아이템 */
				view = this.inflater.inflate(R.layout.list_item_loading, null);

				/* 추가 하기 콜백 */
				synchronized (this) {
					if (this.addItemListener != null)
						this.addItemListener.startAddItem();
				}

			} else {

				/* 초기화 */
				view = this.inflater.inflate(R.layout.list_item_detail_review, null);

				HashMap<String, Object> data = this.datas.get(position);
				ArrayList<HashMap<String, Object>> data_photo = (ArrayList<HashMap<String, Object>>) data
						.get("key_list");

				/* 작성자 이름 */
				TextView tv_list_item_review_name = (TextView) view
						.findViewById(R.id.tv_list_item_review_name);
				tv_list_item_review_name.setText(""
						+ data.get("key_name"));

				/* 글 날자 */
				TextView tv_list_item_review_date = (TextView) view
						.findViewById(R.id.tv_list_item_review_date);
				tv_list_item_review_date.setText(""
						+ data.get("key_date"));

				/* 사진 수 */
				TextView tv_list_item_review_photo = (TextView) view
						.findViewById(R.id.tv_list_item_review_photo);
				tv_list_item_review_photo
						.setText(""	+ data.get("key_review_photo_count"));

				/* 댓글 수 */
				TextView tv_list_item_review_reply = (TextView) view
						.findViewById(R.id.tv_list_item_review_reply);
				tv_list_item_review_reply
						.setText(""	+ data.get("key_review_count"));

				/* 만족도 */
				String starLevelStr = ""
						+ data.get("key_review_star");
				// A missing value becomes the text null, not an empty string; it then fails to
				// parse below, which leaves the level at 0.
				if (TextUtils.isEmpty(starLevelStr)) {
					starLevelStr = "0";
				}

				int starLevelInt = 0;
				try {
					// Scales the score into an image index: 50 gives 50*2/10 = 10, 35 gives 7, and
					// integer division drops fractions, so 34 gives 6.
					starLevelInt = Integer.parseInt(starLevelStr) * 2 / 10;
				} catch (NumberFormatException e) {
				}

				// Clamping keeps the index within 0 to 10 for scores below 0 or above 50.
				if (starLevelInt < 0)
					starLevelInt = 0;
				if (starLevelInt > 10)
					starLevelInt = 10;

				ImageView iv_list_item_review_star = (ImageView) view
						.findViewById(R.id.iv_list_item_review_star);
				iv_list_item_review_star
						.setBackgroundResource(ResourceData.IMG_REVIEW_STAR[starLevelInt]);

				/* 글 제목 */
				TextView tv_list_item_review_title = (TextView) view
						.findViewById(R.id.tv_list_item_review_title);
				tv_list_item_review_title.setText(""
						+ data.get("key_title"));

				/* 새 게시글 */
				if (("Y").equals(data.get("tag_new"))) {
					tv_list_item_review_title
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.new_icon_mint, 0);
				}

				/* 글 내용 */
				TextView tv_list_item_review_content = (TextView) view
						.findViewById(R.id.tv_list_item_review_content);
				tv_list_item_review_content.setText(""
						+ data.get("key_content"));

				final DisplayMetrics metrics = this.mContext.getResources()
						.getDisplayMetrics();
				// Screen width in dp minus 276 dp; half of that, turned back into pixels, pads
				// each side of the pager. On a 1080 px screen at density 3 this gives 360 - 276 =
				// 84 dp, so 42 dp or 126 px per side.
				final float margin = metrics.widthPixels / metrics.density - 276;
				final int margin_paddings = (int) (margin / 2 * metrics.density);

				/* 후기 이미지 묶음 */
				ViewPager vp_list_item_review_photo = (ViewPager) view
						.findViewById(R.id.vp_list_item_review_photo);
				PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(
						this.mContext, data_photo, vp_list_item_review_photo);

				// 사진 페이지 설정
				vp_list_item_review_photo.setOffscreenPageLimit(9);
				vp_list_item_review_photo.getLayoutParams().width = DeviceInfo
						.getSize(this.mContext).x;
				vp_list_item_review_photo.getLayoutParams().height = this.mContext
						.getResources().getDimensionPixelSize(
								R.dimen.padding_276);
				// The gap between pages is 6 dp, which is 18 px at density 3.
				vp_list_item_review_photo.setPageMargin((int) (6 * metrics.density));
				vp_list_item_review_photo.setPadding(margin_paddings, 0,
						margin_paddings, 0);
				// Because padding does not clip children, the side padding shows parts of the
				// neighbouring photos beside the centred page.
				vp_list_item_review_photo.setClipToPadding(false);

				// 사진 어댑터 설정
				photoAdapter
						.setRate(PhotoPagerAdapter.TYPE_RATE.RATE_CENTER_CROP);
				photoAdapter.showBorder(true);
				vp_list_item_review_photo.setAdapter(photoAdapter);

				// 사진 데이터 설정
				vp_list_item_review_photo.setTag(R.string.list_item_data,	position);
				// The position tag on both the row and the pager lets the shared click listener
				// tell which review was tapped.
				view.setTag(R.string.list_item_data, position);

				// 사진이 없으면 사진 영역 숨기기
				if (data_photo == null || data_photo.size() < 1) {
					// With no photos, the pager is removed from the layout, while the photo count
					// text is hidden but still takes up its space.
					vp_list_item_review_photo.setVisibility(View.GONE);
					tv_list_item_review_photo.setVisibility(View.INVISIBLE);
				}

				// This is set only if a listener was registered before the row was built; a cached
				// row keeps whatever was set when it was built.
				if (this.itemClickListener != null) {
					view.setOnClickListener(this.itemClickListener);
					photoAdapter.setOnItemClickListener(this.itemClickListener);
					photoAdapter.setExtraPosition(position);
				}
			}
			
			this.viewArray.put(position, new WeakReference<View>(view));
		} else {
			view = viewRef.get();
		}

		return view;
	}
}
