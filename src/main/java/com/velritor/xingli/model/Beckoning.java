/*
 * Holds a result read from JSON: an int array under "interesting" and a comment made of three
 * string maps and a list of Aspects entries. readFrom is the only code that fills it; absent or
 * JSON-null keys are skipped and leave the field as it was. Within hf, hr and ht only a fixed set
 * of keys is copied, and any other key in those objects is dropped. The nested types are
 * non-static inner classes, separate from Astro's classes of the same names.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beckoning implements IJson, Serializable{
	public void setInteresting(int[] value) {
        this.interesting = value;
    }
    public int[] getInteresting() {
        return this.interesting;
    }
	
	public void setComment(Comment value) {
        this.comment = value;
    }
    public Comment getComment() {
        return this.comment;
    } 
    
    /**
     * Public as well as reachable through the accessors; both stay null until readFrom sees their
     * keys.
     */
    public int[] interesting;
    public Comment comment;
    
	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// One int per element in order; interesting is assigned before the loop, so if getInt
		// throws JSONException on an element such as "abc", the field keeps a partly filled array
		// with zeros after that point.
		if(!jsonObject.isNull("interesting")){
			JSONArray ja = jsonObject.getJSONArray("interesting");
			this.interesting = new int[ja.length()];
			for(int i = 0; i< ja.length(); i++){
				this.interesting[i] = ja.getInt(i);
			}
		}
		if(!jsonObject.isNull("comment")){
			JSONObject jocom = jsonObject.getJSONObject("comment");
			
			Comment comment = new Comment();
			// Each map is created up front but stored in the comment only when its sub-object
			// exists, so gethf returns null rather than an empty map when "hf" is absent.
			HashMap<String, String> map = new HashMap<String, String>();
			if(!jocom.isNull("hf")){
				JSONObject hf = jocom.getJSONObject("hf");
				// Copies only these four keys; a key that is absent or null is simply not in the
				// map, so get returns null for it.
				if(!hf.isNull("descb2a"))
				   map.put("descb2a",hf.getString("descb2a"));
				if(!hf.isNull("titlea2b"))
					map.put("titlea2b", hf.getString("titlea2b"));
				if(!hf.isNull("desca2b"))
					map.put("desca2b", hf.getString("desca2b"));
				if(!hf.isNull("titleb2a"))
					map.put("titleb2a", hf.getString("titleb2a"));
				comment.sethf(map);
			}
			HashMap<String, String> map2 = new HashMap<String, String>();
			if(!jocom.isNull("hr")){
				JSONObject hr = jocom.getJSONObject("hr");
				// Only title and desc are copied from "hr".
				if(!hr.isNull("title"))
					map2.put("title", hr.getString("title"));
				if(!hr.isNull("desc"))
					map2.put("desc", hr.getString("desc"));
				
				comment.sethr(map2);
			}
			HashMap<String, String> map3 = new HashMap<String, String>();
			if(!jocom.isNull("ht")){
				JSONObject ht = jocom.getJSONObject("ht");
				// Only the four title variants are copied from "ht".
				if(!ht.isNull("titlefm"))
					map3.put("titlefm", ht.getString("titlefm"));
				if(!ht.isNull("titlemf"))
					map3.put("titlemf", ht.getString("titlemf"));
				if(!ht.isNull("titleff"))
					map3.put("titleff", ht.getString("titleff"));
				if(!ht.isNull("titlemm"))
					map3.put("titlemm", ht.getString("titlemm"));
				comment.setht(map3);
			}
			// Adds one Aspects per element even when all eight keys are missing, giving an entry
			// whose fields are all null.
			if(!jocom.isNull("aspects")){
				List<Aspects> list = new ArrayList<Aspects>();
			   JSONArray array = jocom.getJSONArray("aspects");
			   for(int i = 0; i< array.length(); i++){
				   JSONObject obj = array.getJSONObject(i);
				   Aspects as = new Aspects();
				   if(!obj.isNull("con")) as.setcon(obj.getString("con"));
				   if(!obj.isNull("title")) as.settitle(obj.getString("title"));
				   if(!obj.isNull("sex")) as.setsex(obj.getString("sex"));
				   if(!obj.isNull("opp")) as.setopp(obj.getString("opp"));
				   if(!obj.isNull("planet2")) as.setplanet2(obj.getString("planet2"));
				   if(!obj.isNull("planet1")) as.setplanet1(obj.getString("planet1"));
				   if(!obj.isNull("squ")) as.setsqu(obj.getString("squ"));
				   if(!obj.isNull("tri")) as.settri(obj.getString("tri"));
				   list.add(as);
				}
				comment.setaspects(list);
			}
			// Set whenever "comment" is present, even if none of hf, hr, ht or aspects is, in
			// which case all four stay null.
			this.setComment(comment);
		}
	}
	/**
	 * Non-static inner class: it holds a reference to its Beckoning, which Java serialization
	 * writes along with it.
	 */
	public class Comment implements Serializable{
		  HashMap<String,String> hf;
		  HashMap<String,String> hr;
		  HashMap<String,String> ht;
		  List<Aspects> aspects;
	      
		    public HashMap<String,String> gethf() {
		        return this.hf;
		    }
		    public void sethf(HashMap<String,String> value) {
		        this.hf = value;
		    }
		    public HashMap<String,String> gethr() {
		        return this.hr;
		    }
		    public void sethr(HashMap<String,String> value) {
		        this.hr = value;
		    }
		    public HashMap<String,String> getht() {
		        return this.ht;
		    }
		    public void setht(HashMap<String,String> value) {
		        this.ht = value;
		    }
		    public List<Aspects> getaspects() {
		        return this.aspects;
		    }
		    public void setaspects(List<Aspects> value) {
		        this.aspects = value;
		    }
	  }
	/**
	 * All eight values are kept as strings exactly as getString returned them, null when absent.
	 */
	public class Aspects implements Serializable{
		String con;
		String title;
		String sex;
		String opp;
		String planet2;
		String planet1;
		String squ;
		String tri;
		public void setcon(String value) {
	        this.con = value;
	    }
	    public String getcon() {
	        return this.con;
	    }
	    public void settitle(String value) {
	        this.title = value;
	    }
	    public String gettitle() {
	        return this.title;
	    } 
	    public void setsex(String value) {
	        this.sex = value;
	    }
	    public String getsex() {
	        return this.sex;
	    }
	    public void setopp(String value) {
	        this.opp = value;
	    }
	    public String getopp() {
	        return this.opp;
	    } 
	    public void setplanet2(String value) {
	        this.planet2 = value;
	    }
	    public String getplanet2() {
	        return this.planet2;
	    } 
	    public void setplanet1(String value) {
	        this.planet1 = value;
	    }
	    public String getplanet1() {
	        return this.planet1;
	    }
	    public void setsqu(String value) {
	        this.squ = value;
	    }
	    public String getsqu() {
	        return this.squ;
	    }
	    public void settri(String value) {
	        this.tri = value;
	    }
	    public String gettri() {
	        return this.tri;
	    }
	}
}
