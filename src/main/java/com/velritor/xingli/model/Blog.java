/*
 * Holds one feed post, with its author, comments, likes and attachments, and fills it from a JSON
 * object in readFrom. readFrom sets each scalar field only when its key is present and non-null;
 * otherwise the field keeps whatever it held before. It builds the nested Comment, Like and
 * Appendixe objects from JSON arrays. When the post text is itself a JSON object, that object is
 * parsed once more into an IndMessage and a Daily. updateBlogComment then lets a fresher copy of
 * the same post refresh the comment and like data in place.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog implements IJson,Serializable{

	private String id;
	private String userid;
	private String uptime;
	private String content;
	/**
	 * Read with getInt, so a non-numeric "anonymous" value makes readFrom throw JSONException.
	 * Stays 0 when the key is absent.
	 */
	private int anonymous;
	private User user;
	private Comment[] comments;
	private Appendixe[] appendixes;
	private List<Like> likes;
	private int type;
	private int likescount;
	private int commentscount;
	/**
	 * Kept as the raw string from "liked". No boolean conversion is done here.
	 */
	private String liked;
	/**
	 * Filled only when content parses as a JSON object, from that same parsed object.
	 */
	private IndMessage message_con;
	/**
	 * Built from the same parsed content object as message_con, so the two are either both set by
	 * one readFrom call or both left as they were.
	 */
	private Daily daily;

	public boolean isNew;
	public boolean isFlash;
	public int showType;

	public void setUser(User value) {
		this.user = value;
	}

	public User getUser() {
		return this.user;
	}

	public void setLikescount(int value) {
		this.likescount = value;
	}

	public int getLikescount() {
		return this.likescount;
	}

	public void setCommentscount(int value) {
		this.commentscount = value;
	}

	public int getCommentscount() {
		return this.commentscount;
	}

	public void setIndMessage(IndMessage value) {
		this.message_con = value;
	}

	public IndMessage getIndMessage() {
		return this.message_con;
	}

	public void setDaily(Daily value) {
		this.daily = value;
	}

	public Daily getDaily() {
		return this.daily;
	}
	
	public void setid(String value) {
		this.id = value;
	}
	
	public String getid() {
		return this.id;
	}
	
	public void setLiked(String value) {
		this.liked = value;
	}
	
	public String getLiked() {
		return this.liked;
	}
	
	public void setlikes(List<Like> value) {
		this.likes = value;
	}
	
	public List<Like> getlikes() {
		return this.likes;
	}
	
	public void setuserid(String value) {
		this.userid = value;
	}
	
	public String getuserid() {
		return this.userid;
	}
	
	public void setuptime(String value) {
		this.uptime = value;
	}
	
	public String getuptime() {
		return this.uptime;
	}
	
	public void setanonymous(int value) {
		this.anonymous = value;
	}
	
	public int getanonymous() {
		return this.anonymous;
	}
	
	public void setcontent(String value) {
		this.content = value;
	}
	
	public String getcontent() {
		return this.content;
	}
	
	public void setComments(Comment[] value) {
		this.comments = value;
	}
	
	public Comment[] getComments() {
		return this.comments;
	}
	
	public void setAppendixes(Appendixe[] value) {
		this.appendixes = value;
	}
	
	public Appendixe[] getAppendixes() {
		return this.appendixes;
	}
	
	public void setType(int value) {
		this.type = value;
	}
	
	public int getType() {
		return this.type;
	}



	/**
	 * Copies four fields from the given blog: the comments array, the comment count, the liked
	 * flag and the like count. The array is shared by reference, not cloned, so both objects then
	 * point at one array. The likes list, content and author are not touched. Throws
	 * NullPointerException if blog is null.
	 */
	public void updateBlogComment(Blog blog){
		setComments(blog.getComments());
		setCommentscount(blog.getCommentscount());
		setLiked(blog.getLiked());
		setLikescount(blog.getLikescount());
	}


	/**
	 * Non-static inner class, so each instance holds an implicit reference to the Blog that
	 * created it. Serializing a Comment therefore also serializes that Blog.
	 */
	public class Comment  implements Serializable{

		String id;
		String userid;
		String uptime;
		String followid;
		String blogid;
		String content;
		/**
		 * The user this comment replies to. It is filled from the "follow" object, next to
		 * followid.
		 */
		User follow;

		User user;
		
		public void setFollow(User value) {
			this.follow = value;
		}
		
		public User getFollow() {
			return this.follow;
		}
		
		public void setid(String value) {
			this.id = value;
		}
		
		public String getid() {
			return this.id;
		}
		
		public void setuserid(String value) {
			this.userid = value;
		}
		
		public String getuserid() {
			return this.userid;
		}
		
		public void setuptime(String value) {
			this.uptime = value;
		}
		
		public String getuptime() {
			return this.uptime;
		}
		
		public void setfollowid(String value) {
			this.followid = value;
		}
		
		public String getfollowid() {
			return this.followid;
		}
		
		public void setblogid(String value) {
			this.blogid = value;
		}
		
		public String getblogid() {
			return this.blogid;
		}
		
		public void setcontent(String value) {
			this.content = value;
		}
		
		public String getcontent() {
			return this.content;
		}
		
		public void setUser(User value) {
			this.user = value;
		}
		
		public User getUser() {
			return this.user;
		}

		@Override
		public String toString() {
			return "Comment [id=" + id + ", userid=" + userid + ", uptime="
					+ uptime + ", followid=" + followid + ", blogid=" + blogid
					+ ", content=" + content + ", user=" + user + "]";
		}
		

	}
	
