/*
 * Provides a Glide bitmap transformation fixed to one size. The width and height given at
 * construction replace the size Glide asks for, and getId includes them, so cached results of
 * different sizes stay apart.
 */
package com.rallaren.fenravo.nativeapp.view.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales an image to cover width x height pixels and cuts off what overhangs, evenly on both
 * sides, so the result is exactly that size.
 */
public class CropTransformation extends BitmapTransformation {
	private final int mWidth;
	private final int mHeight;

	public CropTransformation(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A bitmap without a known config is drawn into ARGB_8888.
		Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap reused = pool.get(mWidth, mHeight, config);
		Bitmap cropped = TransformationUtils.centerCrop(reused, toTransform, mWidth, mHeight);
		// When centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool
		// instead of being dropped.
		if (reused != null && reused != cropped)
			pool.put(reused);
		return cropped;
	}

	@Override
	public String getId() {
		return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ")";
	}
}
