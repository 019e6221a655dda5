/*
 * Maps a JSON result for a balloon action into flat fields, all strings except win, which is
 * derived from the "win" text.
 */
package com.rallaren.fenravo.nativeapp.model.balloon;

import java.io.Serializable;

import org.json.JSONObject;

public class BalloonSuccess implements Serializable {

	private static final long serialVersionUID = 308L;
	public String status;
	public String message;
	public boolean win;
	public String validate;
	public String memberPoint;
	public String todayWinner;
	public String totalWinner;

	public static BalloonSuccess getItem(JSONObject json) {

		try {

			BalloonSuccess bs = new BalloonSuccess();

			bs.status = json.optString("status");
			bs.message = json.optString("message");
			// Only the exact string "1" counts as a win; "true", "0" or a missing key all give
			// false.
			bs.win = json.optString("win").equals("1");
			bs.validate = json.optString("validate");
			bs.memberPoint = json.optString("memberPoint");
			bs.todayWinner = json.optString("todayWinner");
			bs.totalWinner = json.optString("totalWinner");

			return bs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
