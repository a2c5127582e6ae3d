/*
 * Gson model for one ClassMembersMsg entry; the STUDENTNAME and STUDENTGUID keys land in the
 * ACCOUNTNAME and ACCOUNTID fields.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class ClassMember {

    @SerializedName("HEADURL")
    public String HEADURL;
    @SerializedName("STUDENTNAME")
    public String ACCOUNTNAME;
    @SerializedName("ROW_NUM")
    public String ROW_NUM;
    @SerializedName("ACCOUNTTYPE")
    public String ACCOUNTTYPE;
    @SerializedName("STUDENTGUID")
    public String ACCOUNTID;

}
