/*
 * Untitled dialog with two buttons handled by one click listener. The close button dismisses the
 * dialog; the review button opens the store page for this app's package, then dismisses whether or
 * not that worked.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallaren.fenravo.nativeapp.R;

/**
 * Shown after a free-ticket entry: invites the user to rate the app in the store.
 */
public class ReviewInduceDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	public ReviewInduceDialog(Context context) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons are looked up after setContentView, because before it findViewById finds
		// nothing.
		setContentView(R.layout.dialog_review_induce);

		Button btnClose = (Button) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);

		Button btnReview = (Button) findViewById(R.id.btn_dialog_review_induce_go);
		btnReview.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_x:
			dismiss();
			break;
		case R.id.btn_dialog_review_induce_go:
			// The package name is taken from the context at run time, so the link always points at
			// the app hosting the dialog.
			Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// No app on this device can open the store link.
			}
			dismiss();
			break;
		}
	}
}
