/*
 * Reply model extending ServerStatus whose m_object holds an InnerHomeVideo. Every field is a
 * String, counts included, and two helpers read the flag strings as booleans.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class HomeVideoDetail extends ServerStatus {

    @SerializedName("m_object")
    public InnerHomeVideo homeVideo;

    public static class InnerHomeVideo {
        @SerializedName("BNUMBER")
        public String bNumber;
        /**
         * PRAISENUM and COLLECTIONNUM arrive as Strings, so they must be parsed before counting.
         */
        @SerializedName("PRAISENUM")
        public String praiseNum;
        @SerializedName("VIDEOCONTENT")
        public String videoContent;
        @SerializedName("IS_COLLECTION")
        public String isCollection;
        @SerializedName("VIDEOTITILE")
        public String videoTitile;
        @SerializedName("IS_PRAISE")
        public String isPraise;
        @SerializedName("COLLECTIONNUM")
        public String collectionNum;
        @SerializedName("VIDEOURL")
        public String videoUrl;
        @SerializedName("VIDEODATE")
        public String videoDate;
        @SerializedName("VIDEOUSER")
        public String videoUser;

        /**
         * Returns true only for the exact string "1".
         */
        public boolean isPraise() {
            return isPraise.equals("1");
        }

        /**
         * Same check as isPraise, applied to IS_COLLECTION.
         */
        public boolean isCollection() {
            return isCollection.equals("1");
        }

    }

}
