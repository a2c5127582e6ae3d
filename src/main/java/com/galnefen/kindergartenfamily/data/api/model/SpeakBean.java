/*
 * Serializable Gson model for one log post: text, date, praise state, share HTML, photos and
 * replies, with fields named after their JSON keys. Photos and replies arrive as nested lists of
 * the two static classes below, and isPraise turns the int flag into a boolean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpeakBean implements Serializable{

    @SerializedName("HEADPHOTOURL")
    public String HEADPHOTOURL;
    /**
     * IS_PRAISE and IS_PUBLIC are raw ints, so a missing key leaves them at 0.
     */
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    @SerializedName("IS_PUBLIC")
    public int IS_PUBLIC;
    @SerializedName("LOGCONTENT")
    public String LOGCONTENT;
    @SerializedName("LOGDATE")
    public String LOGDATE;
    @SerializedName("LOGID")
    public String LOGID;
    @SerializedName("PRAISENUM")
    public int PRAISENUM;
    @SerializedName("ROW_NUM")
    public int ROW_NUM;
    @SerializedName("SHAREHTML")
    public String SHAREHTML;
    @SerializedName("STUDENTNAME")
    public String STUDENTNAME;
    @SerializedName("PHOTOURLLIST")
    public List<PhotoUrl> PHOTOURLLIST;
    @SerializedName("REPLYLIST")
    public List<Comment> REPLYLIST;

    public static class PhotoUrl {
        @SerializedName("PHOTOURL")
        public String PHOTOURL;
    }

    /**
     * One reply: the REPLY fields name the replier and the BYREPLY fields name the account replied
     * to. Account types are kept as strings here.
     */
    public static class Comment {
        @SerializedName("BYREPLYACCOUNTID")
        public String BYREPLYACCOUNTID;
        @SerializedName("BYREPLYACCOUNTNAME")
        public String BYREPLYACCOUNTNAME;
        @SerializedName("BYREPLYACCOUNTTYPE")
        public String BYREPLYACCOUNTTYPE;
        @SerializedName("REPLYACCOUNTID")
        public String REPLYACCOUNTID;
        @SerializedName("REPLYACCOUNTNAME")
        public String REPLYACCOUNTNAME;
        @SerializedName("REPLYACCOUNTTYPE")
        public String REPLYACCOUNTTYPE;
        @SerializedName("REPLYCONTENT")
        public String REPLYCONTENT;
        @SerializedName("REPLYDATE")
        public String REPLYDATE;
        @SerializedName("REPLYFLAG")
        public int REPLYFLAG;
        @SerializedName("REPLYID")
        public String REPLYID;
        @SerializedName("COMMENTSID")
        public String COMMENTSID;

    }

    /**
     * True only when IS_PRAISE is exactly 1; 0, 2 or a missing key give false.
     */
    public boolean isPraise() {
        return IS_PRAISE == 1;
    }
}
