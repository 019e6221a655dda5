/*
 * Serializable base model holding only idx, plus two nested serializable value types, Image and
 * Location, that rows are built from. Every String field starts non-null, but the setters store
 * null just as they receive it.
 */
package com.rallaren.fenravo.nativeapp.model;

import java.io.Serializable;

/**
 * Root of every list row (Home, Motel, Free, Special, Banner, Label). idx starts as "" so
 * isEmpty() checks never meet null.
 */
public class Ads implements Serializable {

	private static final long serialVersionUID = 4107345521298743771L;

	private String idx = "";

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	/**
	 * Thumbnail of a row.
	 */
	public static class Image implements Serializable {

		private static final long serialVersionUID = -6140563726361914212L;

		private String url = "";

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Address and coordinates of a row.
	 */
	public static class Location implements Serializable {

		private static final long serialVersionUID = 2893410458861127702L;

		private String addr1 = "";
		private String addr2 = "";
		private String latitude = "";
		private String longitude = "";

		/**
		 * The display address: addr1, followed by addr2 when there is one.
		 */
		public String getAddr() {
			// Null and empty addr2 both count as absent. Example: addr1 "A" with addr2 "B" gives
			// "A B", and addr2 null gives "A". addr1 itself is never checked.
			if (addr2 == null || addr2.isEmpty()) {
				return addr1;
			}
			return addr1 + " " + addr2;
		}

		public String getAddr1() {
			return addr1;
		}

		public void setAddr1(String addr1) {
			this.addr1 = addr1;
		}

		public void setAddr2(String addr2) {
			this.addr2 = addr2;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}
}
