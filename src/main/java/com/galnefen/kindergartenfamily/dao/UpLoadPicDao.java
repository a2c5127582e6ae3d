/*
 * Keeps a local list of photos to upload in the "upload" table. Photos are added with a status,
 * rows with status 0 are read back as not yet uploaded, a photo's status is changed by its URI,
 * and rows with status 1 are deleted. Every call opens the database through the helper and closes
 * it before returning.
 */
package com.galnefen.kindergartenfamily.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galnefen.kindergartenfamily.common.bean.UpLoadPicInfo;
import com.galnefen.kindergartenfamily.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UpLoadPicDao {
	private static UpLoadPicDao INSTANCE;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private static final String TABLE_NAME = "upload";
	private UpLoadPicDao(Context ctx) {
		super();
		this.helper = new DBOpenHelper(ctx);
	}
	
	public static final UpLoadPicDao instance(Context ctx){
		// Returns INSTANCE when it is set; otherwise it builds a new object over a new helper.
		if(INSTANCE == null){
			return new UpLoadPicDao(ctx);
		}
		return INSTANCE;
	}
	/**
	 * 添加图片
	 * 
	 * @param info
	 */
	public void addPicInfo(UpLoadPicInfo info) {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		Log.i("info-->", "info-->" + info);
		try {
			ContentValues values = new ContentValues();
			values.put("studentId", info.getStudentId());
			values.put("kindId", info.getKindId());
			values.put("partitionCode", info.getPartitionCode());
			// The photo URI goes into photoUrl, the column that updateStatu matches on.
			values.put("photoUrl", info.getPhotoUri());
			values.put("photoDescription", info.getPhotoDescription());
			// The status decides how a row is handled later: rows with 0 are returned by
			// queryNotUpLoad, and rows with 1 are removed by deleteAlerty.
			values.put("statu", info.getUpStatu());
			values.put("photoType", info.getPhotoType());
			db.insert(TABLE_NAME, "_id", values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are only logged; the caller gets no result and cannot tell that the insert
			// failed.
			Log.i("e----", "e-->" + e.getMessage());
		} finally {
			db.endTransaction();
			helper.close();
			db.close();
		}
	}

	/**
	 * 查询所有未上传的图片
	 * @return 未上传的图片信息列表
	 */
	public List<UpLoadPicInfo> queryNotUpLoad(){
		db = helper.getWritableDatabase();
		// Only reads run inside this transaction, and ending it without marking it successful
		// leaves the data unchanged.
		db.beginTransaction();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME+" where statu=0",null);
		List<UpLoadPicInfo> infos = new ArrayList<UpLoadPicInfo>();
		try{
	         while(c.moveToNext()) {
	        	 UpLoadPicInfo info = new UpLoadPicInfo();
	        	 // _id is read as an int and stored as text, so 42 becomes "42".
	        	 info.setPhotoId(c.getInt(c.getColumnIndex("_id"))+"");
	        	 info.setKindId(c.getString(c.getColumnIndex("kindId")));
	        	 info.setPartitionCode(c.getString(c.getColumnIndex("partitionCode")));
	        	 info.setPhotoDescription(c.getString(c.getColumnIndex("photoDescription")));
	        	 info.setPhotoType(c.getString(c.getColumnIndex("photoType")));
	        	 info.setPhotoUri(c.getString(c.getColumnIndex("photoUrl")));
	        	 info.setStudentId(c.getString(c.getColumnIndex("studentId")));
	        	 info.setUpStatu(c.getInt(c.getColumnIndex("statu")));
	        	 infos.add(info);
	         }
	         Log.i("infos", "infos-->" + infos);
		} catch(Exception e){
			Log.i("e----", "e-->" + e.getMessage());
		} finally{
			db.endTransaction();
			helper.close();
			db.close();
		}
		// After a read error, the rows collected before the error are still returned.
		return infos;
	}
	
	public void getALl(){
		db = helper.getWritableDatabase();
		db.beginTransaction();
		Cursor c = db.rawQuery("select * from "+ TABLE_NAME ,null);
		List<UpLoadPicInfo> infos = new ArrayList<UpLoadPicInfo>();
		try{
	         while(c.moveToNext()) {
	        	 UpLoadPicInfo info = new UpLoadPicInfo();
	        	 info.setPhotoId(c.getInt(c.getColumnIndex("_id"))+"");
	        	 info.setKindId(c.getString(c.getColumnIndex("kindId")));
	        	 info.setPartitionCode(c.getString(c.getColumnIndex("partitionCode")));
	        	 info.setPhotoDescription(c.getString(c.getColumnIndex("photoDescription")));
	        	 info.setPhotoType(c.getString(c.getColumnIndex("photoType")));
	        	 info.setPhotoUri(c.getString(c.getColumnIndex("photoUrl")));
	        	 info.setStudentId(c.getString(c.getColumnIndex("studentId")));
	        	 info.setUpStatu(c.getInt(c.getColumnIndex("statu")));
	        	 infos.add(info);
	         }
	         Log.i("infos", "infos-->" + infos);
		} catch(Exception e){
			Log.i("e----", "e-->" + e.getMessage());
		} finally{
			db.endTransaction();
			helper.close();
			db.close();
		}
	}
	
	public void updateStatu(UpLoadPicInfo info,int statu){
		// SQLite column names are not case-sensitive, so photoURL matches the photoUrl column.
		// Every row with that URI gets the new status; the status is concatenated into the SQL and
		// the URI is bound.
		executeSQL("update "+TABLE_NAME+" set "+"statu"+"="+statu+" where "+"photoURL"+"=?", info.getPhotoUri());
	}
	
	public void deleteAlerty(){
		// Calls executeSQL with no arguments, so an empty array reaches execSQL.
		executeSQL("delete from "+TABLE_NAME+" where "+"statu"+"=1");
	}

	/**
	 * Runs one write statement with bound arguments and then closes the connection; nothing here
	 * catches exceptions from execSQL, so they reach the caller.
	 */
	private void executeSQL(String sql, Object... args){
		db = helper.getWritableDatabase();
		db.execSQL(sql, args);
		helper.close();
		db.close();
	}
}
