/*
 * Gson model whose m_object value is read as a single string.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class HeadUrl {

    @SerializedName("m_object")
    public String headUrl;

}
