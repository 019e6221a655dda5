/*
 * Turns a JSON object into an area group holding its key and name; getItem leaves list null and
 * current at "-1".
 */
package com.rallaren.fenravo.nativeapp.model.area;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class AreaGroup implements Serializable {

	private static final long serialVersionUID = 200L;
	public String current = "-1";
	public String key;
	public String name;
	public ArrayList<AreaSubGroup> list;
	
	public static AreaGroup getItem(JSONObject json){
		
		try{
			
			AreaGroup ag = new AreaGroup();
			
			ag.key = json.optString("key");
			ag.name = json.optString("name");
			
			return ag;
		} catch (Exception e) {
			e.printStackTrace();
			// A null json makes optString throw, which lands here.
			return null;
		}
	}
}
