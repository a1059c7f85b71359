/*
 * Wraps the comment, like, delete, message-read and alert calls, and no state is kept between
 * calls. Action methods build a parameter map and return whatever Result
 * HttpUtils.postJsonWithoutRet produces. List and lookup methods hand parsing to postList or
 * postJsonRetObj, naming the JSON key that holds the data. getURL alone parses the raw response
 * itself and returns the "url" value as the Result message.
 */
package com.velritor.xingli.comm;

import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Count;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.HttpUtils;
import com.velritor.xingli.utils.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgService {
    public static Result<Void> addComment(String blogid, String content, String followid){
        // Sends no anonymous key; the four-argument overload below adds one.
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        params.put("content", content);
        params.put("followid", followid);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/comment/add.do", params);
    }

    public static Result<Void> addComment(String blogid, String content, String followid, String anonymous){
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        params.put("content", content);
        params.put("followid", followid);
        params.put("anonymous", anonymous);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/comment/add.do", params);
    }

    /**
     * Only the comment id is sent; no blog id or prod goes with it.
     */
    public static Result<Void> delComment(String id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/comment/delete.do", params);
    }

    /**
     * 删除blog
     * @param id 需要删除的blog ID
     * @return
     */
    public static Result<Void> delBlog(String id){
        Map<String, String> params = new HashMap<String, String>();
        // Deletion goes through the onoff endpoint, with available set to "0" and prod fixed to
        // "2".
        params.put("prod", "2");
        params.put("id", id);
        params.put("available", "0");
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/onoff.do", params);
    }

    public static Result<Void> addLike(String blogid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/like.do", params);
    }

    public static Result<Void> msgRead(String id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/user/msg/read.do", params);
    }

    public static Result<Void> msgReadAll(String prod, String cat){
        // Takes prod and cat where msgRead takes a single id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        params.put("cat", cat);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/user/msg/readAll.do", params);
    }

    /**
     * 清除某一类的消息编号
     * @param prod
     * @param cat
     * @return
     */
    public static Result<Void> blogAlertClear(String prod, String cat){
        // Takes the same two keys as msgReadAll but posts to the blog alert clear endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        params.put("cat", cat);
        return HttpUtils.postJsonWithoutRet("https://api.astro-app.example/blog/alert/clear.do", params);
    }

    /**
     * 获取每个cat下的消息数目
     * @param prod
     * @return []Count
     */
    public static Result<List<Count>> getBlogAlertCount(String prod){
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        // Each Count is built from an element of the "counts" array.
        return HttpUtils.postList(Count.class,
                "https://api.astro-app.example/blog/alert/count.do", params, "counts");
    }

    /**
     * 获取blog被评论的list
     * @param prod
     * @param start
     * @return  []Blog
     */
    public static Result<List<Blog>> getListByCommented(String prod,
                                                                 String start, String num){
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        // start and num are already Strings, so String.valueOf returns them unchanged. A null
        // start is sent as the text "null".
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        return HttpUtils.postList(Blog.class,
                "https://api.astro-app.example/blog/listByCommented.do", params, "blogs");
    }

    /**
     * 获取blog内有评论的list
     * @param prod
     * @param start
     * @param num
     * @return []Blog
     */
    public static Result<List<Blog>> getListByComment(String prod, String start, String num){
        Map<String, String> params = new HashMap<String, String>();
        // Has the same parameters as getListByCommented, but posts to the listByComment endpoint.
        params.put("prod", prod);
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        return HttpUtils.postList(Blog.class,
                "https://api.astro-app.example/blog/listByComment.do", params, "blogs");
    }


    /**
     * 获取某些分类的消息list
     * @param prod
     * @param cat
     * @return []Blog
     */
    public static Result<List<Blog>> getAlertList(String prod, String cat){
        Map<String, String> params = new HashMap<String, String>();
        // Sends no paging keys; the four-argument overload below adds start and num.
        params.put("prod", prod);
        params.put("cat", cat);
        return HttpUtils.postList(Blog.class,
                "https://api.astro-app.example/blog/alert/list.do", params, "blogs");
    }

    /**
     * 获取某些分类的消息list
     * @param prod
     * @param cat
     * @return []Blog
     */
    public static Result<List<Blog>> getAlertList(String prod, String cat ,String start ,String num){
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        params.put("cat", cat);
        // Concatenating with "" works like String.valueOf here: a null start or num is sent as the
        // text "null".
        params.put("start", "" + start );
        params.put("num",   "" + num   );
        return HttpUtils.postList(Blog.class,
                "https://api.astro-app.example/blog/alert/list.do", params, "blogs");
    }

    public static Result<List<Blog>> getListByLiked( String prod, String start, int num) {
        // blog list 接口封装
        Map<String, String> params = new HashMap<String, String>();
        params.put("prod", prod);
        // start is a String and num is an int; both end up as decimal text in the map.
        params.put("start", String.valueOf(start));
        params.put("num", String.valueOf(num));
        return HttpUtils.postList(Blog.class, "https://api.astro-app.example/blog/listByLiked.do", params, "blogs");
    }


    public static Result<Blog> getBlogById(String id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // The Blog is read from under the "blog" key of the response.
        return HttpUtils.postJsonRetObj(Blog.class,
                "https://api.astro-app.example/blog/info.do", params, "blog");
    }

    /**
     * get user list who like this blog
     * @param blogid
     * @return [] user
     */
    public static Result<List<User>> getListLikes(String blogid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("blogid", blogid);
        // The users are read from the "users" array.
        return HttpUtils.postList(User.class,
                "https://api.astro-app.example/blog/listlikes.do", params, "users");
    }

    public static Result<Void> getURL(String id){
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        Result<Void> result = new Result<Void>();
        JSONObject json =
                HttpUtils.postRequest("https://api.astro-app.example/conf/url/get.do", params);
        // optString gives an empty string when "url" is missing. The result is then successful
        // with an empty message instead of throwing.
        String msg = json.optString("url");

        result.setSuccess(true);
        result.setMsg(msg);
        return result;
    }
}
