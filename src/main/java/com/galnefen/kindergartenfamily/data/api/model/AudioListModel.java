/*
 * Gson model for a paged audio story list: m_object deserializes into AudioListBean entries,
 * handed out by getData. Each bean holds the server's story fields plus IS_PLAYING, which carries
 * no @SerializedName.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioListModel extends PagedData<AudioListModel.AudioListBean> {

    @SerializedName("m_object")
    public List<AudioListBean> data;

    @Override
    public List<AudioListBean> getData() {
        return data;
    }

    public static class AudioListBean {
        @SerializedName("STORYID")
        public String STORYID;
        @SerializedName("FILEURL")
        public String FILEURL;
        @SerializedName("TITLE")
        public String TITLE;
        @SerializedName("TOTALTIME")
        public String TOTALTIME;
        @SerializedName("PLAYNUM")
        public Integer PLAYNUM;
        @SerializedName("ROW_NUM")
        public Integer ROW_NUM;

        @SerializedName("STOR")
        public String STOR;
        /**
         * Gson sets this only from a key named exactly IS_PLAYING; otherwise it stays 0, and this
         * class never changes it.
         */
        public int IS_PLAYING;


        /**
         * Returns Object's identity-based hash.
         */
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Two beans are equal when their STORYID strings match, whatever their other fields
            // hold.
            if (!(o instanceof AudioListBean)) return false;
            return ((AudioListBean) o).STORYID.equals(STORYID);
        }

        @Override
        public String toString() {
            // IS_PLAYING is wrapped in quotes in this text, and STOR is not printed.
            return "AudioListBean{" +
                    "STORYID='" + STORYID + '\'' +
                    ", FILEURL='" + FILEURL + '\'' +
                    ", TITLE='" + TITLE + '\'' +
                    ", TOTALTIME='" + TOTALTIME + '\'' +
                    ", PLAYNUM=" + PLAYNUM +
                    ", ROW_NUM=" + ROW_NUM +
                    ", IS_PLAYING='" + IS_PLAYING + '\'' +
                    '}';
        }
    }

}
