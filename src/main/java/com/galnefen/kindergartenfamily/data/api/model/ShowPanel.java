/*
 * Response whose m_object is read as a plain int array.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class ShowPanel extends ServerStatus {

    @SerializedName("m_object")
    public int[] mData;
}
