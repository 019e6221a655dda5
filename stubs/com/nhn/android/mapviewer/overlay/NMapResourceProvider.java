// Stand-in for the Naver map SDK (not served by any registry): what an app supplies for the map's
// markers, callouts and overlapped-item lists. The stand-in draws the markers that come with the
// POI items and a plain title for the focused one, so it reads none of these.
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;

public abstract class NMapResourceProvider {

	public NMapResourceProvider(Context context) {
	}

	protected abstract int findResourceIdForMarker(int markerId, boolean focused);

	protected abstract Drawable getDrawableForMarker(int markerId, boolean focused, NMapOverlayItem item);

	public abstract String getCalloutRightButtonText(NMapOverlayItem item);

	public abstract Drawable[] getCalloutRightAccessory(NMapOverlayItem item);

	public abstract Drawable[] getCalloutRightButton(NMapOverlayItem item);

	public abstract int[] getCalloutTextColors(NMapOverlayItem item);

	public abstract Drawable getCalloutBackground(NMapOverlayItem item);

	public abstract Drawable getDirectionArrow();

	public abstract Drawable[] getLocationDot();

	public abstract int getOverlappedListViewId();

	public abstract int getListItemTextViewId();

	public abstract int getListItemTailTextViewId();

	public abstract int getListItemDividerId();

	public abstract int getListItemImageViewId();

	public abstract int getLayoutIdForOverlappedListView();

	public abstract int getParentLayoutIdForOverlappedListView();

	public abstract int getListItemLayoutIdForOverlappedListView();

	public abstract void setOverlappedItemResource(NMapPOIitem item, ImageView imageView);

	public abstract void setOverlappedListViewLayout(ListView listView, int x, int y, int totalCount);
}
