/*
 * Holds one daily content record read from a JSON object. readFrom copies the top-level keys into
 * fields and builds a Tip list from the tips array. It then calls setLocalData, which spreads
 * those tips into the public display fields by matching each tip's title. The public fields such
 * as ptlove, sentence_10 or lucky_color are filled only when the JSON carries a tips array;
 * otherwise they keep their initializers. toJsonObj writes a subset back out, including the tips
 * list, so tips must be set before it is called.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Daily  implements IJson,Serializable {

    public String min;
    /**
     * Set from the top-level separate key in readFrom; stays 0 when that key is absent or null.
     */
    public int separate=0;
    public String max;

    //运势
    public int ptlove=-1;
    /**
     * -1 here and on the other two scores marks a score that no tip supplied; setLocalData
     * replaces it with the integer content of the tip with the matching title.
     */
    public int ptcareer=-1;
    public int ptwealth=-1;

    /**
     * Holds the min of the last tip that setLocalData matched, not counting type and order tips,
     * and is overwritten in tip order: with a ptlove tip whose min is "3" followed by a logo tip
     * whose min is "5", it ends as "5". It stays "0" only when no such tip matched.
     */
    public String tips_min="0";
    public String start_time;
    public String end_time;

    /**
     * type, order and level come from tips titled type, order and level; type stays null when no
     * such tip exists.
     */
    public String type;
    public int order;
    public String cons_logo;
    public int level;
    public String sentence_10;
    public String sentence_20;
    public String sentence_30;
    public String sentence_40;
    public String sentence_50;
    public String suitable;
    public String unsuitable;
    public String image_phone;
    public String image1_phone;
    public String image2_phone;
    public String image3_phone;
    public String link;
    public String action;
    public String lucky_object;
    public String lucky_number;
    public String lucky_color;
    public String lucky_direction;

    /**
     * The item_ and title_ fields default to empty strings rather than null; neither readFrom nor
     * setLocalData sets them, so they hold what callers assign or the empty string.
     */
    public String item_1="";
    public String item_2="";
    public String item_3="";
    public String item_4="";
    public String item_5="";
    public String title_1="";
    public String title_2="";
    public String title_3="";
    public String title_4="";
    public String title_5="";
    public String icon_bottom="";
    public String logo;
    public String summary;
    public String Android_link;


    public String result;

    /**
     * Both lists start empty, so callers can add to them without a null check; readFrom and
     * toJsonObj leave them untouched.
     */
    public List<Daily> routineList = new ArrayList<>();
    public List<Daily> yellowList = new ArrayList<>();

    /**
     * The private fields from here to endbirthla mirror top-level JSON keys of the same name and
     * are filled by readFrom; cat is read with getInt, the others as strings.
     */
    private int cat;
    private String endtime;
    private String expressions;
    private String starttime;
    private String endbirthdt;
    private String available;
    private String startbirthla;
    /**
     * Set by readFrom from the tips array or by settips; setLocalData and toJsonObj both iterate
     * it, so it must be non-null before either runs.
     */
    private List<Tip> tips;
    private String endbirthlg;
    private String content;
    private String createtime;
    private String startbirthdt;
    private String id;
    private String targetacc;
    private String startbirthlg;
    private String targetgender;
    private String title;
    private String endbirthla;
    /**
     * Read with getInt from the ans key, but toJsonObj always writes ans as 0 rather than this
     * value.
     */
    public int ans;

    public User sameUser;

    public String getResult(){
        return this.result;
    }

    public void setResult(String result){
        this.result = result;
    }
    public void setendtime(String endtime) {
        this.endtime = endtime;
    }

    public String getendtime() {
        return endtime;
    }
    public void setcat(int cat) {
        this.cat = cat;
    }

    public int getcat() {
        return cat;
    }
    public void setans(int ans) {
        this.ans = ans;
    }

    public int getans() {
        return ans;
    }
    public int getseparate() {
        return separate;
    }

    public void setseparate(int separate) {
        this.separate = separate;
    }
    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getstarttime() {
        return starttime;
    }
    public void setendbirthdt(String endbirthdt) {
        this.endbirthdt = endbirthdt;
    }

    public String getendbirthdt() {
        return endbirthdt;
    }
    public void setavailable(String available) {
        this.available = available;
    }

    public String getavailable() {
        return available;
    }
    public void setexpressions(String expressions) {
        this.expressions = expressions;
    }

    public String getexpressions() {
        return expressions;
    }
    public void setcontent(String content) {
        this.content = content;
    }

    public String getcontent() {
        return content;
    }
    public void setcreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getcreatetime() {
        return createtime;
    }
    public void setid(String id) {
        this.id = id;
    }

    public String getid() {
        return id;
    }
    public void settitle(String title) {
        this.title = title;
    }

    public String gettitle() {
        return title;
    }
    public void setstartbirthla(String startbirthla) {
        this.startbirthla = startbirthla;
    }

    public String getstartbirthla() {
        return startbirthla;
    }
    public void setendbirthlg(String endbirthlg) {
        this.endbirthlg = endbirthlg;
    }

    public String getendbirthlg() {
        return endbirthlg;
    }
    public void setstartbirthdt(String startbirthdt) {
        this.startbirthdt = startbirthdt;
    }

    public String getstartbirthdt() {
        return startbirthdt;
    }
    public void settips(List<Tip> tips) {
        this.tips = tips;
    }

    public List<Tip> gettips() {
        return tips;
    }
    public void settargetacc(String targetacc) {
        this.targetacc = targetacc;
    }

    public String gettargetacc() {
        return targetacc;
    }
    public void setstartbirthlg(String startbirthlg) {
        this.startbirthlg = startbirthlg;
    }

    public String getstartbirthlg() {
        return startbirthlg;
    }
    public void settargetgender(String targetgender) {
        this.targetgender = targetgender;
    }

    public String gettargetgender() {
        return targetgender;
    }
    public void setendbirthla(String endbirthla) {
        this.endbirthla = endbirthla;
    }

    public String getendbirthla() {
        return endbirthla;
    }

    /**
     * Each key is copied only when JSONObject.isNull reports it present and non-null, so a missing
     * key leaves the field at its current value, and calling readFrom twice merges rather than
     * resets. cat, ans and separate use getInt, which throws JSONException when the value cannot
     * be read as a number and stops the remaining assignments.
     */
    @Override
    public void readFrom(JSONObject jsonObject) throws JSONException {

        if(!jsonObject.isNull("result"))this.result = jsonObject.getString("result");
        if(!jsonObject.isNull("endtime"))this.endtime = jsonObject.getString("endtime");
        if(!jsonObject.isNull("cat"))this.cat = jsonObject.getInt("cat");
        if(!jsonObject.isNull("starttime"))this.starttime = jsonObject.getString("starttime");
        if(!jsonObject.isNull("endbirthdt"))this.endbirthdt = jsonObject.getString("endbirthdt");
        if(!jsonObject.isNull("available"))this.available = jsonObject.getString("available");
        if(!jsonObject.isNull("expressions"))this.expressions = jsonObject.getString("expressions");
        if(!jsonObject.isNull("content"))this.content = jsonObject.getString("content");
        if(!jsonObject.isNull("createtime"))this.createtime = jsonObject.getString("createtime");
        if(!jsonObject.isNull("id"))this.id = jsonObject.getString("id");
        if(!jsonObject.isNull("title"))this.title = jsonObject.getString("title");
        if(!jsonObject.isNull("startbirthla"))this.startbirthla = jsonObject.getString("startbirthla");
        if(!jsonObject.isNull("endbirthlg"))this.endbirthlg = jsonObject.getString("endbirthlg");
        if(!jsonObject.isNull("startbirthdt"))this.startbirthdt = jsonObject.getString("startbirthdt");

        // setLocalData runs only inside this branch, after settips, because it walks the freshly
        // built list; without a tips array the display fields keep their defaults.
        if (!jsonObject.isNull("tips")) {
            JSONArray objArr = jsonObject.getJSONArray("tips");
            // A fresh list replaces any earlier tips on each call rather than appending to them.
            List<Tip> tiplist = new ArrayList<>();
            for (int i = 0; i < objArr.length(); i++) {
                // Each array element becomes one Tip whose keys are copied only when present and
                // non-null; an element that is not an object makes getJSONObject throw
                // JSONException.
                Tip tip = new Tip();
                JSONObject ven = objArr.getJSONObject(i);
                if(!ven.isNull("content")){
                    tip.setcontent(ven.getString("content"));
                }
                if(!ven.isNull("title")){
                    tip.settitle(ven.getString("title"));
                }
                if(!ven.isNull("num")){
                    tip.setnum(ven.getString("num"));
                }
                if(!ven.isNull("qid")){
                    tip.setqid(ven.getString("qid"));
                }
                if(!ven.isNull("min")){
                    tip.setmin(ven.getString("min"));
                }

                tiplist.add(tip);
            }
            settips(tiplist);
            setLocalData();
        }

        // These keys are read after the tips block, so an exception while parsing tips leaves them
        // unassigned.
        if(!jsonObject.isNull("targetacc"))this.targetacc = jsonObject.getString("targetacc");
        if(!jsonObject.isNull("startbirthlg"))this.startbirthlg = jsonObject.getString("startbirthlg");
        if(!jsonObject.isNull("targetgender"))this.targetgender = jsonObject.getString("targetgender");
        if(!jsonObject.isNull("endbirthla"))this.endbirthla = jsonObject.getString("endbirthla");
        if(!jsonObject.isNull("ans"))this.ans = jsonObject.getInt("ans");
        if(!jsonObject.isNull("separate"))this.separate = jsonObject.getInt("separate");

    }

    /**
     * Maps each tip onto a public field by exact, case-sensitive title match; for example, a tip
     * titled lucky_color with content red sets lucky_color to "red". Tips with other titles are
     * ignored, and when two tips share a title the later one wins. Every tip needs a non-null
     * title, since equals is called on it.
     */
    public void setLocalData() {

        for (int i = 0; i < tips.size(); i++) {


            if (tips.get(i).gettitle().equals("type")) {
                type = tips.get(i).getcontent();
            } else if (tips.get(i).gettitle().equals("order")) {
                // An order value containing a space is skipped, and order keeps its previous
                // value; any other text goes to Integer.parseInt, so "3" sets 3 while "abc" throws
                // NumberFormatException out of readFrom.
                String v=tips.get(i).getcontent();
                if(!v.contains(" ")){
                    order = Integer.parseInt(v);
                }

            } else if (tips.get(i).gettitle().equals("level")) {
                // level and the three pt scores are parsed as integers, so their content must be
                // numeric text such as "85"; anything else throws NumberFormatException.
                level = Integer.parseInt(tips.get(i).getcontent());
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("ptlove")) {
                ptlove = Integer.parseInt(tips.get(i).getcontent());
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("ptcareer")) {
                ptcareer = Integer.parseInt(tips.get(i).getcontent());
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("ptwealth")) {
                ptwealth = Integer.parseInt(tips.get(i).getcontent());
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("summary")) {
                summary = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("logo")) {
                logo = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("Android_link")) {
                Android_link = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("sentence_10")) {
                sentence_10 = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("sentence_20")) {
                sentence_20 = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("sentence_30")) {
                sentence_30 = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("sentence_40")) {
                sentence_40 = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("sentence_50")) {
                sentence_50 = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("suitable")) {
                suitable = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("unsuitable")) {
                unsuitable = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("cons_logo")) {
                cons_logo = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("image_phone")) {
                image_phone = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("image1_phone")) {
                image1_phone = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("image2_phone")) {
                image2_phone = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("image3_phone")) {
                image3_phone = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("link")) {
                link = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            }else if (tips.get(i).gettitle().equals("start_time")) {
                // start_time and end_time come from tips and are distinct from the private
                // starttime and endtime read from top-level keys.
                start_time = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            }else if (tips.get(i).gettitle().equals("end_time")) {
                end_time = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            }  else if (tips.get(i).gettitle().equals("action")) {
                action = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("lucky_object")) {
                lucky_object = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("lucky_number")) {
                lucky_number = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("lucky_color")) {
                lucky_color = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            } else if (tips.get(i).gettitle().equals("lucky_direction")) {
                lucky_direction = tips.get(i).getcontent();
                tips_min=tips.get(i).getmin();
            }
        }

    }

    /**
     * Builds JSON from the private fields and the tips. putOpt skips null values, so unset strings
     * are omitted. type is always written as 5 and ans as 0, whatever the fields hold, and neither
     * the public display fields nor each tip's min are written. A JSONException is printed, and
     * the partly filled object is still returned.
     */
    @Override
    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", this.id);
            json.putOpt("endtime", this.endtime);
            json.putOpt("createtime", this.createtime);
            json.putOpt("content", this.content);
            json.putOpt("title", this.title);
            json.putOpt("cat", this.cat);
            json.putOpt("starttime", this.starttime);
            json.putOpt("type", 5);
            json.putOpt("ans", 0);
            JSONArray jsonArray = new JSONArray();
            // Reads tips directly, so it must already be set; for each Tip, content, title, num
            // and qid are copied, and JSONObject.put with a null value drops that key instead of
            // storing it.
            for (int j = 0; j < tips.size(); j++) {
                JSONObject tipJson = new JSONObject();
                tipJson.put("content", tips.get(j).content);
                tipJson.put("title", tips.get(j).title);
                tipJson.put("num", tips.get(j).num);
                tipJson.put("qid", tips.get(j).qid);
                jsonArray.put(tipJson);
            }
            json.putOpt("tips", jsonArray);
            json.putOpt("available", this.available);
            json.putOpt("expressions", this.expressions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
