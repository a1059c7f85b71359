/*
 * Holds one user's profile as a mutable bean and fills it from a JSON object sent by the server.
 * readFrom copies each scalar key that is present and not JSON null. It then derives largephoto
 * from photo when largephoto is blank, and builds the nested Constitle, Loc, Vendors and Role
 * objects plus the two keyword arrays. Absent keys leave the current value alone, so calling
 * readFrom on an already filled User merges rather than replaces. The public flags near the end of
 * the field list hold list and display state that readFrom never sets.
 */
package com.velritor.xingli.model;

import android.graphics.Bitmap;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements IJson,Serializable {
	private String user;                   // 用户名
	private String id;                     // 用户ID
	private String acc;                    // 用户账号
	private String pwd;                    // 用户密码
	private String birthdt;                // 出生日期
	private String birthtm;             // 出生时间
	private String birthtz;                // 出生时区
	private double birthlg;                // 出生经度
	private double birthla;                // 出生纬度
	private String gender;                 // 性别
	private String email;                  // 邮箱
	private String mobile;                 // 手机
	/**
	 * Besides holding the JSON value, this is the fallback source for largephoto at the end of the
	 * photo steps in readFrom.
	 */
	private String photo;                    // 照片
	private String largephoto;				//大照片URL
	private String thumb;				//小照片URL
	private String friends;                // 好友列表
	private Role[] roles;                  // 用户角色
	private String cons;
	private String favcons;
	private String sun;
	private String moon;
	private String threeAcc;             //第三方账号
	private String threeType;            //第三方账号类型
	private String threeIcon;             //第三方icon
	/**
	 * Starts as true and readFrom never changes it, so every parsed user counts as a friend until
	 * this is set to false directly.
	 */
	public boolean isFriend = true;     //是否是好友
	/**
	 * Filled from the JSON key star; separate from the public isStar flag, which readFrom never
	 * touches.
	 */
	private boolean star;                 //是不是大V
	private boolean expert;               //是不是专家
	/**
	 * Read from its own JSON key userid, independent of id; neither is derived from the other.
	 */
	private String userid;
	private String name;
	private String relation;
	/**
	 * Not filled by readFrom; only the photo URL strings come from JSON.
	 */
	public Bitmap bm_photo;
	private String realCons;
	private String title;
	private String describe;
	private String habit_title;        //习性标题
	private String habit_describe;     //习性描述
	private String realUserCons;        //真实身份——星座
	private String realUserTitle;       //真实身份——称号
	private Vendors[] vendors; 
	private String openid; 
	private String vendor;
	/**
	 * Stays null until readFrom sees the key; an empty JSON array yields a zero-length array, not
	 * null.
	 */
	private String[] conskeya;         // 推荐关键词
	private String[] conskeyb;         // 规避关键词
	private Constitle constitle; 
	private Loc loc; 
	/**
	 * isSelect, isStar, isTitle, astro, distance, msgType, isInApp and isOfficial are never
	 * assigned by readFrom, so they keep their initial values until set directly.
	 */
	public boolean isSelect;
	public boolean isStar;               //是不是明星（列表里的星人）
	public boolean isTitle;              //列表的标题占位行
	public Astro astro;                  //星盘
	
	private String photo1;
	private String largephoto1;
	private String photo2;
	private String largephoto2;
	private String photo3;
	private String largephoto3;
	private String city;
	private String agedisp;
	private String career;
	private String hobby;
	private String marriage;
	private String hometown;
	private String signature;
	private Constellation constellation;
	public float distance;
	public  int msgType=0;
	public boolean isInApp;
	public  boolean isOfficial=false;
	
	public void setStar(boolean value)
	{
		this.star = value;
	}
	
	public boolean getStar()
	{
		return this.star;
	}
	
	public void setExpert(boolean value)
	{
		this.expert = value;
	}
	
	public boolean getExpert()
	{
		return this.expert;
	}
	
	
	public void setLoc(Loc value)
	{
		this.loc= value;
	}
	
	public Loc getLoc()
	{
		return this.loc;
	}
	
	public void setConstitle(Constitle value)
	{
		this.constitle = value;
	}
	
	public Constitle getConstitle()
	{
		return this.constitle;
	}
	
	public void setConsKeyA(String[] value)
	{
		this.conskeya = value;
	}
	
	public String[] getConsKeyA() {
		return conskeya;
	}
	
	public void setConsKeyB(String[] value)
	{
		this.conskeyb = value;
	}
	
	public String[] getConsKeyB() {
		return conskeyb;
	}
	
	/**
	 * readFrom never fills the top-level openid or vendor; per-vendor openid values from JSON go
	 * into the Vendors entries instead.
	 */
	public void setopenid(String value)
	{
		this.openid = value;
	}
	
	public String getopenid() {
		return openid;
	}
	
	public void setvendor(String value)
	{
		this.vendor = value;
	}
	
	public String getvendor() {
		return vendor;
	}
	
	public void setVendors(Vendors[] value)
	{
		this.vendors = value;
	}
	
	public Vendors[] getVendors() {
		return vendors;
	}
	
	/**
	 * The real-identity, habit, title and describe fields change only through their setters;
	 * readFrom reads none of their keys at top level, and the title it reads belongs to Constitle.
	 */
	public void setUserRealTitle(String value)
	{
		this.realUserTitle = value;
	}
	
	public String getUserRealTitle() {
		return realUserTitle;
	}
	
	public void setUserRealCons(String value)
	{
		this.realUserCons = value;
	}
	
	public String getUserRealCons() {
		return realUserCons;
	}
	
	public void setHabit_title(String value)
	{
		this.habit_title = value;
	}
	
	public String getHabit_title() {
		return habit_title;
	}
	
	public void setHabit_describe(String value)
	{
		this.habit_describe = value;
	}
	
	public String getHabit_describe() {
		return habit_describe;
	}
	
	public void setRealCons(String value)
	{
		this.realCons = value;
	}
	
	public String getRealCons() {
		return realCons;
	}
	
	public void setTitle(String value)
	{
		this.title = value;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDescribe(String value)
	{
		this.describe = value;
	}
	
	public String getDescribe() {
		return describe;
	}
	
	public void setUser(String value)
	{
		this.user = value;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUserid(String value)
	{
		this.userid = value;
	}
	
	public String getUserid() {
		return userid;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	
	public String getName() {
		return name;
	}
	
	public void setRelation(String value) {
		this.relation = value;
	}
	
	public String getRelation() {
		return relation;
	}
	
	/**
	 * The third-party account, type and icon are likewise never read by readFrom.
	 */
	public void setThreeAcc(String value) {
		this.threeAcc = value;
	}
	
	public String getThreeAcc() {
		return threeAcc;
	}
	
	
	public void setThreeType(String value) {
		this.threeType = value;
	}
	
	public String getThreeType() {
		return threeType;
	}
	
	
	public String getThreeIcon() {
		return threeIcon;
	}

	public void setThreeIcon(String threeIcon) {
		this.threeIcon = threeIcon;
	}

	public void setId(String value) {
		id = value;
	}

	public String getId() {
		return id;
	}

	public void setAcc(String value) {
		acc = value;
	}

	public String getAcc() {
		return acc;
	}

	public void setPwd(String value) {
		pwd = value;
	}

	public String getPwd() {
		return pwd;
	}

	public void setBirthdt(String value) {
		birthdt = value;
	}

	public String getBirthdt() {
		return birthdt;
	}

	public void setBirthtm(String value) {
		birthtm = value;
	}

	public String getBirthtm() {
		return birthtm;
	}

	public void setBirthtz(String value) {
		birthtz = value;
	}

	public String getBirthtz() {
		return birthtz;
	}

	/**
	 * Being a primitive, birthlg reads 0.0 when never set, which cannot be told apart from a real
	 * longitude of 0.0; birthla behaves the same.
	 */
	public void setBirthlg(double value) {
		birthlg = value;
	}

	public double getBirthlg() {
		return birthlg;
	}

	public void setBirthla(double value) {
		birthla = value;
	}

	public double getBirthla() {
		return birthla;
	}

	public void setGender(String value) {
		gender = value;
	}

	public String getGender() {
		return gender;
	}

	public void setEmail(String value) {
		email = value;
	}

	public String getEmail() {
		return email;
	}

	public void setMobile(String value) {
		mobile = value;
	}

	public String getMobile() {
		return mobile;
	}

	public void setPhoto(String value) {
		photo = value;
	}

	public String getPhoto() {
		return photo;
	}
	
	
	/**
	 * After readFrom, this holds the photo value whenever no non-empty largephoto was available.
	 */
	public void setLargePhoto(String value) {
		largephoto = value;
	}

	public String getLargePhoto() {
		return largephoto;
	}
	
	public void setThumb(String value) {
		this.thumb = value;
	}

	public String getThumb() {
		return this.thumb;
	}
	
	
	
	public void setFriends(String value) {
		friends = value;
	}

	public String getFriends() {
		return friends;
	}
	
	/**
	 * The array is stored as given, so later changes to its elements show through getRoles.
	 */
	public void setRoles(Role[] value) {
		roles = value;
	}

	public Role[] getRoles() {
		return roles;
	}

 
	public void setCons(String value) {
		this.cons = value;
	}

	public String getCons() {
		return this.cons;
	}

	public void setFavcons(String value)
	{
		this.favcons = value;
	}
	
	public String getFavcons()
	{
		return this.favcons;
	}
	
	public void setSun(String value)
	{
		this.sun = value;
	}
	
	public String getSun()
	{
		return this.sun;
	}
	
	public void setMoon(String value)
	{
		this.moon = value;
	}
	
	public String getMoon()
	{
		return this.moon;
	}
	
	public void setConstellation(Constellation value)
	{
		this.constellation = value;
	}
	
	 public Constellation getConstellation() {
		return constellation;
	}

	public JSONObject toJsonObj() {
		return null;
	}

	 public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	 public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Each key is copied only when isNull reports false, which covers both a missing key and an
	 * explicit JSON null; either way the field keeps its previous value. A present value of an
	 * unreadable type throws JSONException. Fields are assigned one at a time, so an exception
	 * partway leaves the earlier fields already updated.
	 */
	public void readFrom(JSONObject jsObj) throws JSONException
	 {
		// getBoolean accepts a JSON boolean or the text true/false; any other value throws
		// JSONException.
		if (jsObj.isNull("star")==false)
		{
			star = jsObj.getBoolean("star");
		}

		if (jsObj.isNull("expert")==false)
		{
			expert = jsObj.getBoolean("expert") ;
		}
		
		if (jsObj.isNull("photo1")==false)
		{
			this.photo1 = jsObj.getString("photo1");
		}
		if (jsObj.isNull("largephoto1")==false)
		{
			this.largephoto1 = jsObj.getString("largephoto1");
		}
		if (jsObj.isNull("photo2")==false)
		{
			this.photo2 = jsObj.getString("photo2");
		}
		if (jsObj.isNull("largephoto2")==false)
		{
			this.largephoto2 = jsObj.getString("largephoto2");
		}
		if (jsObj.isNull("photo3")==false)
		{
			this.photo3 = jsObj.getString("photo3");
		}
		if (jsObj.isNull("largephoto3")==false)
		{
			this.largephoto3 = jsObj.getString("largephoto3");
		}
		if (jsObj.isNull("city")==false)
		{
			this.city = jsObj.getString("city");
		}
		if (jsObj.isNull("agedisp")==false)
		{
			this.agedisp = jsObj.getString("agedisp");
		}
		if (jsObj.isNull("career")==false)
		{
			this.career = jsObj.getString("career");
		}
		if (jsObj.isNull("hobby")==false)
		{
			this.hobby= jsObj.getString("hobby");
		}
		if (jsObj.isNull("hometown")==false)
		{
			this.hometown= jsObj.getString("hometown");
		}
		if (jsObj.isNull("marriage")==false)
		{
			this.marriage= jsObj.getString("marriage");
		}
		if (jsObj.isNull("signature")==false)
		{
			this.signature = jsObj.getString("signature");
		}
		if (jsObj.isNull("user")==false)
		{
			user = jsObj.getString("user");
		}

		if (jsObj.isNull("id")==false)
		{
			id = jsObj.getString("id");
		}
		if (jsObj.isNull("acc")==false)
		{
			acc = jsObj.getString("acc");
		}
		if (jsObj.isNull("pwd")==false)
		{
			pwd = jsObj.getString("pwd");
		}
		if (jsObj.isNull("birthdt")==false)
		{
			birthdt = jsObj.getString("birthdt");
		}
		if (jsObj.isNull("birthtm")==false)
		{
			birthtm = jsObj.getString("birthtm");
		}
		if (jsObj.isNull("birthtz")==false)
		{
			birthtz = jsObj.getString("birthtz");
		}
		if (jsObj.isNull("birthlg")==false)
		{
			// Read as text and then parsed, so both the number 121.47 and the string "121.47" give
			// 121.47. Text that is not a number throws NumberFormatException rather than
			// JSONException.
			birthlg = Double.parseDouble(jsObj.getString("birthlg"));
		}
		if (jsObj.isNull("birthla")==false)
		{
			birthla = Double.parseDouble(jsObj.getString("birthla"));
		}

		if (jsObj.isNull("gender")==false)
		{
			gender = jsObj.getString("gender");
		}
		if (jsObj.isNull("email")==false)
		{
			email = jsObj.getString("email");
		}
		if (jsObj.isNull("mobile")==false)
		{
			mobile = jsObj.getString("mobile");
		}
		if (jsObj.isNull("photo")==false)
		{
			photo = jsObj.getString("photo");
		}
		
		if (jsObj.isNull("largephoto")==false)
		{
			largephoto = jsObj.getString("largephoto");
		}
		
		// 没有大照片时使用普通照片
		if(this.largephoto==null || this.largephoto.length()<=0)
		{
			// This must run after photo and largephoto are read so it sees this call's values. On
			// a fresh object with photo "a.jpg" and no largephoto key, largephoto becomes "a.jpg".
			// If photo is also unset, largephoto ends up null.
			this.largephoto = this.photo;
		}
		
		if (jsObj.isNull("thumb")==false)
		{
			thumb = jsObj.getString("thumb");
		}
		
		if (jsObj.isNull("friends")==false)
		{
			friends = jsObj.getString("friends");
		}

		if (jsObj.isNull("cons")==false)
		{
			cons = jsObj.getString("cons");
		}

		if (jsObj.isNull("favcons")==false)
		{
			favcons = jsObj.getString("favcons");
		}

		if (jsObj.isNull("sun")==false)
		{
			sun = jsObj.getString("sun");
		}

		if (jsObj.isNull("moon")==false)
		{
			moon = jsObj.getString("moon");
		}

		if (jsObj.isNull("userid")==false)
		{
			userid = jsObj.getString("userid");
		}

		if (jsObj.isNull("name")==false)
		{
			name = jsObj.getString("name");
		}
		if (jsObj.isNull("relation")==false)
		{
			relation = jsObj.getString("relation");
		}
		
		if(jsObj.isNull("constitle")==false)
		{
			// A new Constitle replaces any earlier one whenever the key is present, so nested keys
			// missing from this JSON become null instead of keeping older values.
			Constitle constitle = new  Constitle();
			JSONObject jobj = jsObj.getJSONObject("constitle");
			// Each if guards only the one setter after it; the deeper indentation below does not
			// nest them, so all four keys are checked independently.
			if(jobj.isNull("title")==false)
				constitle.settitle(jobj.getString("title"));
				if(jobj.isNull("desc")==false)
					constitle.setdesc(jobj.getString("desc"));
				if(jobj.isNull("casedesc")==false)
					constitle.setcasedesc(jobj.getString("casedesc"));
				if(jobj.isNull("casetitle")==false)
					constitle.setcasetitle(jobj.getString("casetitle"));
			setConstitle(constitle);
			
		}
		
		if(jsObj.isNull("conskeya")==false)
		{
			JSONArray jsa = jsObj.getJSONArray("conskeya");
			// The result size comes from the JSON array: ["a","b"] gives a two-element array, [] a
			// zero-length one.
			String[] keysA = new String[jsa.length()];
			 
			// getString turns non-string elements such as numbers into text instead of failing.
			for(int i=0;i<jsa.length();i++){
				keysA[i] = jsa.getString(i);
			}
			setConsKeyA(keysA);
		}
		
		if(jsObj.isNull("conskeyb")==false)
		{
			JSONArray jsb = jsObj.getJSONArray("conskeyb");
			String[] keysB = new String[jsb.length()];
			 
			for(int i=0;i<jsb.length();i++){
				keysB[i] = jsb.getString(i);
			}
			setConsKeyB(keysB);
		}
		
		if(jsObj.isNull("constellation")==false)
		{
			// The contents are left to Constellation.readFrom; the field is replaced with the new
			// object only after that call returns normally.
			JSONObject jobj = jsObj.getJSONObject("constellation");
			Constellation c= new Constellation();
			c.readFrom(jobj);
			setConstellation(c);
		}
		
		if(jsObj.isNull("vendors")==false)
		{
			// Each element must be a JSON object, or getJSONObject throws; setVendors is then
			// skipped and the previous array stays in place.
			JSONArray venarr = jsObj.getJSONArray("vendors");
			Vendors[] vens = new Vendors[venarr.length()];
			for (int i = 0; i < venarr.length(); i++) {
				Vendors ven = new Vendors();
				JSONObject vn = venarr.getJSONObject(i);
				// Keys missing inside an element leave that Vendors field null.
				if(vn.isNull("id")==false)
				ven.setid(vn.getString("id"));
				if(vn.isNull("userid")==false)
				ven.setuserid(vn.getString("userid"));
				if(vn.isNull("openid")==false)
				ven.setopenid(vn.getString("openid"));
				if(vn.isNull("vendor")==false)
				ven.setvendor(vn.getString("vendor"));
				if(vn.isNull("token")==false)
				ven.settoken(vn.getString("token"));
				vens[i] = ven;
			}
			
			setVendors(vens);
		}
		
		if(jsObj.isNull("loc")==false)
		{
			JSONObject obj = jsObj.getJSONObject("loc");
			// Loc stores boxed Double values, so elev, longi and lati stay null when their keys
			// are absent instead of defaulting to 0.0.
			Loc loc = new Loc();
			if(obj.isNull("userid")==false)
				loc.setuserid(obj.getString("userid"));
				if(obj.isNull("elev")==false)
					loc.setelev(obj.getDouble("elev"));
				if(obj.isNull("longi")==false)
					loc.setlongi(obj.getDouble("longi"));
				if(obj.isNull("lati")==false)
					loc.setlati(obj.getDouble("lati"));
			setLoc(loc);
		}
	
		if (jsObj.isNull("roles") == false) {
			// The field is replaced only after every element has parsed, matching the vendors
			// step; a missing id, userid or role leaves that Role field null.
			JSONArray rolesjs = jsObj.getJSONArray("roles");
			Role[] roles = new Role[rolesjs.length()];
			for (int i = 0; i < rolesjs.length(); i++) {
				Role r = new Role();
				JSONObject rolej = rolesjs.getJSONObject(i);
				if(rolej.isNull("id")==false)
				r.setid(rolej.getString("id"));
				if(rolej.isNull("userid")==false)
				r.setuserid(rolej.getString("userid"));
				if(rolej.isNull("role")==false)
				r.setrole(rolej.getString("role"));				
				roles[i] = r;
			}
			
			setRoles(roles);
		}
	}
	 
	/**
	 * A non-static inner class, so each Role keeps a hidden reference to the User that created it.
	 * It can be built only through a User instance, as readFrom does, and serializing a Role also
	 * serializes that User.
	 */
	public class Role  implements Serializable{
		private String userid;
		private String id;
		private String role;

		public void setuserid(String value) {
			userid = value;
		}

		public String getuserid() {
			return userid;
		}

		public void setid(String value) {
			id = value;
		}

		public String getid() {
			return this.id;
		}

		public void setrole(String value) {
			role = value;
		}

		public String getrole() {
			return this.role;
		}
	};
	public String getPhoto1() {
		return photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getLargephoto1() {
		return largephoto1;
	}

	public void setLargephoto1(String largephoto1) {
		this.largephoto1 = largephoto1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public String getLargephoto2() {
		return largephoto2;
	}

	public void setLargephoto2(String largephoto2) {
		this.largephoto2 = largephoto2;
	}

	public String getPhoto3() {
		return photo3;
	}

	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}

	public String getLargephoto3() {
		return largephoto3;
	}

	public void setLargephoto3(String largephoto3) {
		this.largephoto3 = largephoto3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAgedisp() {
		return agedisp;
	}

	public void setAgedisp(String agedisp) {
		this.agedisp = agedisp;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}


	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	/**
	 * roles is joined as the array reference itself, while vendors and both keyword arrays go
	 * through Arrays.toString so their elements appear. Nested objects print through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "User [user=" + user + ", id=" + id + ", acc=" + acc + ", pwd="
				+ pwd + ", birthdt=" + birthdt + ", birthtm=" + birthtm
				+ ", birthtz=" + birthtz + ", birthlg=" + birthlg + ", birthla="
				+ birthla + ", gender=" + gender + ", email=" + email
				+ ", mobile=" + mobile + ", photo=" + photo + ", thumb="
				+ thumb + ", friends=" + friends + ", roles="
				+ roles + ", cons=" + cons + ", favcons=" + favcons + ", sun="
				+ sun + ", moon=" + moon + ", threeAcc=" + threeAcc
				+ ", threeType=" + threeType + ", threeIcon=" + threeIcon
				+ ", userid=" + userid + ", name=" + name + ", relation="
				+ relation + ", realCons=" + realCons + ", title=" + title
				+ ", describe=" + describe + ", habit_title=" + habit_title
				+ ", habit_describe=" + habit_describe + ", realUserCons="
				+ realUserCons + ", realUserTitle=" + realUserTitle
				+ ", vendors=" + Arrays.toString(vendors) + ", openid="
				+ openid + ", vendor=" + vendor + ", conskeya="
				+ Arrays.toString(conskeya) + ", conskeyb="
				+ Arrays.toString(conskeyb) + ", constitle=" + constitle
				+ ", loc=" + loc + ", isSelect=" + isSelect
				+ ", constellation=" + constellation+ ", msgType=" + msgType + "]";
	}	
	/**
	 * A location with boxed coordinates where null means the key was absent; like the other inner
	 * classes it is tied to its enclosing User.
	 */
	public class Loc implements Serializable
	{
		private String userid;
		private Double elev;
		private Double longi;
		private Double lati;
		
		public void setuserid(String value) {
			userid = value;
		}

		public String getuserid() {
			return this.userid;
		}
		
		public void setelev(Double value) {
			elev = value;
		}

		public Double getelev() {
			return elev;
		}
		
		public void setlongi(Double value) {
			longi = value;
		}

		public Double getlongi() {
			return longi;
		}
		
		public void setlati(Double value) {
			lati = value;
		}

		public Double getlati() {
			return this.lati;
		}
	};
	
	/**
	 * Title, description and case texts parsed from the constitle object; any of the four may be
	 * null.
	 */
	public class Constitle implements Serializable
	{
		private String title;
		private String desc;
		private String casetitle;
		private String casedesc;
		
		public void settitle(String value) {
			title = value;
		}

		public String gettitle() {
			return this.title;
		}
		
		public void setdesc(String value) {
			desc = value;
		}

		public String getdesc() {
			return desc;
		}
		
		public void setcasedesc(String value) {
			casedesc = value;
		}

		public String getcasedesc() {
			return casedesc;
		}
		
		public void setcasetitle(String value) {
			casetitle = value;
		}

		public String getcasetitle() {
			return this.casetitle;
		}
	};
	
	/**
	 * The fields have no access modifier, so code in the same package can read them directly as
	 * well as through the lowercase accessors.
	 */
	public class Vendors  implements Serializable {
		String id;
		String userid;
		String openid;
		String vendor;
		String token;
		
		public String getid() {
			return this.id;
		}
		public void setid(String value) {
			id = value;
		}
		
		public String getuserid() {
			return this.userid;
		}
		public void setuserid(String value) {
			userid = value;
		}
		
		public String getopenid() {
			return this.openid;
		}
		public void setopenid(String value) {
			openid = value;
		}
		
		public String getvendor() {
			return this.vendor;
		}
		public void setvendor(String value) {
			vendor = value;
		}
		
		public String gettoken() {
			return this.token;
		}
		public void settoken(String value) {
			token = value;
		}
	};
}
