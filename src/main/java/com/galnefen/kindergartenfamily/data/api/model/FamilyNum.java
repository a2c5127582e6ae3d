/*
 * Reply model extending ServerStatus whose m_object object maps to one FamilyNumBean, returned by
 * getData.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class FamilyNum extends ServerStatus {
    @SerializedName("m_object")
    public FamilyNumBean data;

    public FamilyNumBean getData() {
        return data;
    }
}
