package com.fenravo.common.asymmetry;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenravo.common.log.Logger;

/**
 * 이미지를 로드하고 이미지 크기에 맞춰서 그리드뷰의 크기를 조정한다.
 * 해당 그리드뷰의 크기가 변경되면 전체적으로 변경된 크기만큼 동일하게 변경해주어야한다.
 */

public class AsymmetryImageView extends ImageView {
	
	private final String	TAG					= AsymmetryImageView.class.getSimpleName();
	
	private int mImageIndex;
	private String mImageUrl;
	private boolean mIsEmptyImage = true;
	
	public AsymmetryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * default height 셋팅을해서 초기에 레이아웃을 잡고 이미지를 로드한다.
	 * @param heighToPX
	 * @param imageUrl
	 */
	public void loadImageUrl(int heighToPX, String imageUrl) {
		
		mImageUrl = imageUrl;
		this.getLayoutParams().height = heighToPX;
		
		loadImage();
	}
	
	/**
	 * 그리드뷰 인덱스 값을 셋팅해준다. height 를 셋팅해주어서 height 갱신 차이값이 유지될수 있도록 한다.
	 * @param heighToPX
	 * @param imageIndex
	 * @param imageUrl
	 */
	public void setImageIndexAndUrl(int heighToPX, int imageIndex, String imageUrl) {
		
		this.getLayoutParams().height = heighToPX;
		
		mImageIndex = imageIndex;
		mImageUrl = imageUrl;
		
		loadImage();
	}
	
	public void loadImageUrl() {
		
		loadImage();
	}
	
	private void loadImage() {
	}

	/**
	 * Wide bitmaps are scaled down to the view width keeping their aspect ratio; narrower ones
	 * keep their own height. Example: 1000x800 in a 500 wide view gives height 400.
	 */
	public void reSizeImage(Bitmap bitmap) {

		// 현재 이미지뷰의 가로사이즈
		final double imageWidth = (double) this.getMeasuredWidth();
		
		final double bitmapWidth = bitmap.getWidth();
		final double bitmapHeight = bitmap.getHeight();		
		
		final int originHeight = this.getLayoutParams().height;
		
		if (bitmapWidth > imageWidth) {

			final double multiply = bitmapWidth / imageWidth;
			// 변경된 이미지의 세로사이즈
			final int convertHeight = (int) (bitmapHeight / multiply);
			
			this.setScaleType(ScaleType.FIT_XY);
			
			this.getLayoutParams().height = convertHeight;

		} else {
			
			this.setScaleType(ScaleType.FIT_CENTER);
			
			this.getLayoutParams().height = (int) bitmapHeight;
		}
		this.setImageBitmap(bitmap);
	
		Logger.d(TAG, "After\tImage Load Height -> " + this.getLayoutParams().height);
		
		Logger.d(TAG, "Add \t\tImage Load Height -> " + (this.getLayoutParams().height - originHeight));
		
		// 이미지 높이 변경을 grid view 에 전달한다.
		AsymmetryImageObserver.getInstance().notifyImageChange(mImageIndex, (this.getLayoutParams().height - originHeight));
	}
	
	public void setEmptyImage() {
		
		super.setImageBitmap(null);
		mIsEmptyImage = true;
	}
}
