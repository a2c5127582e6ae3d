/*
 * Gson model that reads the TalkLogHtml string from inside m_object; unlike most responses here,
 * it does not extend ServerStatus.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class TalkLogHtmlModel {
    public class TalkLogHtml {
        @SerializedName("TalkLogHtml")
        public String talkLogHtml;
    }

    @SerializedName("m_object")
    public TalkLogHtml data;

}
