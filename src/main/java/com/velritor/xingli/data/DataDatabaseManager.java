/*
 * Keeps rows of the data table, five values each keyed by an id column, through one writable
 * SQLite handle that the constructor opens and every method shares until closeDB. Callers add
 * rows, delete one id or all rows, read one row's point, or take a raw cursor over the whole
 * table.
 */
package com.velritor.xingli.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Used for saving datas of heart
 *
 */
@SuppressLint("NewApi")
public class DataDatabaseManager {
	
	private DataDBOpenHelper helper; 
	private SQLiteDatabase db;
	
	public DataDatabaseManager(Context context){
		helper = new DataDBOpenHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Insert data
	 */
	public void add(String id,String myid,String otherid,String point,int state) {
		db.beginTransaction(); 
        try {  
        	// No column list is given, so the values bind in the table's column order. If the
        	// insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
        	// back.
        	db.execSQL("INSERT INTO data VALUES( ?, ?, ?, ?,?)", new Object[]{id,myid,otherid,point,state});  
            db.setTransactionSuccessful(); // Set transaction successfully
        }  
        finally {  
            db.endTransaction(); // End transaction
        }
	}
	
	/**
	 * Delete data
	 */
	public void deleteOldData(String id) {
		db.delete("data", "id = ?", new String[] {id});
	}
	/**
	 * Delete all datas
	 */
	public void deleteAllDatas(){
		Cursor c=queryTheCursor();
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("id"));
			deleteOldData(id);
		}
		c.close();
		
	}
	
	/**
	 * Query point
	 * @param id The record id
	 * @return
	 */
	public String queryPoint(String id){
		String point = null;
		Cursor c = db.query("data", null, "id=?", new String[]{id}, null, null, null);
		// If several rows share the id, the last one read wins; if none match, null is returned.
		while (c.moveToNext()) {
			point = c.getString(c.getColumnIndex("point"));
		}
		c.close();
		return point;
	}

	/**
	 * Query cursor 
	 * @return
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM data", null);
		return c;
	}
    /**
     * Close all data
     */
	public void closeDB() {
		db.close(); 
	} 

}
