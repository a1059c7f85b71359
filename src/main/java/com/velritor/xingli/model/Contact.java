/*
 * A serializable record for a person's birth date, time, time zone and coordinates, plus gender,
 * contact details, pictures and a cons string, filled from a JSON object. readFrom copies each
 * known key only when it is present and non-null. The two coordinates are fetched as strings and
 * turned into doubles with Double.parseDouble, and the other fields stay strings.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact  implements IJson,Serializable{

	private String id;
	private String birthdt;
	private String birthtm;
	private String birthtz;
	/**
	 * Set from "birthlg" in readFrom. It stays 0.0 when that key is absent.
	 */
	private double birthlg;
	private double birthla;
	private String gender;
	private String email;
	private String mobile;
	private String photo;
	private String thumb;
	
	private String relation;
	private String cons;
	
	private String name;
	private String userid;
	
	public void setId(String value) {
		this.id = value;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setBirthdt(String value) {
		this.birthdt = value;
	}
	
	public String getBirthdt() {
		return this.birthdt;
	}
	
	public void setBirthtm(String value) {
		this.birthtm = value;
	}
	
	public String getBirthtm() {
		return this.birthtm;
	}
	
	public void setBirthtz(String value) {
		this.birthtz = value;
	}
	
	public String getBirthtz() {
		return this.birthtz;
	}
	
	public void setBirthlg(double value) {
		this.birthlg = value;
	}
	
	public double getBirthlg() {
		return this.birthlg;
	}

	public void setBirthla(double value) {
		this.birthla = value;
	}
	
	public double getBirthla() {
		return this.birthla;
	}
	
	public void setGender(String value) {
		this.gender = value;
	}
	
	public String getGender() {
		return this.gender;
	}
	
	public void setEmail(String value) {
		this.email = value;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public void setMobile(String value) {
		this.mobile = value;
	}
	
	public String getMobile() {
		return this.mobile;
	}
	
	public void setPhoto(String value) {
		this.photo = value;
	}
	
	public String getPhoto() {
		return this.photo;
	}
	
	public void setThumb(String value) {
		this.thumb = value;
	}
	
	public String getThumb() {
		return this.thumb;
	}
	
	public void setCons(String value) {
		this.cons = value;
	}
	
	public String getCons() {
		return this.cons;
	}
	
	@Override
	public JSONObject toJsonObj() {
		return null;
	}
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.isNull("id")){
			id = jsonObject.getString("id");
		}
		
		if(!jsonObject.isNull("birthdt")){
			birthdt = jsonObject.getString("birthdt");
		}
		
		if(!jsonObject.isNull("birthtm")){
			birthtm = jsonObject.getString("birthtm");
		}
		
		if(!jsonObject.isNull("birthtz")){
			birthtz = jsonObject.getString("birthtz");
		}
		
		// The value is taken as text and parsed. Non-numeric text throws NumberFormatException,
		// which is unchecked and is not the JSONException the method declares.
		if(!jsonObject.isNull("birthlg")){
			birthlg = Double.parseDouble(jsonObject.getString("birthlg"));
		}
		
		// Same parsing as birthlg. An earlier failure on birthlg stops the method before this
		// line, leaving birthla unchanged.
		if(!jsonObject.isNull("birthla")){
			birthla = Double.parseDouble(jsonObject.getString("birthla"));
		}
		
		if(!jsonObject.isNull("gender")){
			gender = jsonObject.getString("gender");
		}
		
		if(!jsonObject.isNull("email")){
			email = jsonObject.getString("email");
		}
		
		if(!jsonObject.isNull("mobile")){
			mobile = jsonObject.getString("mobile");
		}
		
		if(!jsonObject.isNull("photo")){
			photo = jsonObject.getString("photo");
		}
		
		if(!jsonObject.isNull("thumb")){
			thumb = jsonObject.getString("thumb");
		}
		
	}


	
	
	
	
	
}
