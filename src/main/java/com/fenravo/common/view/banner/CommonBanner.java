/*
 * Configures a banner flipper found inside a parent view and moves it between slides. The nested
 * Build collects the activity, parent view, data list and display options, and build() passes them
 * to the constructor. The constructor finds the container and CommonBannerView by id and applies
 * only the options that are non-zero or true. startBannerAnim schedules a Timer whose task sends
 * message 0 to a BannerHandler every 3000 ms after a first 3000 ms delay, and the handler calls
 * moveToBannerNext. The touch callbacks restart that timer before moving.
 */
package com.fenravo.common.view.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.fenravo.common.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CommonBanner {

	private final Activity		ACT;
	private final View			PARENT_VIEW;
	private final ArrayList<HashMap<String, String>>	DATA;
	private final onBannerClickListener				BANNER_CLICK_LISTENER;
	private final String		IMAGE_KEY;
	private final RelativeLayout BANNER_CONTAINER;

	private CommonBannerView	mBanner;
	/**
	 * A 1-based slide counter that the move methods wrap between 1 and DATA.size(). It is kept
	 * separately from the flipper's 0-based displayed child.
	 */
	private int					mNowNum	= 1;
	private BannerHandler		mBannerHandler;
	private Timer				mBannerTimer;
	private int					mIndicatorPosition;
	

	public CommonBanner(Build build) {
		ACT = build.parentAct;
		PARENT_VIEW = build.parentView;
		DATA = build.data;
		BANNER_CLICK_LISTENER = build.bannerClickListener;
		IMAGE_KEY = build.imageKey;
        
		BANNER_CONTAINER = (RelativeLayout) PARENT_VIEW.findViewById(R.id.banner_container);
		mBanner = (CommonBannerView) PARENT_VIEW.findViewById(R.id.banner_ViewFilpper);
		// Clears the children and any running animation left on the flipper, so the new banner
		// starts empty.
		mBanner.removeAllViews();
		mBanner.clearAnimation();
		
		// Zero means "not set" for height, navigator height and indicator position, so in that
		// case the layout or view defaults stay.
		if(build.height != 0) {
			BANNER_CONTAINER.getLayoutParams().height = build.height;
			mBanner.getLayoutParams().height = build.height;
		}
		if(build.navigatorHeight != 0) {
			mBanner.setDrawNavigatorHeight(build.navigatorHeight);
		}
		if(build.hideArrow) {
			PARENT_VIEW.findViewById(R.id.banner_imgLeft).setVisibility(View.GONE);
			PARENT_VIEW.findViewById(R.id.banner_imgRight).setVisibility(View.GONE);
		}
		if(build.indicatorPosition != 0){
			mBanner.setIndicatorPosition(build.indicatorPosition);
		}
		
		mNowNum = 1;
	}
	
	public void setVisible(int visibility) {
		BANNER_CONTAINER.setVisibility(visibility);
	}

	public void drawBannerView() {
	}

	/**
	 * Cancelling and dropping the timer makes repeated calls harmless. A cancelled Timer cannot be
	 * rescheduled, so startBannerAnim creates a new one.
	 */
	public void stopBannerAnim() {
		if (mBannerTimer != null) {
			mBannerTimer.cancel();
			mBannerTimer.purge();
			mBannerTimer = null;
		}
	}

	public void startBannerAnim() {
		// Stopping first resets the 3000 ms delay, so each call after a touch gives a full 3
		// seconds before the next automatic move and never leaves two timers running.
		stopBannerAnim();
		if (mBannerTimer == null && mBannerHandler != null) {
			mBannerTimer = new Timer();
			mBannerTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's background thread, so the flipper change is passed
					// through the handler instead of being made here.
					mBannerHandler.sendEmptyMessage(0);
				}
			}, 3000, 3000);
		}
	}

	private void moveToBannerPrev() {
		if (DATA != null) {
			// Wraps backward: with 3 items, 1 becomes 3, and otherwise the counter decrements. The
			// left-push animations are set before showPrevious so that the transition uses them.
			mNowNum = (mNowNum == 1) ? DATA.size() : mNowNum - 1;
			mBanner.setInAnimation(AnimationUtils.loadAnimation(ACT, R.anim.common_push_left_in));
			mBanner.setOutAnimation(AnimationUtils.loadAnimation(ACT, R.anim.common_push_left_out));
			mBanner.showPrevious();
		}
	}

	private void moveToBannerNext() {
		if (DATA != null) {
			// Wraps forward: with 3 items, 3 becomes 1, and otherwise the counter increments.
			mNowNum = (mNowNum == DATA.size()) ? 1 : mNowNum + 1;
			mBanner.setInAnimation(AnimationUtils.loadAnimation(ACT, R.anim.common_push_right_in));
			mBanner.setOutAnimation(AnimationUtils.loadAnimation(ACT, R.anim.common_push_right_out));
			mBanner.showNext();
		}
	}

	/**
	 * Bridges CommonBannerView gestures to this banner by restarting the auto-advance timer and
	 * then moving slides or reporting clicks.
	 */
	private final class BannerTouchListener implements CommonBannerView.onBannerTouchListener {
		private boolean permitFling = true;

		/**
		 * @param permitFling true면 플링으로 배너를 넘기고 자동 전환을 다시 시작한다
		 */
		public BannerTouchListener(boolean permitFling) {
			this.permitFling = permitFling;
		}

		@Override
		public void onSingleTouchConfirmed(int index) {
			// The timer restarts only when flings are permitted, but the click listener is told
			// either way, with the flipper's displayed index and the full data list.
			if (permitFling) {
				startBannerAnim();
			}
			if (BANNER_CLICK_LISTENER != null) {
				BANNER_CLICK_LISTENER.onBannerClick(index, DATA);
			}
		}

		@Override
		public void onFlingConfirmed(boolean isRight) {
			// isRight is true when the finger moved left (start x greater than end x), and that
			// case shows the next slide.
			if (permitFling) {
				startBannerAnim();
				if (isRight) {
					moveToBannerNext();
				} else {
					moveToBannerPrev();
				}
			}
		}
	}

	/**
	 * Holding the banner through a WeakReference keeps pending timer messages from holding the
	 * banner, and through it the activity, in memory. Once the banner is collected, messages are
	 * ignored.
	 */
	private static final class BannerHandler extends Handler {
		final WeakReference<CommonBanner> PARENT;

		public BannerHandler(CommonBanner parent) {
			this.PARENT = new WeakReference<CommonBanner>(parent);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.PARENT != null && this.PARENT.get() != null) {
				this.PARENT.get().moveToBannerNext();
			}
		}
	}

	/**
	 * A fluent builder in which every setter returns this. A parent view holding the banner ids is
	 * required, because the constructor dereferences it.
	 */
	public static final class Build {
		private Activity		parentAct;
		private View			parentView;
		private ArrayList<HashMap<String, String>>	data;
		private onBannerClickListener				bannerClickListener;
		private String			imageKey;
		private int				height;
		private int				navigatorHeight;
		private boolean			hideArrow;
		private int				indicatorPosition;

		public Build setBannerParent(Activity parentAct, View parentView) {
			this.parentAct = parentAct;
			this.parentView = parentView;
			return this;
		}

		public Build setBannerData(ArrayList<HashMap<String, String>> data, String imageKey) {
			this.data = data;
			this.imageKey = imageKey;
			return this;
		}

		public Build setBannerClickListener(onBannerClickListener bannerClickListener) {
			this.bannerClickListener = bannerClickListener;
			return this;
		}
		
		public Build setBannerHeight(int height) {
			this.height = height;
			return this;
		}
		
		public Build setBannerNavigtorHeight(int navigatorHeight) {
			this.navigatorHeight = navigatorHeight;
			return this;
		}
		
		public Build setBannerHideArrow(boolean isHideArrow) {
			this.hideArrow = isHideArrow;
			return this;
		}

		public CommonBanner build() {
			return new CommonBanner(this);
		}

		/**
		 * Takes an IndicatorPosition value. 0 (CENTER) is treated as unset, which leaves the
		 * view's default, also CENTER.
		 */
		public Build setIndicatorPosition(int indicatorPosition) {
			this.indicatorPosition = indicatorPosition;
			return this;
		}

	}

	/**
	 * Receives the tapped child index and the same data list that was given to the builder.
	 */
	public static interface onBannerClickListener {
		public void onBannerClick(int index, ArrayList<HashMap<String, String>> data);
	}
}
