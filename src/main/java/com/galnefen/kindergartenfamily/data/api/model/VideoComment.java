/*
 * Holds m_object's COUNT, read as a string, and its COMMENTSLIST of Comment entries.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoComment {

    @SerializedName("COUNT")
    public String count;
    @SerializedName("COMMENTSLIST")
    public List<Comment> commentsList;

}
