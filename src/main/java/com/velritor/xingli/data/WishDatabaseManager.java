package com.velritor.xingli.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Used for saving wish of xingli
 *
 */
@SuppressLint("NewApi")
public class WishDatabaseManager {
	
	private WishDBOpenHelper helper; 
	private SQLiteDatabase db;
	
	public WishDatabaseManager(Context context){
		helper = new WishDBOpenHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Insert data
	 */
	public void add(String id,String starttime,String endtime,int state) {
		db.beginTransaction(); 
        try {  
        	// Positional insert in column order id, starttime, endtime, state.
        	db.execSQL("INSERT INTO wish VALUES( ?, ?, ?, ?)", new Object[]{id,starttime,endtime,state});  
            db.setTransactionSuccessful(); // Set transaction successfully
        }  
        finally {  
            db.endTransaction(); // End transaction
        }
	}

	/**
	 * Delete data
	 */
	public void deleteOldWish(String id) {
		db.delete("wish", "id = ?", new String[] {id});
	}
	/**
	 * Delete all datas
	 */
	public void deleteAllWishs(){
		// Removes every wish row one id at a time.
		Cursor c=queryTheCursor();
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			deleteOldWish(id);
		}
		c.close();
	}
	
	/**
	 * Query for start time of wish
	 * @param id The user id 
	 * @return
	 */
	public String queryStartTime(String id){
		// Each query method returns "" when no row has this id, and the last matching row's value
		// when there are several.
		String time = "";
		Cursor c = db.query("wish", null, "id=?", new String[]{id}, null, null, null);
		while (c.moveToNext()) {
			time = c.getString(c.getColumnIndex("starttime"));
		}
		c.close();
		return time;
	}
	
	/**
	 * Query for end time of wish
	 * @param id The user id
	 * @return
	 */
    public String queryEndTime(String id){
    	String time = "";
    	// Runs a separate query per field; reading start, end and state costs three lookups.
    	Cursor c = db.query("wish", null, "id=?", new String[]{id}, null, null, null);
    	while (c.moveToNext()) {
    		time = c.getString(c.getColumnIndex("endtime"));
    	}
    	c.close();
    	return time;
    }
    
	/**
	 * Query state of wish
	 * @param id The user id
	 * @return
	 */
    public String queryState(String id){
    	String time = "";
    	Cursor c = db.query("wish", null, "id=?", new String[]{id}, null, null, null);
    	while (c.moveToNext()) {
    		// State is inserted as an int but read back as a string, so callers get its text form,
    		// for example "1"; the name time is just reused.
    		time = c.getString(c.getColumnIndex("state"));
    	}
    	c.close();
    	return time;
    }
    
	/**
	 * Query cursor 
	 * @return
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM wish", null);
		return c;
	}
    /**
     * Close all data
     */
	public void closeDB() {
		db.close(); 
	} 

}
