/*
 * Rounds an image's corners through Glide's BitmapTransformation hook. transform() paints the
 * source through a BitmapShader into a transparent bitmap of the same size, then hands the canvas,
 * paint and inset rectangle to drawRoundRect, which subclasses override to change only the shape.
 * getId() names every setting, so Glide caches each variant apart.
 */
package com.rallaren.fenravo.nativeapp.view.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws an image with its four corners rounded by radius pixels, inset by margin pixels on every
 * side; the corners and the margin are left transparent.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
	/**
	 * Corner radius and inset, in pixels; protected so that subclasses drawing their own shape
	 * read the same values.
	 */
	protected final int mRadius;
	protected final int mMargin;

	public RoundedCornersTransformation(Context context, int radius, int margin) {
		super(context);
		mRadius = radius;
		mMargin = margin;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();

		// Reuses a pooled ARGB_8888 bitmap of the source's size when Glide has one, and allocates
		// one otherwise.
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// A pooled bitmap can still hold an earlier image, so it is cleared first; this leaves the
		// margin and the cut corners transparent.
		bitmap.eraseColor(0);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// For example, a 200x100 source with margin 4 gives the rectangle (4, 4, 196, 96).
		drawRoundRect(new Canvas(bitmap), paint, new RectF(mMargin, mMargin, width - mMargin, height - mMargin));
		return bitmap;
	}

	/**
	 * Overridden by subclasses; the paint already carries the source as its shader, so only the
	 * outline changes.
	 */
	protected void drawRoundRect(Canvas canvas, Paint paint, RectF rect) {
		canvas.drawRoundRect(rect, mRadius, mRadius, paint);
	}

	@Override
	public String getId() {
		// Used by Glide as the cache key. The runtime class's simple name keeps subclasses apart,
		// and radius and margin keep different settings apart.
		return getClass().getSimpleName() + "(radius=" + mRadius + ", margin=" + mMargin + ")";
	}
}
