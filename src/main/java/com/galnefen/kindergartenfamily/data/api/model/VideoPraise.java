/*
 * Response whose m_object carries only the PRAISENUM count, read as an int that stays 0 if the key
 * is absent.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class VideoPraise extends ServerStatus {

    @SerializedName("m_object")
    public VideoPraiseBean videoPraiseBean;

    public static class VideoPraiseBean {

        @SerializedName("PRAISENUM")
        public int PRAISENUM;
    }


}
