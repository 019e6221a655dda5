// Stand-in for the Naver map SDK (not served by any registry): a layer drawn over the map; NMapView
// draws its overlays in order and offers taps to them, topmost first.
package com.nhn.android.maps;

import android.graphics.Canvas;

public class NMapOverlay {

	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
	}

	/**
	 * @return true when the tap at (x, y), in view pixels, was used by this overlay
	 */
	protected boolean onTap(NMapView mapView, int x, int y) {
		return false;
	}
}
