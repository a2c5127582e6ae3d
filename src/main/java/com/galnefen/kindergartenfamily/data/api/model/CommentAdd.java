/*
 * Reply model extending ServerStatus that carries a Comment in m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class CommentAdd extends ServerStatus {

    @SerializedName("m_object")
    public Comment comment;

}
