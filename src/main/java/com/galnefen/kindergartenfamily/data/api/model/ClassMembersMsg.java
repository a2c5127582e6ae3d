/*
 * Gson model for a paged member list; m_object maps to ClassMember entries, which getData returns.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassMembersMsg extends PagedData {

    @SerializedName("m_object")
    public List<ClassMember> data;

    @Override
    public List<ClassMember> getData() {
        return data;
    }

}
