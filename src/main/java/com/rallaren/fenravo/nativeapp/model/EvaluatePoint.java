/*
 * Holds a rating's display data: a star index into IMG_EVALUATION_STAR, plus the point and count
 * kept as text. The string setter turns a raw integer score into that index, and getStarDrawableId
 * maps the index to a drawable.
 */
package com.rallaren.fenravo.nativeapp.model;

import com.rallaren.fenravo.nativeapp.R;

import java.io.Serializable;

public class EvaluatePoint implements Serializable{

	private static final long serialVersionUID = 8788052071381542743L;
	
	/**
	 * Eleven drawables in half-star steps, so index n shows n/2 stars.
	 */
	public static final int[] IMG_EVALUATION_STAR = new int[]{
		R.drawable.object_reviewstar_0, //0
		R.drawable.object_reviewstar_0_5,
		R.drawable.object_reviewstar_1, //1
		R.drawable.object_reviewstar_1_5,
		R.drawable.object_reviewstar_2, //2
		R.drawable.object_reviewstar_2_5,
		R.drawable.object_reviewstar_3, //3
		R.drawable.object_reviewstar_3_5,
		R.drawable.object_reviewstar_4, //4
		R.drawable.object_reviewstar_4_5,
		R.drawable.object_reviewstar_5, //5
	};
	
	private int starPosition = 0;
	private String point = "0.0";
	private String count = "0";
	
	public EvaluatePoint(){}
	
	public int getStarPosition() {
		return starPosition;
	}
	/**
	 * No range check here; a value outside 0 to 10 makes getStarDrawableId throw on the array
	 * lookup.
	 */
	public void setStarPosition(int starPosition) {
		this.starPosition = starPosition;
	}
	
	public void setStarPosition(String star){
		int star1 = 0;
		try {
			star1 = Integer.parseInt(star);
			// Doubled, then integer-divided by ten: "45" gives 90/10 = 9, the 4.5 drawable, and
			// "7" gives 1. Unparsable or null text falls to 0, and the result is then clamped to 0
			// to 10.
			star1 = ((star1 * 2) / 10);
		} catch (Exception e) {
			star1 = 0;
		}
		
		if(star1 < 0) star1 = 0;
		if(star1 > 10) star1 = 10;
		
		setStarPosition(star1);
	}
	
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}

	public int getStarDrawableId(){
		return  IMG_EVALUATION_STAR[starPosition];
	}
}
