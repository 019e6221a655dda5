/*
 * Pages through a list of image maps, loading each page's key_img_url with Glide into an ImageView
 * sized to the screen width. The chosen TYPE_RATE picks the page height and Glide sizing. An
 * optional border layout, click listener and list-position tag are applied as each page is
 * created. Each page's root view is itself the key object ViewPager tracks, so isViewFromObject
 * compares by identity and destroyItem removes that view.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPagerAdapter extends PagerAdapter {
	private Context mContext;
	private View.OnClickListener onItemClickListener;
	/**
	 * Stays -1 unless setExtraPosition is called; only non-negative values are written to the
	 * image tag.
	 */
	private int listPosition = -1;
	private TYPE_RATE rateType = TYPE_RATE.RATE_3v2;
	private boolean isShowBorder = false;

	private ArrayList<HashMap<String, Object>> imageData;
	private final ViewPager pager;

	public PhotoPagerAdapter(Context c, ArrayList<HashMap<String, Object>> imageData, ViewPager pager) {
		this.mContext = c;
		this.imageData = imageData;
		this.pager = pager;
	}

	/**
	 * Keeps the caller's list as is; getCount reads its current size.
	 */
	public void setData(ArrayList<HashMap<String, Object>> datas) {
		this.imageData = datas;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		onItemClickListener = listener;
	}

	public void setExtraPosition(int position) {
		listPosition = position;
	}

	public void setRate(TYPE_RATE type) {
		rateType = type;
	}

	@Override
	public int getCount() {
		int cnt = 0;
		if (imageData != null) {
			cnt = imageData.size();
		}
		return cnt;
	}

	public void showBorder(boolean b) {
		isShowBorder = b;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		View fl;
		if (isShowBorder) {
			fl = LayoutInflater.from(mContext).inflate(R.layout.photo_pager_item_border, null);
		} else {
			fl = LayoutInflater.from(mContext).inflate(R.layout.photo_pager_item, null);
		}
		ImageView iv = (ImageView) fl.findViewById(R.id.iv_list_item_review_photo_pager);
		// An empty listener is set first and replaced below only when onItemClickListener is set.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Every page spans the full screen width; only the two fixed-ratio cases also set the
		// height.
		lp.width = metrics.widthPixels;
		Double h;
		if (rateType == TYPE_RATE.RATE_3v2) {
			// Height is width times 2/3: a 1080-pixel-wide screen gives 719.928, truncated by
			// intValue to 719.
			h = (double) lp.width * (double) 0.6666;
			lp.height = h.intValue();
			iv.setLayoutParams(lp);
			try {
				// Glide decodes at 960x640 to match the 3:2 frame and crops to fill it. If the map
				// lacks key_img_url, the resulting exception is caught and the page stays blank.
				Glide.with(mContext).load(imageData.get(position).get("key_img_url").toString()).centerCrop()
						.override(960, 640).into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (rateType == TYPE_RATE.RATE_16v9) {
			// Height is 9/16 of the width: a width of 1080 gives 607.5, truncated to 607.
			h = (double) lp.width * (double) 0.5625;
			lp.height = h.intValue();
			iv.setLayoutParams(lp);
			try {
				Glide.with(mContext).load(imageData.get(position).get("key_img_url").toString()).centerCrop()
						.override(960, 540).into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (rateType == TYPE_RATE.RATE_PIC_FIT) {
			try {
				// No height is set here, so the layout's own height is kept and the whole image is
				// fitted inside it.
				Glide.with(mContext).load(imageData.get(position).get("key_img_url").toString()).fitCenter().into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// RATE_CENTER_CROP and any other value load the image without crop or size options.
			try {
				Glide.with(mContext).load(imageData.get(position).get("key_img_url").toString()).into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (onItemClickListener != null) {
			iv.setOnClickListener(onItemClickListener);
		}
		if (listPosition > -1) {
			// Lets a shared click listener tell which outer list row this pager belongs to.
			iv.setTag(R.string.list_item_data, listPosition);
		}

		((ViewPager) pager).addView(fl, 0);

		return fl;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		// Works because instantiateItem returns the page view itself as its key.
		return pager == obj;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No page state is kept across save and restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	public enum TYPE_RATE {
		RATE_16v9, RATE_3v2, RATE_CENTER_CROP, RATE_PIC_FIT
	}
}
