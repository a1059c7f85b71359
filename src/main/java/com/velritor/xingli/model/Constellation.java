/*
 * Holds a reading with title and description text, sun and moon values, and two float arrays,
 * filled from a JSON object. The float arrays arrive as strings, and StringUtils.getFloatArray
 * turns them into arrays. A nested "comment" object is unpacked into the inner Comment class. That
 * class keeps two string maps read from "ctm" and "ctf", and two string lists read from "cka" and
 * "ckb". Absent keys leave the matching fields untouched.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;
import com.velritor.xingli.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constellation  implements IJson,Serializable{
	
/**
 * Decoded from the "pers" string by StringUtils.getFloatArray, not read as a JSON array.
 */
private float[] pers;
private double moon;
private double sun;
private float[] weights;
private String casetitle;
private String casedesc;
private String desc;
private String title;
/**
 * This is Constellation.Comment, declared below, not Blog.Comment.
 */
private Comment comment;

public void settitle(String value) {
	this.title = value;
}

public String gettitle() {
	return this.title;
}

public void setdesc(String value) {
	this.desc = value;
}

public String getdesc() {
	return this.desc;
}

public void setcasedesc(String value) {
	this.casedesc = value;
}

public String getcasedesc() {
	return this.casedesc;
}

public void setcasetitle(String value) {
	this.casetitle = value;
}

public String getcasetitle() {
	return this.casetitle;
}
	

public void setComment(Comment value) {
	this.comment = value;
}

public Comment getComment() {
	return this.comment;
}

public void setSun(double value) {
	this.sun = value;
}

public double getSun() {
	return this.sun;
}

public void setMoon(double value) {
	this.moon = value;
}

public double getMoon() {
	return this.moon;
}

public void setWeights(float[] value) {
	this.weights = value;
}

public float[] getWeights() {
	return this.weights;
}

public void setPers(float[] value) {
	this.pers = value;
}

public float[] getPers() {
	return this.pers;
}

@Override
public JSONObject toJsonObj() {
	return null;
}

@Override
public void readFrom(JSONObject jsonObject) throws JSONException {
	if(!jsonObject.isNull("title")){
		this.title = jsonObject.getString("title");
	}
	
	if(!jsonObject.isNull("desc")){
		this.desc = jsonObject.getString("desc");
	}
	
	if(!jsonObject.isNull("casedesc")){
		this.casedesc = jsonObject.getString("casedesc");
	}
	
	if(!jsonObject.isNull("casetitle")){
		this.casetitle = jsonObject.getString("casetitle");
	}
	
	// getDouble also accepts a numeric string. It throws JSONException when the value cannot be
	// read as a number.
	if(!jsonObject.isNull("sun")){
		this.sun = jsonObject.getDouble("sun");
	}
	
	if(!jsonObject.isNull("moon")){
		this.moon = jsonObject.getDouble("moon");
	}
	
	// The value is fetched as a string and handed to StringUtils.getFloatArray. The resulting
	// array is whatever that helper returns for the text.
	if(!jsonObject.isNull("weights")){
		String string = jsonObject.getString("weights");
		this.weights = StringUtils.getFloatArray(string);
	}
	
	if(!jsonObject.isNull("pers")){
		String string = jsonObject.getString("pers");
		this.pers = StringUtils.getFloatArray(string);
	}
	
	// A Comment is created and stored whenever "comment" is non-null, even if it holds none of
	// ctm, ctf, cka or ckb. Its parts are then left null.
	if(!jsonObject.isNull("comment")){
		JSONObject jocom = jsonObject.getJSONObject("comment");
    	Comment comment = new Comment();
    	
    	// The map is built up front, but setctm is called only inside the "ctm" branch, so without
    	// "ctm" the Comment's ctm stays null.
    	HashMap<String, String> map = new HashMap<String, String>();
    	// Only the four known keys are copied, and each only when non-null. A "ctm" holding just
    	// "title" gives a map with one entry.
    	if(!jocom.isNull("ctm")){
    		JSONObject ctm = jocom.getJSONObject("ctm");
	    	if(!ctm.isNull("title")){
	    		map.put("title", ctm.getString("title"));
			}
	    	
	    	if(!ctm.isNull("desc")){
	    		map.put("desc", ctm.getString("desc"));
			}
	    	
	    	if(!ctm.isNull("casedesc")){
	    		map.put("casedesc", ctm.getString("casedesc"));
			}
	    	
	    	if(!ctm.isNull("casetitle")){
	    		map.put("casetitle", ctm.getString("casetitle"));
			}
	    	comment.setctm(map);
		}
    	
    	HashMap<String, String> map2 = new HashMap<String, String>();
    	// Same four-key copy as for "ctm", into a separate map, so the two maps can hold different
    	// key sets.
    	if(!jocom.isNull("ctf")){
    		JSONObject ctf = jocom.getJSONObject("ctf");
	    	if(!ctf.isNull("title")){
	    		map2.put("title", ctf.getString("title"));
			}
	    	
	    	if(!ctf.isNull("desc")){
	    		map2.put("desc", ctf.getString("desc"));
			}
	    	
	    	if(!ctf.isNull("casedesc")){
	    		map2.put("casedesc", ctf.getString("casedesc"));
			}
	    	
	    	if(!ctf.isNull("casetitle")){
	    		map2.put("casetitle", ctf.getString("casetitle"));
			}
	    	comment.setctf(map2);
		}
    	
    	List<String> list = new ArrayList<String>();
    	if(!jocom.isNull("cka")){
    		JSONArray ja = jocom.getJSONArray("cka");
    		// Elements are read in order with getString. The list then mirrors the JSON array
    		// index for index.
    		for(int i=0;i<ja.length();i++){
    			list.add(ja.getString(i));
    		}
	    	
	    	comment.setcka(list);
		}
    	
    	List<String> list2 = new ArrayList<String>();
    	// As with "cka", setckb runs only when "ckb" is present, so an absent key leaves ckb null
    	// rather than empty.
    	if(!jocom.isNull("ckb")){
    		JSONArray ja = jocom.getJSONArray("ckb");
    		for(int i=0;i<ja.length();i++){
    			list2.add(ja.getString(i));
    		}
	    	
	    	comment.setckb(list2);
		}
    	
    	this.setComment(comment);
	}
}

/**
 * Non-static inner class, so each instance refers to the Constellation that built it. It holds the
 * two text maps and the two string lists unpacked by readFrom.
 */
public class Comment  implements Serializable{

		HashMap<String, String> ctm;
		HashMap<String, String> ctf;
		
		List<String> cka;
		List<String> ckb;
		
		
		public HashMap<String, String> getctm() {
			return this.ctm;
		}
		
		public void setctm(HashMap<String, String> value) {
			this.ctm = value;
		}
		
		public HashMap<String, String> getctf() {
			return this.ctf;
		}
		
		public void setctf(HashMap<String, String> value) {
			this.ctf = value;
		}
		
		public List<String> getcka() {
			return this.cka;
		}
		
		public void setcka(List<String> value) {
			this.cka = value;
		}
		
		public List<String> getckb() {
			return this.ckb;
		}
		
		public void setckb(List<String> value) {
			this.ckb = value;
		}

	}
}
