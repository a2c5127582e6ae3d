/*
 * Carries a server status with one family profile under m_object: HEADPHOTOURL, BIRTHDAY,
 * CLASSNAME, JOINDATE, STUDENTNAME, URGENTNAME and URGENTMOBILEPHONE. HEADPHOTOURL is the only
 * field with no serialized name, so its JSON key follows the field name.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 家庭信息
 */

public class ProfileOtherFamilyModel extends ServerStatus implements Serializable{

    @SerializedName("m_object")
    public ProfileOtherBean data;

    public static class ProfileOtherBean implements Serializable{

        public String HEADPHOTOURL;

        @SerializedName("BIRTHDAY")
        public String BIRTHDAY;

        @SerializedName("CLASSNAME")
        public String CLASSNAME;

        @SerializedName("JOINDATE")
        public String JOINDATE;

        @SerializedName("STUDENTNAME")
        public String STUDENTNAME;

        @SerializedName("URGENTMOBILEPHONE")
        public String URGENTMOBILEPHONE;

        @SerializedName("URGENTNAME")
        public String URGENTNAME;
    }
}
