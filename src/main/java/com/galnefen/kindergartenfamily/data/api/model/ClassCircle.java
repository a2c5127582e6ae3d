package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged list of class-circle posts read from "m_object".
 */
public class ClassCircle extends PagedData {

    @SerializedName("m_object")
    public List<ClassBean> data;

    @Override
    public List<ClassBean> getData() {
        return data;
    }

}
