/*
 * Holds one type ID string, read from the JSON key PhotoTypeId.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 瀑布流id類型(新闻，相冊，活动，通知信息)
 */
public class PhotoTypeId {

    @SerializedName("PhotoTypeId")
    public String PhotoTypeId;

}
