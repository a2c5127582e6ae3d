/*
 * Serializable log entry whose praise flag can be read and set as a boolean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalkDetail implements Serializable {

    @SerializedName("LOGDATE")
    public String LOGDATE;
    @SerializedName("LOGID")
    public String LOGID;
    /**
     * PHOTOURLLIST is a single string here, not the list of objects used in SpeakBean.
     */
    @SerializedName("PHOTOURLLIST")
    public String PHOTOURLLIST;
    @SerializedName("SHAREHTML")
    public String SHAREHTML;
    @SerializedName("IS_PRAISE")
    public int IS_PRAISE;
    @SerializedName("LOGCONTENT")
    public String LOGCONTENT;
    @SerializedName("ROW_NUM")
    public int rowNum;

    // 多写
    public int index;


    public boolean isPraise() {
        return IS_PRAISE == 1;
    }

    /**
     * Writes 1 or 0, so isPraise reads back the new value; for example, setPraise(true) makes
     * IS_PRAISE 1.
     */
    public void setPraise(boolean praise) {
        IS_PRAISE = praise ? 1 : 0;
    }
}
