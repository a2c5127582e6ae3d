/*
 * Paged wrapper whose getData returns the comment list nested one level inside m_object's
 * VideoComment, not m_object itself.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCommentFeed extends PagedData {

    @SerializedName("m_object")
    public VideoComment data;
    @Override
    public List<Comment> getData() {
        return data.commentsList;
    }
}
