/*
 * Turns a JSON record with id, key and val into an object, and decodes val into a nested Info
 * holder only when key is "double_template". readFrom reads id and key first, then checks key to
 * decide whether to build an Info from the val object, copying up to twelve string fields from it.
 * Info is a plain Serializable holder for those strings, reached through getVal and setVal. Fields
 * whose JSON key is absent or JSON null keep whatever value they had before the call.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoCount implements IJson, Serializable {
    private String id;
    private String key;
    /**
     * Holds the decoded val payload; it is exposed through getVal and setVal even though the field
     * is named info and typed Info.
     */
    private Info info;
    private String val;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Info getVal() {
        return info;
    }

    public void setVal(Info val) {
        this.info = val;
    }

    @Override
    public JSONObject toJsonObj() {
        return null;
    }

    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {
        // isNull is true for a missing key as well as for an explicit JSON null, so either case
        // skips the assignment and keeps the previous value; calling readFrom twice can therefore
        // mix data from two records.
        if (jsonObject.isNull("id") == false) {
            this.id = jsonObject.getString("id");
        }
        if (jsonObject.isNull("key") == false) {
            this.key = jsonObject.getString("key");
        }
        if (jsonObject.isNull("val") == false) {
            // This check relies on key having been read just above, so the key block must stay
            // ahead of this one; if this record has no key, key is whatever was set earlier (null
            // on a fresh object) and val is ignored. Example:
            // {"key":"double_template","val":{"name":"a"}} yields an Info whose name is "a" and
            // whose other eleven fields stay null, while any other key leaves info untouched.
            if (key != null && key.equals("double_template")) {
                // getJSONObject throws JSONException when val is present but not an object, which
                // ends readFrom after id and key have already been assigned.
                JSONObject jo = jsonObject.getJSONObject("val");
                // A fresh Info on each call, so sub-fields missing from this val come out null
                // rather than being carried over from an earlier record.
                Info info = new Info();
                if (jo.isNull("bg_pad") == false) {
                    info.setBg_pad(jo.getString("bg_pad"));
                }
                if (jo.isNull("bg_phone") == false) {
                    info.setBg_phone(jo.getString("bg_phone"));
                }
                if (jo.isNull("cat_num") == false) {
                    info.setCat_num(jo.getString("cat_num"));
                }
                if (jo.isNull("cat_text") == false) {
                    info.setCat_text(jo.getString("cat_text"));
                }
                if (jo.isNull("icon2_pad") == false) {
                    info.setIcon2_pad(jo.getString("icon2_pad"));
                }
                if (jo.isNull("icon2_phone") == false) {
                    info.setIcon2_phone(jo.getString("icon2_phone"));
                }
                if (jo.isNull("icon_pad") == false) {
                    info.setIcon_pad(jo.getString("icon_pad"));
                }
                if (jo.isNull("icon_phone") == false) {
                    info.setIcon_phone(jo.getString("icon_phone"));
                }
                if (jo.isNull("name") == false) {
                    info.setName(jo.getString("name"));
                }
                if (jo.isNull("tip1") == false) {
                    info.setTip1(jo.getString("tip1"));
                }
                if (jo.isNull("tip2") == false) {
                    info.setTip2(jo.getString("tip2"));
                }
                if (jo.isNull("user") == false) {
                    info.setUser(jo.getString("user"));
                }
                // Assigned only after every sub-field has been copied, so a JSONException partway
                // through leaves the previous info in place.
                setVal(info);
            }
        }
    }
/**
 * Non-static inner class, so each Info needs an enclosing InfoCount instance; readFrom creates it
 * from inside one. Its fields mirror the keys of the val object one to one and are filled only
 * through the setters.
 */
public class Info implements Serializable {
    private String bg_pad;
    private String bg_phone;
    private String cat_num;
    private String cat_text;
    private String icon2_pad;
    private String icon2_phone;
    private String icon_pad;
    private String icon_phone;
    private String name;
    private String tip1;
    private String tip2;
    private String user;

    public String getBg_pad() {
        return bg_pad;
    }

    public void setBg_pad(String bg_pad) {
        this.bg_pad = bg_pad;
    }

    public String getBg_phone() {
        return bg_phone;
    }

    public void setBg_phone(String bg_phone) {
        this.bg_phone = bg_phone;
    }

    public String getCat_num() {
        return cat_num;
    }

    public void setCat_num(String cat_num) {
        this.cat_num = cat_num;
    }

    public String getCat_text() {
        return cat_text;
    }

    public void setCat_text(String cat_text) {
        this.cat_text = cat_text;
    }

    public String getIcon2_pad() {
        return icon2_pad;
    }

    public void setIcon2_pad(String icon2_pad) {
        this.icon2_pad = icon2_pad;
    }

    public String getIcon2_phone() {
        return icon2_phone;
    }

    public void setIcon2_phone(String icon2_phone) {
        this.icon2_phone = icon2_phone;
    }

    public String getIcon_pad() {
        return icon_pad;
    }

    public void setIcon_pad(String icon_pad) {
        this.icon_pad = icon_pad;
    }

    public String getIcon_phone() {
        return icon_phone;
    }

    public void setIcon_phone(String icon_phone) {
        this.icon_phone = icon_phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}

}
