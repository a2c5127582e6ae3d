/*
 * Serializable header of a log entry, holding author, content, share HTML, praise state, and lists
 * of praisers and photos. setPraise and isPraise convert the IS_PRAISE int to and from a boolean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TalkDetailHeadBean implements Serializable{


    @SerializedName("DATAACCOUNTID")
    public String DATAACCOUNTID;
    @SerializedName("DATAACCOUNTNAME")
    public String DATAACCOUNTNAME;
    /**
     * DATAACCOUNTTYPE and IS_PUBLIC are strings here, whereas SpeakBean reads IS_PUBLIC as an int.
     */
    @SerializedName("DATAACCOUNTTYPE")
    public String DATAACCOUNTTYPE;
    @SerializedName("HEADPHOTOURL")
    public String HEADPHOTOURL;
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    @SerializedName("IS_PUBLIC")
    public String IS_PUBLIC;
    @SerializedName("LOGCONTENT")
    public String LOGCONTENT;
    @SerializedName("LOGDATE")
    public String LOGDATE;
    @SerializedName("LOGID")
    public String LOGID;
    @SerializedName("SHAREHTML")
    public String SHAREHTML;
    @SerializedName("ROW_NUM")
    public int rowNum;

    @SerializedName("PRAISELIST")
    public List<Praise> PRAISELIST;
    @SerializedName("PHOTOURLLIST")
    public List<PhotoUrl> PHOTOURLLIST;

    /**
     * One praiser from PRAISELIST: account id, account type and head photo URL, all as strings.
     */
    public static class Praise {

        @SerializedName("ACCOUNTID")
        public String ACCOUNTID;
        @SerializedName("ACCOUNTTYPE")
        public String ACCOUNTTYPE;
        @SerializedName("PHOTOHEADURL")
        public String PHOTOHEADURL;

    }

    public static class PhotoUrl {
        @SerializedName("PHOTOURL")
        public String PHOTOURL;
    }


    public boolean isPraise() {
        return IS_PRAISE == 1;
    }

    /**
     * Stores 1 for true and 0 for false; for example, setPraise(false) followed by isPraise()
     * gives false.
     */
    public void setPraise(boolean praise) {
        IS_PRAISE = praise ? 1 : 0;
    }

    // 多写
    public int index;
}
