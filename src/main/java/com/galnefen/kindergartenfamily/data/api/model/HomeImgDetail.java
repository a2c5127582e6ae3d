/*
 * Reply model extending ServerStatus whose m_object holds an InnerHomeImg. Counts and flags arrive
 * as strings, and the helper methods turn the flags into booleans.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class HomeImgDetail extends ServerStatus {

    @SerializedName("m_object")
    public InnerHomeImg homeImg;

    public static class InnerHomeImg {

        /**
         * The counts stay Strings, so they must be parsed before any arithmetic.
         */
        @SerializedName("PRAISENUM")
        public String praiseNum;
        @SerializedName("COLLECTIONNUM")
        public String collectionNum;
        @SerializedName("COMMENTNUM")
        public String commentNum;
        @SerializedName("IS_PRAISE")
        public String isPraise;
        @SerializedName("IS_COLLECTION")
        public String isCollection;
        @SerializedName("PHOTODESCRIBE")
        public String photoDescribe;
        @SerializedName("PHOTOURL")
        public String photoUrl;
        @SerializedName("PHOTOID")
        public String photoId;
        @SerializedName("PHOTONAME")
        public String photoName;
        @SerializedName("PHOTODATE")
        public String photoDate;
        @SerializedName("ORGPHOTOURL")
        public String orgPhotoUrl;

        /**
         * Compares against the string 1, so "1" gives true, while "0" or "true" give false.
         */
        public boolean isPraise() {
            return isPraise.equals("1");
        }

        /**
         * Same rule as isPraise, applied to IS_COLLECTION.
         */
        public boolean isCollection() {
            return isCollection.equals("1");
        }

    }

}
