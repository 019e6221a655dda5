/*
 * Abstract base that only fixes the two-argument ImageViewTouch constructor with no attributes, so
 * subclasses can be built in code from a context alone.
 */
package com.fenravo.common.view.pinch;

import android.content.Context;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Zoomable ImageView base (pinch, double tap, pan) on the imagezoom library. DisplayType,
 * setDisplayType, getScale (1.0 = fitted, above 1 = zoomed in) and resetDisplay come from it.
 */
public abstract class CommonPinchAImageView extends ImageViewTouch {

	public CommonPinchAImageView(Context context) {
		super(context, null);
	}
}
