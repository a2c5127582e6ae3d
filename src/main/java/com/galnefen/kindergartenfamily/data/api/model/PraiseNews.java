/*
 * Carries a server status with a like count under m_object, held as an int where Praise holds a
 * String.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻点赞实体pojo类
 */

public class PraiseNews extends ServerStatus {

    @SerializedName("m_object")
    public PraiseNewsBean praiseNewsBean;

    public static class PraiseNewsBean {

        @SerializedName("PRAISENUM")
        public int PRAISENUM;

    }
}
