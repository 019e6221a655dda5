/*
 * Ad-derived label text with three independent flags, arround, search and recommand, set together
 * by the four-argument constructor or one at a time.
 */
package com.rallaren.fenravo.nativeapp.model;

public class Label extends Ads{

	private static final long serialVersionUID = 7762190276802386022L;
	
	private String label;
	private boolean isArround;
	private boolean isRecommand;
	private boolean isSearch;
	
	/**
	 * Defaults to an empty label with every flag false. The four-argument constructor takes its
	 * flags in the order arround, search, recommand, which differs from the field order.
	 */
	public Label(){
		this.label = "";
		this.isRecommand = false;
		this.isSearch = false;
		this.isArround = false;
	}
	
	public Label(String label, boolean isArround, boolean isSearch, boolean isRecommand){
		this.label = label;
		this.isArround = isArround;
		this.isSearch = isSearch;
		this.isRecommand = isRecommand;
	}
	
	public boolean isArround() {
		return isArround;
	}
	public void setArround(boolean isArround) {
		this.isArround = isArround;
	}
	public boolean isRecommand() {
		return isRecommand;
	}
	public void setRecommand(boolean isRecommand) {
		this.isRecommand = isRecommand;
	}
	public boolean isSearch() {
		return isSearch;
	}
	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	
}
