/*
 * Runs a balloon-entry draw: on create it plays a frame animation and, after a delay, sends an
 * entry check for the product's number. The HTTP callback parses the reply into a BalloonSuccess.
 * A "fail" status shows the server message in a toast and closes the dialog. Otherwise the
 * member's balloon total is stored; a win opens fragment 8007 with the result and product, and a
 * loss swaps to the failure panel. The ok button replays the animation and request only when the
 * stored total covers the product price. Cancelling is blocked from the start of a draw until the
 * callback arrives.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.model.balloon.BalloonSuccess;
import com.rallaren.fenravo.nativeapp.model.balloon.ProductItem;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.activity.CommonFragmentActivity;

import org.json.JSONObject;

public class BalloonDialog extends Dialog implements IHttpDataCallback,
		View.OnClickListener {

	private RelativeLayout container;
	private RelativeLayout failContainer;
	private Context mContext;
	private ImageView imageView;
	private TextView mContentView;
	private String mContent;

	private Button okButton;
	private Button cancelButton;

	private Handler handler;
	/**
	 * Milliseconds between starting the animation and sending the request, so 2000 means the
	 * request goes out two seconds after the animation starts.
	 */
	private int animationDelay = 2000;
	/**
	 * Only the three-argument constructor sets this, and onCreate reads its price and number
	 * through setContent and request, so it must be set before the dialog is shown.
	 */
	private ProductItem productItem;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * The last parsed response; it stays null until the first successful callback and is what
	 * getResultItem returns.
	 */
	private BalloonSuccess balloonSuccess;

	public BalloonDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
	}

	public BalloonDialog(Context context, ProductItem productItem,
			DialogInterface.OnDismissListener dismissListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		this.productItem = productItem;
		this.dismissListener = dismissListener;
	}

	public BalloonDialog(Context context, String content) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;

	}

	public BalloonSuccess getResultItem() {
		return balloonSuccess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims the windows behind the dialog on a 0 to 1 scale, where 1 is fully dark.
		lpWindow.dimAmount = 0.8f;

		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds reach the windows behind
		// it.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setAttributes(lpWindow);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		setContentView(R.layout.balloon_dialog);
		// The order matters: setLayout must find the views before setContent and setClickListener
		// use them, and updateDisPlay comes last because it starts the animation and schedules the
		// request.
		setLayout();
		setContent(mContent);
		setClickListener();
		setOnDismissListener(dismissListener);
		updateDisPlay();
	}

	private void updateDisPlay() {
		// Blocks back-press and outside-touch cancelling while the draw is pending; the HTTP
		// callbacks turn both back on.
		resetProperties(false);
		container.setVisibility(View.VISIBLE);
		failContainer.setVisibility(View.GONE);
		try {
			imageView.setBackgroundResource(R.anim.balloon_win_animation);
			// The animation resource was set as the background, so the background is cast to
			// AnimationDrawable to start it.
			final AnimationDrawable ad = (AnimationDrawable) imageView
					.getBackground();
			ad.start();
			// request the result once the animation delay has passed
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					request();
				}
			};
			// Only the delay matters here; the what value 0 is never read by handleMessage.
			handler.sendEmptyMessageDelayed(0, animationDelay);
		} catch (Exception e) {
			// Any exception before the message is queued is only printed, so in that case no
			// request is sent and cancelling stays blocked.
			e.printStackTrace();
		}

	}

	/**
	 * 로딩 프로그래스 설정 (취소활성화)
	 */
	private void resetProperties(boolean flag) {
		// true allows both back-press and outside-touch cancel; false blocks both.
		setCancelable(flag);
		setCanceledOnTouchOutside(flag);
	}

	private void request() {
		// This dialog is the callback, so the reply arrives in onHttpDataComplete or
		// onHttpDataError.
		HttpDataConnector.getBalloonEntryProductsCheck(mContext, this,
				productItem.no);
	}

	private void setContent(String content) {
		// The content argument is not used; the text is built from productItem.price, with the
		// price segment in pink between two grey segments, so a price of 3 reads "풍선 -3개".
		String item = "<font color='#666666'>다시 응모 하시겠어요?<br/>재도전, </font><font color='#ff5176'>풍선 -"
				+ productItem.price + "개 </font><font color='#666666'>차감</font>";
		mContentView.setText(Html.fromHtml(item));
	}

	private void setClickListener() {
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void setLayout() {
		container = (RelativeLayout) findViewById(R.id.container);
		failContainer = (RelativeLayout) findViewById(R.id.faileContainer);
		imageView = (ImageView) findViewById(R.id.imageView);
		mContentView = (TextView) findViewById(R.id.message);
		okButton = (Button) findViewById(R.id.okButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// Only re-enables cancelling; the animation panel stays on screen.
		resetProperties(true);
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		resetProperties(true);
		balloonSuccess = BalloonSuccess.getItem((JSONObject)data);
		// The status is lower-cased before comparing, so "FAIL" and "Fail" also take this branch.
		if (balloonSuccess.status.toLowerCase().equals("fail")) {
			Toast.makeText(mContext, balloonSuccess.message, Toast.LENGTH_SHORT)
					.show();
			dismiss();
		} else {
			// This becomes the new stored balloon total, which onClick later checks against the
			// price.
			LoginUtils.setBalloonSumPoint(balloonSuccess.memberPoint);
			if (balloonSuccess.win) {
				// This cast requires the dialog's context to be a CommonFragmentActivity.
				CommonFragmentActivity activity = (CommonFragmentActivity) mContext;
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_balloon_success", balloonSuccess);
				bundle.putSerializable("key_balloon_product", productItem);
				activity.startFragment(FragmentFactory.getFragment(
						8007, bundle));
				dismiss();
			} else {
				resetProperties(true);
				container.setVisibility(View.GONE);
				failContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.okButton:
			// Both values are parsed with Integer.valueOf, so non-numeric text throws
			// NumberFormatException. For example, a total of 5 and a price of 3 replays the draw,
			// while a total of 2 shows the shortage toast.
			int myPoint = Integer.valueOf(LoginUtils
					.getBalloonSumPoint(true));
			int balloonPoint = Integer.valueOf(productItem.price);

			// Logs the stored total both with and without the true argument, for comparison.
			Log.d("rrobbie",
					"myPoint : " + LoginUtils
							.getBalloonSumPoint()
							+ " / "
							+ LoginUtils
									.getBalloonSumPoint(true));
			if (myPoint >= balloonPoint) {
				updateDisPlay();
			} else {
				Toast.makeText(mContext, "풍선이 부족합니다.", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.cancelButton:
			dismiss();
			break;
		}
	}
}
