package com.velritor.xingli.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model read from and written to the server's JSON. Implementers need a public no-arg
 * constructor: HttpUtils creates them with Class.newInstance().
 */
public interface IJson {
	JSONObject toJsonObj();

	void readFrom(JSONObject jsonObject) throws JSONException;
}
