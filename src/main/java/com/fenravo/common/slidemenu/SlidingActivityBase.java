/*
 * Declares what a sliding-menu host must offer: setting the view behind the content from a View or
 * a layout id, reaching the SlidingMenu, and switching between content, menu and secondary menu.
 */
package com.fenravo.common.slidemenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Provides a contract for delegate classes.
 *
 */
public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
