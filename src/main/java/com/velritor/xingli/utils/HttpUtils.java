/*
 * Wraps the app's HTTP client in static helpers that send DELETE, PUT, GET and POST requests and
 * turn each reply into a JSONObject or a Result. The four raw request methods build a client,
 * execute the request, read the body on status 200 and parse it. Instead of throwing the
 * exceptions they catch, they return an object carrying success=false and a msg. The Result
 * helpers call one raw method, then copy its state, msg and success keys onto the Result, and some
 * also build IJson objects through a no-arg constructor and readFrom. Two further methods open a
 * plain HttpURLConnection to read the URL the request ends on.
 */
package com.velritor.xingli.utils;

import android.util.Log;

import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.tool.HttpClient;
import com.velritor.xingli.tool.HttpClientException;
import com.velritor.xingli.tool.HttpRequestBuilder;
import com.velritor.xingli.tool.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. Each raw request builds a new HttpClient from the application context,
 * so no client or connection state is kept between calls.
 */
public class HttpUtils {


    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * SUCCESS and MSG are written into the parsed reply object itself. In delRequest and
     * putRequest, a server field with the same name is therefore overwritten by the flag this
     * class computes.
     */
    private static final String MSG = "msg";
    private static final String SUCCESS = "success";
    private static final String STATE = "state";



    /**
     * Delete请求
     */
    public static JSONObject delRequest(String url){
        // Passes null params straight to params(). The two-argument getRequest, by contrast, skips
        // that call when the map is null.
        return delRequest(url, null);
    }

    /**
     * Delete请求
     */
    public static JSONObject delRequest(String url, Map<String, String> params) {
        Log.d(TAG, "Del Url:"+url);
        JSONObject jsonObject = new JSONObject();
        // A fresh client per call, built on the application context rather than on a caller's
        // context.
        HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
        try {
            HttpRequestBuilder reqBuilder = httpClient.delete(url).params(params);
            HttpResponse response = reqBuilder.execute();

            // Only 200 counts as a reply. Any other status, including other 2xx codes such as 204,
            // takes the failure branch, and the body is never read there.
            if (response.getStatusCode() == 200) {
                StringBuilder buffer = new StringBuilder();
                response.read(buffer);
                Log.d(TAG, buffer.toString());
                // If the body is not JSON, this throws JSONException. The catch below then adds
                // success=false and the network message to the still-empty object.
                jsonObject = new JSONObject(buffer.toString());

                // The state key is mapped onto success. For example, {"state":"OK"} gains
                // success=true and msg "". {"state":"DENIED"} gains success=false and msg
                // "DENIED". A reply with no state key is treated as success.
                if(jsonObject.has(STATE)){
                    String state = jsonObject.getString(STATE);
                    if("OK".equals(state)){
                        jsonObject.put(SUCCESS, true);
                        jsonObject.put(MSG, "");
                    }else{
                        jsonObject.put(SUCCESS, false);
                        jsonObject.put(MSG, jsonObject.getString(STATE));
                    }
                }else{
                    jsonObject.put(SUCCESS, true);
                    jsonObject.put(MSG, "");
                }

            } else {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "获取信息失败");
            }
        } catch (HttpClientException e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        }

