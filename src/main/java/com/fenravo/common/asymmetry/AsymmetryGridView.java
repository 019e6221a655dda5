/*
 * Lays out adapter views in two staggered columns. Even positions go left and odd positions go
 * right, and each column stacks under its own running bottom (mLeftY, mRightY). The view's height
 * is set to the taller of the two columns. A data change marks the grid dirty, and the next
 * onLayout adds only the positions beyond the current child count. Image height changes that
 * arrive through the singleton observer push down the later children in the same column. Scroll
 * events start a pass that loads images for visible children and clears the others, and they
 * request more items near the bottom.
 */
package com.fenravo.common.asymmetry;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.fenravo.common.log.Logger;

public class AsymmetryGridView extends AdapterView<ListAdapter> implements IAsymmetryImageObserver {

	private final String TAG = AsymmetryGridView.class.getSimpleName();

	private AsymmetryGridAdapter	mAdapter;
	private boolean					mIsDataChanged		= false;
	private boolean					mIsHideImage		= false;

	private int						mLeftY;
	private int						mRightY;
	private int						mSpacing;

	/**
	 * onChanged marks the grid dirty and requests layout so that onLayout adds the new children.
	 * An empty adapter clears the columns straight away.
	 */
	private final DataSetObserver	DATA_OBSERVER					= new DataSetObserver() {

																										@Override
																										public void onChanged() {
																											super.onChanged();
																											Logger.d(TAG, "DataSetObserver -> onChanged");

																											synchronized (this) {
																												mIsDataChanged = true;

																												if (mAdapter != null && mAdapter.getCount() == 0) {

																													reset();
																												}

																												requestLayout();
																											}
																										}

																										@Override
																										public void onInvalidated() {
																											super.onInvalidated();

																											requestLayout();
																										}
																									};

	private enum ChildDirection {
		left, right
	}

	private Rect	mParentRect	= new Rect();

