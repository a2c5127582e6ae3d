/*
 * Paged wrapper whose getData returns the Trends list read from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrendsFeed extends PagedData {

    @SerializedName("m_object")
    public List<Trends> data;


    @Override
    public List<Trends> getData() {
        return data;
    }
}
