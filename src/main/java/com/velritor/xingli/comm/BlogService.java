/*
 * Wraps the blog-related server calls, and no state is shared between them. Each static method
 * packs its arguments into a string parameter map and posts it through HttpUtils. The create and
 * edit methods read the returned JSON themselves and put its "id" into the message of a Result
 * that they mark successful. The list methods hand parsing to HttpUtils.postList and name the JSON
 * array key ("blogs" or "circles") that holds the items. Several list methods post to the same
 * list endpoint and differ only in which filter keys they include.
 */
package com.velritor.xingli.comm;

import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.model.Photo;
import com.velritor.xingli.model.PostData;
import com.velritor.xingli.utils.HttpUtils;
import com.velritor.xingli.utils.Result;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogService {

    public static Result<Void> createBlog(String content, String prod, String pending,
                                          String anonymous, String type, List<Photo> photos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("prod", prod);
        params.put("pending", pending);
        params.put("anonymous", anonymous);
        params.put("type", type);
        // Each photo becomes a group of four indexed keys. Photo 0 gives "appendixes[0].apath",
        // "appendixes[0].atype", "appendixes[0].aname" and "appendixes[0].id", and the next photo
        // uses index 1. A null or empty list adds no keys at all.
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                params.put("appendixes[" + i + "].apath", photos.get(i).getAfile());
                params.put("appendixes[" + i + "].atype", photos.get(i).getAtype());
                params.put("appendixes[" + i + "].aname", photos.get(i).getAname());
                // The id is sent as "0" for every attachment, whatever the photo holds.
                params.put("appendixes[" + i + "].id", "0");
            }
        }
        Result<Void> result = new Result<Void>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/blog/add.do", params);
        // msg stays the empty string if "id" cannot be read. The JSONException is only printed,
        // and the result is still marked successful.
        String msg = "";
        try {
            msg = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setSuccess(true);
        result.setMsg(msg);
        return result;

    }


    /**
     * 编辑blog
     */
    public static Result<Void> editBlog(String content, String id, String pending,
                                        String anonymous, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("id", id);
        // Here prod is fixed to "2" and not taken from the caller, unlike createBlog.
        params.put("prod", "2");
        params.put("pending", pending);
        params.put("anonymous", anonymous);
        params.put("type", type);
        Result<Void> result = new Result<Void>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/blog/edit.do", params);
        String msg = "";
        try {
            // isNull covers both a missing "id" and a JSON null. In either case msg stays empty
            // and no exception is printed.
            if (!json.isNull("id")) {
                msg = json.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setSuccess(true);
        result.setMsg(msg);
        return result;
    }

    /**
     * 获取用户的某prod下的blog list，type小于0时不按type过滤
     */
    public static Result<List<Blog>> getBlogListUser(String userid, String prod,
                                                     int start, int num, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        // Only values below zero are dropped, so type 0 is still sent. For example, type -1 sends
        // just userid, prod, start and num.
        if (type >= 0) {
            params.put("type", String.valueOf(type));
        }
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/list.do", params, "blogs");
    }

    /**
     * 获取某prod下的blog list（不按用户过滤），type小于0时不按type过滤
     */
    public static Result<List<Blog>> getBlogList(String userid, String prod,
                                                 int start, int num, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        if (type >= 0) {
            params.put("type", String.valueOf(type));
        }
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/list.do", params, "blogs");
    }

    /**
     * 许愿列表
     */
    public static Result<List<Blog>> getWishList(String userid, String prod, int start, int num, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        // Unlike getBlogListUser, type is always sent here, even when it is negative.
        params.put("type", String.valueOf(type));

        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/list.do", params, "blogs");
    }

    /**
     * 点子列表
     */
    public static Result<List<Blog>> getDiceList(String userid, String prod, String type, int start, int num) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        // type arrives as a String and goes into the map unchanged.
        params.put("type", type);

        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/list.do", params, "blogs");
    }

    /**
     * 话题列表，topic以"&"分隔多个话题
     */
    public static Result<List<Blog>> getBlogListByTopic(String topic,String prod,
                                                     int start, int num, int type) {

        // IdentityHashMap加new String，使多个同名"topic"参数都能保留
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        // "&" has no special meaning in a regular expression, so it matches literally. "a&b" gives
        // two topic entries, "a" gives one, and a trailing "&" adds nothing because split drops
        // trailing empty strings.
        String[] allTopic = topic.split("&");
        for(String s:allTopic){
            params.put(new String("topic"), s);
        }
        // Each of these keys is a single literal, so it is stored once alongside the repeated
        // topic keys.
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        params.put("type", String.valueOf(type));
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/listByTopic.do", params, "blogs");
    }

    public static Result<List<Circle>> getCircle() {

        // The map argument is null, so no parameters are sent, and the items come from the
        // "circles" array.
        return HttpUtils.postList(Circle.class, "https://api.astro-app.example/user/circle/list.do", null, "circles");
    }

    public static Result<List<PostData>> getPostData() {

        return null;
    }


    public static Result<Void> createWish(String content, String prod) {

        // Sends only content and prod, with no type, pending or anonymous keys, to the same add
        // endpoint as createBlog. It reads "id" back the same way.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("prod", prod);

        Result<Void> result = new Result<Void>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/blog/add.do", params);
        String msg = "";
        try {
            msg = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setSuccess(true);
        result.setMsg(msg);
        return result;


    }

    public static Result<Void> createDice(String content, String prod) {

        // The request and the parsing are the same as in createWish; only the caller's content and
        // prod differ.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("prod", prod);

        Result<Void> result = new Result<Void>();
        JSONObject json = HttpUtils.postRequest("https://api.astro-app.example/blog/add.do", params);
        String msg = "";
        try {
            msg = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.setSuccess(true);
        result.setMsg(msg);
        return result;


    }

    public static Result<List<Blog>> getWishListUser(String userid, String prod,
                                                     int start, int num) {
        // blog list 接口封装
        Map<String, String> params = new HashMap<String, String>();
        // Unlike getWishList, no type key is sent at all.
        params.put("userid", userid);
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/list.do", params, "blogs");
    }

    public static Result<List<Blog>> getFavList(String prod, int start, int num) {
        // blog list 接口封装
        Map<String, String> params = new HashMap<String, String>();
        // Posts to the listFav endpoint with only prod and paging, and no user id.
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/listFav.do", params, "blogs");
    }
}
