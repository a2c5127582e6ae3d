/*
 * Paged wrapper whose getData returns the SubAccountModel list that Gson reads from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubAccountModelFeed extends PagedData<SubAccountModel> {

    @SerializedName("m_object")
    public List<SubAccountModel> data;

    @Override
    public List<SubAccountModel> getData() {
        return data;
    }
}
