/*
 * Read-only holder of a keyword, a name and coordinates kept as strings; values come only from the
 * constructor. The no-argument constructor leaves every field null.
 */
package com.rallaren.fenravo.nativeapp.model;

public class LocationSummary {

	private String keyword;
	private String name;
	private String latitude;
	private String longitude;

	public LocationSummary(){}

	public LocationSummary(String keyword, String name, String latitude, String longitude){
		this.keyword = keyword;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
