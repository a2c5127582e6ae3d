/*
 * Describes one photo from a feed: IDs, URLs for the shown and original image, description, date,
 * name, owner ID, and like, comment and favourite counts. Like and favourite states are 0/1 ints
 * behind boolean getters and setters. index, which has no serialized name, records the photo's
 * place in the main pager.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable {

    @SerializedName("IS_PRAISE")
    public int isPraise;                  // 是否点赞 （0：否，1：是）

    /**
     * 是否点赞
     */
    public boolean isPraise() {
        // Only 1 counts as liked; any other code gives false.
        return isPraise == 1;
    }

    /**
     * Changes only the flag; praiseNum keeps its old value, so a shown count has to be changed
     * separately.
     */
    public void setPraise(boolean praise) {
        this.isPraise = praise ? 1 : 0;
    }

    @SerializedName("PRAISENUM")
    public Integer praiseNum;                 // 赞数量

    @SerializedName("PHOTOID")
    public String photoId;              // 瀑布流图ID

    @SerializedName("PHOTOURL")
    public String photoUrl;             // 图片地址

    @SerializedName("PHOTODESCRIBE")
    public String photoDescribe;        // 照片描述

    @SerializedName("COMMENTNUM")
    public Integer commentNum;                // 评论数量

    @SerializedName("PHOTODATE")
    public String photoDate;            // 日期

    @SerializedName("PHOTONAME")
    public String photoName;            // 名字

    @SerializedName("DATASTUDENTGUID")
    public String DATASTUDENTGUID;      // 宝宝ID

    @SerializedName("IS_COLLECTION")
    public int isCollection; // 是否收藏(0：否，1：是)：

    /**
     * 是否收藏
     */
    public boolean isFavourite() {
        return isCollection == 1;
    }

    /**
     * Writes 1 or 0, the codes isFavourite reads; collectionNum is left unchanged.
     */
    public void setFavourite(boolean favourite) {
        this.isCollection = favourite ? 1 : 0;
    }

    @SerializedName("COLLECTIONNUM")
    public Integer collectionNum;  // 收藏数量

    @SerializedName("ORGPHOTOURL")
    public String orgphotoUrl;     // 原始图片地址

    public int index;               // 在主pager中显示第几个photo
}
