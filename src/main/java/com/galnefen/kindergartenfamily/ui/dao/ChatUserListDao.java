/*
 * Singleton description of the chat_user_list table. It supplies IDao with the table name and URI
 * path, both "chat_user_list", and gives the column list used for queries and the CREATE
 * statement. QueryIndex must stay in step with getQueryArray, because a reader using those indexes
 * would pick the wrong columns if the array order changed.
 */
package com.galnefen.kindergartenfamily.ui.dao;

import android.provider.BaseColumns;

public class ChatUserListDao extends IDao implements BaseColumns {

    private static ChatUserListDao mInstance;

    /**
     * Indexes follow the order returned by getQueryArray, not the column order in getCreateTabSql,
     * where nick comes before account and guid.
     */
    public interface QueryIndex {
        int _ID = 0;
        int COLUMN_USERGUID = 1;
        int COLUMN_CHAT_ACCOUNT = 2;
        int COLUMN_CHAT_NICK = 3;
        int COLUMN_HEAD_PHOTO_URL = 4;
    }

    public interface Columns {

        String COLUMN_CHAT_NICK = "chat_nick";

        String COLUMN_CHAT_ACCOUNT = "chat_account";

        String COLUMN_USERGUID = "user_guid";

        String HEADPHOTOURL = "head_photo_url";
    }

    private ChatUserListDao() {
        super();

    }

    /**
     * Lazily builds the single instance; synchronized so that two threads calling it first cannot
     * create two instances.
     */
    public static synchronized ChatUserListDao getInstance() {
        if (mInstance == null) {
            mInstance = new ChatUserListDao();
        }
        return mInstance;
    }

    @Override
    public String getPath() {
        return "chat_user_list";
    }

    @Override
    public String getTableName() {
        return "chat_user_list";
    }

    @Override
    public String[] getQueryArray() {
        return new String[]{_ID, Columns.COLUMN_USERGUID, Columns.COLUMN_CHAT_ACCOUNT, Columns.COLUMN_CHAT_NICK, Columns.HEADPHOTOURL};
    }

    @Override
    public String getCreateTabSql() {
        // The UNIQUE constraint with ON CONFLICT REPLACE means inserting a row whose chat_account
        // already exists deletes the old row and stores the new one with a fresh _id.
        String sql = "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Columns.COLUMN_CHAT_NICK + " TEXT," +
                Columns.COLUMN_CHAT_ACCOUNT + " TEXT," +
                Columns.COLUMN_USERGUID + " TEXT," +

                Columns.HEADPHOTOURL + " TEXT," +
                "UNIQUE (" + Columns.COLUMN_CHAT_ACCOUNT + ") ON CONFLICT REPLACE)";
        return sql;
    }


}
