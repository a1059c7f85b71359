/*
 * Describes a purchasable item and reads it from a JSON object. Every field, including price,
 * pricecoin, count and expire, is kept as a string, so no number or date parsing happens here. A
 * key that is missing or null leaves the field unchanged, which is null on a fresh object.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Commodity  implements IJson,Serializable{
	
	private String desc;
	private String id;
	private String name;
	private String price;
	/**
	 * Price in a second currency, stored next to price as separate text.
	 */
	private String pricecoin;
	private String count;
	private String expire;
	private String prodid;
	/**
	 * Stored as the raw string from "available", with no conversion to a boolean.
	 */
	private String available;

	
	public void setid(String value) {
		this.id = value;
	}
	
	public String getid() {
		return this.id;
	}
	
	public void setname(String value) {
		this.name = value;
	}
	
	public String getname() {
		return this.name;
	}
	
	public void setprice(String value) {
		this.price = value;
	}
	
	public String getprice() {
		return this.price;
	}
	
	public void setpricecoin(String value) {
		this.pricecoin = value;
	}
	
	public String getpricecoin() {
		return this.pricecoin;
	}
	
	public void setcount(String value) {
		this.count = value;
	}
	
	public String getcount() {
		return this.count;
	}
	
	public void setexpire(String value) {
		this.expire = value;
	}
	
	public String getexpire() {
		return this.expire;
	}
	
	public void setprodid(String value) {
		this.prodid = value;
	}
	
	public String getprodid() {
		return this.prodid;
	}
	
	public void setdesc(String value) {
		this.desc = value;
	}
	
	public String getdesc() {
		return this.desc;
	}
	
	public void setavailable(String value) {
		this.available = value;
	}
	
	public String getavailable() {
		return this.available;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// Each key is checked with isNull, which is true both for an absent key and for an
		// explicit JSON null. Either case skips the assignment.
		if(!jsonObject.isNull("id")){
			id = jsonObject.getString("id");
		}
		
		if(!jsonObject.isNull("name")){
			name = jsonObject.getString("name");
		}
		
		if(!jsonObject.isNull("price")){
			price = jsonObject.getString("price");
		}
		
		if(!jsonObject.isNull("pricecoin")){
			pricecoin = jsonObject.getString("pricecoin");
		}
		
		// count comes in as text. Callers must parse it themselves before doing any arithmetic.
		if(!jsonObject.isNull("count")){
			count = jsonObject.getString("count");
		}
		
		if(!jsonObject.isNull("expire")){
			expire = jsonObject.getString("expire");
		}
		
		if(!jsonObject.isNull("prodid")){
			prodid = jsonObject.getString("prodid");
		}
		
		if(!jsonObject.isNull("desc")){
			desc = jsonObject.getString("desc");
		}
		
		if(!jsonObject.isNull("available")){
			available = jsonObject.getString("available");
		}
		
	}
}