/**
 * Inner class like Comment, so each Like is tied to its enclosing Blog. Only readFrom's "likes"
 * loop fills it.
 */
public class Like  implements Serializable{

		String userid;
		String uptime;
		
		User user;
		
		public void setuserid(String value) {
			this.userid = value;
		}
		
		public String getuserid() {
			return this.userid;
		}
		
		public void setuptime(String value) {
			this.uptime = value;
		}
		
		public String getuptime() {
			return this.uptime;
		}
		
		public void setUser(User value) {
			this.user = value;
		}
		
		public User getUser() {
			return this.user;
		}
	}

/**
 * One attachment of a post. Being an inner class, it can read the enclosing Blog's fields
 * directly.
 */
public class Appendixe  implements Serializable{

		String id;
		String blogid;
		String atype;
		String athumb;
		String apath;
		String aname;
		
		public void setid(String value) {
			this.id = value;
		}
		
		public String getid() {
			return this.id;
		}
		
		public void setathumb(String value) {
			this.athumb = value;
		}
		
		public String getathumb() {
			return this.athumb;
		}
		
		public void setatype(String value) {
			this.atype = value;
		}
		
		public String getatype() {
			return this.atype;
		}
		
		public void setblogid(String value) {
			this.blogid = value;
		}
		
		public String getblogid() {
			return this.blogid;
		}
		
		public void setapath(String value) {
			this.apath = value;
		}
		
		public String getapath() {
			return this.apath;
		}
		
		/**
		 * Returns the enclosing blog's userid at call time, not a stored copy. It changes if that
		 * blog's userid is reassigned later.
		 */
		public String getuserid() {
			return Blog.this.userid;
		}
		
