package com.velritor.xingli.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the chat messages kept on the device:
 * table chat(blogid, date, id, content, type, user), in the column order that the
 * manager's positional INSERT uses.
 */
public class ChatDBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 1;

	public ChatDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS chat (blogid VARCHAR, date VARCHAR, id VARCHAR, content VARCHAR, type VARCHAR, user VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS chat");
		onCreate(db);
	}
}
