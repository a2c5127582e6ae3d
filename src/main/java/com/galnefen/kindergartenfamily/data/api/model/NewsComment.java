/*
 * Wraps one page of news-comment results, where each element under m_object parses into a
 * NewsCommentBean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻评论poji
 */

public class NewsComment extends PagedData {

    @SerializedName("m_object")
    public List<NewsCommentBean> data;

    @Override
    public List<NewsCommentBean> getData() {
        return data;
    }
}
