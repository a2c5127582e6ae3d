/*
 * Gson model for a paged album list whose m_object array becomes AlbumOtherBean entries returned
 * by getData.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumOther extends PagedData {

    @SerializedName("m_object")
    public List<AlbumOtherBean> data;

    /**
     * PagedData is extended raw here, so this override is free to declare List<AlbumOtherBean> as
     * its return.
     */
    @Override
    public List<AlbumOtherBean> getData() {
        return data;
    }

    public static class AlbumOtherBean {
        @SerializedName("TYPENAME")
        public String TYPENAME;
        @SerializedName("TYPEID")
        public String TYPEID;
        /**
         * TYPEFLAG is an int here, while Album keeps the same key as a String.
         */
        @SerializedName("TYPEFLAG")
        public int TYPEFLAG;
        @SerializedName("PHOTOCOUNT")
        public String PHOTOCOUNT;
        @SerializedName("PHOTOURL")
        public String PHOTOURL;

    }

}
