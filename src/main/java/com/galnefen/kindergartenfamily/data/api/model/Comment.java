/*
 * Gson model for one comment record with nested Parent entries from PARENTCOMMENTSLIST; CommentAdd
 * carries it as its m_object payload.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

    @SerializedName("PARENTCOMMENTSLIST")
    public List<Parent> PARENTCOMMENTSLIST;
    /**
     * COMMENTSDATE and CMDATE go to separate fields; either one stays null if the reply omits it.
     */
    @SerializedName("COMMENTSDATE")
    public String commentDate;
    @SerializedName("CMDATE")
    public String cmDate;
    /**
     * ACCOUNTTYPE is an int here, but ClassBean and ClassMember keep the same key as a String.
     */
    @SerializedName("ACCOUNTTYPE")
    public int accountType;
    @SerializedName("CONTENT")
    public String content;
    @SerializedName("HEADPHOTO")
    public String headPhoto;
    @SerializedName("ACCOUNTNAME")
    public String accountName;
    @SerializedName("ROW_NUM")
    public String rowNum;
    @SerializedName("COMMENTSID")
    public String commentsId;
    @SerializedName("ACCOUNTID")
    public String accountId;

    /**
     * Parent repeats the account and content keys of its enclosing Comment, without the date or id
     * fields.
     */
    public static class Parent {
        @SerializedName("ACCOUNTTYPE")
        public int accountType;
        @SerializedName("CONTENT")
        public String content;
        @SerializedName("ACCOUNTNAME")
        public String accountName;
        @SerializedName("ACCOUNTID")
        public String accountId;

    }

}
