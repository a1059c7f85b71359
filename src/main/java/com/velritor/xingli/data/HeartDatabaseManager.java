/*
 * Caches hearted users in the heart table and returns those stored for the current
 * LocalUserService uid as User objects. The constructor opens one writable handle that every
 * method shares until closeDB; once it is closed, further calls on this instance fail. Each row
 * carries its own id, used for deletion and lookup, apart from the uid of the user it describes.
 */
package com.velritor.xingli.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for heart
 *
 */
@SuppressLint("NewApi")
public class HeartDatabaseManager {
	
	private HeartDBOpenHelper helper; 
	private SQLiteDatabase db;
	
	public HeartDatabaseManager(Context context){
		helper = new HeartDBOpenHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Insert data
	 * Fields: [id,uid,name,gender,title,photo,state,user]
	 */
	public void add(String id,String uid,String name,String gender,String title,String photo,int state,String user) {
		db.beginTransaction(); 
        try {  
        	// Columns bind by position in the order id, uid, name, gender, title, photo, state,
        	// user, matching the eight placeholders. A failed insert leaves the transaction
        	// unmarked, so it is rolled back.
        	db.execSQL("INSERT INTO heart VALUES( ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id,uid,name,gender,title,photo,state,user});  
            db.setTransactionSuccessful(); // Set transaction successfully
        }  
        finally {  
            db.endTransaction(); // End transaction
        }
	}
	
	/**
	 * Delete data
	 */
	public void deleteOldHeart(String id) {
		db.delete("heart", "id = ?", new String[] {id});
	}
	/**
	 * Delete all datas
	 */
	public void deleteAllHearts(){
		// Deletes row by row over the whole table and ignores the user column that query filters
		// on.
		Cursor c=queryTheCursor();
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			deleteOldHeart(id);
		}
		c.close();
	}
	
	/**
	 * Query and show messages
	 * @return
	 */
	public List<User> query() {
		ArrayList<User> users = new ArrayList<User>();
		//records in database heart,the field id,uid,name,gender,title,photo,state,user
		Cursor c = db.rawQuery("select * from heart where user=?",
				new String[]{LocalUserService.getUid()});
		while (c.moveToNext()) {
			User user = new User();
		    user.setId(c.getString(c.getColumnIndex("uid")));
		    user.setAcc(c.getString(c.getColumnIndex("name")));
		    user.setGender(c.getString(c.getColumnIndex("gender")));
		    user.setPhoto(c.getString(c.getColumnIndex("photo")));
		    user.setTitle(c.getString(c.getColumnIndex("title")));
		    // Only a stored state of exactly 1 marks the user as starred; 0, 2 or any other value
		    // gives false.
		    user.isStar = c.getInt(c.getColumnIndex("state"))==1;
			users.add(user);
		}
		c.close();
		return users;
	}

	/**
	 * Query for user id
	 * @param userid The user id 
	 * @return
	 */
	public String queryid(String userid){
		// Returns userid itself when a matching row exists, and an empty string otherwise.
		String id = "";
		Cursor c = db.query("heart", null, "id=?", new String[]{userid}, null, null, null);
		while (c.moveToNext()) {
			id = c.getString(c.getColumnIndex("id"));
		}
		c.close();
		return id;
	}

	/**
	 * Query cursor 
	 * @return
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM heart", null);
		return c;
	}
    /**
     * Close all data
     */
	public void closeDB() {
		db.close(); 
	} 

}
