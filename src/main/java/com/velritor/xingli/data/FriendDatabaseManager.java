/*
 * Stores cached friend and message entries in the friend table and reads back, as Msg objects,
 * those saved for the signed-in user taken from LocalUserService.getUid(). One writable handle,
 * opened in the constructor, serves every method until closeDB. Inserts run inside a transaction,
 * deletions go by id, and queryTheCursor hands the whole table to callers, who must close it.
 */
package com.velritor.xingli.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for messages
 *
 */
@SuppressLint("NewApi")
public class FriendDatabaseManager {
	
	private FriendDBOpenHelper helper; 
	private SQLiteDatabase db;
	
	public FriendDatabaseManager(Context context){
		helper = new FriendDBOpenHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Insert data
	 */
	public void add(String id,String name,String gender,String title,String photo,int state,String user,String talk) {
		db.beginTransaction(); 
        try {  
        	// Eight values bind by position to the table's columns. user is stored as passed, so a
        	// row only shows up in query when it equals the current uid.
        	db.execSQL("INSERT INTO friend VALUES( ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id,name,gender,title,photo,state,user,talk});  
            db.setTransactionSuccessful(); // Set transaction successfully
        }  
        finally {  
            db.endTransaction(); // End transaction
        }
	}
	
	/**
	 * Delete data
	 */
	public void deleteOldFriend(String id) {
		db.delete("friend", "id = ?", new String[] {id});	
	}
	/**
	 * Delete all datas
	 */
	public void deleteAllFriends(){
		// Walks every row of every user and deletes by each id; repeated ids just make the later
		// deletes match nothing.
		Cursor c=queryTheCursor();
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			deleteOldFriend(id);
		}
		c.close();
	}
	/**
	 * Query and show messages
	 * @return
	 */
	public List<Msg> query() {
		ArrayList<Msg> msgs = new ArrayList<Msg>();
		//records in database friend,the field id,name,gender,title,photo,state,user,talk
		Cursor c = db.rawQuery("select * from friend where user=?",
				new String[]{LocalUserService.getUid()});
		while (c.moveToNext()) {
			Msg msg = new Msg();
			msg.setid(c.getString(c.getColumnIndex("id")));
			User u = new User();
			u.setAcc(c.getString(c.getColumnIndex("name")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setPhoto(c.getString(c.getColumnIndex("photo")));
			// The title column goes into the sender's id, and the name column into its account.
			u.setId(c.getString(c.getColumnIndex("title")));
			msg.setsender(u);
			msg.state = c.getInt(c.getColumnIndex("state"));
			msg.setcontent(c.getString(c.getColumnIndex("talk")));
			msgs.add(msg);
		}
		c.close();
		return msgs;
	}
	
	/**
	 * Query for user id
	 * @param userid The user id 
	 * @return
	 */
	public String queryid(String userid){
		String id = "";
		// Works as an existence check: queryid("42") returns "42" when any row has id 42, and
		// otherwise returns the empty string.
		Cursor c = db.query("friend", null, "id=?", new String[]{userid}, null, null, null);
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
		Cursor c = db.rawQuery("SELECT * FROM friend", null);
		return c;
	}
    /**
     * Close all data
     */
	public void closeDB() {
		db.close(); 
	} 

}
