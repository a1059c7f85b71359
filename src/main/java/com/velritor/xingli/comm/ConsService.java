/*
 * Wraps the astrology-data server calls. Simple lookups build a parameter map and let
 * HttpUtils.postJsonRetObj or postList map the response onto a model class, sometimes under a
 * named JSON key. The heart-title, heart-feeling, heart-relation and dicecmt methods parse the raw
 * JSONObject themselves. When the expected key is present they mark the Result successful and fill
 * a fixed-size array or a list; otherwise they mark it failed and copy the server's "msg". In all
 * four the array or list is attached as the return object, so callers get null slots or an empty
 * list instead of a null return object.
 */
package com.velritor.xingli.comm;

import com.velritor.xingli.activity.astrologydice.Dicecmt;
import com.velritor.xingli.model.Astro;
import com.velritor.xingli.model.Beckoning;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.Fortune;
import com.velritor.xingli.utils.HttpUtils;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsService {

    /**
     * 获取星盘信息
     */
    public static Result<Astro> astro(Map params) {
        // The caller's map is forwarded as it is; no keys are added or checked here.
        return HttpUtils.postJsonRetObj(Astro.class, "https://api.astro-app.example/jastro/astro.do", params);
    }

    /**
     * 根据生辰信息获取星座信息
     */
    public static Result<Constellation> getRealCons(String date,
                                                    String timezone, String longitude, String latitude) {
        Map<String, String> params = new HashMap<String, String>();
        // All four values are sent exactly as the caller formats them.
        params.put("date", date);
        params.put("timezone", timezone);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        return HttpUtils.postJsonRetObj(Constellation.class, "https://api.astro-app.example/jastro/cons.do",
                params);
    }

    /**
     * 获取某日期的mod内容
     *
     * @param date
     * @return 含"date"与"content"的map
     */
    public static Result<HashMap<String, String>> getMod(String date) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);


        Result<HashMap<String, String>> result = new Result<HashMap<String, String>>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/xingli/forecast/mod.do", params);
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // Both values are read with getString, in order. If "date" is present but "content" is
            // missing, the map keeps only date. The exception is printed and success is still set
            // to true.
            map.put("date", json.getString("date"));
            map.put("content", json.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        result.setSuccess(true);
        result.setReturnObj(map);
        return result;

    }

    /**
     * 获取星座标题信息
     */
    public static Result<Constellation> getConsTitle(String cons1, String cons2,
                                                     String gender) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cons1", cons1);
        params.put("cons2", cons2);
        params.put("gender", gender);
        // The object is read from under the "constitle" key, while getRealCons passes no key name.
        return HttpUtils.postJsonRetObj(Constellation.class,
                "https://api.astro-app.example/jastro/constitle/get.do", params, "constitle");
    }

    /**
     * 获取星理的预测数据
     *
     * @param date
     * @param sign
     * @return
     */
    public static Result<List<Fortune>> getForecast(String date, String sign) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        params.put("sign", sign);
        // date and sign are sent as given, and postList builds the Fortune list from the
        // "fortunes" array.
        return HttpUtils.postList(Fortune.class, "https://api.astro-app.example/xingli/forecast/get.do",
                params, "fortunes");
    }

    public static Result<Beckoning> getInteresting(String cid) {
        Map<String, String> params = new HashMap<String, String>();
        // The cid argument is sent under the key "uid".
        params.put("uid", cid);
        return HttpUtils.postJsonRetObj(Beckoning.class,
                "https://api.astro-app.example/jastro/interesting/u.do", params);
    }

    /**
     * 获取星盘比较下方标题
     *
     * @param cons1
     * @param cons2
     * @return 依次为titlemm、titlemf、titlefm、titleff
     */
    public static Result<String[]> getHearttitle(String cons1, String cons2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cons1", cons1);
        params.put("cons2", cons2);

        Result<String[]> result = new Result<String[]>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/jastro/hearttitle/get.do", params);
        // The four slots are allocated before parsing. Any slot not reached stays null, and the
        // array is returned anyway.
        String[] value = new String[4];
        try {
            // isNull is true both when "hearttitle" is absent and when it is JSON null. Either
            // case takes the error branch, which expects a "msg" string.
            if (!json.isNull("hearttitle")) {
                result.setSuccess(true);
                JSONObject jo = json.getJSONObject("hearttitle");
                // getString throws at the first missing title, which leaves the later slots null
                // while success stays true. For example, a missing "titlefm" leaves value[2] and
                // value[3] null.
                value[0] = jo.getString("titlemm");
                value[1] = jo.getString("titlemf");
                value[2] = jo.getString("titlefm");
                value[3] = jo.getString("titleff");
            } else {
                result.setSuccess(false);
                // If "msg" is also missing, getString throws, the exception is printed and msg is
                // never set, although success is already false.
                result.setMsg(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.setReturnObj(value);
        return result;

    }


    /**
     * 获取星盘比较标题
     *
     * @param val
     * @return 依次为titlea2b、desca2b、titleb2a、descb2a
     */
    public static Result<String[]> getHeartfeeling(String val) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("val", val);

        Result<String[]> result = new Result<String[]>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/jastro/heartfeeling/get.do", params);
        String[] value = new String[4];
        try {
            // Follows the same pattern as getHearttitle, keyed on "heartfeeling". A partial object
            // fills the slots in order up to the first missing field.
            if (!json.isNull("heartfeeling")) {
                result.setSuccess(true);
                JSONObject jo = json.getJSONObject("heartfeeling");
                value[0] = jo.getString("titlea2b");
                value[1] = jo.getString("desca2b");
                value[2] = jo.getString("titleb2a");
                value[3] = jo.getString("descb2a");
            } else {

                result.setSuccess(false);
                result.setMsg(json.getString("msg"));


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setReturnObj(value);
        return result;

    }

    /**
     * 配对星盘的亲密度分析
     * @param val
     * @return 依次为title、desc
     */
    public static Result<String[]> getHeartrelation(String val) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("val", val);

        Result<String[]> result = new Result<String[]>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/jastro/heartrelation/get.do", params);
        String[] value = new String[2];
        try {
            // Uses the same present/absent split as the other heart methods, keyed on
            // "heartrelation". A missing "desc" leaves value[1] null with success true.
            if (!json.isNull("heartrelation")) {
                result.setSuccess(true);
                JSONObject jo = json.getJSONObject("heartrelation");
                value[0] = jo.getString("title");
                value[1] = jo.getString("desc");
            } else {
                result.setSuccess(false);
                result.setMsg(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.setReturnObj(value);
        return result;

    }

    /**
     * 获取点子评语列表，cat不作为参数发送
     */
    public static Result<List<Dicecmt>> getDicecmt(String planet,String house, String cons, String cat){

        Map<String, String> params = new HashMap<String, String>();
        params.put("planet", planet);
        params.put("house", house);
        params.put("cons", cons);


        Result<List<Dicecmt>> result = new Result<List<Dicecmt>>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/jastro/dicecmt/list.do", params);
        // The list starts empty, so the error branch and an empty "dicecmts" array both return an
        // empty list, not null.
        List<Dicecmt> dicecmts = new ArrayList<Dicecmt>();
        try {
            if (!json.isNull("dicecmts")){
                result.setSuccess(true);

                JSONArray jsonArray = json.optJSONArray("dicecmts");
                for (int i = 0; i<jsonArray.length(); i++){

                    // optJSONObject returns null for an element that is not an object. Such
                    // elements are skipped, so the list can be shorter than the array.
                    JSONObject jo = jsonArray.optJSONObject(i);
                    if (jo != null){
                        Dicecmt dicecmt = new Dicecmt();
                        // optString gives an empty string for a missing field instead of throwing,
                        // so one incomplete item neither stops the loop nor drops later items.
                        dicecmt.planet = jo.optString("planet");
                        dicecmt.house = jo.optString("house");
                        dicecmt.cons = jo.optString("cons");
                        dicecmt.cat = jo.optString("cat");
                        dicecmt.content = jo.optString("content");

                        dicecmts.add(dicecmt);
                    }
                }
            }else {
                result.setSuccess(false);
                result.setMsg(json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.setReturnObj(dicecmts);
        return result;

    }

}
