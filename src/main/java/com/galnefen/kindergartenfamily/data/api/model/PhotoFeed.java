/*
 * Holds one page of photos parsed from the m_object array; getData returns that list as is.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoFeed extends PagedData<Photo> {

    @SerializedName("m_object")
    public List<Photo> data;

    @Override
    public List<Photo> getData() {
        return data;
    }
}
