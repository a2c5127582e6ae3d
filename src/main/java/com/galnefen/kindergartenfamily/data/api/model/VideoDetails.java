/*
 * Response whose m_object holds a video's user, date, content and BNUMBER, all read as strings
 * under their own key names.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class VideoDetails extends ServerStatus {

    @SerializedName("m_object")
    public VideoDetailsBean videoDetailsBean;

    public static class VideoDetailsBean {

        @SerializedName("VIDEOUSER")
        public String VIDEOUSER;
        @SerializedName("VIDEODATE")
        public String VIDEODATE;
        @SerializedName("VIDEOCONTENT")
        public String VIDEOCONTENT;
        @SerializedName("BNUMBER")
        public String BNUMBER;

    }

}
