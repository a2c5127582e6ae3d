/*
 * Reply model extending ServerStatus whose m_object array becomes a list of ClassMsgContent.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassMsg extends ServerStatus {

    @SerializedName("m_object")
    public List<ClassMsgContent> data;

}
