/*
 * Carries one message record read from JSON; readFrom copies each key it knows into the private
 * fields, and plain getters and setters expose them. Besides profile data such as name, sign,
 * gender and photo, and the scores ptlove, ptcareer and ptwealth, it holds wish fields and a group
 * of divination fields: house, cons, cat, date, planet and question. Ints default to 0 and strings
 * to null when a key is absent, except name, which starts as an empty string.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IndMessage   implements IJson,Serializable {


	private String id;
	private String real;
	/**
	 * Starts as the empty string, so getname returns "" rather than null when the JSON has no name
	 * key, unless setname stores null.
	 */
	private String name = "";
	private String sign;
	private int ptlove;
	private int ptcareer;
	private int ptwealth;
	/**
	 * rank is an int here and read with getInt, unlike the string rank in Fortune.
	 */
	private int rank;
	private String general;
	private String gender;
	private String photo;
	private String mypt;
	private String hpt;
	private String content;
	private String anonymous;
	private String device;
	/**
	 * type is read first in readFrom; a value getInt cannot read as a number throws JSONException
	 * before any other field is set.
	 */
	private int type;
	private String title;//标题
	private String wishTime;
	private String wishText;

	//占卜功能
	private String house;
	private String cons;
	/**
	 * cat is a string here, read with getString, while Daily reads its cat with getInt.
	 */
	private String cat;
	private String date;
	private String planet;
	private String question;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getPlanet() {
		return planet;
	}

	public void setPlanet(String planet) {
		this.planet = planet;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getCons() {
		return cons;
	}

	public void setCons(String cons) {
		this.cons = cons;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	//许愿
	public String getwishTime() {
		return this.wishTime;
	}

	public void setwishTime(String wishTime) {
		this.wishTime = wishTime;
	}
	public String getwishText() {
		return this.wishText;
	}

	public void setwishText(String wishText) {
		this.wishText = wishText;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getid() {
		return this.id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getreal() {
		return this.real;
	}

	public void setreal(String real) {
		this.real = real;
	}

	public String getname() {
		return this.name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getsign() {
		return this.sign;
	}

	public void setsign(String sign) {
		this.sign = sign;
	}

	public int getptcareer() {
		return this.ptcareer;
	}

	public void setptcareer(int ptcareer) {
		this.ptcareer = ptcareer;
	}

	public int getrank() {
		return this.rank;
	}

	public void setrank(int rank) {
		this.rank = rank;
	}

	public int getptwealth() {
		return this.ptwealth;
	}

	public void setptwealth(int ptwealth) {
		this.ptwealth = ptwealth;
	}

	public String getgeneral() {
		return this.general;
	}

	public void setgeneral(String general) {
		this.general = general;
	}

	public int getptlove() {
		return this.ptlove;
	}

	public void setptlove(int ptlove) {
		this.ptlove = ptlove;
	}

	public String getgender() {
		return this.gender;
	}

	public void setgender(String gender) {
		this.gender = gender;
	}

	public String getphoto() {
		return this.photo;
	}

	public void setphoto(String photo) {
		this.photo = photo;
	}

	public String getmypt() {
		return this.mypt;
	}

	public void setmypt(String mypt) {
		this.mypt = mypt;
	}

	public String gethpt() {
		return this.hpt;
	}

	public void sethpt(String hpt) {
		this.hpt = hpt;
	}

	public String gettitle() {
		return this.title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String getcontent() {
		return this.content;
	}

	public void setcontent(String content) {
		this.content = content;
	}

	public String getanonymous() {
		return this.anonymous;
	}

	public void setanonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getdevice() {
		return this.device;
	}

	public void setdevice(String device) {
		this.device = device;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Each key is assigned only when present and non-null, so absent keys leave fields untouched
	 * and repeated calls merge values. Keys are read in a fixed order, starting with type, name
	 * and id. If getInt fails on type, ptlove, ptcareer, ptwealth or rank, the JSONException ends
	 * the method and the later keys stay unread.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {

		if(!jsonObject.isNull("type"))this.type = jsonObject.getInt("type");
		if(!jsonObject.isNull("name"))this.name = jsonObject.getString("name");
		if(!jsonObject.isNull("id"))this.id = jsonObject.getString("id");
		if(!jsonObject.isNull("real"))this.real = jsonObject.getString("real");
		if(!jsonObject.isNull("sign"))this.sign = jsonObject.getString("sign");
		if(!jsonObject.isNull("ptlove"))this.ptlove = jsonObject.getInt("ptlove");
		if(!jsonObject.isNull("ptcareer"))this.ptcareer = jsonObject.getInt("ptcareer");
		if(!jsonObject.isNull("ptwealth"))this.ptwealth = jsonObject.getInt("ptwealth");
		if(!jsonObject.isNull("rank"))this.rank = jsonObject.getInt("rank");
		if(!jsonObject.isNull("general"))this.general = jsonObject.getString("general");
		if(!jsonObject.isNull("gender"))this.gender = jsonObject.getString("gender");
		if(!jsonObject.isNull("photo"))this.photo = jsonObject.getString("photo");
		if(!jsonObject.isNull("mypt"))this.mypt = jsonObject.getString("mypt");
		if(!jsonObject.isNull("hpt"))this.hpt = jsonObject.getString("hpt");
		if(!jsonObject.isNull("content"))this.content = jsonObject.getString("content");
		if(!jsonObject.isNull("anonymous"))this.anonymous = jsonObject.getString("anonymous");
		if(!jsonObject.isNull("device"))this.device = jsonObject.getString("device");
		if(!jsonObject.isNull("title"))this.title = jsonObject.getString("title");
		if(!jsonObject.isNull("wishTime"))this.wishTime = jsonObject.getString("wishTime");
		if(!jsonObject.isNull("wishText"))this.wishText = jsonObject.getString("wishText");

		// The divination keys are read last, all as strings, so a failure on an earlier key leaves
		// them unset.
		if(!jsonObject.isNull("house"))this.house = jsonObject.getString("house");
		if(!jsonObject.isNull("cons"))this.cons = jsonObject.getString("cons");
		if(!jsonObject.isNull("cat"))this.cat = jsonObject.getString("cat");
		if(!jsonObject.isNull("date"))this.date = jsonObject.getString("date");
		if(!jsonObject.isNull("planet"))this.planet = jsonObject.getString("planet");
		if(!jsonObject.isNull("question"))this.question = jsonObject.getString("question");


	}

}
