/*
 * Copies one product from JSON; prices and discount stay strings as sent, and only soldout is
 * converted to a boolean.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductItem implements Serializable {

	private static final long serialVersionUID = 305L;

	public String no;
	public String company;
	public String name;
	public String image;
	public String price;
	public String originalPrice;
	public boolean soldout;
	public String discount;

	public static ProductItem getItem(JSONObject json) {
		try {
			ProductItem i = new ProductItem();

			i.no = json.optString("no");
			i.company = json.optString("company");
			i.name = json.optString("name");
			i.image = json.optString("image");
			i.price = json.optString("price");
			i.originalPrice = json.optString("originalPrice");
			// Case is ignored, so "Y" or "y" means sold out; "N", a missing key (an empty string)
			// or anything else means available.
			i.soldout = json.optString("soldout").toLowerCase().equals("y");
			i.discount = json.optString("discount");

			return i;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
