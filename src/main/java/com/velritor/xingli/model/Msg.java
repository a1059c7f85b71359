/*
 * Represents a message record decoded from JSON by readFrom, which copies each string field whose
 * key is present and not null and passes the nested sender object to User's own readFrom. All
 * values stay as the strings the JSON supplied; nothing is parsed into numbers or dates. The JSON
 * key urlid fills the urlId field, while every other field uses its own name as the key. toString
 * joins most fields into one line.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Msg implements IJson, Serializable {
    private String recvid;

    private String cat;

    private String uptime;

    private String sendid;

    private String content;

    private String id;

    /**
     * Nested User built by readFrom from the sender object; when the JSON has no sender it keeps
     * its earlier value, which on a new Msg is null.
     */
    private User sender;

    private String cmd;

    private String clueid;

    private String seq;

    private String read;

    private String deadline;

    private String prod;

    private String urlId;

    public String getrecvid() {
        return recvid;
    }

    public void setrecvid(String value) {
        this.recvid = value;
    }

    public String getcat() {
        return cat;
    }

    public void setcat(String value) {
        this.cat = value;
    }

    public String getuptime() {
        return uptime;
    }

    public void setuptime(String value) {
        this.uptime = value;
    }

    public String getsendid() {
        return sendid;
    }

    public void setsendid(String value) {
        this.sendid = value;
    }

    public String getcontent() {
        return content;
    }

    public void setcontent(String value) {
        this.content = value;
    }

    public String getid() {
        return id;
    }

    public void setid(String value) {
        this.id = value;
    }

    public User getsender() {
        return sender;
    }

    public void setsender(User value) {
        this.sender = value;
    }

    public String getcmd() {
        return cmd;
    }

    public void setcmd(String value) {
        this.cmd = value;
    }

    public String getclueid() {
        return clueid;
    }

    public void setclueid(String value) {
        this.clueid = value;
    }

    public String getseq() {
        return seq;
    }

    public void setseq(String value) {
        this.seq = value;
    }

    public String getread() {
        return read;
    }

    public void setread(String value) {
        this.read = value;
    }

    public String getdeadline() {
        return deadline;
    }

    public void setdeadline(String value) {
        this.deadline = value;
    }

    public String getprod() {
        return prod;
    }

    public void setprod(String value) {
        this.prod = value;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    /**
     * readFrom and toString never touch these, so they hold whatever a caller assigns; state
     * starts at 0 and sentence at null.
     */
    public String sentence;
    public int state;

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // Each block skips absent or JSON-null keys, so a reused Msg keeps values from an earlier
        // record for any key missing from this one.
        if (jsonObject.isNull("recvid") == false) {
            this.recvid = jsonObject.getString("recvid");
        }
        if (jsonObject.isNull("cat") == false) {
            this.cat = jsonObject.getString("cat");
        }
        if (jsonObject.isNull("uptime") == false) {
            this.uptime = jsonObject.getString("uptime");
        }
        if (jsonObject.isNull("sendid") == false) {
            this.sendid = jsonObject.getString("sendid");
        }
        if (jsonObject.isNull("content") == false) {
            this.content = jsonObject.getString("content");
        }
        if (jsonObject.isNull("id") == false) {
            this.id = jsonObject.getString("id");
        }

        // getJSONObject throws JSONException if sender is not an object. The User is attached only
        // after its own readFrom returns, so a failure there leaves the previous sender in place.
        if (jsonObject.isNull("sender") == false) {
            JSONObject uj = jsonObject.getJSONObject("sender");
            User us = new User();
            us.readFrom(uj);
            this.setsender(us);
        }

        if (jsonObject.isNull("cmd") == false) {
            this.cmd = jsonObject.getString("cmd");
        }
        if (jsonObject.isNull("clueid") == false) {
            this.clueid = jsonObject.getString("clueid");
        }
        if (jsonObject.isNull("seq") == false) {
            this.seq = jsonObject.getString("seq");
        }
        if (jsonObject.isNull("read") == false) {
            this.read = jsonObject.getString("read");
        }
        if (jsonObject.isNull("deadline") == false) {
            this.deadline = jsonObject.getString("deadline");
        }

        if (jsonObject.isNull("prod") == false) {
            this.prod = jsonObject.getString("prod");
        }

        // The JSON key is lowercase urlid, unlike the camel-case field name; a key spelled urlId
        // would not be read.
        if (jsonObject.isNull("urlid") == false) {
            this.urlId = jsonObject.getString("urlid");
        }
    }

    @Override
    public String toString() {
        // Lists recvid through prod in declaration order; sender is printed through User's
        // toString, or as null when unset.
        return "Msg [recvid=" + recvid + ", cat=" + cat + ", uptime=" + uptime
                + ", sendid=" + sendid + ", content=" + content + ", id=" + id
                + ", sender=" + sender + ", cmd=" + cmd + ", clueid=" + clueid
                + ", seq=" + seq + ", read=" + read + ", deadline=" + deadline
                + ", prod=" + prod + "]";
    }
}
