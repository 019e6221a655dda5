/*
 * Supplies a ViewPager with pinch-zoomable image pages that repeat without end over a list of
 * maps, each page loading its "key_img_url" through Glide. The pager sees Integer.MAX_VALUE pages
 * whenever the list is non-empty, and each adapter position maps to a list entry by modulo. Live
 * page views are kept in a map keyed by adapter position, which zoom checks and display resets
 * read back. A fling reported by a page steps the gallery forward or back, and like state is
 * edited in place on the stored list.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.view.InfinitePagerGallery;
import com.fenravo.common.view.pinch.CommonPinchAImageView;
import com.fenravo.common.view.pinch.CommonPinchImageView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class InfinitePagerGalleryAdapter extends PagerAdapter {

	private InfinitePagerGallery mPagerGallery;

	private ArrayList<HashMap<String, Object>> url;
	private Context mContext;
	private CommonPinchImageView.onZoomalbeImageViewFlingListener flingListener;
	private HashMap<Integer, CommonPinchImageView> pItems;

	public InfinitePagerGalleryAdapter(Context c
			, InfinitePagerGallery pager
	) {
		this.mContext = c;
		this.mPagerGallery = pager;
		init();
	}

	private void init() {
		pItems = new HashMap<Integer, CommonPinchImageView>();
		// One listener is shared by every page; it asks the gallery to step forward when isNext is
		// true and back otherwise.
		flingListener = new CommonPinchImageView.onZoomalbeImageViewFlingListener() {

			@Override
			public void onFling(boolean isNext) {
				if (isNext) {
					mPagerGallery.nextImageView();
				} else {
					mPagerGallery.prevImageView();
				}
			}
		};

	}

	@Override
	public int getCount() {
		// An empty or absent list reports zero pages, so nothing is shown; otherwise the huge
		// count lets the user keep swiping, e.g. with 3 images position 7 shows entry 1.
		int result = getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
		return result;
	}

	public int getRealCount() {
		return url == null ? 0 : url.size();
	}

	public HashMap<String, Object> getRealItem(int position) {
		HashMap<String, Object> map = null;

		if (url == null) {

		} else {
			int vposition = position % url.size();
			map = url.get(vposition);
		}
		return map;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// getCount reports zero pages for an empty list, so the pager requests no items then and
		// this modulo always has a non-zero divisor.
		int vposition = position % getRealCount();
		CommonPinchImageView civ = new CommonPinchImageView(mContext);
		// A missing or null URL entry is only logged; the view is still added, left blank.
		try {
			Glide.with(mContext)
					.load(url.get(vposition).get("key_img_url").toString())
					.override(960, 639)
					.into(civ);

		} catch (Exception e) {
			e.printStackTrace();
		}
		civ.setDisplayType(CommonPinchAImageView.DisplayType.FIT_TO_SCREEN);
		// Views are keyed by adapter position, not real position, so isScaledImage and
		// resetDisplay must pass the pager's current item. destroyItem removes the entry
		// along with the view.
		pItems.put(Integer.valueOf(position), civ);
		pItems.get(Integer.valueOf(position)).setFlingListener(flingListener);
		View v = pItems.get(Integer.valueOf(position));
		((ViewPager) container).addView(v);
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
		// The entry is removed only if it still holds this view, so a newer view stored under the
		// same position is kept.
		if (pItems.get(Integer.valueOf(position)) == view) {
			pItems.remove(Integer.valueOf(position));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void addItem(ArrayList<HashMap<String, Object>> url) {
		// The list is kept by reference, so setPhotoLike edits the caller's maps.
		this.url = url;

		notifyDataSetChanged();
	}

	/**
	 * @brief 현재 사진의 좋아요 상태와 개수를 갱신합니다.
	 */
	public void setPhotoLike(boolean isType) {

		// "key_count" may be held as a String or an Integer; prefixing "" lets Integer.valueOf
		// parse either, e.g. "5" with isType true becomes 6, stored back as an Integer.
		int count = Integer.valueOf("" + url.get(mPagerGallery.getCurrentRealPosition()).get("key_count"));
		if (isType) {
			count++;
		} else {
			count--;
		}
		url.get(mPagerGallery.getCurrentRealPosition()).put("key_liked", isType ? "Y" : "N");
		url.get(mPagerGallery.getCurrentRealPosition()).put("key_count", count);
	}

	public boolean isScaledImage() {
		// 항목이 없으면 확대되지 않은 것으로 처리
		if (url == null || url.size() < 1) {
			return false;
		}
		return pItems.get(Integer.valueOf(mPagerGallery.getCurrentItem())).getScale() > 1.0f ? true : false;
	}

	public void resetDisplay(int pos) {
		// pos must be an adapter position; a page that is not currently instantiated gives null
		// and is skipped.
		CommonPinchImageView ziv = pItems.get(Integer.valueOf(pos));
		if (ziv != null) {
			ziv.resetDisplay();
		}
	}

}
