/*
 * Carries a server status with one PhotoCommentsReply under m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class PhotoCommentsReplySigle extends ServerStatus {

    @SerializedName("m_object")
    public PhotoCommentsReply reply;
}
