/*
 * Thin front end over the FragmentController singleton that applies root-screen rules and fills
 * result fields before delegating. Root fragments marked with defineTopFragment clear the stack
 * when started, are skipped by the plain async add and start, and are never popped by the
 * no-argument removeFragment. Every instance shares one controller, so initFragment must run for
 * the activity before the other methods.
 */
package com.fenravo.common.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public final class FragmentProxy {
	
	private FragmentController mFragmentController;
	
	public FragmentProxy() {
		mFragmentController = FragmentController.getInstance();
	}
	
	public final void initFragment(FragmentActivity activity, int layout_id) {
		mFragmentController.init(activity, layout_id);
	}
	
	public final CommonFragment getCurrentFragment() {
		return mFragmentController.currentFragment();
	}
	
	public final void addAsyncFragment(final CommonFragment fragment) {
		if(!fragment.isTopFragment()) {
			mFragmentController.addAsyncFragment(fragment);
		}
	}
	
	public final void startAsyncFragment(final CommonFragment fragment) {
		if(!fragment.isTopFragment()) {
			// Posting to the root view queues the start on the UI thread after pending work; mView
			// must already be set by onActivityCreated.
			fragment.mView.post(new Runnable() {
				@Override
				public void run() {
					mFragmentController.startAsyncFragment(fragment);
				}
			});
		}
	}
	
	/**
	 * Unlike addAsyncFragment, this skips the isTopFragment check; a fresh Bundle replaces any
	 * earlier result data, while mResultCode is left as it was.
	 */
	public final void addAsyncFragmentForResult(final CommonFragment fragment, int requestCode) {
		fragment.mHasRequestCode = true;
		fragment.mRequestCode = requestCode;
		fragment.mResultData = new Bundle();
		mFragmentController.addAsyncFragment(fragment);
	}
	
	/**
	 * removeFragment pops this fragment and all above it, then the same instance is added again,
	 * hidden.
	 */
	public final void reAddAsyncFragment(CommonFragment fragment) {
		mFragmentController.removeFragment(fragment);
		mFragmentController.addAsyncFragment(fragment);
	}
	
	public final void restartFragment(CommonFragment fragment) {
		mFragmentController.removeFragment(fragment);
		mFragmentController.startFragment(fragment);
	}
	
	public final void startFragment(CommonFragment fragment) {
		// A root fragment empties the stack first, so it becomes the only entry.
		if (fragment.isTopFragment()) {
			mFragmentController.removeAllFragment();
		}
		mFragmentController.startFragment(fragment, true);
	}
	
	public final void removeFragment(CommonFragment fragment) {
		mFragmentController.removeFragment(fragment);
	}
	
	/**
	 * An unknown tag yields null, which removeFragment ignores.
	 */
	public final void removeFragment(String tag) {
		mFragmentController.removeFragment(mFragmentController.findFragment(tag));
	}
	
	public final void removeFragment() {
		CommonFragment cFragment = mFragmentController.currentFragment();
		if(cFragment != null) {
			if(!cFragment.isTopFragment()) {
				mFragmentController.removeFragment(cFragment);
			}
		}
	}
	
	public final void startFragmentForResult(CommonFragment fragment, int requestCode) {
		fragment.mHasRequestCode = true;
		fragment.mRequestCode = requestCode;
		fragment.mResultData = new Bundle();
		
		if (fragment.isTopFragment()) {
			mFragmentController.removeAllFragment();
		}
		mFragmentController.startFragment(fragment, true);
	}
	
	public final boolean hasFragment() {
		return mFragmentController.hasFragment();
	}
}
