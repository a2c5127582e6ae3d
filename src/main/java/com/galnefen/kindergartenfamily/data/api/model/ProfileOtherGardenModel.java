/*
 * Carries a server status with one kindergarten profile under m_object. Its avatar, address and
 * name fields have no serialized names, so their JSON keys follow the field names.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 园所信息
 */

public class ProfileOtherGardenModel extends ServerStatus implements Serializable{

    @SerializedName("m_object")
    public ProfileOtherGarden data;

     public static class ProfileOtherGarden implements Serializable{

        public String HEADPHOTOURL;

        public String KINDADDRESS;

        public String KINDNAME;
    }
}
