/*
 * Reply model extending ServerStatus whose m_object holds an InnerHomeNews with a title, summary,
 * link and two string flags.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class HomeNewsDetail extends ServerStatus {

    @SerializedName("m_object")
    public InnerHomeNews homeNews;

    public static class InnerHomeNews {
        @SerializedName("NEWSTITLE")
        public String newsTitle;
        @SerializedName("KNSUMMARY")
        public String newSummery;
        @SerializedName("IS_COLLECTION")
        public String isCollection;
        @SerializedName("IS_PRAISE")
        public String isPraise;
        @SerializedName("NEWSLINK")
        public String newsLink;

        /**
         * True only when the flag string equals "1"; "0" or any other text gives false.
         */
        public boolean isPraise() {
            return isPraise.equals("1");
        }

        /**
         * Same test, applied to IS_COLLECTION.
         */
        public boolean isCollection() {
            return isCollection.equals("1");
        }

    }

}
