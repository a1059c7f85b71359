/*
 * Holds two integers, count and cat, read from a JSON object. Each field stays 0, or keeps its
 * earlier value, when its key is missing or null.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Count implements IJson,Serializable {
	
	private int count;
	private int cat;
	

	public void setcount(int value) {
		this.count = value;
	}
	
	public int getcount() {
		return this.count;
	}
	
	public void setcat(int value) {
		this.cat = value;
	}
	
	public int getcat() {
		return this.cat;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// getInt throws JSONException when the value is not numeric. In that case cat is not read
		// at all.
		if(!jsonObject.isNull("count")){
			this.count = jsonObject.getInt("count");
		}
		if(!jsonObject.isNull("cat")){
			this.cat = jsonObject.getInt("cat");
		}
	}

	
}
