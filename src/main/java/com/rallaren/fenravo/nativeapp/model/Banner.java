/*
 * Serializable advert model that extends Ads with an image, title, link, a large-banner flag and
 * three colour channels stored as ints parsed from text.
 */
package com.rallaren.fenravo.nativeapp.model;

/**
 * Band or large advert of the home list, opened by its link. It is not a Special, so the row
 * dispatchers can tell the two apart.
 */
public class Banner extends Ads {

	private static final long serialVersionUID = 8502291735021461179L;

	private Image image = new Image();
	private String title = "";
	private String link = "";
	private boolean largeBanner = false;

	private int r;
	private int g;
	private int b;

	public Image getImage() {
		return image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isLargeBanner() {
		return largeBanner;
	}

	public void setLargeBanner(boolean largeBanner) {
		this.largeBanner = largeBanner;
	}

	/**
	 * Text that is not an integer becomes 0, as in Special.
	 */
	public void setR(String r) {
		this.r = toInt(r);
	}

	public void setG(String g) {
		this.g = toInt(g);
	}

	public void setB(String b) {
		this.b = toInt(b);
	}

	/**
	 * Any parse failure, including null or text such as "12a", yields 0, while "255" gives 255. No
	 * range check is made, so "300" stays 300.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
