/*
 * A dialog with no title and a transparent window that shows the loading frame animation, which
 * starts as soon as the dialog is constructed.
 */
package com.rallaren.fenravo.nativeapp.view.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.rallaren.fenravo.nativeapp.R;

public class AnimationProgress extends Dialog {

	public AnimationProgress(Activity context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_progress);
		// Back presses do not dismiss it, so the caller has to call dismiss.
		setCancelable(false);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView imgAnim = (ImageView) findViewById(R.id.img_loading);
		imgAnim.setBackgroundResource(R.anim.loading_frame);
		AnimationDrawable ad = (AnimationDrawable) imgAnim.getBackground();
		ad.start();
	}
}
