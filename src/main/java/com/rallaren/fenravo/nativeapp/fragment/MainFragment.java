/*
 * Main screen fragment. init builds one ListFragmentAdapter over five child fragments from
 * FragmentFactory, one per tab button, and links the tab bar and the ViewPager both ways. Later it
 * relays location updates, fragment results and activity results to the pages. Page index i is
 * shared by PAGE_IDS, TAB_IDS, mTabs, the adapter and the tracker labels, so all of these must
 * keep the same order and length. init uses mView and mAct, so it runs from onActivityCreated.
 */
package com.rallaren.fenravo.nativeapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.MainActivity;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.ListFragmentAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory.IFragment;
import com.rallaren.fenravo.nativeapp.fragment.around.AroundListFragment;
import com.rallaren.fenravo.nativeapp.fragment.free.FreeListFragment;
import com.rallaren.fenravo.nativeapp.fragment.home.HomeFragment;
import com.rallaren.fenravo.nativeapp.fragment.search.SearchLocalListFragment;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;

/**
 * The top screen: a pager over the five main pages (home, local, around, special, free) with the
 * bottom tab bar that switches them. The pages are its child fragments, so each is created while
 * this fragment is the current one.
 */
public class MainFragment extends CommonFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	public static final String TAG = MainFragment.class.getSimpleName();

	/**
	 * Page order is the drawer's and GoogleTrackerUtils.naviLabels': 0 home ... 4 free.
	 */
	private static final int[] PAGE_IDS = { IFragment.GET_HOME, IFragment.GET_SEARCH_LOCAL_LIST,
			IFragment.GET_ARROUND_LIST, IFragment.GET_SPECIAL, IFragment.GET_FREE_LIST };
	/**
	 * Tab button ids, in the same order as PAGE_IDS; mTabs is sized from this array and filled in
	 * init.
	 */
	private static final int[] TAB_IDS = { R.id.btn_main_tab_home, R.id.btn_main_tab_local,
			R.id.btn_main_tab_arround, R.id.btn_main_tab_special, R.id.btn_main_tab_free };

	private ViewPager mViewPager;
	private View mTabLayout;
	private TextView[] mTabs = new TextView[TAB_IDS.length];
	private ListFragmentAdapter mPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		// init runs here, once both the view and the activity are available, because it uses both.
		init();
	}

	@Override
	public void init() {
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_main);
		mTabLayout = mView.findViewById(R.id.layout_main_tab);

		// The child fragment manager makes the pages belong to this fragment, so they go away with
		// it.
		mPagerAdapter = new ListFragmentAdapter(getChildFragmentManager(), mAct);
		for (int i = 0; i < PAGE_IDS.length; i++) {
			mTabs[i] = (TextView) mView.findViewById(TAB_IDS[i]);
			mTabs[i].setOnClickListener(this);
			// Only the home page gets this fragment's arguments: it opens the shared link in key_type.
			Bundle bundle = (i == 0) ? getArguments() : null;
			// The tab's label is also used as the page title.
			mPagerAdapter.addFragment(FragmentFactory.getFragment(PAGE_IDS[i], bundle), mTabs[i].getText().toString());
		}

		// Every page stays alive, so all of them initialise now, while this fragment is on top.
		mViewPager.setOffscreenPageLimit(PAGE_IDS.length - 1);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Called directly because the pager does not fire onPageSelected for the initial page 0.
		setTabSelected(0);
	}

	public void setCurrentPager(int page) {
		// Only a page that differs from the current one fires onPageSelected, which then updates
		// the tabs and the drawer.
		mViewPager.setCurrentItem(page);
	}

	public int getCurrentPage() {
		return mViewPager.getCurrentItem();
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public View getTabLayout() {
		return mTabLayout;
	}

	/**
	 * Hands the location the caller has just stored to the other location pages.
	 */
	public void updateLocationAll(int callerPage) {
		// Read once before the loop, so every page receives the same pair.
		String lat = PreferenceUtil.getString(mAct, "PREF_LOCATION_MANUAL_LAT", "");
		String lng = PreferenceUtil.getString(mAct, "PREF_LOCATION_MANUAL_LNG", "");
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Example: callerPage 2 visits pages 0, 1, 3 and 4, and each is updated only if it is
			// one of the four types below.
			if (i == callerPage) {
				continue;
			}
			// getItem returns the stored instance, so the update reaches the live page rather than
			// a new fragment.
			Fragment page = mPagerAdapter.getItem(i);
			if (page instanceof HomeFragment) {
				((HomeFragment) page).update(lat, lng);
			} else if (page instanceof SearchLocalListFragment) {
				((SearchLocalListFragment) page).update(lat, lng);
			} else if (page instanceof AroundListFragment) {
				((AroundListFragment) page).update(lat, lng);
			} else if (page instanceof FreeListFragment) {
				((FreeListFragment) page).update(lat, lng);
			}
		}
	}

	/**
	 * A result for a screen that a page started (the location chosen on the map) goes to the page on show.
	 */
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		((CommonFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem())).onFragmentForResult(requestCode, resultCode, data);
	}

	/**
	 * MainActivity hands activity results to this fragment; every page gets them, as the pages
	 * refresh their location when the location settings screen returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Every page receives every result whatever its request code, so a page must ignore
			// codes it did not start.
			mPagerAdapter.getItem(i).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			// Matches the tab views by identity; the index picks both the tracker label and the
			// page.
			if (mTabs[i] == v) {
				GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION,
						GoogleTrackerUtils.ACTIONS.NAVI_BOTTOM, GoogleTrackerUtils.naviLabels[i]);
				setCurrentPager(i);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * The tab bar and the drawer highlight follow the page, however it was changed.
	 */
	@Override
	public void onPageSelected(int position) {
		setTabSelected(position);
		((MainActivity) mAct).updateDrawerMenu(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	private void setTabSelected(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
			// The selected state drives any state-list drawable, while the text colour is set
			// directly in code.
			mTabs[i].setTextColor(i == position ? Color.rgb(0xFF, 0x4B, 0x8C) : Color.DKGRAY);
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
