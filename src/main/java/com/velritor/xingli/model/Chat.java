/*
 * A serializable holder for one chat entry's id, date, content and type strings. Its fields are
 * only set through the setters.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain value object. All four fields are strings, so dates and types are kept as sent, without
 * parsing.
 */
public class Chat  implements IJson,Serializable{
	
private String id;
private String date;
private String content;
private String type;

public void setType(String value) {
	this.type = value;
}

public String getType() {
	return this.type;
}

public void setDate(String value) {
	this.date = value;
}

public String getDate() {
	return this.date;
}

public void setId(String value) {
	this.id = value;
}

public String getId() {
	return this.id;
}

public void setContent(String value) {
	this.content = value;
}

public String getContent() {
	return this.content;
}

@Override
public JSONObject toJsonObj() {
	return null;
}

@Override
public void readFrom(JSONObject jsonObject) throws JSONException {
}
}
