/*
 * Holds one order record decoded from JSON: id, commid, userid and token, the values total, num
 * and price, and four time fields, all kept as the raw strings the JSON supplied. readFrom copies
 * each key that is present and not null into the field with the same name, and the lowercase
 * getters and setters expose them. Nothing is converted, so callers that calculate with total, num
 * or price, or compare the times, must parse the strings themselves and handle text that is not a
 * number.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Order implements IJson, Serializable {
    /**
     * Numeric-looking values are Strings, so "10" and "10.0" stay distinct and no arithmetic or
     * range check is applied here.
     */
    private String total;
    private String id;
    private String createtime;
    private String releasetime;
    private String num;
    private String price;
    private String commid;
    private String token;
    private String userid;
    private String closetime;
    private String paytime;


    public void settotal(String value) {
        this.total = value;
    }

    public String gettotal() {
        return total;
    }

    public void setid(String value) {
        this.id = value;
    }

    public String getid() {
        return id;
    }

    public void setcreatetime(String value) {
        this.createtime = value;
    }

    public String getcreatetime() {
        return createtime;
    }

    public void setreleasetime(String value) {
        this.releasetime = value;
    }

    public String getreleasetime() {
        return releasetime;
    }

    public void setnum(String value) {
        this.num = value;
    }

    public String getnum() {
        return num;
    }

    public void setprice(String value) {
        this.price = value;
    }

    public String getprice() {
        return price;
    }

    public void setcommid(String value) {
        this.commid = value;
    }

    public String getcommid() {
        return commid;
    }

    public void settoken(String value) {
        this.token = value;
    }

    public String gettoken() {
        return token;
    }

    public void setuserid(String value) {
        this.userid = value;
    }

    public String getuserid() {
        return userid;
    }

    public void setclosetime(String value) {
        this.closetime = value;
    }

    public String getclosetime() {
        return closetime;
    }

    public void setpaytime(String value) {
        this.paytime = value;
    }

    public String getpaytime() {
        return paytime;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // Each field is read on its own: no check ties total to num and price, or puts createtime
        // before paytime or closetime, so whatever the JSON holds is stored as it is. A missing or
        // null key leaves the field at its previous value.
        if (jsonObject.isNull("total") == false) {
            this.total = jsonObject.getString("total");
        }
        if (jsonObject.isNull("id") == false) {
            this.id = jsonObject.getString("id");
        }
        if (jsonObject.isNull("createtime") == false) {
            this.createtime = jsonObject.getString("createtime");
        }
        if (jsonObject.isNull("releasetime") == false) {
            this.releasetime = jsonObject.getString("releasetime");
        }
        if (jsonObject.isNull("num") == false) {
            this.num = jsonObject.getString("num");
        }
        if (jsonObject.isNull("price") == false) {
            this.price = jsonObject.getString("price");
        }
        if (jsonObject.isNull("commid") == false) {
            this.commid = jsonObject.getString("commid");
        }
        if (jsonObject.isNull("token") == false) {
            this.token = jsonObject.getString("token");
        }
        if (jsonObject.isNull("userid") == false) {
            this.userid = jsonObject.getString("userid");
        }
        if (jsonObject.isNull("closetime") == false) {
            this.closetime = jsonObject.getString("closetime");
        }
        if (jsonObject.isNull("paytime") == false) {
            this.paytime = jsonObject.getString("paytime");
        }
    }
}
