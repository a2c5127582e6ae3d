/*
 * Collects a table, selection clauses, their arguments and a default sort order, then runs a
 * query, update or delete with them. Each where clause is wrapped in parentheses and joined with
 * AND. Arguments are appended in call order, so the ? placeholders must appear in the same order.
 * Nothing is reset after a run, so reusing one instance keeps adding conditions.
 */
package com.galnefen.kindergartenfamily.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拼接 SQL 选择条件 (多个 where 之间为 AND) 和默认排序, 再对一张表查询/更新/删除
 */
public class SelectionBuilder {

    private String mTable = null;
    private StringBuilder mSelection = new StringBuilder();
    private ArrayList<String> mSelectionArgs = new ArrayList<String>();
    private String mSortOrder = null;

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * 追加一个条件; selection 为空时忽略
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        // The parentheses stop an OR inside one clause from mixing with its neighbours. For
        // example, where("a=? OR b=?") followed by where("c=?") gives "(a=? OR b=?) AND (c=?)".
        mSelection.append("(").append(selection).append(")");
        // Arguments given with an empty selection are dropped too, because of the early return
        // above.
        if (selectionArgs != null) {
            Collections.addAll(mSelectionArgs, selectionArgs);
        }
        return this;
    }

    /**
     * 默认排序; query 时调用方没有给出排序才使用
     */
    public SelectionBuilder sortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return this;
    }

    private String getSelection() {
        // With no where calls this is an empty string, which SQLiteDatabase treats as no WHERE
        // clause. In that case update and delete affect every row of the table.
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        // No grouping or having clause is used. An empty orderBy falls back to the default sort
        // order.
        return db.query(mTable, columns, getSelection(), getSelectionArgs(), null, null,
                TextUtils.isEmpty(orderBy) ? mSortOrder : orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }
}
