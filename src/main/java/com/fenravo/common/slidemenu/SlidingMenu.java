/*
 * FrameLayout holding at most one content view and one menu view. The menu's visibility is kept in
 * step with the content's horizontal translation, which slideContent sets and isMenuShowing reads.
 */
package com.fenravo.common.slidemenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu behind the content and slides the content aside to show it: to the right for
 * the menu, to the left for the secondary menu, leaving BEHIND_RATIO of the width uncovered.
 */
public class SlidingMenu extends FrameLayout {

	private static final float BEHIND_RATIO = 0.8f;

	private View mContent;
	private View mMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		if (mContent != null) removeView(mContent);
		mContent = view;
		addView(view, params);
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		if (mMenu != null) removeView(mMenu);
		mMenu = view;
		// The menu lies under the content, hidden until the content slides away.
		addView(view, 0, params);
		view.setVisibility(isMenuShowing() ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isMenuShowing() {
		return mContent != null && mContent.getTranslationX() != 0;
	}

	public void showMenu() {
		// Example: on a 1000 px wide view the content moves to 800 px, uncovering 800 px of the
		// menu. Before layout the width is 0, so the offset is 0 and the menu stays hidden.
		slideContent(getWidth() * BEHIND_RATIO);
	}

	public void showSecondaryMenu() {
		slideContent(-getWidth() * BEHIND_RATIO);
	}

	public void showContent() {
		slideContent(0);
	}

	public void toggle() {
		// toggle only ever opens the primary menu; from the secondary menu it goes back to the
		// content, because any non-zero offset counts as showing.
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void slideContent(float offset) {
		if (mContent != null) mContent.setTranslationX(offset);
		if (mMenu != null) mMenu.setVisibility(offset != 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