        // If a failure is caught after parsing, this is the parsed reply with success=false and
        // msg added. If it is caught before parsing, the object holds only those two keys.
        return jsonObject;
    }

    /**
     * Put请求
     */
    public static JSONObject putRequest(String url,Map<String, String> params) {
        // Follows the same flow as delRequest: only a 200 counts, state is mapped to success and
        // msg, and failures become flags. The difference is that params are always passed, and
        // each catch logs which kind of exception fired.
        Log.d(TAG, "Put Url:"+url);
        JSONObject jsonObject = new JSONObject();
        HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
        try {
            HttpRequestBuilder reqBuilder = httpClient.put(url).params(params);
            HttpResponse response = reqBuilder.execute();

            if (response.getStatusCode() == 200) {
                StringBuilder buffer = new StringBuilder();
                response.read(buffer);
                Log.d(TAG, buffer.toString());
                jsonObject = new JSONObject(buffer.toString());

                // The same mapping as in delRequest. A missing state means success, OK means
                // success with an empty msg, and any other state string becomes msg with
                // success=false.
                if(jsonObject.has(STATE)){
                    String state = jsonObject.getString(STATE);
                    if("OK".equals(state)){
                        jsonObject.put(SUCCESS, true);
                        jsonObject.put(MSG, "");
                    }else{
                        jsonObject.put(SUCCESS, false);
                        jsonObject.put(MSG, jsonObject.getString(STATE));
                    }
                }else{
                    jsonObject.put(SUCCESS, true);
                    jsonObject.put(MSG, "");
                }



            } else {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "获取信息失败");
            }
        } catch (HttpClientException e) {
            e.printStackTrace();
            Log.d(TAG,"HttpClientException");
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            Log.d(TAG,"JSONException");
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        }

        return jsonObject;
    }

    /**
     * Get请求
     */
    public static JSONObject getRequest(String url) {
        // A null map makes the two-argument form skip the params() call entirely.
        return getRequest(url,null);
    }

    /**
     * Get请求
     */
    public static JSONObject getRequest(String url, Map<String, String> params) {
        Log.d(TAG, "Get Url:"+url);
        JSONObject jsonObject = new JSONObject();
        HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
        try {
            HttpRequestBuilder reqBuilder = httpClient.get(url);
            if(params != null){
                reqBuilder.params(params);
            }
            HttpResponse response = reqBuilder.execute();

            // Unlike DELETE and PUT, a 200 reply is returned exactly as parsed, with no success or
            // msg added and no state mapping. Callers such as getJsonWithoutRet read those keys
            // themselves, and their optBoolean(SUCCESS, true) treats a missing key as success.
            if (response.getStatusCode() == 200) {
                StringBuilder buffer = new StringBuilder();
                response.read(buffer);
                // A non-JSON body is caught here so that it gets its own parse-failure message
                // instead of the network message used by the outer catches.
                try {
                    jsonObject = new JSONObject(buffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        jsonObject.put(SUCCESS, false);
                        jsonObject.put(MSG, "数据解析失败");
                    }catch(JSONException e1){
                        //ignore
                    }
                }
            } else {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "获取信息失败");
            }
        } catch (HttpClientException e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        }

        return jsonObject;
    }

    /**
     * Post请求
     */
    public static JSONObject postRequest(String url, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
        try {
            HttpRequestBuilder reqBuilder = httpClient.post(url).params(params);
            HttpResponse response = reqBuilder.execute();

            StringBuilder buffer = new StringBuilder();
            // The body is read before the status is checked, so it is consumed for error codes as
            // well, although it is only parsed on 200.
            response.read(buffer);

            // Any non-200 status sets success=false. Status 500 gets its own retry-later message,
            // while every other code, such as 400 or 404, gets the bad-parameter message.
            if (response.getStatusCode() != 200) {
                jsonObject.put(SUCCESS, false);
                if (response.getStatusCode() == 500) {
                    jsonObject.put(MSG, "星座感应暂时失灵，稍后再试试吧");
                } else {
                    jsonObject.put(MSG, "传递参数不正确");
                }
            } else {

                jsonObject = new JSONObject(buffer.toString());
                // On 200, the err key decides the result. If err is absent or JSON null,
                // success=true. If err is a non-empty string, success=false. If err is an empty
                // string, success=true. For example, {"err":"x","code":"42"} gives success=false
                // and msg taken from ShareData.map_err_code for "42", or "" when that code is
                // unmapped.
                if(jsonObject.isNull(ERR)){
                    jsonObject.put(SUCCESS,true);
                }else {
                    if (jsonObject.getString(ERR) != null && jsonObject.getString(ERR).length() > 0) {
                        jsonObject.put(SUCCESS,false);
                        // When an err is present but the code key is absent, success is false and
                        // msg is left as the server sent it.
                        if(!jsonObject.isNull("code")){
                            String code = jsonObject.getString("code");
                            String msg = ShareData.map_err_code.get(code);
                            // For code "1001", no msg is put, so the reply keeps whatever msg the
                            // server sent, if any.
                            if (!code.equals("1001")) {
                                if (msg == null){
                                    msg = "";
                                }
                                jsonObject.put(MSG, msg);
                            }
                        }

                    }
                    else {
                        jsonObject.put(SUCCESS, true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
            }catch(JSONException e1){
                //ignore
            }
        }

        return jsonObject;
    }


    //  下载json文件到本地
    public static File downFile(String url, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        HttpClient httpClient = new HttpClient(StarLanguageApp.getInstance().getApplicationContext());
        File file = null;
        try {
            // The same params map is sent with the POST and also supplies the file name below. A
            // null map throws when the name is read, and that exception is caught, so the method
            // returns null. A map without a filename key produces the name "null.json".
            HttpRequestBuilder reqBuilder = httpClient.post(url).params(params);
            HttpResponse response = reqBuilder.execute();
            Log.i(TAG,response.toString());

            // For any non-200 status the file stays null, so the caller receives null.
            if (response.getStatusCode() != 200) {
                jsonObject.put(SUCCESS, false);
                if (response.getStatusCode() == 500) {
                    jsonObject.put(MSG, "星座感应暂时失灵，稍后再试试吧");
                } else {
                    jsonObject.put(MSG, "传递参数不正确");
                }
            } else {
                //获取文件流
               InputStream is = response.getPayload();
//              指定文件夹及文件名
                FileUtils fileUtils = new FileUtils();
                file = fileUtils.write2SDFromInput("/ixingyan/", params.get("filename") + ".json", is);
            }
        }catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put(SUCCESS, false);
                jsonObject.put(MSG, "网络错误");
            }catch(JSONException e1){
                //ignore
            }
        }
        // Returns null after a non-200 status or any caught exception. Otherwise it returns
        // whatever write2SDFromInput returned.
        return file;
    }



    /**
     * Wraps the entire GET reply as a single-item list: the whole object goes to one readFrom
     * call, with no array iteration. A missing success key counts as success, while an explicit
     * false returns early with the reply's msg. Instantiation and access failures are only logged,
     * and this method then sets neither success nor msg.
     */
    public static <T extends IJson> Result<List<T>> getList2(Class<T> clazz,String url, Map<String, String> params) {
        Result<List<T>> lResult = new Result<List<T>>();
        JSONObject jsonObject = getRequest(url, params);

        try {
            if(!jsonObject.optBoolean(SUCCESS, true)){
                lResult.setSuccess(false);
                lResult.setMsg(jsonObject.optString(MSG));
                return lResult;
            }
            List<T> list = new ArrayList<T>(1);
            // T needs an accessible no-arg constructor. Without one, the reflection exceptions
            // caught below are only printed.
            T t = clazz.newInstance();

                t.readFrom(jsonObject);
                list.add(t);

            lResult.setSuccess(true);
            lResult.setReturnObj(list);
        } catch (JSONException e) {
            lResult.setSuccess(false);
            lResult.setMsg("网络错误");
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return lResult;
    }

    /**
     * Builds a list from the array stored under jsonField_name in a GET reply. The checks run in
     * order: an explicit success=false returns early, then any state other than OK returns early
     * with msg set to the state, and then an optional total is copied to the Result before the
     * array is read.
     */
    public static <T extends IJson> Result<List<T>> getList(Class<T> clazz,String url, Map<String, String> params,String jsonField_name) {
        Result<List<T>> lResult = new Result<List<T>>();
        JSONObject jsonObject = getRequest(url, params);

        try {
            if(!jsonObject.isNull(SUCCESS)){
                if(!jsonObject.getBoolean(SUCCESS)) {
                    lResult.setSuccess(false);
                    // getString throws when msg is absent. For example, {"success":false} alone
                    // ends in the JSONException catch, whose network message replaces the missing
                    // msg.
                    lResult.setMsg(jsonObject.getString(MSG));
                    return lResult;
                }
            }
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString("state");
                if(!"OK".equals(state)){
                    lResult.setSuccess(false);
                    lResult.setMsg(jsonObject.getString("state"));
                    return lResult;
                }
            }

            if (!jsonObject.isNull("total")) {
                lResult.setTotal(jsonObject.getInt("total"));
            }

            // getJSONArray throws when the field is missing or is not an array, which gives
            // success=false with the network message. An empty array yields success and an empty
            // list.
            JSONArray array = jsonObject.getJSONArray(jsonField_name);
            List<T> list = new ArrayList<T>(array.length());
            for (int k = 0; k < array.length(); k++) {
                T t = clazz.newInstance();
                // Each array element must be a JSON object; any other element type makes
                // getJSONObject throw a JSONException.
                t.readFrom(array.getJSONObject(k));
                list.add(t);
            }

            lResult.setSuccess(true);
            lResult.setReturnObj(list);
        } catch (JSONException e) {
            lResult.setSuccess(false);
            lResult.setMsg("网络错误");
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return lResult;
    }

    /**
     * Get请求处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     */
    public static Result<Void> getJsonWithoutRet(String url, Map<String, String> params) {
        // Sets only a success flag, with no returned data. A state of OK sets success=true. Any
        // other state sets msg to that state and leaves success as Result has it.
        Result<Void> bResult = new Result<Void>();

        JSONObject jsonObject = getRequest(url, params);

        try {

            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    bResult.setSuccess(true);
                }else{
                    bResult.setMsg(jsonObject.getString(STATE));
                }
            }else{
                // Without a state key, success comes from the success key, and a missing key
                // counts as true. For example, a plain {} reply gives true, while a
                // network-failure object gives false and its msg is not copied.
                bResult.setSuccess(jsonObject.optBoolean(SUCCESS, true));
            }
        } catch (JSONException e) {
            //ignore
        }

        return bResult;
    }

    /**
     * Delete请求处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     */
    public static Result<Void> delJsonWithoutRet(String url){
        // Passes null params through to delRequest.
        return delJsonWithoutRet(url,null);
    }

    /**
     * Delete请求处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     */
    public static Result<Void> delJsonWithoutRet(String url,Map<String, String> params) {
        Result<Void> bResult = new Result<Void>();
        // delRequest keeps the server's state key and adds success, so when state is present it
        // decides here. delRequest's own failure objects carry no state, so they fall through to
        // the success branch and yield false.
        JSONObject jsonObject = delRequest(url, params);

        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    bResult.setSuccess(true);
                }else{
                    bResult.setMsg(jsonObject.getString(STATE));
                }
            }else{
                bResult.setSuccess(jsonObject.optBoolean(SUCCESS, true));
            }
        } catch (JSONException e) {
            //ignore
        }

        return bResult;
    }

    /**
     * Put提交处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     */
    public static Result<Void> putJsonWithoutRet(String url,Map<String, String> params) {
        Result<Void> bResult = new Result<Void>();
        // Works the same way as delJsonWithoutRet, but over putRequest. A non-OK state sets only
        // msg, and otherwise success comes from the flag putRequest adds.
        JSONObject jsonObject = putRequest(url, params);

        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    bResult.setSuccess(true);
                }else{
                    bResult.setMsg(jsonObject.getString(STATE));
                }
            }else{
                bResult.setSuccess(jsonObject.optBoolean(SUCCESS, true));
            }
        } catch (JSONException e) {
            //ignore
        }
        return bResult;
    }


    /**
     * Post提交处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     * 给定字段名时，把该字段的值存为附加属性<br>
     */
    public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params,String jsonField_name) {
        // The flags are applied in this order: state, attr, msg, success, with later steps
        // overriding earlier ones. Since postRequest puts success on most paths (it is omitted
        // only when it keeps an existing err-based result), the success key normally has the final
        // say. For example, {"state":"OK","success":false} ends as false.
        Result<Void> bResult = new Result<Void>();
        JSONObject jsonObject = postRequest(url, params);
        try {


            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    bResult.setSuccess(true);
                }else{
                    bResult.setSuccess(false);
                    bResult.setMsg(jsonObject.getString(STATE));
                }
            }

            if(jsonField_name != null && !jsonObject.isNull(jsonField_name)){
                // attr receives the raw value returned by get(), which may be a JSONObject,
                // JSONArray, String or number, exactly as stored in the reply.
                bResult.setAttr(jsonObject.get(jsonField_name));
            }

            if(!jsonObject.isNull(MSG)){
                bResult.setMsg(jsonObject.getString(MSG));
            }

            if(!jsonObject.isNull(SUCCESS)){
                bResult.setSuccess(jsonObject.getBoolean(SUCCESS));
            }
        } catch (JSONException e) {
           //ignore
        }

        return bResult;
    }

    /**
     * Post提交处理函数<br>
     * 不取返回的数据对象，只判断请求结果<br>
     */
    public static Result<Void> postJsonWithoutRet(String url,Map<String, String> params) {
        // Passing a null field name skips the attr step entirely.
        return postJsonWithoutRet(url, params, null);
    }


    /**
     * Flags are applied in order: STATE, then MSG, then SUCCESS, each overriding the one before.
     * Once readFrom succeeds, success is set to true unless SUCCESS is false.
     */
    public static <T extends IJson> Result<T> getJsonRetObj(Class<T> clazz,String url, Map<String, String> params,String jsonField_name) {
        Result<T> tResult = new Result<T>();

        JSONObject jsonObject = getRequest(url, params);
        // Logs the reply under the URL as the log tag.
        Log.d(url,jsonObject.toString());
        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    tResult.setSuccess(true);
                }else{
                    tResult.setSuccess(false);
                    tResult.setMsg(jsonObject.getString(STATE));
                }
            }
            if(jsonField_name != null && !jsonObject.isNull(jsonField_name)){
                tResult.setAttr(jsonObject.get(jsonField_name));
            }
            if(!jsonObject.isNull(MSG)){
                tResult.setMsg(jsonObject.getString(MSG));
            }
            if(!jsonObject.isNull(SUCCESS)){
                tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
            }

            // readFrom receives the whole reply, not the named field. jsonField_name only fills
            // attr.
            T t = clazz.newInstance();
            t.readFrom(jsonObject);
            tResult.setReturnObj(t);
            // This overrides any failure recorded from STATE above, so a parsed object yields
            // success unless SUCCESS is false.
            tResult.setSuccess(jsonObject.optBoolean(SUCCESS, true));

        } catch (JSONException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("json 数据出错啦");
        } catch (InstantiationException e) {
                e.printStackTrace();
                tResult.setSuccess(false);
                tResult.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (Exception e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("网络错误");
        }

        return tResult;
    }


    /**
     * The POST counterpart of getList, with two differences: msg is copied on an early failure
     * only when it is present, and a JSONException sets success=false but leaves msg unset.
     */
    public static <T extends IJson> Result<List<T>> postList(Class<T> clazz,String url, Map<String, String> params,String jsonField_name) {
        Result<List<T>> lResult = new Result<List<T>>();
        JSONObject jsonObject = postRequest(url, params);

        try {
            // postRequest adds success to its failure objects, so an error status or an err reply
            // returns here, before state and the array are examined.
            if(!jsonObject.isNull(SUCCESS)){
                if(!jsonObject.getBoolean(SUCCESS)) {
                    lResult.setSuccess(false);
                    if(!jsonObject.isNull(MSG)){
                        lResult.setMsg(jsonObject.getString(MSG));
                    }
                    return lResult;
                }
            }
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString("state");
                if(!"OK".equals(state)){
                    lResult.setSuccess(false);
                    lResult.setMsg(jsonObject.getString("state"));
                    return lResult;
                }
            }

            if (!jsonObject.isNull("total")) {
                lResult.setTotal(jsonObject.getInt("total"));
            }

            // getJSONArray throws when the field is absent, which ends in the JSONException catch
            // with success=false.
            JSONArray array = jsonObject.getJSONArray(jsonField_name);
            List<T> list = new ArrayList<T>(array.length());
            for (int k = 0; k < array.length(); k++) {
                T t = clazz.newInstance();
                t.readFrom(array.getJSONObject(k));
                list.add(t);
            }
            lResult.setSuccess(true);
            lResult.setReturnObj(list);

        } catch (JSONException e) {
            lResult.setSuccess(false);
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return lResult;
    }


    /**
     * Builds the object from the named field when it is present, otherwise from the whole
     * response. The field path ends with success=true; the other path keeps a false SUCCESS.
     */
    public static <T extends IJson> Result<T> getJsonRetObj2(Class<T> clazz,String url, Map<String, String> params,String jsonField_name) {
        Result<T> tResult = new Result<T>();

        JSONObject jsonObject = getRequest(url, params);
        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    tResult.setSuccess(true);
                }else{
                    tResult.setSuccess(false);
                    tResult.setMsg(jsonObject.getString(STATE));
                }
            }

            if(jsonField_name != null && !jsonObject.isNull(jsonField_name)){
                // The cast requires the field to hold a JSON object. A string or an array in that
                // field throws ClassCastException, which the generic catch reports as a network
                // error.
                JSONObject obj = (JSONObject) jsonObject.get(jsonField_name);
                T t = clazz.newInstance();
                t.readFrom(obj);
                tResult.setReturnObj(t);
                tResult.setSuccess(true);
            }else{
                if(!jsonObject.isNull(MSG)){
                    tResult.setMsg(jsonObject.getString(MSG));
                }
                if(!jsonObject.isNull(SUCCESS)){
                    tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
                }

                // Without the named field, readFrom receives the whole reply, just as in
                // getJsonRetObj.
                T t = clazz.newInstance();
                t.readFrom(jsonObject);
                tResult.setReturnObj(t);
                tResult.setSuccess(jsonObject.optBoolean(SUCCESS, true));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("json 数据出错啦");
        } catch (InstantiationException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (Exception e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("网络错误");
        }

        return tResult;
    }


    /**
     * Get请求处理函数<br>
     * 把返回的json解析为指定类型的对象<br>
     */
    public static <T extends IJson> Result<T> getJsonRetObj(Class<T> clazz,String url) {
        // Passes null params, so getRequest skips params(), and the resulting null field name
        // leaves attr unset.
        return getJsonRetObj(clazz,url,null);
    }


    /**
     * Get请求处理函数<br>
     * 把返回的json解析为指定类型的对象<br>
     */
    public static <T extends IJson> Result<T> getJsonRetObj(Class<T> clazz, String url, Map<String, String> params) {
        // A null field name means attr is never set and readFrom receives the whole reply.
        return getJsonRetObj(clazz,url,params,null);
    }

    /**
     * Put提交处理函数<br>
     * 把返回的json解析为指定类型的对象<br>
     */
    public static <T extends IJson> Result<T> putJsonRetObj(Class<T> clazz,String url,Map<String, String> params) {
        // Unlike getJsonRetObj, success is not reset after readFrom, so it stays as last set by
        // the state or success keys. putRequest puts success on each path it returns from, so that
        // key normally decides the outcome.
        Result<T> tResult = new Result<T>();
        JSONObject jsonObject = putRequest(url, params);

        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    tResult.setSuccess(true);
                }else{
                    tResult.setSuccess(false);
                    tResult.setMsg(jsonObject.getString(STATE));
                }
            }

            if(!jsonObject.isNull(MSG)){
                tResult.setMsg(jsonObject.getString(MSG));
            }
            if(!jsonObject.isNull(SUCCESS)){
                tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
            }

            T t = clazz.newInstance();
            // readFrom also runs on failed replies, so returnObj may be built from an error
            // object, such as one holding only success and msg.
            t.readFrom(jsonObject);
            tResult.setReturnObj(t);

        } catch (JSONException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("json 数据出错啦");
        } catch (InstantiationException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        }

        return tResult;
    }

    /**
     * Post提交处理函数<br>
     * 把返回的json解析为指定类型的对象<br>
     */
    public static <T extends IJson> Result<T> postJsonRetObj(Class<T> clazz,String url,Map<String, String> params) {
        // A state other than OK sets only msg, not success, so success comes from the key
        // postRequest adds. readFrom receives the whole reply even when success is false.
        Result<T> tResult = new Result<T>();
        JSONObject jsonObject = postRequest(url, params);

        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    tResult.setSuccess(true);
                }else{
                    tResult.setMsg(jsonObject.getString(STATE));
                }
            }

            if(!jsonObject.isNull(MSG)){
                tResult.setMsg(jsonObject.getString(MSG));
            }
            if(!jsonObject.isNull(SUCCESS)){
                tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
            }
            T t = clazz.newInstance();
            t.readFrom(jsonObject);
            tResult.setReturnObj(t);

        } catch (JSONException e) {
            tResult.setSuccess(false);
            tResult.setMsg("json数据出错");

        } catch (InstantiationException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        }

        return tResult;
    }

    /**
     * The key that postRequest inspects in 200 replies; a present, non-empty value marks the call
     * as failed.
     */
    public static final String ERR = "err";

    public static <T extends IJson> Result<T> postJsonRetObj(Class<T> clazz,String url,Map<String, String> params,String jsonField_name) {
        Result<T> tResult = new Result<T>();
        // Unlike the three-argument form, readFrom runs only on the named field. A reply without
        // that field returns no object, and success stays as set by the state and success keys.
        JSONObject jsonObject = postRequest(url, params);

        try {
            if(!jsonObject.isNull(STATE)){
                String state = jsonObject.getString(STATE);
                if("OK".equals(state)){
                    tResult.setSuccess(true);
                }else{
                    tResult.setMsg(jsonObject.getString(STATE));
                }
            }

            if(!jsonObject.isNull(MSG)){
                tResult.setMsg(jsonObject.getString(MSG));
            }
            if(!jsonObject.isNull(SUCCESS)){
                tResult.setSuccess(jsonObject.getBoolean(SUCCESS));
            }
            // The field is parsed only when its string form contains ':', i.e. it looks like a
            // JSON object rather than a scalar, and the value is a JSON object, as the cast needs.
            if(!jsonObject.isNull(jsonField_name)){
                String param = jsonObject.getString(jsonField_name);
                if(param.contains(":") && jsonObject.get(jsonField_name) instanceof JSONObject){
                    JSONObject obj = (JSONObject) jsonObject.get(jsonField_name);
                    T t = clazz.newInstance();
                    t.readFrom(obj);
                    tResult.setReturnObj(t);
                    tResult.setSuccess(true);
                }
            }

        } catch (JSONException e) {
            tResult.setSuccess(false);
            tResult.setMsg("json数据出错");
        } catch (InstantiationException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            tResult.setSuccess(false);
            tResult.setMsg("创建返回值对象出错啦");
        }

        return tResult;
    }

    /**
     * Returns the URL the connection ends on, URL-decoded as UTF-8. For example, a final URL
     * containing "a%20b" is returned with "a b". Any IOException, including a malformed URL, gives
     * success=false with the link-error message.
     */
    public static Result<String> getRedirectUrl(String url){
        Result<String> result = new Result<String>();
        try {
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)url1.openConnection();
            // The status code itself is ignored. The call forces the request so that getURL
            // reflects any redirects HttpURLConnection followed.
            connection.getResponseCode();
            String urlString = connection.getURL().toString();
            urlString = URLDecoder.decode(urlString, "utf-8");
                result.setSuccess(true);
                result.setReturnObj(urlString);
        } catch (IOException e) {
            result.setSuccess(false);
            result.setMsg("链接错误");
        }
        return result;
    }

    /**
     * Performs the same request and decoding as getRedirectUrl. Success only signals that the
     * request and decoding completed without an IOException.
     */
    public static Result<List<Blog>> getUserInfoList(String url) {
        Result<List<Blog>> result = new Result<List<Blog>>();
        try {
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)url1.openConnection();
            // Forces the request so redirects are followed before getURL is read.
            connection.getResponseCode();
            String urlString = connection.getURL().toString();
            urlString = URLDecoder.decode(urlString, "utf-8");
            result.setSuccess(true);
        } catch (IOException e) {
            result.setSuccess(false);
            result.setMsg("链接错误");
        }
        return result;
    }

}
