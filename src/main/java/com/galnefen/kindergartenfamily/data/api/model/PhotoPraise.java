/*
 * Carries a server status with one Praise under m_object, which holds the like count.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 瀑布流赞实体pojo类
 */
public class PhotoPraise extends ServerStatus {

    @SerializedName("m_object")
    public Praise praise;
}
