/*
 * Serializable video item with boxed counts and flags. isCollection and isPraise read the flags as
 * booleans, and the setters write 1 or 0 back.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {


    @SerializedName("COLLECTIONNUM")
    public Integer collectionNum;
    @SerializedName("COMMENTNUM")
    public Integer commentNum;
    @SerializedName("IS_COLLECTION")
    public Integer isCollection;
    @SerializedName("IS_PRAISE")
    public Integer isPraise;
    @SerializedName("PHOTOURL")
    public String photoUrl;
    @SerializedName("PRAISENUM")
    public Integer praiseNum;
    @SerializedName("VIDEOID")
    public String videoId;
    /**
     * VIDEOTITILE is the key as the server spells it.
     */
    @SerializedName("VIDEOTITILE")
    public String videoTitle;

    @SerializedName("VIDEOURL")
    public String videoUrl;


    public boolean isCollection() {
        return isCollection == 1;
    }

    /**
     * Only the flag changes; collectionNum is left as it was.
     */
    public void setCollection(boolean collection) {
        isCollection = collection ? 1 : 0;
    }

    public boolean isPraise() {
        return isPraise == 1;
    }

    /**
     * Only the flag changes; praiseNum is not adjusted.
     */
    public void setPraise(boolean praise) {
        isPraise = praise ? 1 : 0;
    }
}
