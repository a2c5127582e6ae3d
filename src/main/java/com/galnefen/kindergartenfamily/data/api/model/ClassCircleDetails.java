/*
 * Serializable Gson model for one detailed record with a nested Praise list. The praise flag is an
 * int that isPraise reads and setPraise writes, so callers can change it locally and read it back.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassCircleDetails implements Serializable {

    @SerializedName("LOGCONTENT")
    public String LOGCONTENT;
    @SerializedName("PRAISELIST")
    public List<Praise> PRAISELIST;
    @SerializedName("DATAACCOUNTTYPE")
    public String DATAACCOUNTTYPE;
    @SerializedName("LOGDATE")
    public String LOGDATE;
    /**
     * Held as one String, not a List, so this key must carry a JSON string.
     */
    @SerializedName("PHOTOURLLIST")
    public String PHOTOURLLIST;
    @SerializedName("SHAREHTML")
    public String SHAREHTML;
    /**
     * This JSON key is DataType in mixed case, unlike the upper-case keys around it.
     */
    @SerializedName("DataType")
    public String DataType;
    @SerializedName("LOGID")
    public String LOGID;
    @SerializedName("DATAACCOUNTNAME")
    public String DATAACCOUNTNAME;
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    /**
     * IS_PUBLIC is a String here, while AlbumDetailsBean reads the same key as an int.
     */
    @SerializedName("IS_PUBLIC")
    public String IS_PUBLIC;
    @SerializedName("DATAACCOUNTID")
    public String DATAACCOUNTID;
    @SerializedName("HEADPHOTOURL")
    public String HEADPHOTOURL;
    /**
     * ROW_NUM is mapped to the int field rowNum.
     */
    @SerializedName("ROW_NUM")
    public int rowNum;
    //推送详情里面不开评论了之前查询的index
    public int index;

    /**
     * True only when IS_PRAISE is 1.
     */
    public boolean isPraise() {
        return IS_PRAISE == 1;
    }

    /**
     * Stores 1 for true and 0 for false, so setPraise(true) followed by isPraise() returns true.
     */
    public void setPraise(boolean praise) {
        IS_PRAISE = praise ? 1 : 0;
    }

    public static class Praise {
        @SerializedName("PHOTOHEADURL")
        public String PHOTOHEADURL;
        @SerializedName("ACCOUNTTYPE")
        public String ACCOUNTTYPE;
        @SerializedName("ACCOUNTID")
        public String ACCOUNTID;

    }

}
