/*
 * Serializable Gson model for one entry of a ClassCircle page, with nested lists of Comment
 * replies and PhotoUrl attachments. Every field takes the JSON key of the same name, and isPraise
 * turns the int praise flag into a boolean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassBean implements Serializable {

    @SerializedName("NTYPEID")
    public String NTYPEID;
    @SerializedName("REPLYLIST")
    public List<Comment> REPLYLIST;
    @SerializedName("NTIME")
    public String NTIME;
    @SerializedName("ACCOUNTNAME")
    public String ACCOUNTNAME;
    /**
     * Kept as an int so isPraise can test it; a missing key leaves 0.
     */
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    @SerializedName("NTCONTENT")
    public String NTCONTENT;
    @SerializedName("HEADURL")
    public String HEADURL;
    /**
     * Each attachment is a JSON object with a PHOTOURL key, so an array of bare strings would not
     * map here.
     */
    @SerializedName("NTFILES")
    public List<PhotoUrl> NTFILES;
    @SerializedName("SHAREHTML")
    public String SHAREHTML;
    @SerializedName("DATAID")
    public String DATAID;
    /**
     * ACCOUNTTYPE is a String here, whereas the top-level Comment model reads the same key as an
     * int.
     */
    @SerializedName("ACCOUNTTYPE")
    public String ACCOUNTTYPE;
    @SerializedName("ACCOUNTID")
    public String ACCOUNTID;

    /**
     * True only for the value 1; 0 or any other number reads as not praised.
     */
    public boolean isPraise() {
        return IS_PRAISE == 1;
    }

    /**
     * Nested reply type, separate from the top-level Comment class in this package; REPLYFLAG is
     * an int, while every other reply field is a String.
     */
    public static class Comment {
        @SerializedName("BYREPLYACCOUNTNAME")
        public String BYREPLYACCOUNTNAME;
        @SerializedName("REPLYACCOUNTTYPE")
        public String REPLYACCOUNTTYPE;
        @SerializedName("COMMENTSID")
        public String COMMENTSID;
        @SerializedName("REPLYFLAG")
        public int REPLYFLAG;
        @SerializedName("REPLYCONTENT")
        public String REPLYCONTENT;
        @SerializedName("REPLYACCOUNTID")
        public String REPLYACCOUNTID;
        @SerializedName("REPLYACCOUNTNAME")
        public String REPLYACCOUNTNAME;
        @SerializedName("BYREPLYACCOUNTTYPE")
        public String BYREPLYACCOUNTTYPE;
        @SerializedName("BYREPLYACCOUNTID")
        public String BYREPLYACCOUNTID;
        @SerializedName("REPLYDATE")
        public String REPLYDATE;
        @SerializedName("REPLYID")
        public String REPLYID;

    }

    /**
     * Wraps one PHOTOURL so each object in the NTFILES array deserializes.
     */
    public static class PhotoUrl {

        @SerializedName("PHOTOURL")
        public String PHOTOURL;
    }
}
