/*
 * Holds the local user record, the row with _id 1 in the "xxtyuser" table, and returns its columns
 * as a map. When an object is built it reads that record, and if none is found it inserts a row
 * whose userId is "init". The database is opened and closed within each call.
 */
package com.galnefen.kindergartenfamily.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnefen.kindergartenfamily.App;
import com.galnefen.kindergartenfamily.db.DBOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地用户信息类
 * 
 */
public class XXTYUserDao {
	/**
	 * 本地用户信息本例的单例实现
	 */
	private static XXTYUserDao INSTANCE;
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	private XXTYUserDao() {
		super();
		helper = new DBOpenHelper(App.getInstance());
		Map<String, ?> user = query();
		// An empty map means no row with _id 1 was found.
		if(user.size()<=0){
			init();
		}
	}

	public static XXTYUserDao getIstance() {
		// Returns INSTANCE when it is set; otherwise it constructs a new object, which repeats the
		// lookup and the insert check.
		if (INSTANCE == null) {
			return new XXTYUserDao();
		}
		return INSTANCE;
	}

	/**
	 * 获取本地用户信息
	 * 
	 * @return _id为1的用户信息，不存在时为空
	 */
	public Map<String, ?> query() {
		Map<String, Object> map = new HashMap<String, Object>();
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + "xxtyuser", null);
		// Every row is scanned but only the row with _id 1 is copied, so the map stays empty when
		// no such row exists.
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			if (id == 1) {
				map.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
				map.put("userId", cursor.getString(cursor.getColumnIndex("userId")));
				map.put("kindId", cursor.getString(cursor.getColumnIndex("kindId")));
				map.put("partitionCode",
						cursor.getString(cursor.getColumnIndex("partitionCode")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("avatar", cursor.getString(cursor.getColumnIndex("avatar")));
				map.put("SETTINGS_NOTIFICATION_ENABLED",
						cursor.getString(cursor.getColumnIndex("SETTINGS_NOTIFICATION_ENABLED")));
				map.put("SETTINGS_SOUND_ENABLED",
						cursor.getString(cursor.getColumnIndex("SETTINGS_SOUND_ENABLED")));
				map.put("SETTINGS_VIBRATE_ENABLED",
						cursor.getString(cursor.getColumnIndex("SETTINGS_VIBRATE_ENABLED")));
			}
		}
		db.close();
		cursor.close();
		helper.close();
		return map;
	}

	public DBOpenHelper getHelper() {
		return helper;
	}
	
	private void init(){
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("userId", "init");
			// Only userId is set; "_id" is passed as the null-column hack that insert takes.
			db.insert("xxtyuser", "_id", values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are printed and swallowed, so the constructor goes on without an inserted
			// row.
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			helper.close();
		}
	}
}
