/*
 * Reads a tree of areas from the SQLite database that DbLoader provides. Top-level rows have
 * parentid 0. getSubNodeBy returns the children of a parent, and getNodeById returns one row. Each
 * query opens a readable database, maps the rows through converCursorToList, and then closes both
 * the cursor and the database.
 */
package com.velritor.xingli.tool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velritor.xingli.model.Area;
import com.velritor.xingli.utils.DbLoader;

import java.util.ArrayList;
import java.util.List;

public class AreaService {
	
	public static List<Area> getProvinces(){
		// Parent id 0 marks the top-level rows.
		return getSubNodeBy(0);
	}
	
	public static Area getNodeById(Integer nodeId){
		Area area = null;
		SQLiteDatabase db = DbLoader.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from area where id="+nodeId,null);
		List<Area> nodes = converCursorToList(cursor);
		if(nodes==null){
			nodes = new ArrayList<Area>(0);
		}
		cursor.close();
		db.close();
		// A lookup that finds no row returns null; if several rows match, only the first is
		// returned.
		if(!nodes.isEmpty()){
			area = nodes.get(0);
		}
		return area;
	}
	
	
	public static List<Area> getSubNodeBy(Integer parentId){
		SQLiteDatabase db = DbLoader.getInstance().getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from area where parentid="+parentId,null);
		List<Area> nodes = converCursorToList(cursor);
		cursor.close();
		db.close();
		return nodes;
	}
	
	/**
	 * Columns are read by position, 0 to 5, so this depends on the table's column order under
	 * select *. The list is sized to the row count in advance, and the caller closes the cursor.
	 */
	private static List<Area> converCursorToList(Cursor cursor){
		List<Area> nodes = new ArrayList<Area>(cursor.getCount());
		while(cursor.moveToNext()){
			Integer id = cursor.getInt(0);
			String title = cursor.getString(1);
			Integer parentId = cursor.getInt(2);
			Integer child = cursor.getInt(3);
			String arrParentId = cursor.getString(4);
			String arrChildId = cursor.getString(5);
			Area area = new Area();
			area.setId(id);
			area.setTitle(title);
			area.setParentId(parentId);
			area.setChild(child);
			area.setArrChildId(arrChildId);
			area.setArrParentId(arrParentId);
			nodes.add(area);
		}
		return nodes;
	}
}
