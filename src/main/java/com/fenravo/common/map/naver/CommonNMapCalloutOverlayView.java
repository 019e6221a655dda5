/*
 * Abstract FrameLayout for a map callout; subclasses build their content in init from the overlay,
 * the tapped item and the item's screen bounds, all of which arrive fresh on each call.
 */
package com.fenravo.common.map.naver;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;

/**
 * Custom callout (balloon) view for a tapped map item; the same instance is filled again by init
 * for every tap.
 */
public abstract class CommonNMapCalloutOverlayView extends FrameLayout {

	public CommonNMapCalloutOverlayView(Context context) {
		super(context);
	}

	public abstract void init(NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds);
}
