/*
 * Carries a server status with one PhotoDetailHeadBean under m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class PhotoDetailHead extends ServerStatus {

    @SerializedName("m_object")
    public PhotoDetailHeadBean data;
}
