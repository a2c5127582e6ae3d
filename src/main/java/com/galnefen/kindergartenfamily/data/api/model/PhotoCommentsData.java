/*
 * Pairs a COUNT total with the COMMENTSLIST array of PhotoComments for one page.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoCommentsData {
    @SerializedName("COUNT")
    public int count;

    @SerializedName("COMMENTSLIST")
    public List<PhotoComments> list;
}
