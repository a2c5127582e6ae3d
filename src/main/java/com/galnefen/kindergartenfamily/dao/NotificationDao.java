/*
 * Stores pushed notifications in a local SQLite table and reads them back for one user. The user
 * id is fixed when the object is built, and every read, update and delete filters on it. Each
 * method that touches the database opens it through the helper, runs its statement and closes the
 * database and the helper before returning, so no connection is kept between calls. Ids passed as
 * a map to the bulk update and delete are bound as SQL parameters, one placeholder per entry.
 */
package com.galnefen.kindergartenfamily.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnefen.kindergartenfamily.common.bean.Notification;
import com.galnefen.kindergartenfamily.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息通知数据库操作
 */
public class NotificationDao {
	/**
	 * 单例
	 */
	private static NotificationDao INSTANCE;
	/**
	 * Reassigned by most methods when they open the database; it holds no open connection between
	 * calls.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Filter value for every row this object reads or writes.
	 */
	private String userid;
	private Context context;
	
	private NotificationDao(Context ctx) {
		super();
		this.helper = new DBOpenHelper(ctx);
		this.context = ctx;
		// Read from the local user row's "userId"; if that row is absent or the column is null,
		// this is null and the fallback below applies.
		userid = (String) XXTYUserDao.getIstance().query().get("userId");
		if(userid==null){
			// The fallback is the "stuId" saved in the "loginInfo" preferences, or "" if that is
			// not stored either.
			userid = ctx.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("stuId", "");
		}
	}

	public static NotificationDao init(Context ctx) {
		// Returns INSTANCE when it is set; otherwise a new object is built, which reads the user
		// id again.
		if (INSTANCE == null) {
			return new NotificationDao(ctx);
		}
		return INSTANCE;
	}

	/**
	 * 添加消息到数据库
	 * 
	 * @param notification
	 * @return 添加成功为true,失败false
	 */
	public boolean add(Notification notification) {
		boolean isSucess = false;
		db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// The notification id fills both _id, which the id-based queries below match, and
			// notifyid, which containsId matches.
			values.put("_id", notification
					.getNotifyId());
			values.put("notifyid", notification.getNotifyId());
			values.put("userid", userid);
			values.put("title",
					notification.getTitle());
			values.put("message",
					notification.getMessage());
			values.put("type",
					notification.getType());
			values.put("imageurl",
					notification.getImageURL());
			values.put("mtime",
					notification.getMtime());
			// The sender is kept in the "radio" column, which getList and getNextList read back.
			values.put("radio", notification.getSender());
			long i = db.insert("notification",
					"_id", values);
			// insert reports failure by returning -1 instead of throwing, so the transaction is
			// committed either way and success comes from the return value.
			db.setTransactionSuccessful();
			if (i > -1) {
				isSucess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when building the values throws; the result then stays false.
			db.endTransaction();
			db.close();
			helper.close();
		}
		return isSucess;
	}

	/**
	 * 
	 * 获取消息列表
	 * 
	 * @param start
	 * @param lenth
	 * @return List<Notification> 消息列表
	 */
	public List<Notification> getList(int start, int lenth) {
		List<Notification> list = new ArrayList<Notification>();
		db = helper.getWritableDatabase();
		// Newest first by mtime. LIMIT ?,? takes an offset and then a count, so start 20 and lenth
		// 10 return rows 21 to 30, and a start past the end gives an empty list.
		Cursor cursor = db.rawQuery("select * from "
				+ "notification" + " where "+"userid"+"='"+userid+"' order by "
				+ "mtime" + " desc limit ?,?;",
				new String[] { start + "", lenth + "" });
		while (cursor.moveToNext()) {
			Notification notification = new Notification();
			notification.setId(cursor.getString(cursor
					.getColumnIndex("_id")));
			notification.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			notification.setMessage(cursor.getString(cursor
					.getColumnIndex("message")));
			notification.setType(cursor.getInt(cursor
					.getColumnIndex("type")));
			notification.setImageURL(cursor.getString(cursor.getColumnIndex("imageurl")));
			notification.setMtime(cursor.getString(cursor
					.getColumnIndex("mtime")));
			notification.setSender(cursor.getString(cursor
					.getColumnIndex("radio")));
			list.add(notification);
		}
		Log.i("list---<>","(---)"+list);
		db.close();
		cursor.close();
		helper.close();
		return list;
	}

