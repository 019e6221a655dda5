/*
 * Shows a fixed notice whose only wired control, the close button, dismisses it.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallaren.fenravo.nativeapp.R;

public class PeakSeasonDialog extends Dialog implements View.OnClickListener {

	public PeakSeasonDialog(Context context) {
		// The context goes only to Dialog and is not kept.
		super(context, R.style.dialog_no_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_peak_season);
		Button btnClose = (Button) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Only btn_dialog_x is registered with this listener, so it is the only case handled.
		switch (view.getId()) {
		case R.id.btn_dialog_x:
			dismiss();
			break;
		}
	}
}
