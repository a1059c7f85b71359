package com.velritor.xingli.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the wishes' countdowns:
 * table wish(id, starttime, endtime, state), in the column order that the
 * manager's positional INSERT uses.
 */
public class WishDBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wish.db";
	private static final int DATABASE_VERSION = 1;

	public WishDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS wish (id VARCHAR, starttime VARCHAR, endtime VARCHAR, state VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS wish");
		onCreate(db);
	}
}
