/*
 * Holds a single integer type value that callers set and read through its accessors; a new
 * instance starts with type 0, the int default.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMessage implements IJson, Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
    }
}
