/*
 * Gson model for one log post that holds comments, photos and replies as three separate nested
 * lists. Unlike SpeakBean, it is not Serializable, has no isPraise helper and reads account types
 * as ints.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeakOtherBean {


    /**
     * This is the raw praise flag; no helper in this class converts it to a boolean.
     */
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    @SerializedName("LOGCONTENT")
    public String LOGCONTENT;
    @SerializedName("LOGDATE")
    public String LOGDATE;
    @SerializedName("LOGID")
    public String LOGID;

    @SerializedName("COMMENTSLIST")
    public List<Comment> COMMENTSLIST;
    @SerializedName("PHOTOURLLIST")
    public List<PhotoUrl> PHOTOURLLIST;
    @SerializedName("REPLYLIST")
    public List<Reply> REPLYLIST;

    /**
     * A top-level comment with the author's id, name, int type and head photo, plus the comment's
     * date and text.
     */
    public static class Comment {
        @SerializedName("ACCOUNTID")
        public String ACCOUNTID;
        @SerializedName("ACCOUNTNAME")
        public String ACCOUNTNAME;
        @SerializedName("ACCOUNTTYPE")
        public int ACCOUNTTYPE;
        @SerializedName("CMDATE")
        public String CMDATE;
        @SerializedName("COMMENTSID")
        public String COMMENTSID;
        @SerializedName("CONTENT")
        public String CONTENT;
        @SerializedName("HEADPHOTO")
        public String HEADPHOTO;

    }




    public static class PhotoUrl {
        @SerializedName("PHOTOURL")
        public String PHOTOURL;
    }

    /**
     * A reply: the REPLY fields name the replier and the BYREPLY fields name the account replied
     * to. Types are ints here, whereas SpeakBean.Comment keeps them as strings.
     */
    public static class Reply {
        @SerializedName("BYREPLYACCOUNTID")
        public String BYREPLYACCOUNTID;
        @SerializedName("BYREPLYACCOUNTNAME")
        public String BYREPLYACCOUNTNAME;
        @SerializedName("BYREPLYACCOUNTTYPE")
        public int BYREPLYACCOUNTTYPE;
        @SerializedName("REPLYACCOUNTID")
        public String REPLYACCOUNTID;
        @SerializedName("REPLYACCOUNTNAME")
        public String REPLYACCOUNTNAME;
        @SerializedName("REPLYACCOUNTTYPE")
        public int REPLYACCOUNTTYPE;
        @SerializedName("REPLYCONTENT")
        public String REPLYCONTENT;

    }
}
