/*
 * Response whose m_object is read into a single TalkDetailHeadBean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class TalkDetailHead extends ServerStatus{

    @SerializedName("m_object")
    public TalkDetailHeadBean data;

}
