/*
 * Serializable video category with an id, a name and an image URL; the PHOTOURL key is read into
 * albumUrl.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoType implements Serializable {


    @SerializedName("VIDEOTYPEID")
    public String videoTypeId;
    @SerializedName("PHOTOURL")
    public String albumUrl;
    @SerializedName("VIDEOTYPENAME")
    public String videoTypeName;

}
