/*
 * Resource provider given to CommonNMapFragment's overlay manager and POI data. Every overridden
 * lookup returns 0 or null, and the two overlapped-item setters do nothing, so no marker, callout,
 * location or list resource comes from here. Only the two marker lookups log when called.
 */
package com.fenravo.common.map.naver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapResourceProvider;
import com.fenravo.common.log.Logger;

public class CommonNMapResourceProvider extends NMapResourceProvider {

	private final String TAG = CommonNMapResourceProvider.class.getSimpleName();

	public CommonNMapResourceProvider(Context context) {
		super(context);
	}

	@Override
	protected int findResourceIdForMarker(int markerId, boolean anchor) {
		Logger.d(TAG, "findResourceIdForMarker");
		return 0;
	}

	@Override
	protected Drawable getDrawableForMarker(int markerId, boolean anchor, NMapOverlayItem customOverlayItem) {
		Logger.d(TAG, "getDrawableForMarker");
		return null;
	}

	/**
	 * All callout lookups return null, so the provider supplies no button text, accessories,
	 * colours or background.
	 */
	@Override
	public String getCalloutRightButtonText(NMapOverlayItem overlayItem) {
		return null;
	}

	@Override
	public Drawable[] getCalloutRightAccessory(NMapOverlayItem overlayItem) {
		return null;
	}

	@Override
	public Drawable[] getCalloutRightButton(NMapOverlayItem overlayItem) {
		return null;
	}

	@Override
	public int[] getCalloutTextColors(NMapOverlayItem overlayItem) {
		return null;
	}

	@Override
	public Drawable getCalloutBackground(NMapOverlayItem overlayItem) {
		return null;
	}

	@Override
	public Drawable getDirectionArrow() {
		return null;
	}

	@Override
	public Drawable[] getLocationDot() {
		return null;
	}

	/**
	 * All of the overlapped-list view and layout ids are reported as 0.
	 */
	@Override
	public int getOverlappedListViewId(){
		return 0;
	}

	@Override
	public int getListItemTextViewId(){
		return 0;
	}

	@Override
	public int getListItemTailTextViewId(){
		return 0;
	}

	@Override
	public int getListItemDividerId(){
		return 0;
	}

	@Override
	public int getListItemImageViewId(){
		return 0;
	}

	@Override
	public int getLayoutIdForOverlappedListView(){
		return 0;
	}

	@Override
	public int getParentLayoutIdForOverlappedListView(){
		return 0;
	}

	@Override
	public int getListItemLayoutIdForOverlappedListView(){
		return 0;
	}

	/**
	 * Both setters have empty bodies and leave the passed image view and list view unchanged.
	 */
	@Override
	public void setOverlappedItemResource(NMapPOIitem item, ImageView imageView){}

	@Override
	public void setOverlappedListViewLayout(ListView listView, int x, int y, int totalCount){}
}
