/*
 * A compound layout that inflates the asymmetry layout, finds its grid and scroll view, and links
 * the grid to the scroll view's scroll events. It reads two XML attributes: scrollbar visibility,
 * which defaults to true, and item spacing, which defaults to 0. An optional load view, placed
 * under the grid content, is tagged so that setAdapter can find it. setAdapter then lets the
 * adapter's more-item state show or hide that view.
 */
package com.fenravo.common.asymmetry;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenravo.common.R;

public class AsymmetryContentView extends LinearLayout {
	
	private AsymmetryGridView mGridView;
	private AsymmetryScrollView mScrollView;
	
	protected static final String TAG_IMAGE_NAME = "ASYMMETRY_IMAGE";
	protected static final String TAG_LOAD_NAME = "ASYMMETRY_LOAD";
	
	public AsymmetryContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AsymmetryContentView);
		boolean isScroll =  ta.getBoolean(R.styleable.AsymmetryContentView_itemScrollVisible, true);
		int spacing = (int) ta.getDimension(R.styleable.AsymmetryContentView_itemSpacing, 0);
		// The TypedArray is recycled once both values are read, because it is not used after this.
		ta.recycle();
		
		LayoutInflater ll = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(ll.inflate(R.layout.common_asymmetry, null));
		
		mGridView = (AsymmetryGridView) findViewById(R.id.asymmetry_grid_view);
		mScrollView = (AsymmetryScrollView) findViewById(R.id.asymmetry_scroll_view);
		// The grid listens to the scroll view so that scrolling starts the image visibility pass
		// and the near-bottom load request.
		mGridView.setAsymmetryScrollListener(mScrollView);
		
		mScrollView.setVerticalScrollBarEnabled(isScroll);
		// The grid halves this value and puts one half on each side of the centre line.
		mGridView.setSpacing(spacing);
	}
	
	public AsymmetryGridView getGridView() {
		
		return mGridView;
	}
	
	public AsymmetryScrollView getScrollView() {
		
		return mScrollView;
	}

	public void addLoadView(View v) {
		
		if (v != null) {
			
			LinearLayout content = (LinearLayout) findViewById(R.id.asymmetry_grid_content);
			// The tag is how setAdapter finds this view later.
			v.setTag(TAG_LOAD_NAME);
			content.addView(v);
		}
	}
	
	/**
	 *  adapter 에 등록하기 위해서는 adapter 가 AsymmetryGridAdapter 클래스를 구현해야함
	 * @param adapter
	 */
	public void setAdapter(AsymmetryGridAdapter adapter) {
		
		// The load view is looked up only here, so addLoadView must be called before setAdapter
		// for the callback to control it.
		final View loadView = findViewWithTag(TAG_LOAD_NAME);
		
		// Without a load view the more-item state is ignored.
		if (adapter != null) {
			
			adapter.setStateItemListener(new AsymmetryGridAdapter.onStateItemListener() {
				
				@Override
				public void onCheckMoreItem(boolean hasNext) {
					
					// GONE rather than INVISIBLE, so the hidden loader takes no space under the
					// grid.
					final int visibility = hasNext ? View.VISIBLE : View.GONE;
					if (loadView != null) loadView.setVisibility(visibility);
				}
			});
			
			mGridView.setAdapter(adapter);
		}
	}
}
