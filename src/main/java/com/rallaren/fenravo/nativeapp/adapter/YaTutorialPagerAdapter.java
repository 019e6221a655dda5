/*
 * Static pager adapter whose pages are centred TextViews built in code from the fixed PAGES array.
 * instantiateItem creates and attaches a view and returns it as the page key, and destroyItem
 * detaches that same view.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tutorial pages, one per main screen. TutorialFragment has five indicator dots, so there are
 * at most five pages.
 */
public class YaTutorialPagerAdapter extends PagerAdapter {

	private static final String[] PAGES = {
			"홈에서 가까운 숙소를 한눈에 찾아보세요",
			"지역과 지하철역으로 숙소를 검색하세요",
			"내 주변 숙소를 바로 확인하세요",
			"기획전에서 특별한 혜택을 만나보세요",
			"무료 숙박권에 응모하고 풍선을 모아보세요"
	};

	private Context mContext;

	public YaTutorialPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(mContext);
		page.setGravity(Gravity.CENTER);
		page.setTextSize(20);
		page.setTextColor(Color.DKGRAY);
		page.setBackgroundColor(Color.WHITE);
		// The position indexes PAGES directly, so getCount must stay equal to the array length.
		page.setText(PAGES[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so comparing identity matches
		// each page to its view.
		return view == object;
	}
}
