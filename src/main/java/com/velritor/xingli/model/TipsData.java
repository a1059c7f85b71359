/*
 * Models a tip record read from JSON: schedule and targeting strings, a category, a list of Tip
 * entries, and flattened public fields built from those entries. readFrom copies each key that is
 * present and not null through its setter. When a tips array is present, it builds the Tip list
 * and then calls setLocalData, which scans the list by title to fill tips_content,
 * sentence_10/20/30, summary, result, level and tips_min. toJsonObj writes back only a subset of
 * the fields, with fixed type and ans values.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsData implements IJson,Serializable {
	private String endtime;
	private String content;
	private String title;
	/**
	 * Read with getInt, so a value that cannot be read as an int makes readFrom throw
	 * JSONException.
	 */
	private int cat;
	private String endbirthdt;
	private String starttime;
	private String id;
	private String createtime;
	/**
	 * Stays null until readFrom sees a non-null tips array; setLocalData depends on it being set.
	 */
	private List<Tip> tips;
	private String available;
	private String startbirthdt;
	private String endbirthlg;
	private String startbirthla;
	private String targetacc;
	private String targetgender;
	private String startbirthlg;
	private String endbirthla;
	private String expressions;
	/**
	 * Set only by setLocalData, from a tip titled "level"; otherwise keeps its default of 0.
	 */
	public int level;
	/**
	 * readFrom sets this from the top-level "result" key first, and a tip titled "result" then
	 * overwrites it.
	 */
	public String result;
	public String tips_content;
	public String sentence_10;
	public String sentence_20;
	public String sentence_30;
	public String summary;
	/**
	 * Every matching title except "level" writes this field, so the last such tip in list order
	 * wins.
	 */
	public String tips_min;
	/**
	 * Read from JSON, but toJsonObj always writes 0 for "ans".
	 */
	public int ans;
	
	public TipsData(){
	}
	public void setResult(String sc){
		this.result=sc;
	}
	public String getResult(){
		return this.result;
	}
	public void setendtime(String sc){
		this.endtime=sc;
	}
	public String getendtime(){
		return this.endtime;
	}
	public void setcat(int sc){
		this.cat=sc;
	}
	public int getcat(){
		return this.cat;
	}
	public void setstarttime(String sc){
		this.starttime=sc;
	}
	public String getstarttime(){
		return this.starttime;
	}
	public void setendbirthdt(String sc){
		this.endbirthdt=sc;
	}
	public String getendbirthdt(){
		return this.endbirthdt;
	}
	public void setavailable(String sc){
		this.available=sc;
	}
	public String getavailable(){
		return this.available;
	}
	public void setexpressions(String sc){
		this.expressions=sc;
	}
	public String getexpressions(){
		return this.expressions;
	}
	public void setcontent(String sc){
		this.content=sc;
	}
	public String getcontent(){
		return this.content;
	}
	public void setcreatetime(String sc){
		this.createtime=sc;
	}
	public String getcreatetime(){
		return this.createtime;
	}
	public void setid(String sc){
		this.id=sc;
	}
	public String getid(){
		return this.id;
	}
	public void settitle(String sc){
		this.title=sc;
	}
	public String gettitle(){
		return this.title;
	}
	public void setstartbirthla(String sc){
		this.startbirthla=sc;
	}
	public String getstartbirthla(){
		return this.startbirthla;
	}
	public void setendbirthlg(String sc){
		this.endbirthlg=sc;
	}
	public String getendbirthlg(){
		return this.endbirthlg;
	}
	public void setstartbirthdt(String sc){
		this.startbirthdt=sc;
	}
	public String getstartbirthdt(){
		return this.startbirthdt;
	}
	public void settips(List<Tip> sc){
		this.tips=sc;
	}
	public List<Tip> gettips(){
		return this.tips;
	}
	public void settargetacc(String sc){
		this.targetacc=sc;
	}
	public String gettargetacc(){
		return this.targetacc;
	}
	public void setstartbirthlg(String sc){
		this.startbirthlg=sc;
	}
	public String getstartbirthlg(){
		return this.startbirthlg;
	}
	public void settargetgender(String sc){
		this.targetgender=sc;
	}
	public String gettargetgender(){
		return this.targetgender;
	}
	public void setendbirthla(String sc){
		this.endbirthla=sc;
	}
	public String getendbirthla(){
		return this.endbirthla;
	}
	
	/**
	 * isNull is true both for a missing key and for JSON null, so either case leaves the field as
	 * it was. A reused instance therefore keeps earlier values for keys the new object lacks.
	 */
	@Override
	public void readFrom(JSONObject o) throws JSONException {
		if(!o.isNull("endtime")){
			this.setendtime(o.getString("endtime"));
		}
		if(!o.isNull("result")){
			this.setResult(o.getString("result"));
		}
		if(!o.isNull("cat")){
			this.setcat(o.getInt("cat"));
		}
		if(!o.isNull("starttime")){
			this.setstarttime(o.getString("starttime"));
		}
		if(!o.isNull("endbirthdt")){
			this.setendbirthdt(o.getString("endbirthdt"));
		}
		if(!o.isNull("available")){
			this.setavailable(o.getString("available"));
		}
		if(!o.isNull("expressions")){
			this.setexpressions(o.getString("expressions"));
		}
		if(!o.isNull("content")){
			this.setcontent(o.getString("content"));
		}
		if(!o.isNull("createtime")){
			this.setcreatetime(o.getString("createtime"));
		}
		if(!o.isNull("id")){
			this.setid(o.getString("id"));
		}
		if(!o.isNull("title")){
			this.settitle(o.getString("title"));
		}
		if(!o.isNull("startbirthla")){
			this.setstartbirthla(o.getString("startbirthla"));
		}
		if(!o.isNull("endbirthlg")){
			this.setendbirthlg(o.getString("endbirthlg"));
		}
		if(!o.isNull("startbirthdt")){
			this.setstartbirthdt(o.getString("startbirthdt"));
		}
		if(!o.isNull("tips")){
			// getJSONArray and the getJSONObject call below throw JSONException when "tips" is not
			// an array or an element is not an object. Either exception aborts the whole read.
			JSONArray value2 = o.getJSONArray("tips");
			List<Tip> List = new ArrayList<Tip>();
			for (int k = 0; k < value2.length(); k++) {
				Tip tips = new Tip();
				JSONObject ven = value2.getJSONObject(k);
				if(!ven.isNull("content")){
					tips.setcontent(ven.getString("content"));
				}
				if(!ven.isNull("title")){
					tips.settitle(ven.getString("title"));
				}
				if(!ven.isNull("num")){
					tips.setnum(ven.getString("num"));
				}
				if(!ven.isNull("qid")){
					tips.setqid(ven.getString("qid"));
				}
				if(!ven.isNull("min")){
					tips.setmin(ven.getString("min"));
				}
				if(!ven.isNull("level")){
					tips.setmin(ven.getString("level"));
				}
				if(!ven.isNull("summary")){
					tips.setSummary(ven.getString("summary"));
				}
				// These sentence fields are set directly because no setters are used for them
				// here.
				if (!ven.isNull("sentence_10")){
					tips.sentence_10 = ven.getString("sentence_10");
				}
				if (!ven.isNull("sentence_20")){
					tips.sentence_20 = ven.getString("sentence_20");
				}
				if (!ven.isNull("sentence_30")){
					tips.sentence_30 = ven.getString("sentence_30");
				}
				
				List.add(tips);
			}
			this.settips(List);
			
			// Runs only when a tips array was read, so the derived fields stay at their defaults
			// otherwise. It runs after the top-level "result" key has been handled, which lets a
			// tip override it.
			this.setLocalData();
		}
		if(!o.isNull("targetacc")){
			this.settargetacc(o.getString("targetacc"));
		}
		if(!o.isNull("startbirthlg")){
			this.setstartbirthlg(o.getString("startbirthlg"));
		}
		if(!o.isNull("targetgender")){
			this.settargetgender(o.getString("targetgender"));
		}
		if(!o.isNull("endbirthla")){
			this.setendbirthla(o.getString("endbirthla"));
		}
		if (!o.isNull("ans")){
			ans = o.getInt("ans");
		}
		
	}
	/**
	 * Expects tips to be non-null and every tip title to be non-null, since gettitle().equals is
	 * called on each one. Titles are checked in list order, and a later tip with the same title
	 * overwrites an earlier one. For example, given [content min "3", summary min "5"], tips_min
	 * ends as "5".
	 */
	public void setLocalData(){
		for (int i=0; i<this.tips.size(); i++){
			if (this.tips.get(i).gettitle().equals("content")){
				this.tips_content = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			if (this.tips.get(i).gettitle().equals("sentence_10")){
				this.sentence_10 = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			if (this.tips.get(i).gettitle().equals("sentence_20")){
				this.sentence_20 = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			if (this.tips.get(i).gettitle().equals("sentence_30")){
				this.sentence_30 = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			if (this.tips.get(i).gettitle().equals("summary")){
				this.summary = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			if (this.tips.get(i).gettitle().equals("result")){
				this.result = this.tips.get(i).getcontent();
				this.tips_min = this.tips.get(i).getmin();
			}
			
			if (this.tips.get(i).gettitle().equals("level")){
				// parseInt throws NumberFormatException when the content is not a decimal integer,
				// such as "2a" or null.
				this.level = Integer.parseInt(this.tips.get(i).getcontent());
			}

		}
	}

	/**
	 * putOpt skips null values, so unset String fields are left out. cat is always written because
	 * it is a primitive.
	 */
	@Override
	public JSONObject toJsonObj() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("id", id);
			json.putOpt("endtime", endtime);
			json.putOpt("createtime", createtime);
			json.putOpt("content", content);
			json.putOpt("title", title);
			json.putOpt("cat", cat);
			json.putOpt("starttime", starttime);
			// type and ans are constants here, not values read from the instance.
			json.putOpt("type", 5);
			json.putOpt("ans", 0);
			JSONArray jsonArray = new JSONArray();
			// With no tips read, the array is written empty.
			for (int i = 0; tips != null && i < tips.size(); i++) {
				JSONObject tipJson = new JSONObject();
				tipJson.put("content", tips.get(i).content);
				tipJson.put("title", tips.get(i).title);
				tipJson.put("num", tips.get(i).num);
				tipJson.put("qid", tips.get(i).qid);
				jsonArray.put(tipJson);
			}
			json.putOpt("tips", jsonArray);
			json.putOpt("available", available);
			json.putOpt("expressions", expressions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