	/**
	 * 
	 * 获取id为{id}的消息信息
	 * 
	 * @param id
	 *            消息id
	 * @return List<Notification>
	 */
	public List<Notification> getNextList(int id) {
		List<Notification> list = new ArrayList<Notification>();
		db = helper.getWritableDatabase();
		// Returns this user's rows whose _id equals id, or an empty list when there is none.
		Cursor cursor = db.rawQuery("select * from "
				+ "notification" + " where "+"userid"+"='"+userid+"'"
				+ " and "+"_id"+" = " + id + ";",
				null);
		while (cursor.moveToNext()) {
			Notification notification = new Notification();
			notification.setId(cursor.getString(cursor
					.getColumnIndex("_id")));
			notification.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			notification.setMessage(cursor.getString(cursor
					.getColumnIndex("message")));
			notification.setImageURL(cursor.getString(cursor.getColumnIndex("imageurl")));
			notification.setMtime(cursor.getString(cursor
					.getColumnIndex("mtime")));
			notification.setSender(cursor.getString(cursor
					.getColumnIndex("radio")));
			notification.setType(cursor.getInt(cursor
					.getColumnIndex("type")));
			list.add(notification);
		}
		db.close();
		cursor.close();
		helper.close();
		return list;
	}

	/**
	 * 
	 * 获取某条消息的类型
	 * 
	 * @param id
	 *            消息id
	 * @return int 消息类型
	 */
	public int getType(int id) {
		int type = 0;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select " + "type"
				+ " from " + "notification" + "  where "+"userid"+"='"+userid+"' "
				+ "and " + "_id" + "=?", new String[] { id + "" });
		// If no row matches, type stays 0; if several match, the last one read wins.
		while (cursor.moveToNext()) {
			type = cursor
					.getInt(cursor.getColumnIndex("type"));
		}
		db.close();
		cursor.close();
		helper.close();
		return type;
	}

	/**
	 * 获取当前登录用户最大的消息id
	 * 
	 * @return int 当前登陆用户的最大的消息id
	 */
	public int getEndId() {
		int id = 0;
		db = helper.getWritableDatabase();
		// Descending order puts the largest _id first; the result is 0 when the user has no
		// notifications.
		Cursor cursor = db.rawQuery("select " + "_id" + " from "
				+ "notification" + " where "+"userid"+"='"+userid+"' order by " + "_id"
				+ " desc", null);
		if (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		db.close();
		cursor.close();
		helper.close();
		return id;
	}
	
	/**
	 * 获取当前登录用户最小的消息id
	 * 
	 * @return int 当前登陆用户的最小的消息id
	 */
	public int getFirstId() {
		int id = 0;
		db = helper.getWritableDatabase();
		// Ascending order puts the smallest _id first; the result is again 0 when there are none.
		Cursor cursor = db.rawQuery("select " + "_id" + " from "
				+ "notification" + " where "+"userid"+"='"+userid+"' order by " + "_id" + " "
				, null);
		if (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		db.close();
		cursor.close();
		helper.close();
		return id;
	}

	/**
	 * 
	 * 检查消息是否存在消息库
	 * 
	 * @param id
	 *            消息id
	 * @return boolean 存在为true,不存在false
	 */
	public boolean containsId(String id) {
		boolean isContain = false;
		// A null id returns false without opening the database.
		if (id != null) {
			db = helper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select " + "_id" + " from "
					+ "notification" + " where "+"userid"+"='"+userid+"' and "
					+ "notifyid" + "=?", new String[] { id });
			if (cursor.getCount() > 0) {
				isContain = true;
			}
			db.close();
			cursor.close();
			helper.close();
		}
		
		return isContain;
	}
	
	/**
	 * 检查数据库最大存储量，只保留按时间最新的10条消息
	 */
	private void checkMaxSize(){
		Map<String, String> ids = null;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from "+ "notification" + " where "+"userid"+"='"+userid+"' order by " + "mtime" + " desc", null);
		if(cursor.getCount()>10){
			// Placing the cursor on index 9 makes the next moveToNext land on index 10, the
			// eleventh newest. With 13 rows, indexes 10, 11 and 12 are collected and the 10 newest
			// remain.
			cursor.moveToPosition(10 -1);
			 ids = new HashMap<String, String>();
			while(cursor.moveToNext()){
				String delId = cursor.getString(cursor.getColumnIndex("_id")); 
				// Key and value are both the id, which is the map form deleteMore expects.
				ids.put(delId, delId);
			}
		}
		db.close();
		cursor.close();
		helper.close();
		// deleteMore opens its own connection, so it runs only after this one is closed.
		if(ids != null && ids.size()>0){
			deleteMore(ids);
		}
	}
	

	/**
	 * 
	 * 获取某一类型消息的数量
	 * 
	 * @param type
	 *            消息类型
	 * @return long 该类型的消息数量
	 */
	public long getTypeSize(int type) {
		long num = 0;
		db = helper.getWritableDatabase();
		// count(type) counts rows whose type is not null; because type must equal the argument,
		// this is the number of matching rows.
		Cursor cursor = db.rawQuery("select count(" + "type"
				+ ") from " + "notification" + " where "+"userid"+"='"+userid+"' and "
				+ "type" + "=" + type, null);
		while (cursor.moveToNext()) {
			num = cursor.getLong(0);
		}
		db.close();
		cursor.close();
		helper.close();
		return num;
	}

	/**
	 * 
	 * 获取消息总数量
	 * 
	 * @return long 消息总数量
	 */
	public long getCount() {
		db = helper.getWritableDatabase();
		long count = 0;
		Cursor cursor = db.query("notification",
				new String[] { "count(*)" }, "userid"+"='"+userid+"'", null, null, null,
				null);
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		db.close();
		cursor.close();
		helper.close();
		return count;
	}

	/**
	 * 
	 * 将指定id的消息设置为已读
	 * 
	 * @param id
	 *            消息id
	 */
	public void updateTypeOne(String id){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Type 1 marks a notification as read, the same value setHaveread writes; this uses a
		// local db, not the field.
		db.execSQL("update "+"notification"+" set "+"type"+"= 1 where "+"userid"+"='"+userid+"' and "+"_id"+" = ?", new Object[] { id });
		db.close();
		helper.close();
	}
	/**
	 * 更新指定消息的类型
	 * 
	 * @param ids
	 *            key和value均为消息id
	 * @param type
	 *            新的消息类型
	 */
	public void updateTypeMore(Map<String, String> ids, int type) {
		if (!ids.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = ids.keySet();
			String[] args = new String[ids.size()];
			int size = 0;
			for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
				// Appends "?," for each entry, and the trailing comma is removed after the loop,
				// so three ids give "?,?,?".
				sb.append('?').append(',');
				String key = iter.next();
				// Arguments come from the map values in key order, so each value must be the id to
				// match.
				args[size] = ids.get(key);
				size++;
			}

			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "update " + "notification" + " set "
					+ "type" + "= " + type + " where " + "_id"
					+ " in(" + sb.toString() + ") and "+"userid"+"='"+userid+"'";
			db.execSQL(sql, args);
			db.close();
			helper.close();
		}
	}

	/**
	 * 删除指定消息
	 * 
	 * @param ids
	 *            key和value均为消息id
	 */
	public void deleteMore(Map<String, String> ids) {
		// An empty map does nothing; a null map throws NullPointerException.
		if (!ids.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = ids.keySet();
			String[] args = new String[ids.size()];
			int size = 0;
			for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
				sb.append('?').append(',');
				String key = iter.next();
				args[size] = ids.get(key);
				size++;
			}
			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "delete from " + "notification"
					+ " where " + "_id" + " in(" + sb.toString() + ") and "+"userid"+"='"+userid+"'";
			db.execSQL(sql, args);
			db.close();
			helper.close();
		}
	}

	/**
	 * 设置指定消息为已读，如果id为-1则全部设置为已读
	 * 
	 * @param id
	 *            消息id
	 */
	public void setHaveread(int id) {
		ContentValues values = new ContentValues();
		values.put("type", "1");
		db = helper.getWritableDatabase();
		// An id of -1 marks every notification of this user as read; any other value marks only
		// the row with that _id.
		if (id == -1) {
			db.update("notification", values, "userid"+"='"+userid+"'", null);
		} else {
			db.update("notification", values, "_id"
					+ "=? and "+"userid"+"='"+userid+"'", new String[] { String.valueOf(id) });
		}
		db.close();
		helper.close();
	}
}
