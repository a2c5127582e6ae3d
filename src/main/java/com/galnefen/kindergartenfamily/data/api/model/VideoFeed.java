/*
 * Paged wrapper whose getData returns the Video list that Gson reads from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoFeed extends PagedData<Video> {


    @SerializedName("m_object")
    public List<Video> data;

    @Override
    public List<Video> getData() {
        return data;
    }
}