		public void setaname(String value) {
			this.aname = value;
		}
		
	}
	
	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Throws JSONException if a present key holds the wrong JSON type, for example "comments" not
	 * being an array. Fields already assigned before the failing key keep their new values.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		// A fresh User is always built, so an existing user object is replaced, not merged.
		if(!jsonObject.isNull("user")){
			User u = new User();
			u.readFrom(jsonObject.getJSONObject("user"));
			setUser(u);
		}
		if(!jsonObject.isNull("id")){
			id = jsonObject.getString("id");
		}
		
		if(!jsonObject.isNull("likescount")){
			likescount = jsonObject.getInt("likescount");
		}
		
		if(!jsonObject.isNull("liked")){
			liked = jsonObject.getString("liked");
		}
		
		if(!jsonObject.isNull("commentscount")){
			commentscount = jsonObject.getInt("commentscount");
		}
		
		if(!jsonObject.isNull("userid")){
			userid = jsonObject.getString("userid");
		}
		
		if(!jsonObject.isNull("uptime")){
			uptime = jsonObject.getString("uptime");
		}
		
		if(!jsonObject.isNull("type")){
			type = jsonObject.getInt("type");
		}
		
		if(!jsonObject.isNull("anonymous")){
			anonymous = jsonObject.getInt("anonymous");
		}
		
		if(!jsonObject.isNull("content")){
			content = jsonObject.getString("content");
			
			// content holding a JSON object carries a message and daily payload
			if(content.contains("{") && content.contains("}")){
				JSONObject o = null;
				try {
					o = new JSONObject(content);
				} catch (JSONException e) {
					// plain text that only contains braces
				}
				// When parsing fails, o stays null and message_con and daily keep any earlier
				// values instead of being cleared.
				if(o != null){
				IndMessage ind = new IndMessage();
				ind.readFrom(o);
				setIndMessage(ind);
					
				// The same parsed object feeds both readers, so one content string holds both
				// payloads side by side.
				Daily daily = new Daily();
				daily.readFrom(o);
				setDaily(daily);
				}
			}
		}
		
		if(!jsonObject.isNull("comments")){
			JSONArray objArr = jsonObject.getJSONArray("comments");
		    // Sized to the JSON array length, and every index is filled in the loop. An empty
		    // "comments" array therefore gives a zero-length array, not null.
		    Comment[] comments = new Comment[objArr.length()];
		    for (int i = 0; i < objArr.length(); i++) {
		    	// Created through this Blog instance, which becomes the comment's enclosing
		    	// object.
		    	Comment comment = new Comment();
		    	JSONObject ven = objArr.getJSONObject(i);
		    	if(!ven.isNull("id")){
					comment.setid(ven.getString("id"));
				}
				
				if(!ven.isNull("userid")){
					comment.setuserid(ven.getString("userid"));
				}
				
				if(!ven.isNull("uptime")){
					comment.setuptime(ven.getString("uptime"));
				}
				
				if(!ven.isNull("followid")){
					comment.setfollowid(ven.getString("followid"));
				}
				if(!ven.isNull("blogid")){
					comment.setblogid(ven.getString("blogid"));
				}
				if(!ven.isNull("content")){
					comment.setcontent(ven.getString("content"));
				}
		    	// "user" is the comment's author and "follow" is the user being replied to. Each
		    	// is read by its own User.readFrom.
		    	if(!ven.isNull("user")){
			    	User uu = new User();
		    		uu.readFrom(ven.getJSONObject("user"));
					comment.setUser(uu);
				}
		    	
		    	if(!ven.isNull("follow")){
			    	User f = new User();
		    		f.readFrom(ven.getJSONObject("follow"));
		    		comment.setFollow(f);
				}
		    	
		    	
		    	comments[i] = comment;
		    }
		    setComments(comments);
		}
		
		if(!jsonObject.isNull("likes")){
			JSONArray objArr = jsonObject.getJSONArray("likes");
		    // Likes go into a growable list while comments and appendixes use fixed arrays.
		    // Callers see the two types through getlikes and getComments/getAppendixes.
		    List<Like> likes = new ArrayList<Like>();
		    for (int i = 0; i < objArr.length(); i++) {
		    	Like like = new Like();
		    	JSONObject ven = objArr.getJSONObject(i);
		    	
		    	if(!ven.isNull("userid")){
		    		like.setuserid(ven.getString("userid"));
				}
				
		    	if(!ven.isNull("uptime")){
		    		like.setuptime(ven.getString("uptime"));
				}
		    	
		    	if(!ven.isNull("user")){
			    	User uu = new User();
		    		uu.readFrom(ven.getJSONObject("user"));
		    		like.setUser(uu);
				}
		    	
		    	likes.add(like);
		    }
		    setlikes(likes);
		}
		
		if(!jsonObject.isNull("appendixes")){
			JSONArray objArr = jsonObject.getJSONArray("appendixes");
		    // Like the comments array, it has one entry per JSON element. Keys missing from an
		    // element leave that Appendixe field null.
		    Appendixe[] appendixes = new Appendixe[objArr.length()];
		    for (int i = 0; i < objArr.length(); i++) {
		    	Appendixe appendixe = new Appendixe();
		    	JSONObject ven = objArr.getJSONObject(i);
		    	if(!ven.isNull("id")){
		    		appendixe.setid(ven.getString("id"));
				}
		    	
		    	if(!ven.isNull("atype")){
		    		appendixe.setatype(ven.getString("atype"));
				}
		    	
		    	if(!ven.isNull("blogid")){
		    		appendixe.setblogid(ven.getString("blogid"));
				}
		    	
		    	if(!ven.isNull("apath")){
		    		appendixe.setapath(ven.getString("apath"));
				}
		    	
		    	if(!ven.isNull("aname")){
		    		appendixe.setaname(ven.getString("aname"));
				}
		    	
		    	if(!ven.isNull("athumb")){
		    		appendixe.setathumb(ven.getString("athumb"));
				}
		    	
		    	
		    	appendixes[i] = appendixe;
		    }
		    setAppendixes(appendixes);
		}
	}

	@Override
	public String toString() {
		// Prints the comments and appendixes arrays through Arrays.toString. Each element then
		// shows its own toString, or the default object text where none is defined.
		return "Blog [id=" + id + ", userid=" + userid + ", uptime=" + uptime
				+ ", content=" + content + ", user=" + user + ", comments="
				+ Arrays.toString(comments) + ", appendixes="
				+ Arrays.toString(appendixes) + ", commentscount="
				+ commentscount + ", message_con=" + message_con + "]";
	}
	
	

	
	
}
