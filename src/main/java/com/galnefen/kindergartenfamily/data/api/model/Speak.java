/*
 * Paged wrapper whose getData returns the SpeakBean list that Gson reads from m_object.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Speak extends PagedData {

    @SerializedName("m_object")
    public List<SpeakBean> data;


    @Override
    public List<SpeakBean> getData() {
        return data;
    }
}
