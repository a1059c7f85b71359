/*
 * Holds a fortune reading loaded from JSON; readFrom fills it and plain getters and setters expose
 * it. readFrom copies the text fields date, sign, love, career, health, general, wealth and rank,
 * and the integer scores ptlove, ptcareer, pthealth and ptwealth. The scores are plain ints, so a
 * score missing from the JSON reads as 0, unlike Daily, where -1 marks a missing score.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Fortune implements IJson,Serializable {

	private String date;
	private String sign;
	private String love;
	private String career;
	private String health;
	private String supcons;
	private int ptlove;
	private int ptcareer;
	private int pthealth;
	private String general;
	/**
	 * rank is a string here, read with getString, while IndMessage keeps rank as an int.
	 */
	private String rank;
	private String wealth;
	private int ptwealth;
	public void setptlove(int ptlove) {
		this.ptlove = ptlove;
	}

	public int getptlove() {
		return ptlove;
	}
	public void setptcareer(int ptcareer) {
		this.ptcareer = ptcareer;
	}

	public int getptcareer() {
		return ptcareer;
	}
	public void setpthealth(int pthealth) {
		this.pthealth = pthealth;
	}

	public int getpthealth() {
		return pthealth;
	}
	public void setptwealth(int ptwealth) {
		this.ptwealth = ptwealth;
	}

	public int getptwealth() {
		return ptwealth;
	}
	public void setgeneral(String general) {
		this.general = general;
	}

	public String getgeneral() {
		return general;
	}
	public void setwealth(String wealth) {
		this.wealth = wealth;
	}

	public String getwealth() {
		return wealth;
	}
	public void setrank(String rank) {
		this.rank = rank;
	}

	public String getrank() {
		return rank;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public String getLove() {
		return love;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getCareer() {
		return career;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getHealth() {
		return health;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Keys that are missing or JSON null are skipped, so the matching field keeps its prior value.
	 * The pt keys come last and use getInt, which throws JSONException when a value cannot be read
	 * as a number, leaving the earlier string fields already assigned.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {

		if(!jsonObject.isNull("date"))this.date = jsonObject.getString("date");
		if(!jsonObject.isNull("sign"))this.sign = jsonObject.getString("sign");
		if(!jsonObject.isNull("love"))this.love = jsonObject.getString("love");
		if(!jsonObject.isNull("career"))this.career = jsonObject.getString("career");
		if(!jsonObject.isNull("health"))this.health = jsonObject.getString("health");
		if(!jsonObject.isNull("general"))this.general = jsonObject.getString("general");
		if(!jsonObject.isNull("wealth"))this.wealth = jsonObject.getString("wealth");
		if(!jsonObject.isNull("rank"))this.rank = jsonObject.getString("rank");
		if(!jsonObject.isNull("ptlove"))this.ptlove = jsonObject.getInt("ptlove");
		if(!jsonObject.isNull("ptcareer"))this.ptcareer = jsonObject.getInt("ptcareer");
		if(!jsonObject.isNull("pthealth"))this.pthealth = jsonObject.getInt("pthealth");
		if(!jsonObject.isNull("ptwealth"))this.ptwealth = jsonObject.getInt("ptwealth");


	}

}
