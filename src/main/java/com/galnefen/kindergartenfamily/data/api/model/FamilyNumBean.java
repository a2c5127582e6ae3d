/*
 * Serializable Gson model whose camelCase JSON keys match the field names exactly.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyNumBean implements Serializable{

    @SerializedName("cloudId")
    public String cloudId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("passWord")
    public String passWord;
    /**
     * The phone numbers are Strings, so leading zeros and plus signs come through deserialization
     * intact.
     */
    @SerializedName("watchPhoneNumber")
    public String watchPhoneNumber;
    @SerializedName("fatherPhoneNumber")
    public String fatherPhoneNumber;
    @SerializedName("motherPhoneNumber")
    public String motherPhoneNumber;
    @SerializedName("sosPhoneNumber")
    public String sosPhoneNumber;
    @SerializedName("listenNumber")
    public String listenNumber;
    @SerializedName("imeinumber")
    public String imeinumber;
    @SerializedName("studentGuid")
    public String studentGuid;
}
