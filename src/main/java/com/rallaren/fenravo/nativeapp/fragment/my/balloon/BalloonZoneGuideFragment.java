/*
 * Subclass that only presets its arguments and its tag. The constructor installs a fresh Bundle
 * holding key_type, so any setArguments call made later replaces it.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.os.Bundle;

import com.rallaren.fenravo.nativeapp.fragment.setting.MembershipHowFragment;

/**
 * The balloon zone guide: the membership guide screen on its balloon page (key_type "1").
 */
public class BalloonZoneGuideFragment extends MembershipHowFragment {

	public static final String TAG = BalloonZoneGuideFragment.class.getSimpleName();

	public BalloonZoneGuideFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("key_type", "1");
		setArguments(bundle);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
