/*
 * Lays out every item of a HorizontalThemeListAdapter side by side in a horizontally scrolling
 * row, with a coloured gap view between neighbours. Each constructor builds the inner row and the
 * change observer, then reads the divider width and colour from XML attributes or falls back to
 * defaults. setAdapter stores the adapter and registers the observer; the row is filled, and
 * rebuilt from scratch, each time the adapter reports a change through onChanged.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.HorizontalThemeListAdapter;

public class HorizontalThemeListView extends HorizontalScrollView {
	private Context mContext;

	private HorizontalThemeDataObserver observer;

	/**
	 * The scroll view's single child; all item and divider views go into it, since a
	 * HorizontalScrollView can host only one direct child.
	 */
	private LinearLayout container;
	private HorizontalThemeListAdapter adapter;

	private int dividerWidth;
	private int divider;

	public HorizontalThemeListView(Context context) {
		super(context);
		initView(context, null);
	}

	public HorizontalThemeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public HorizontalThemeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context) {
		mContext = context;

		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);

		observer = new HorizontalThemeDataObserver();
	}

	private void initView(Context context, AttributeSet attrs) {
		initView(context);

		if (attrs == null) {
			dividerWidth = 0;
			divider = context.getResources().getColor(R.color.transparent);

		} else {
			// Index 0 is read as the divider width and index 1 as its colour; without any
			// attributes the width is 0 rather than the padding_1 default used here.
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.horizontal_theme_list_view);

			dividerWidth = typeArray.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.padding_1));
			divider = typeArray.getColor(1, context.getResources().getColor(R.color.transparent));

			typeArray.recycle();
		}
	}

	public void setAdapter(HorizontalThemeListAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
	}

	/**
	 * Dividers go only between items, so 3 items give 5 children: item, divider, item, divider,
	 * item. getView gets no recycled view, so each refresh builds new item views.
	 */
	private void refreshUI() {
		container.removeAllViews();

		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					View dividerView = new View(mContext);
					dividerView.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
					dividerView.setBackgroundColor(divider);
					container.addView(dividerView);
				}

				View view = adapter.getView(i, null, null);
				container.addView(view);
			}
		}
	}

	class HorizontalThemeDataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			refreshUI();
		}
	}
}
