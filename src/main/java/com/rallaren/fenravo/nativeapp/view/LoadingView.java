/*
 * Shows or hides a loading overlay held in the activity's loading_stub ViewStub, restarting its
 * frame animation each time it is shown, and records the current state for isLoading.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.rallaren.fenravo.nativeapp.R;

public class LoadingView {
	private final Activity ACT;
	private final ViewStub STUB;

	private boolean isLoading;

	public LoadingView(Activity act) {
		ACT = act;
		STUB = (ViewStub) ACT.findViewById(R.id.loading_stub);

		isLoading = false;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;

		if (this.isLoading) {
			// The first VISIBLE call inflates the stub's layout, so img_loading can only be found
			// after this line.
			STUB.setVisibility(View.VISIBLE);

			ImageView imgAnim = (ImageView) ACT.findViewById(R.id.img_loading);
			imgAnim.setBackgroundResource(R.anim.loading_frame);
			AnimationDrawable ad = (AnimationDrawable) imgAnim.getBackground();
			ad.start();

		} else {
			STUB.setVisibility(View.GONE);
		}
	}

	public boolean isLoading() {
		return isLoading;
	}
}
