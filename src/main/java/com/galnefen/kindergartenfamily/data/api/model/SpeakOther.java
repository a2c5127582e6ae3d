/*
 * Paged wrapper whose getData returns the SpeakOtherBean list read from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeakOther extends PagedData {

    @SerializedName("m_object")
    public List<SpeakOtherBean> data;


    @Override
    public List<SpeakOtherBean> getData() {
        return data;
    }
}
