/*
 * Holds one page of liker entries from m_object, each with an account ID, account type and avatar
 * URL. The nested Praise is a separate class from the top-level Praise, which holds a count.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点赞头像集合
 */
public class PraiseList extends PagedData {

    @SerializedName("m_object")
    public List<Praise> data;

    @Override
    public List<Praise> getData() {
        return data;
    }

    public static class Praise {

        @SerializedName("ACCOUNTID")
        public String ACCOUNTID;

        @SerializedName("ACCOUNTTYPE")
        public String ACCOUNTTYPE;

        @SerializedName("PHOTOHEADURL")
        public String PHOTOHEADURL;

    }

}
