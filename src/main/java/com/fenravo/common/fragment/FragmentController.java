/*
 * Drives one activity's fragment back stack through a process-wide singleton, and init must bind
 * the FragmentManager and container id before any other call. Every fragment is added under its
 * getFragmentTag and pushed with that same name, so the top is found by looking up the last
 * entry's name as a tag. Starting pauses and hides the current fragment and shows the new one.
 * Removing pops by name, then either delivers a result or resumes the new top and shows it again.
 * Each change is committed allowing state loss and executed at once, so callers see the new stack
 * on return.
 */
package com.fenravo.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class FragmentController {
	
	private final String TAG = FragmentController.class.getSimpleName();
	
	// Singleton
	private static FragmentController s_Instance;
	
	/**
	 * Lazily created without locking; after release, the next call builds an instance with no
	 * FragmentManager until init runs again.
	 */
	public static FragmentController getInstance() {
		if (s_Instance == null) {
			s_Instance = new FragmentController();
		}
		return s_Instance;
	}
	
	public static void release() {
		s_Instance = null;
	}
	
	/**
	 * Static, so it keeps its value across release.
	 */
	private static int s_Layout_Id;
	private FragmentManager mFragmentManager;
	
	private FragmentController() {
	}
	
	public final void init(FragmentActivity activity, int layout_id) {
		mFragmentManager = activity.getSupportFragmentManager();
		s_Layout_Id = layout_id;
	}
	
	/**
	 * This adds the listener to the fragment manager.
	 */
	public final void setBackStackChangeListener(FragmentManager.OnBackStackChangedListener listener) {
		mFragmentManager.addOnBackStackChangedListener(listener);
	}
	
	public final CommonFragment findFragment(String fragmentTag) {
		return (CommonFragment) mFragmentManager.findFragmentByTag(fragmentTag);
	}
	
	public final int getFragmentCount() {
		return mFragmentManager.getBackStackEntryCount();
	}
	
	/**
	 * Top of the stack, or null when the stack is empty or the top name resolves to no fragment.
	 */
	public final CommonFragment currentFragment() {
		CommonFragment result = null;
		
		int stackSize = mFragmentManager.getBackStackEntryCount();
		if(stackSize > 0) {
			FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(stackSize - 1);
			result = (CommonFragment) mFragmentManager.findFragmentByTag(entry.getName());
		}
		
		return result;
	}
	
	/**
	 * Second entry from the top, or null with fewer than two entries.
	 */
	public final CommonFragment previousFragment() {
		CommonFragment result = null;
		
		int stackSize = mFragmentManager.getBackStackEntryCount();
		if(stackSize > 1) {
			FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(stackSize - 2);
			result = (CommonFragment) mFragmentManager.findFragmentByTag(entry.getName());
		}
		
		return result;
	}
	
	/**
	 * Ordered bottom to top; an entry whose name resolves to nothing adds null.
	 */
	public final ArrayList<CommonFragment> getFragmentList() {
		ArrayList<CommonFragment> list = new ArrayList<CommonFragment>();
		
		int stackSize = mFragmentManager.getBackStackEntryCount();
		if(stackSize > 0) {
			for(int i=0; i<stackSize; i++) {
				FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(i);
				CommonFragment fragment = (CommonFragment) mFragmentManager.findFragmentByTag(entry.getName());
				list.add(fragment);
			}
		}
		
		return list;
	}
	
	/**
	 * Finds a public noteStateNotSaved method on the manager's runtime class by reflection and
	 * invokes it, resetting the manager's saved-state flag so the following immediate pop can run
	 * after onSaveInstanceState; any failure is only logged.
	 */
	public final void noteStateNotSaved() {
		try {
			Method method = mFragmentManager.getClass().getMethod("noteStateNotSaved");
			method.invoke(mFragmentManager);
		} catch (Exception e) {
			Logger.d(TAG, "noteStateNotSaved Error -> " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the given fragment together with everything pushed after it, because the pop is
	 * inclusive by name: with A, B, C stacked, removing B pops B and C and leaves A on top.
	 */
	public final void removeFragment(CommonFragment fragment) {
		if(fragment != null) {
			// Set first so isRemoveRunning reports true during the pop.
			fragment.setRemoveRunning(true);
			
			// Begun before the pop and committed only if the new top needs showing.
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			String name = fragment.getFragmentTag();
			int stackSize = mFragmentManager.getBackStackEntryCount();
			Logger.d(TAG, "removeFragment tag -> " + name);
			
			// Results are delivered only when a fragment remains below; with a single entry the
			// plain resume branch runs instead.
			if(stackSize > 1 && fragment.mHasRequestCode) {
				int requestCode = fragment.mRequestCode;
				int resultCode = fragment.mResultCode;
				Bundle resultData = fragment.mResultData;
				
				noteStateNotSaved();
				mFragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				
				CommonFragment bFragment = currentFragment();
				if(bFragment != null) {
					bFragment.onFragmentForResult(requestCode, resultCode, resultData);
					// The new top was hidden when a fragment was started over it, so it is shown
					// again here.
					if(bFragment.isHidden()) {
						ft.show(bFragment); 
						ft.commitAllowingStateLoss(); 
					}
				}
				
				mFragmentManager.executePendingTransactions();
			}
			else {
				noteStateNotSaved();
				mFragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				
				CommonFragment bFragment = currentFragment();
				if(bFragment != null) {
					bFragment.onResumeFragment();
					if(bFragment.isHidden()) {
						ft.show(bFragment);
						ft.commitAllowingStateLoss();
					}
				}
				
				mFragmentManager.executePendingTransactions();
			}
		}
	}
	
	/**
	 * Popping the bottom entry inclusively empties the whole stack in one call, so no new top is
	 * found and no result or resume callback fires.
	 */
	public final void removeAllFragment() {
		int fragmentCount = mFragmentManager.getBackStackEntryCount();
		Logger.d(TAG, "removeAllFragment size -> " + fragmentCount);
		if(fragmentCount > 0) {
			String name = mFragmentManager.getBackStackEntryAt(0).getName();
			CommonFragment fragment = (CommonFragment) mFragmentManager.findFragmentByTag(name);
			removeFragment(fragment);
		}
	}
	
	/**
	 * With two or more entries, pops the top one and returns true; with one or none, returns false
	 * and leaves the stack alone, so the last fragment is never removed here.
	 */
	public final boolean hasFragment() {
		boolean result = true;
		
		int fragmentCount = mFragmentManager.getBackStackEntryCount();
		if(fragmentCount > 1) {
			removeFragment(currentFragment());
		}
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Pushes the fragment hidden, so the fragment below stays visible until startAsyncFragment.
	 */
	public final void addAsyncFragment(CommonFragment fragment) {
		if(fragment != null) {
			String name = fragment.getFragmentTag();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01, R.anim.common_full_fade_in_02, R.anim.common_full_fade_out_02);
			
			fragment.mIsAsyncState = true;
			
			ft.addToBackStack(name);
			ft.add(s_Layout_Id, fragment, name);
			ft.hide(fragment); 
			ft.commitAllowingStateLoss(); 
			mFragmentManager.executePendingTransactions();
		}
	}
	
	/**
	 * Expects a fragment added by addAsyncFragment that is still the top entry, since the one
	 * hidden is previousFragment, second from the top.
	 */
	public final void startAsyncFragment(final CommonFragment fragment) {
		if(fragment != null) {
			if(fragment.mIsAsyncState) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01, R.anim.common_full_fade_in_02, R.anim.common_full_fade_out_02);
				
				fragment.mIsAsyncState = false;
				CommonFragment bFragment = previousFragment();
				if(bFragment != null) {
					bFragment.onPauseFragment();
					ft.hide(bFragment);
				}
				
				ft.show(fragment); 
				ft.commitAllowingStateLoss(); 
				mFragmentManager.executePendingTransactions();
				
				// The Handler is bound to the calling thread's looper, and the callback fires 100
				// ms after the show has executed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment.onFragmentStartAsyncComplete();
					}
				}, 100L);
			}
		}
	}
	
	public final void startFragment(CommonFragment fragment) {
		startFragment(fragment, true);
	}
	
	public final void startFragment(CommonFragment fragment, boolean isAnimation) {
		if(fragment != null) {
			String name = fragment.getFragmentTag();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			
			// The current fragment is paused and hidden, not removed, so it stays in the manager
			// and is shown again when the new one is removed.
			CommonFragment cFragment = currentFragment();
			if(cFragment != null) {
				cFragment.onPauseFragment();
				ft.hide(cFragment);
			}

			// 첫번째로 시작한 화면이면 애니메이션 적용하지 않음
			if(isAnimation && !fragment.isTopFragment()) {
				ft.setCustomAnimations(R.anim.common_full_fade_in_01, R.anim.common_full_fade_out_01, R.anim.common_full_fade_in_02, R.anim.common_full_fade_out_02);
			}
			
			ft.add(s_Layout_Id, fragment, name);
			ft.addToBackStack(name);
			
			ft.show(fragment); 
			ft.commitAllowingStateLoss(); 
			mFragmentManager.executePendingTransactions();
		}
	}

}
