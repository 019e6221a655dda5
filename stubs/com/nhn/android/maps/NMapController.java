// Stand-in for the Naver map SDK (not served by any registry): keeps the centre and zoom level of
// one NMapView and reports their changes to its OnMapStateChangeListener, posted to the main
// Handler as a map engine would. animateTo and zoomIn/zoomOut run as animations: started (1),
// the change, finished (2), with animation type 2 for a move and 1 for a zoom.
package com.nhn.android.maps;

import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapController {

	private static final int ANIMATION_TYPE_ZOOM = 1;
	private static final int ANIMATION_TYPE_PAN = 2;
	private static final int ANIMATION_STATE_STARTED = 1;
	private static final int ANIMATION_STATE_FINISHED = 2;

	private static final int MIN_ZOOM_LEVEL = 1;
	private static final int MAX_ZOOM_LEVEL = 14;
	static final int DEFAULT_ZOOM_LEVEL = 11;

	private final NMapView mMapView;
	/** Seoul City Hall until the app sets a centre. */
	private NGeoPoint mCenter = new NGeoPoint(126.978371, 37.5666091);
	private int mZoomLevel = DEFAULT_ZOOM_LEVEL;
	private int mRunningAnimations;
	private int mRunningZoomAnimations;

	NMapController(NMapView mapView) {
		mMapView = mapView;
	}

	/** One call of the state listener, made later on the main thread if a listener is set then. */
	private abstract class StateChange implements Runnable {
		@Override
		public void run() {
			if (mMapView.mStateListener != null) tell(mMapView.mStateListener);
		}

		abstract void tell(NMapView.OnMapStateChangeListener listener);
	}

	private void post(Runnable change) {
		mMapView.mHandler.post(change);
	}

	int getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(int level) {
		final int newLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, level));
		if (newLevel == mZoomLevel) return;
		mZoomLevel = newLevel;
		mMapView.invalidate();
		post(new StateChange() {
			@Override
			void tell(NMapView.OnMapStateChangeListener listener) {
				listener.onZoomLevelChange(mMapView, newLevel);
			}
		});
	}

	public boolean canZoomIn() {
		return mZoomLevel < MAX_ZOOM_LEVEL;
	}

	public boolean canZoomOut() {
		return mZoomLevel > MIN_ZOOM_LEVEL;
	}

	public boolean zoomIn() {
		return zoomBy(1);
	}

	public boolean zoomOut() {
		return zoomBy(-1);
	}

	private boolean zoomBy(final int delta) {
		if (delta > 0 ? !canZoomIn() : !canZoomOut()) return false;
		animate(ANIMATION_TYPE_ZOOM, new Runnable() {
			@Override
			public void run() {
				setZoomLevel(mZoomLevel + delta);
			}
		});
		return true;
	}

	public boolean isZoomingAnimation() {
		return mRunningZoomAnimations > 0;
	}

	public boolean isAnimationSatate() {
		return mRunningAnimations > 0;
	}

	public NGeoPoint getMapCenter() {
		return new NGeoPoint(mCenter.longitude, mCenter.latitude);
	}

	public void setMapCenter(double longitude, double latitude) {
		moveTo(new NGeoPoint(longitude, latitude));
	}

	public void setMapCenter(double longitude, double latitude, int zoomLevel) {
		setZoomLevel(zoomLevel);
		setMapCenter(longitude, latitude);
	}

	public void animateTo(NGeoPoint point) {
		animateTo(point, true);
	}

	/**
	 * @param animated false moves straight to the point, as setMapCenter does
	 */
	public void animateTo(final NGeoPoint point, boolean animated) {
		if (!animated) {
			moveTo(point);
			return;
		}
		animate(ANIMATION_TYPE_PAN, new Runnable() {
			@Override
			public void run() {
				moveTo(point);
			}
		});
	}

	public void reload() {
		mMapView.invalidate();
	}

	/** Moves the centre by a drag of (dx, dy) view pixels, without telling the listener. */
	void panBy(float dx, float dy) {
		mCenter = mMapView.getMapProjection().fromPixels(mMapView.getWidth() / 2.0 - dx, mMapView.getHeight() / 2.0 - dy);
		mMapView.invalidate();
	}

	private void moveTo(NGeoPoint point) {
		mCenter = new NGeoPoint(point.longitude, point.latitude);
		final NGeoPoint center = getMapCenter();
		mMapView.invalidate();
		post(new StateChange() {
			@Override
			void tell(NMapView.OnMapStateChangeListener listener) {
				listener.onMapCenterChange(mMapView, center);
			}
		});
	}

	private void animate(final int type, Runnable change) {
		mRunningAnimations++;
		if (type == ANIMATION_TYPE_ZOOM) mRunningZoomAnimations++;
		post(new StateChange() {
			@Override
			void tell(NMapView.OnMapStateChangeListener listener) {
				listener.onAnimationStateChange(mMapView, type, ANIMATION_STATE_STARTED);
			}
		});
		change.run();
		post(new StateChange() {
			@Override
			public void run() {
				mRunningAnimations--;
				if (type == ANIMATION_TYPE_ZOOM) mRunningZoomAnimations--;
				super.run();
			}

			@Override
			void tell(NMapView.OnMapStateChangeListener listener) {
				listener.onAnimationStateChange(mMapView, type, ANIMATION_STATE_FINISHED);
			}
		});
	}
}
