/*
 * Keeps photos whose upload failed in a separate SQLite file, many_upload.db, so they can be
 * retried. insertValue copies one UpLoadPicInfo into a row, and del removes rows that match
 * column/value pairs. Each call opens the writable database and closes it before returning, so no
 * connection stays open between calls.
 */
package com.galnefen.kindergartenfamily.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnefen.kindergartenfamily.common.bean.UpLoadPicInfo;

/**
 * 多张照片上传(UploadPicService)中上传失败的照片, 离线保存以便重传
 */
public class ManyUpLoadDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "many_upload.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "upload_failed";

    public ManyUpLoadDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, albumName TEXT, photoUrl TEXT, "
                + "photoDescription TEXT, studentId TEXT, kindId TEXT, partitionCode TEXT, "
                + "photoType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every saved failed photo before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * 保存一张上传失败的照片
     */
    public void insertValue(UpLoadPicInfo info) {
        ContentValues values = new ContentValues();
        values.put("albumName", info.getAlbumName());
        // The photo URI from UpLoadPicInfo is stored in the photoUrl column.
        values.put("photoUrl", info.getPhotoUri());
        values.put("photoDescription", info.getPhotoDescription());
        values.put("studentId", info.getStudentId());
        values.put("kindId", info.getKindId());
        values.put("partitionCode", info.getPartitionCode());
        values.put("photoType", info.getPhotoType());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * 删除各列等于对应值的记录
     *
     * @param columns 列名
     * @param values  与列名一一对应的值
     */
    public void del(String[] columns, String[] values) {
        // Builds a clause such as "studentId=? AND kindId=?" for two columns; values are bound to
        // the ? marks in order, so both arrays must have the same length and order.
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(columns[i]).append("=?");
        }
        SQLiteDatabase db = getWritableDatabase();
        // With an empty columns array the clause is empty, and delete then removes every row in
        // the table.
        db.delete(TABLE_NAME, where.toString(), values);
        db.close();
    }
}
