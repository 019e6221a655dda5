/*
 * Callbacks from CommonViewPager's gesture listener, each given the pager's current item.
 */
package com.fenravo.common.view.pager;

public interface IViewPagerListener {
	public void onSingleTabConfirmed(final int position);
	public void onFlickingConfirmed(final int position);
}
