/*
 * Rounds only the top two corners, reusing the parent's transform and overriding just the shape it
 * draws. The round rectangle is built as a Path with a radius for each corner. getId() already
 * names the runtime class, so the cache key differs from the parent's.
 */
package com.rallaren.fenravo.nativeapp.view.transformations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Like RoundedCornersTransformation, but only the two top corners are rounded, for an image that
 * sits at the top of a card.
 */
public class RoundedTopCornersTransformation extends RoundedCornersTransformation {

	public RoundedTopCornersTransformation(Context context, int radius, int margin) {
		super(context, radius, margin);
	}

	/**
	 * Canvas.drawRoundRect takes one radius for all four corners, so per-corner radii need a Path.
	 */
	@Override
	protected void drawRoundRect(Canvas canvas, Paint paint, RectF rect) {
		// Corner radii in the order top-left, top-right, bottom-right, bottom-left, x and y each.
		float[] radii = { mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0 };
		Path path = new Path();
		// The radii array gives the top-left and top-right corners mRadius and the bottom two
		// corners 0, so the bottom edge stays square.
		path.addRoundRect(rect, radii, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}
}
