/*
 * Pager adapter backed by two parallel lists, one of fragments and one of titles. addFragment
 * appends to both, so they always have the same length and a position indexes both directly.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the fragments added to it, in the order they were added. getItem returns the very
 * instance that was added.
 */
public class ListFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ArrayList<String> mTitles = new ArrayList<String>();

	public ListFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	public void addFragment(Fragment fragment, String title) {
		mFragments.add(fragment);
		mTitles.add(title);
		// Tells the pager that the count has grown, so it can add the new page.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its manager has no fragment for the position
		// yet; a position outside 0 to count-1 throws.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
