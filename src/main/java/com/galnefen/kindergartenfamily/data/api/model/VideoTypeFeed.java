/*
 * Paged wrapper whose getData returns the VideoType list read from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoTypeFeed extends PagedData<VideoType> {

    @SerializedName("m_object")
    public List<VideoType> data;

    @Override
    public List<VideoType> getData() {
        return data;
    }
}
