/*
 * Holds a like count, stored as a String.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞实体类
 */
public class Praise {

    @SerializedName("PRAISENUM")
    public String praiseNum;
}
