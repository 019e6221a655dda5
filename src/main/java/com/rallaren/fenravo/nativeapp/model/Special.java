/*
 * Ad-derived themed entry with an image, title, subtitle, motel count and three int values r, g
 * and b. Each int has a String setter that parses the text and falls back to 0 on failure. The
 * no-argument constructor fills every field with a default.
 */
package com.rallaren.fenravo.nativeapp.model;

public class Special  extends Ads{

	private static final long serialVersionUID = -5733993135057274653L;

	private Image image;
	private boolean isHomeAds;
	private String subTitle;
	private String title;

	private int motelCount;
	private int b;
	private int g;
	private int r;

	public Special(){
		this.image = new Image();
		this.isHomeAds = false;
		this.subTitle = "";
		this.title = "";
		this.motelCount = 0;
		this.b = 0;
		this.g = 0;
		this.r = 0;
	}

	/**
	 * Leaves image null, unlike the no-argument constructor, and leaves the int fields at 0, so
	 * getImage returns null until setImage is called.
	 */
	public Special(boolean bl, String title, String subTitle){

		this.isHomeAds = bl;
		this.title = title;
		this.subTitle = subTitle;
	}

	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public boolean isHomeAds() {
		return isHomeAds;
	}
	public void setHomeAds(boolean isHomeAds) {
		this.isHomeAds = isHomeAds;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public void setR(String r) {
		// Any non-integer text, null included, gives 0: "12" sets 12 and "1.5" sets 0. setG, setB
		// and setMotelCount follow the same pattern.
		int rPrime = 0;
		try {
			rPrime = Integer.parseInt(r);
		} catch (Exception e) {
			rPrime = 0;
		}
		this.setR(rPrime);
	}
	public int getG() {
		return g;
	}
	public void setG(int g) {
		this.g = g;
	}
	public void setG(String g) {
		int gPrime = 0;
		try {
			gPrime = Integer.parseInt(g);
		} catch (Exception e) {
			gPrime = 0;
		}
		this.setG(gPrime);
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}
	public void setB(String b) {
		int bPrime = 0;
		try {
			bPrime = Integer.parseInt(b);
		} catch (Exception e) {
			bPrime = 0;
		}
		this.setB(bPrime);
	}
	public int getMotelCount() {
		return motelCount;
	}
	public void setMotelCount(int motelCount) {
		this.motelCount = motelCount;
	}
	public void setMotelCount(String mCount) {
		int mPrime = 0;
		try {
			mPrime = Integer.parseInt(mCount);
		} catch (Exception e) {
			mPrime = 0;
		}
		this.setMotelCount(mPrime);
	}
}