	public AsymmetryGridView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// The singleton keeps one observer, so a grid created later replaces this one.
		AsymmetryImageObserver.getInstance().registerObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Unregistering and releasing means the next getInstance call builds a fresh instance with
		// no observer.
		AsymmetryImageObserver.getInstance().unregisterObserver();
		AsymmetryImageObserver.release();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		if (mAdapter != null) {

			if (mIsDataChanged) {

				if (mAdapter.getCount() == 0) {

					reset();
					// Returning here also skips the image pass for a grid that has been emptied.
					return;
				}

				mIsDataChanged = false;

				fillChild();
			}

			if (mIsHideImage) {

				hideAndShowChildView();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onAsymmetryImageChange(int imageIndex, int changeHeight) {

		refreshChildView(imageIndex, changeHeight);
	}

	@Override
	public ListAdapter getAdapter() {

		return mAdapter;
	}

	@Override
	public View getSelectedView() {

		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(DATA_OBSERVER);
		}

		// The adapter must be a non-null AsymmetryGridAdapter. Anything else fails at the cast or
		// at registration.
		mAdapter = (AsymmetryGridAdapter) adapter;
		mAdapter.registerDataSetObserver(DATA_OBSERVER);
		mIsDataChanged = true;
		// Clearing the children and column bottoms makes the next fillChild start from position 0.
		reset();

		requestLayout();
	}

	@Override
	public void setSelection(int position) {

	}

	private void reset() {

		mLeftY = 0;
		mRightY = 0;

		removeAllViewsInLayout();
	}

	private void fillChild() {

		// Starting at the child count keeps the views already placed. With 10 children and a count
		// of 16, only positions 10 to 15 are built.
		final int startIndex = getChildCount();
		final int size = mAdapter.getCount();

		Logger.d(TAG, "fillList startIndex -> " + startIndex + ", size -> " + size);
		for (int i = startIndex; i < size; i++) {

			// A null convertView is passed, so every child is a new view.
			addChildView(mAdapter.getView(i, null, this), i);
		}
	}

	private void addChildView(View v, int viewIndex) {

		LayoutParams layoutParams = v.getLayoutParams();

		if (layoutParams == null) {

			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		ChildDirection direction = null;

		if (viewIndex % 2 == 0) {

			direction = ChildDirection.left;
		} else {
			direction = ChildDirection.right;
		}

		// The width is fixed at half the grid minus the spacing. The height is unspecified, so the
		// child reports its natural height.
		v.measure(MeasureSpec.makeMeasureSpec(getWidth() / 2 - mSpacing, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		final int ViewHeight = v.getMeasuredHeight();

		if (direction == ChildDirection.left) {

			// The bottom expression also moves mLeftY forward. With a width of 720 and a spacing
			// of 8, left children span 0 to 352 and right children span 368 to 720.
			v.layout(0, mLeftY, getWidth() / 2 - mSpacing, mLeftY += ViewHeight);

		} else if (direction == ChildDirection.right) {

			v.layout(getWidth() / 2 + mSpacing, mRightY, getWidth(), mRightY += ViewHeight);
		}

		Logger.d(TAG, "addChildView ViewHeight -> " + ViewHeight + ", mLeftY -> " + mLeftY + ", mRightY -> " + mRightY);

		addViewInLayout(v, viewIndex, layoutParams, true);
		// The grid's own height follows the taller column, so the enclosing scroll view can scroll
		// to the end of both.
		getLayoutParams().height = mRightY > mLeftY ? mRightY : mLeftY;
	}

	private void refreshChildView(int imageIndex, int changedDiffrence) {

		ChildDirection direction = null;

		if (imageIndex % 2 == 0) {

			direction = ChildDirection.left;
		} else {
			direction = ChildDirection.right;
		}

		final int size = getChildCount();

		// Stepping by 2 stays in the changed image's column: index 3 visits 3, 5, 7 and so on.
		for (int i = imageIndex; i < size; i += 2) {

			final View v = getChildAt(i);

			v.measure(MeasureSpec.makeMeasureSpec(getWidth() / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			if (i == imageIndex) {

				// The changed child grows at its bottom, and the later children move down. With a
				// difference of 40 at index 3, child 3 gains 40 px, 5 and 7 shift by 40, and
				// mRightY grows by 40.
				v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() + changedDiffrence);

			} else {

				v.offsetTopAndBottom(changedDiffrence);
			}
		}

		if (direction == ChildDirection.left) {

			mLeftY += changedDiffrence;

		} else {

			mRightY += changedDiffrence;
		}

		getLayoutParams().height = mRightY > mLeftY ? mRightY : mLeftY;
	}

	private void hideAndShowChildView() {

		Logger.d(TAG, "*** loadAndRecycleImageView ***");

		final int childCount = getChildCount();
		// The visible part of the grid, in its own coordinates, is compared against the children's
		// top and bottom.
		getLocalVisibleRect(mParentRect);

		for (int i = 0; i < childCount; i++) {

			final View v = getChildAt(i);
			final AsymmetryImageView imageView = (AsymmetryImageView) v.findViewWithTag(AsymmetryContentView.TAG_IMAGE_NAME);
			if (imageView == null) continue;

			final Rect childRect = new Rect();
			imageView.getGlobalVisibleRect(childRect);

			/*
			 * 1. 모눈 한칸의 top 또는 bottom 이 parent 의 top 보다 크고 parent 의 bottom 보다 작으면 이미지를 셋팅한다. (Image Load & Show)
			 * 2.모눈 한칸의 top 과 bottom 이 parent 의 toy 보다 작고 parent 의 bottom 보다 크면 이미지를 null 로 셋팅한다. (After Image Hide)
			 */
			if ((v.getTop() >= mParentRect.top && v.getTop() <= mParentRect.bottom)
					|| (v.getBottom() >= mParentRect.top && v.getBottom() <= mParentRect.bottom)) {

				// A child counts as visible when its top or its bottom lies inside the visible
				// rect.
				imageView.loadImageUrl();

			} else {
				imageView.setEmptyImage();
			}
		}

		// Clearing the flag lets the next scroll event request another pass.
		mIsHideImage = false;
	}

	protected void setSpacing(int spacing) {

		// With 16, each side of the centre gets 8, which leaves a 16 px gap. A value of 0 leaves
		// the current spacing unchanged.
		if (spacing != 0) mSpacing = spacing / 2;
	}

	protected void setAsymmetryScrollListener(final AsymmetryScrollView as) {

		as.setOnScrollChangedListener(new AsymmetryScrollView.IScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

				if (mAdapter != null) {

					// At most one image pass is pending; further scroll events wait until onLayout
					// clears the flag.
					if (!mIsHideImage) {
						Logger.d(TAG, "onScrollChanged requestLayout!!!");

						mIsHideImage = true;
						requestLayout();
					}

					// The bottom is reached when the scroll offset plus the scroll view's height
					// reaches the grid's height. This only happens while the adapter reports more
					// items, and addListItem ignores calls while a load is already running.
					if (getHeight() <= as.getHeight() + t && mAdapter.hasListItem() == 1) {
						Logger.d(TAG, "onScrollChanged addItemList!!!");

						mAdapter.addListItem();
					}
				}
			}
		});
	}
}
