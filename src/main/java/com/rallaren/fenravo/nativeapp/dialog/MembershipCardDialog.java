/*
 * Shows the member's card: a QR image loaded with Glide from a URL built from the member number
 * and given rounded corners, plus the card number split into groups of four. Every button
 * dismisses the dialog. Close stops there, while the other two open fragment 7007 with key_type
 * "0" or "1". A tracking event is sent each time the view is created.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.view.transformations.RoundedCornersTransformation;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.system.DeviceInfo;

public class MembershipCardDialog extends Dialog implements View.OnClickListener {

	private CommonFragmentActivity mContext;

	public MembershipCardDialog(CommonFragmentActivity context) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_membership_card);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.btn_dialog_membership_howto_go).setOnClickListener(this);
		findViewById(R.id.btn_dialog_membership_balloon_go).setOnClickListener(this);
		
		TextView memberNumber = (TextView) findViewById(R.id.memberNumber);
		ImageView qrcode = (ImageView) findViewById(R.id.qrCode);
		// The member number is appended as the last query value, and HttpUrlData.host is applied
		// to the whole URL.
		String url = HttpUrlData.host("http://qr-service.example/qr?chs=276x276&chl=http:%2F%2Fmember.example%2F%3Fu%3D" + LoginUtils.getMemberNo());
		Glide.with(mContext)
			.load(url)
			.bitmapTransform(new RoundedCornersTransformation(mContext,DeviceInfo.setDpToPixel(mContext, 7),0))
			.into(qrcode);
		// Spaces are removed before the length check, so "1234 5678 9012" becomes "1234  5678
		// 9012" with two spaces between groups. Any length other than 12 leaves the text view
		// untouched.
		String number = LoginUtils.getCardNumber().replace(" ", "");
		if (number.length() == 12) {
			number = String.format("%s  %s  %s",number.substring(0, 4),number.substring(4, 8),number.substring(8, 12));
			memberNumber.setText(number);
		}
				
		mContext.sendTracking(R.string.ga_my_membership_card);
	}
	
	@Override
	public void onClick(View view) {
		// The dialog is dismissed before the switch for every button; close returns before a
		// bundle is used or a fragment is started.
		dismiss();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.closeButton:
			return;
		case R.id.btn_dialog_membership_howto_go:
			bundle.putString("key_type", "0");
			break;
		case R.id.btn_dialog_membership_balloon_go:
			bundle.putString("key_type", "1");
			break;
		}
		mContext.startFragment(FragmentFactory.getFragment(7007, bundle));
	}
}
