package com.velritor.xingli.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velritor.xingli.StarLanguageApp;

/**
 * The region database that tool.AreaService reads: table area(id, title, parentid, child,
 * arrparentid, arrchildid), created and filled on first use with a few provinces, their cities
 * and some of their districts. Provinces have parentid 0; child is 1 for a node with children.
 */
public class DbLoader extends SQLiteOpenHelper {

	private static final String DB_NAME = "area.db";
	private static final int DB_VERSION = 1;

	/** Each row: a province, then its cities, each city followed by ":" and its districts. */
	private static final String[][] AREAS = {
			{ "北京", "北京:东城区,西城区,朝阳区,海淀区" },
			{ "上海", "上海:黄浦区,徐汇区,浦东新区" },
			{ "广东", "广州:天河区,越秀区,海珠区", "深圳:福田区,南山区,罗湖区", "珠海:香洲区,斗门区" },
			{ "浙江", "杭州:西湖区,上城区,滨江区", "宁波:海曙区,江北区", "温州:鹿城区,龙湾区" },
			{ "四川", "成都:锦江区,武侯区,青羊区", "绵阳:涪城区,游仙区" },
			{ "湖北", "武汉:江岸区,武昌区,洪山区", "宜昌:西陵区,伍家岗区" },
	};

	private static DbLoader instance;

	public static synchronized DbLoader getInstance() {
		if (instance == null) {
			instance = new DbLoader(StarLanguageApp.getInstance());
		}
		return instance;
	}

	private DbLoader(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, title TEXT, parentid INTEGER, child INTEGER,"
				+ " arrparentid TEXT, arrchildid TEXT)");
		int nextId = 1;
		for (String[] province : AREAS) {
			int provinceId = nextId++;
			StringBuilder cityIds = new StringBuilder();
			for (int i = 1; i < province.length; i++) {
				String[] city = province[i].split(":");
				int cityId = nextId++;
				StringBuilder districtIds = new StringBuilder();
				for (String district : city[1].split(",")) {
					int districtId = nextId++;
					insert(db, districtId, district, cityId, 0, "0," + provinceId + "," + cityId, "");
					districtIds.append(districtIds.length() == 0 ? "" : ",").append(districtId);
				}
				insert(db, cityId, city[0], provinceId, 1, "0," + provinceId, districtIds.toString());
				cityIds.append(cityIds.length() == 0 ? "" : ",").append(cityId);
			}
			insert(db, provinceId, province[0], 0, 1, "0", cityIds.toString());
		}
	}

	private static void insert(SQLiteDatabase db, int id, String title, int parentId, int child,
			String arrParentId, String arrChildId) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("parentid", parentId);
		values.put("child", child);
		values.put("arrparentid", arrParentId);
		values.put("arrchildid", arrChildId);
		db.insert("area", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
