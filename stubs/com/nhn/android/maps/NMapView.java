// Stand-in for the Naver map SDK (not served by any registry): the map view. It keeps the map state
// (through its NMapController), draws its overlays but no tiles, pans on a drag and offers a tap to
// its overlays, and reports to its OnMapStateChangeListener as a map would: initialised (posted
// once it is attached to a window), centre and zoom changes, animations.
package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

import java.util.ArrayList;
import java.util.List;

public class NMapView extends FrameLayout {

	public interface OnMapStateChangeListener {
		public void onMapInitHandler(NMapView mapView, NMapError errorInfo);

		public void onMapCenterChange(NMapView mapView, NGeoPoint center);

		public void onMapCenterChangeFine(NMapView mapView);

		public void onZoomLevelChange(NMapView mapView, int zoomLevel);

		public void onAnimationStateChange(NMapView mapView, int animType, int animState);
	}

	final Handler mHandler = new Handler(Looper.getMainLooper());
	OnMapStateChangeListener mStateListener;

	private final NMapController mController = new NMapController(this);
	private final NMapProjection mProjection = new NMapProjection(this);
	private final ArrayList<NMapOverlay> mOverlays = new ArrayList<NMapOverlay>();
	private final int mTouchSlop;
	private boolean mInitialized;
	private boolean mDragging;
	private float mTouchX, mTouchY;

	public NMapView(Context context) {
		this(context, null);
	}

	public NMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The stand-in loads no tiles, so it needs no key. */
	public void setApiKey(String apiKey) {
	}

	/** The stand-in reports to no map server, so the app name goes nowhere. */
	public void setAppName(String appName) {
	}

	public NMapController getMapController() {
		return mController;
	}

	public NMapProjection getMapProjection() {
		return mProjection;
	}

	public void setOnMapStateChangeListener(OnMapStateChangeListener listener) {
		mStateListener = listener;
	}

	/** The overlays drawn on this map, bottom first; NMapOverlayManager adds and removes them. */
	public List<NMapOverlay> getOverlays() {
		return mOverlays;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mInitialized) {
			mInitialized = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The error is always null here, since nothing can fail; the Naver SDK passes
					// an NMapError when the map fails to initialise.
					if (mStateListener != null) mStateListener.onMapInitHandler(NMapView.this, null);
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (NMapOverlay overlay : new ArrayList<NMapOverlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = false;
			mTouchX = event.getX();
			mTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mTouchX;
			float dy = event.getY() - mTouchY;
			if (mDragging || Math.hypot(dx, dy) > mTouchSlop) {
				mDragging = true;
				mController.panBy(dx, dy);
				mTouchX = event.getX();
				mTouchY = event.getY();
				if (mStateListener != null) mStateListener.onMapCenterChangeFine(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mStateListener != null) mStateListener.onMapCenterChange(this, mController.getMapCenter());
			} else {
				// Topmost overlay first; the first one that uses the tap ends the search.
				ArrayList<NMapOverlay> overlays = new ArrayList<NMapOverlay>(mOverlays);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(this, (int) event.getX(), (int) event.getY())) break;
				}
				performClick();
			}
			break;
		}
		return true;
	}
}
