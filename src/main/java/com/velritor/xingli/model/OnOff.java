/*
 * Decodes a settings record of string values such as id, module, status, message, blog and friend
 * from JSON in readFrom, copying each key that is present and not null and leaving the rest
 * unchanged. Values remain the raw strings from the JSON; nothing here interprets them as on or
 * off.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnOff implements IJson, Serializable {
    private String id;
    private String message;
    private String blog;
    private String friend;
    private String module;
    private String status;
    private String android;

    /**
     * Accessor names mix capitalised forms (setId, setModule, setStatus) with lowercase ones
     * (setmessage, setblog, setfriend); callers must use them exactly as spelled.
     */
    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

    public void setmessage(String value) {
        this.message = value;
    }

    public String getmessage() {
        return message;
    }

    public void setblog(String value) {
        this.blog = value;
    }

    public String getblog() {
        return blog;
    }

    public void setfriend(String value) {
        this.friend = value;
    }

    public String getfriend() {
        return friend;
    }

    public void setModule(String value) {
        this.module = value;
    }

    public String getModule() {
        return module;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // isNull covers both a missing key and an explicit JSON null; in either case the field
        // keeps its earlier value, which on a new object is null.
        if (jsonObject.isNull("id") == false) {
            this.id = jsonObject.getString("id");
        }
        if (jsonObject.isNull("module") == false) {
            this.module = jsonObject.getString("module");
        }
        if (jsonObject.isNull("status") == false) {
            this.status = jsonObject.getString("status");
        }
        if (jsonObject.isNull("android") == false) {
            this.status = jsonObject.getString("android");
        }
        if (jsonObject.isNull("message") == false) {
            this.message = jsonObject.getString("message");
        }
        if (jsonObject.isNull("blog") == false) {
            this.blog = jsonObject.getString("blog");
        }
        if (jsonObject.isNull("friend") == false) {
            this.friend = jsonObject.getString("friend");
        }
    }
}
