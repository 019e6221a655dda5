/*
 * Ad-derived entry data (entry date, tag, a day label and an entry count) linked to a Motel. Motel
 * builds one of these with itself as the link.
 */
package com.rallaren.fenravo.nativeapp.model;

public class Free extends Ads{

	private static final long serialVersionUID = 6944171348939031088L;
	private boolean isHomeAds = false;
	private String entryDate = "";
	private String dDay = "";
	private String tag = "";

	private int entryCount = 0 ;										//응모횟수
	private Motel motel ;

	public Free(){
		// The new Motel builds its own separate Free that points back to it, so this Free's motel
		// does not point back to this object.
		this(new Motel());
	}

	public Free(Motel motel){

		this.motel = motel;
	}

	public Motel getMotel() {

		return motel;
	}
	public void setMotel(Motel motel) {

		this.motel = motel;
	}

	public boolean isHomeAds() {

		return isHomeAds;
	}
	public void setHomeAds(boolean isHomeAds) {

		this.isHomeAds = isHomeAds;
	}

	public String getTag() {

		return tag;
	}
	public void setTag(String tag) {

		this.tag = tag;
	}

	public String getdDay() {

		return dDay;
	}
	public void setdDay(String dDay) {

		this.dDay = dDay;
	}

	public String getEntryDate() {

		return entryDate;
	}
	public void setEntryDate(String entryDate) {

		this.entryDate = entryDate;
	}

	public int getEntryCount() {

		return entryCount;
	}
	public void setEntryCount(int entryCount) {

		this.entryCount = entryCount;
	}
	public void setEntryCount(String eCount) {

		// Unparsable or null text gives 0, so "3" sets 3 and "abc" sets 0.
		int ePrime = 0;
		try {

			ePrime = Integer.parseInt(eCount);
		} catch (Exception e) {

			ePrime = 0;
		}
		this.setEntryCount(ePrime);
	}

}
