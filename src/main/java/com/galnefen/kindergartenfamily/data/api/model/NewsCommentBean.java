/*
 * Describes one comment payload: a COUNT total plus the COMMENTSLIST array, with each element
 * parsed into a Comment holding author, text and date fields.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsCommentBean {

    @SerializedName("COUNT")
    public int count;

    @SerializedName("COMMENTSLIST")
    public List<Comment> DATA;

    public static class Comment {

        @SerializedName("COMMENTSID")
        public String COMMENTSID;

        @SerializedName("ACCOUNTID")
        public String ACCOUNTID;

        @SerializedName("CONTENT")
        public String CONTENT;

        @SerializedName("COMMENTSDATE")
        public int COMMENTSDATE;

        @SerializedName("HEADPHOTO")
        public String HEADPHOTO;

        @SerializedName("ACCOUNTNAME")
        public String ACCOUNTNAME;

        @SerializedName("ACCOUNTTYPE")
        public int ACCOUNTTYPE;

        @SerializedName("ROW_NUM")
        public int ROW_NUM;

        @SerializedName("CMDATE")
        public String CMDATE;

    }

    /**
     * Reply declares no fields, so any JSON mapped to it yields an empty object.
     */
    public static class Reply {

    }

}
