/*
 * Shows a three-page pager (area list, subway list, filter/detail) under a title, with three tab
 * buttons kept in step with the visible page. Setup runs in order: onActivityCreated calls init,
 * initUI finds the views and builds the adapter, then initUIData attaches the adapter and the
 * listeners. Calling update starts an address lookup for a coordinate pair. Its reply is parsed,
 * stored in a Bundle and passed to the area and subway pages. Page changes send an analytics
 * event, and button clicks move the pager.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.ListFragmentAdapter;
import com.rallaren.fenravo.nativeapp.fragment.area.AreaFragment;
import com.rallaren.fenravo.nativeapp.fragment.area.SubwayFragment;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.view.viewpager.FreezableViewPager;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class SearchLocalListFragment extends CommonNMapFragment implements ViewPager.OnPageChangeListener, IHttpDataCallback, View.OnClickListener {
	
	public static final String TAG = SearchLocalListFragment.class.getSimpleName();
	
	private TextView tv_title;
	private Button areaButton;
	private Button subwayButton;
	private Button filterButton;
	
	private ListFragmentAdapter mPagerAdapter;
	private FreezableViewPager viewPager;
	/**
	 * Holds the "address" string from the latest lookup reply. Only setupAdapter reads it, so it
	 * reaches the pages' arguments only if it was set before init ran.
	 */
	private Bundle argument;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_local_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_search_area);
		init();
	}

	public void init() {
		initUI();
		initUIData();
	}
	
	/**
	 * The reply arrives asynchronously in onHttpDataComplete or onHttpDataError, with this
	 * fragment as the callback.
	 */
	public void update(String lat, String lng) {
		HttpDataConnector.getAddress(mAct, this, lat, lng, mAct);
	}
	
	private void initUI() {
		tv_title		= (TextView) mView.findViewById(R.id.tv_title);
		viewPager 		= (FreezableViewPager)mView.findViewById(R.id.viewPager);
		
		viewPager.setScrollDurationFactor(1.0d);
		
		areaButton		= (Button) mView.findViewById(R.id.areaButton);
		subwayButton	= (Button) mView.findViewById(R.id.subwayButton);
		filterButton	= (Button) mView.findViewById(R.id.filterButton);
		
		// Must run before initUIData, which hands mPagerAdapter to the pager; in the other order
		// the pager would get a null adapter.
		setupAdapter();
	}
	
	private void initUIData() {
		tv_title.setText(getActivity().getString(R.string.search_local_list_title));
		
		viewPager.setAdapter(mPagerAdapter);
		// With three pages, a limit of 3 keeps every page attached while another one is showing.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		
		areaButton.setOnClickListener(this);
		subwayButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		
		// Matches the pager's starting page, index 0.
		areaButton.setSelected(true);
	}
	
	private void setupAdapter() {
		AreaFragment areaFragment			= new AreaFragment();
		SubwayFragment subwayFragment		= new SubwayFragment();
		SearchDetailFragment detailFragment	= new SearchDetailFragment();
		
		// Null on a first start unless an address reply came back before init.
		if(argument != null) {
			areaFragment.setArguments(argument);
			subwayFragment.setArguments(argument);
			detailFragment.setArguments(argument);
		}
		
		mPagerAdapter = new ListFragmentAdapter(getChildFragmentManager(), getActivity());
		// The order of these calls fixes page indexes 0, 1 and 2. onPageSelected, onClick and the
		// casts in onHttpDataComplete all rely on that order.
		mPagerAdapter.addFragment(areaFragment, getString(R.string.search_area_list_title));
		mPagerAdapter.addFragment(subwayFragment, getString(R.string.search_subway_list_title));
		mPagerAdapter.addFragment(detailFragment, getString(R.string.search_filter_list_title));
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int position) {
		
		// Clears all three buttons, then sets one, so exactly one stays highlighted for positions
		// 0 to 2; any other position leaves none highlighted.
		setButtonSelected(false);
		
		switch (position) {
		case 0:
			GoogleTrackerUtils.get(mAct).sendEvent(
					GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_SEARCHAREA_DEVISION,
					GoogleTrackerUtils.LABELS.AREA);
			
			areaButton.setSelected(true);
			break;
		case 1:
			GoogleTrackerUtils.get(mAct).sendEvent(
					GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_SEARCHAREA_DEVISION,
					GoogleTrackerUtils.LABELS.STATION_AROUND);
			
			subwayButton.setSelected(true);
			break;
		case 2:
			GoogleTrackerUtils.get(mAct).sendEvent(
					GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.CLICK_SEARCHAREA_DEVISION,
					GoogleTrackerUtils.LABELS.RULE);
			
			filterButton.setSelected(true);
			break;
		}
	}
	
	public void onHttpDataError(Request req, Error err, String errMsg) {}

	/**
	 * The parsed address is kept for later adapter setup and is also pushed straight to pages 0
	 * and 1. The filter page gets it only through argument.
	 */
	public void onHttpDataComplete(Request req, Object object) {
		String address = HttpDataParser.parsingAddress(mAct, object);
		
		argument = new Bundle();
		argument.putString("address", address);

		// If the reply arrives before initUI has built the adapter, the address is kept only in
		// argument.
		if(mPagerAdapter != null) {
			// These casts hold only while setupAdapter adds the area page first and the subway
			// page second.
			AreaFragment area = (AreaFragment) mPagerAdapter.getItem(0);
			SubwayFragment subway = (SubwayFragment) mPagerAdapter.getItem(1);
			area.requestArea(address);
			subway.requestArea(address);
		}
	}
	
	private void setButtonSelected(boolean bool) {
		areaButton.setSelected(bool);
		subwayButton.setSelected(bool);
		filterButton.setSelected(bool);
	}
	
	@Override
	public void onClick(View v) {
		
		// Moving to a different page with setCurrentItem also fires onPageSelected, which
		// reselects the button and sends the analytics event. Tapping the button of the page
		// already shown sends no event.
		setButtonSelected(false);
		
		switch(v.getId()) {
		case R.id.areaButton:
			areaButton.setSelected(true);
			viewPager.setCurrentItem(0);
			break;
		case R.id.subwayButton:
			subwayButton.setSelected(true);
			viewPager.setCurrentItem(1);
			break;
		case R.id.filterButton:
			filterButton.setSelected(true);
			viewPager.setCurrentItem(2);
			break;
		}
	}
}
