/*
 * Shows a promotional notice with two buttons: close just dismisses it, and show opens fragment
 * 6012 with the given idx and the PayInfoFragment.TYPE_CHRIST type, then dismisses.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.motel.PayInfoFragment;
import com.fenravo.common.activity.CommonFragmentActivity;

public class ChristmasDialog extends Dialog implements View.OnClickListener {

	/**
	 * Typed as the activity so startFragment can be called without a cast.
	 */
	private CommonFragmentActivity mContext;
	private String idx;

	public ChristmasDialog(CommonFragmentActivity context, String idx) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
		this.idx = idx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_christmas);

		Button btnClose = (Button) findViewById(R.id.btn_dialog_x);
		btnClose.setOnClickListener(this);

		Button btnShow = (Button) findViewById(R.id.btn_dialog_christmas_show);
		btnShow.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_x:
			dismiss();
			break;
		case R.id.btn_dialog_christmas_show:
			Bundle bundle = new Bundle();
			bundle.putString("key_idx", idx);
			bundle.putInt("key_type", PayInfoFragment.TYPE_CHRIST);
			// The fragment is started through the held activity before the dialog closes.
			mContext.startFragment(FragmentFactory.getFragment(6012,bundle));
			dismiss();
			break;
		}
	}
}
