/*
 * Paged wrapper: Gson fills data from the m_object array of QlyInfo entries, and getData passes
 * that list to the PagedData base.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QlyInfoFeed extends PagedData<QlyInfo> {


    @SerializedName("m_object")
    private List<QlyInfo> data;

    @Override
    public List<QlyInfo> getData() {
        return data;
    }
}
