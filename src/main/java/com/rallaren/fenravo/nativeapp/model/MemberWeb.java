/*
 * Member subtype holding extras from the web login: level, a paid flag, a company key and point.
 * Only point is parsed from text by its setter.
 */
package com.rallaren.fenravo.nativeapp.model;

/**
 * Member signed in through the web login. The shared fields are Member's; point is the raw
 * balloon count.
 */
public class MemberWeb extends Member {

	private static final long serialVersionUID = 5518407371440623065L;

	private String level = "";
	private boolean paidMember = false;
	private String companyKey = "";
	private int point = 0;

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isPaidMember() {
		return paidMember;
	}

	public void setPaidMember(boolean paidMember) {
		this.paidMember = paidMember;
	}

	public String getCompanyKey() {
		return companyKey;
	}

	public void setCompanyKey(String companyKey) {
		this.companyKey = companyKey;
	}

	public int getPoint() {
		return point;
	}

	/**
	 * Commas are dropped; text that is not a number becomes 0.
	 */
	public void setPoint(String point) {
		try {
			// Example: "1,250" becomes 1250. A null argument throws inside the try and also gives
			// 0, as does any value beyond int range.
			this.point = Integer.parseInt(point.replace(",", "").trim());
		} catch (Exception e) {
			this.point = 0;
		}
	}
}
