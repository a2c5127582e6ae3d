/*
 * Holds one page of news categories from m_object, each a NewsTypeBean pairing an int CloumnId
 * with its name; the field names match the JSON keys exactly.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻分类poji
 */

public class NewsType extends PagedData implements Serializable {

    @SerializedName("m_object")
    public List<NewsTypeBean> data;

    @Override
    public List<NewsTypeBean> getData() {
        return data;
    }

    public static class NewsTypeBean implements Serializable {

        @SerializedName("CloumnId")
        public int CloumnId;

        @SerializedName("CloumnName")
        public String CloumnName;

    }
}
