/*
 * Carries a server status with one teacher profile under m_object: class, gender, avatar, phone,
 * post, user ID and name, all strings mapped by field name.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 老师信息
 */

public class ProfileOtherTeacherModel extends ServerStatus implements Serializable{

    @SerializedName("m_object")
    public ProfileOtherTeacher data;

    public class ProfileOtherTeacher implements Serializable{

        public String CLASSNAME;

        public String GENDER;

        public String HEADPHOTOURL;

        public String MOBILEPHONE;

        public String POSTNAME;

        public String USERID;

        public String USERNAME;
    }
}
