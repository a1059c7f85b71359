package com.velritor.xingli.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the users picked for the heartbeat test:
 * table heart(id, uid, name, gender, title, photo, state, user), in the column order that the
 * manager's positional INSERT uses.
 */
public class HeartDBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "heart.db";
	private static final int DATABASE_VERSION = 1;

	public HeartDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS heart (id VARCHAR, uid VARCHAR, name VARCHAR, gender VARCHAR, title VARCHAR, photo VARCHAR, state INTEGER, user VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS heart");
		onCreate(db);
	}
}
