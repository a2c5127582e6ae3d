/*
 * Base for table descriptions. Subclasses name a table, a path, the query columns and the CREATE
 * SQL. The base builds content URIs under a fixed authority and produces the DROP statement.
 */
package com.galnefen.kindergartenfamily.ui.dao;

import android.net.Uri;

public abstract class IDao {

    Uri BASE_CONTENT_URI;

    private String CONTENT_AUTHORITY = "com.galnefen.kindergartenfamily.ui";

    public IDao() {
        BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    }

    public Uri getContentUri() {
        return BASE_CONTENT_URI.buildUpon().appendPath(getPath()).build();
    }

    public abstract String getPath();

    public abstract String getTableName();

    public String getDropTabSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    public Uri buildUserGuidUri(String userguid) {
        return getContentUri().buildUpon().appendPath(userguid).build();
    }

    public String getUserGuid(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public abstract String[] getQueryArray();

    public String getContentAuthority() {
        return CONTENT_AUTHORITY;
    }

    public abstract String getCreateTabSql();
}
