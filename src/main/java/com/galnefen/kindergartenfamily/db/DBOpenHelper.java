/*
 * Creates and versions the SQLite file xxty_old.db with three tables: local users with their
 * per-user notification, sound and vibrate settings, received notifications, and photos queued for
 * upload. SQLiteOpenHelper calls onCreate on first open and onUpgrade when DB_VERSION is higher
 * than the stored version.
 */
package com.galnefen.kindergartenfamily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版的本地数据库: 本地用户(xxtyuser)、系统通知(notification)、待上传照片(upload)
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xxty_old.db";
    /**
     * Raising this number makes the next open run onUpgrade, which discards every stored row.
     */
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE xxtyuser ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userId TEXT, kindId TEXT, partitionCode TEXT, name TEXT, "
                + "studentGuid TEXT, accountFlag TEXT, avatar TEXT, "
                + "SETTINGS_NOTIFICATION_ENABLED TEXT, SETTINGS_SOUND_ENABLED TEXT, "
                + "SETTINGS_VIBRATE_ENABLED TEXT)");
        // Unlike the other two tables, _id here has no AUTOINCREMENT, so SQLite may reuse the id
        // of a deleted row.
        db.execSQL("CREATE TABLE notification ("
                + "_id INTEGER PRIMARY KEY, notifyid TEXT, userid TEXT, title TEXT, "
                + "message TEXT, type INTEGER DEFAULT 0, imageurl TEXT, mtime TEXT, radio TEXT)");
        // statu becomes 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE upload ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, studentId TEXT, kindId TEXT, "
                + "partitionCode TEXT, photoUrl TEXT, photoDescription TEXT, "
                + "statu INTEGER DEFAULT 0, photoType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all three tables, so an upgrade loses saved users, notifications and queued
        // uploads; onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS xxtyuser");
        db.execSQL("DROP TABLE IF EXISTS notification");
        db.execSQL("DROP TABLE IF EXISTS upload");
        onCreate(db);
    }
}
