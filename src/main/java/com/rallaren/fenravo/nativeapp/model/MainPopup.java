/*
 * Ads subtype that adds just a link string, which starts non-null and is stored as set.
 */
package com.rallaren.fenravo.nativeapp.model;

/**
 * Home pop-up notice: idx (from Ads, "" when no popup came) and the page link.
 */
public class MainPopup extends Ads {

	private static final long serialVersionUID = -1853400936542283497L;

	private String link = "";

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
