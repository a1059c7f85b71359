package com.velritor.xingli.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the compatibility points measured:
 * table data(id, myid, otherid, point, state), in the column order that the
 * manager's positional INSERT uses.
 */
public class DataDBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "data.db";
	private static final int DATABASE_VERSION = 1;

	public DataDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS data (id VARCHAR, myid VARCHAR, otherid VARCHAR, point VARCHAR, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS data");
		onCreate(db);
	}
}
