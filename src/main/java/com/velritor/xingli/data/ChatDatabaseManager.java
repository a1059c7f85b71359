package com.velritor.xingli.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velritor.xingli.model.Chat;
import com.velritor.xingli.tool.LocalUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for chat
 *
 */
@SuppressLint("NewApi")
public class ChatDatabaseManager {

	private ChatDBOpenHelper helper;
	private SQLiteDatabase db;

	public ChatDatabaseManager(Context context) {
		helper = new ChatDBOpenHelper(context);
		// The writable handle is opened once here and kept until closeDB; every method fails after
		// closeDB is called.
		db = helper.getWritableDatabase();
	}

	/**
	 * Insert data, stored for the current local user
	 */
	public void add(String blogid,String date, String id,String content,String type,String user) {
		// A single insert is already atomic, so the transaction only matters if more statements
		// join it; endTransaction in finally rolls back when setTransactionSuccessful was not
		// reached.
		db.beginTransaction(); 
		try {
			// The user parameter is ignored; the sixth column always takes
			// LocalUserService.getUid(), so every row belongs to whoever is logged in at insert
			// time.
			db.execSQL("INSERT INTO chat VALUES( ?, ?, ?, ?, ?, ?)", new Object[]{blogid,date,id,content,type,LocalUserService.getUid()});
			db.setTransactionSuccessful(); // Set transaction successfully
		}
		finally {
			db.endTransaction(); // End transaction
		}
	}

	/**
	 * Delete data
	 */
	public void deleteOldChat(String id) {
		db.delete("chat", "id = ?", new String[] {id});
	}
	/**
	 * Delete all datas
	 */
	public void deleteAllChat(){
		Cursor c=queryTheCursor();
		while (c.moveToNext()) {
			// Rows are deleted by id while the same cursor is still open, so this deletes every
			// row of every user, not just the current one.
			String id = c.getString(c.getColumnIndex("id"));
			deleteOldChat(id);
		}
		c.close();

	}

	/**
	 * Query and show all chats
	 * @return
	 */
	public List<Chat> query() {
		ArrayList<Chat> chats = new ArrayList<Chat>();
		Cursor c = queryTheCursor();
		// Unlike queryforId, this reads rows of all users; blogid and user are not copied into
		// Chat.
		while (c.moveToNext()) {
			Chat chat = new Chat();
			chat.setDate(c.getString(c.getColumnIndex("date")));
			chat.setId(c.getString(c.getColumnIndex("id")));
			chat.setContent(c.getString(c.getColumnIndex("content")));
			chat.setType(c.getString(c.getColumnIndex("type")));
			chats.add(chat);
		}
		c.close();
		return chats;
	}
	

	/**
	 * Query and show chat for one user
	 * @return
	 */
	public List<Chat> queryforId(String id) {
		ArrayList<Chat> chats = new ArrayList<Chat>();
		//records in database chat,the field blogid,date,id,content,type,user
		Cursor c = db.rawQuery("select * from chat where id=? and user=?",
				new String[]{id,LocalUserService.getUid()});
		while (c.moveToNext()) {
			Chat chat = new Chat();
			chat.setDate(c.getString(c.getColumnIndex("date")));
			chat.setId(c.getString(c.getColumnIndex("id")));
			chat.setContent(c.getString(c.getColumnIndex("content")));
			chat.setType(c.getString(c.getColumnIndex("type")));
			chats.add(chat);
		}
		c.close();
		return chats;
	}

	/**
	 * Query id for blogid
	 * @param blogid The blog id
	 * @return
	 */
	public String queryid(String blogid){
		String id = "";
		// If several rows share the blogid, the id of the last row read wins; with no match the
		// result is "".
		Cursor c = db.query("chat", null, "blogid=?", new String[]{blogid}, null, null, null);
		while (c.moveToNext()) {
			id = c.getString(c.getColumnIndex("id"));
		}
		c.close();
		return id;
	}

	/**
	 * Query all records
	 * @return
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it.
		Cursor c = db.rawQuery("SELECT * FROM chat", null);
		return c;
	}
	/**
	 * Close all data
	 */
	public void closeDB() {
		db.close(); 
	} 

}
