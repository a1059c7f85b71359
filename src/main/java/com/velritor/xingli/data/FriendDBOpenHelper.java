package com.velritor.xingli.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the friend requests received:
 * table friend(id, name, gender, title, photo, state, user, talk), in the column order that the
 * manager's positional INSERT uses.
 */
public class FriendDBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "friend.db";
	private static final int DATABASE_VERSION = 1;

	public FriendDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS friend (id VARCHAR, name VARCHAR, gender VARCHAR, title VARCHAR, photo VARCHAR, state INTEGER, user VARCHAR, talk VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS friend");
		onCreate(db);
	}
}
