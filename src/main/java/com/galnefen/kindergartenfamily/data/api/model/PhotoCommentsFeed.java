/*
 * Exposes a paged comment response whose m_object is an object rather than an array; getData
 * unwraps the list inside it.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoCommentsFeed extends PagedData<PhotoComments> {

    @SerializedName("m_object")
    public PhotoCommentsData data;

    @Override
    public List<PhotoComments> getData() {
        return data.list;
    }
}
