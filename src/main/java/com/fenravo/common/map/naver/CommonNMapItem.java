/*
 * Holds one marker's title, coordinates, icon and string map, set through the nested Build class
 * and read by CommonNMapFragment when it adds POI items. Fields are final once built.
 */
package com.fenravo.common.map.naver;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class CommonNMapItem {

	public final String TITLE;
	public final double LAT;
	public final double LNG;
	public final Drawable RES;
	public final HashMap<String, String> DATA;

	public CommonNMapItem(Build builder) {
		this.TITLE = builder.title;
		this.LAT = builder.lat;
		this.LNG = builder.lng;
		this.RES = builder.res;
		// The map reference is stored as given, so changes made to it later through the builder's
		// caller are visible here.
		this.DATA = builder.data;
	}

	/**
	 * Any field left unset stays null, or 0.0 for the coordinates.
	 */
	public final static class Build {

		private String title;
		private double lat;
		private double lng;
		private Drawable res;
		private HashMap<String, String> data;

		public Build() {
		}

		public Build setTitle(String title) {
			this.title = title;
			return this;
		}

		public Build setIcon(Drawable icon) {
			this.res = icon;
			return this;
		}

		/**
		 * Takes latitude first, whereas CommonNMapFragment passes LNG before LAT to addPOIitem.
		 */
		public Build setPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
			return this;
		}

		public Build setData(HashMap<String, String> data) {
			this.data = data;
			return this;
		}

		public CommonNMapItem build() {
			return new CommonNMapItem(this);
		}
	}

}
