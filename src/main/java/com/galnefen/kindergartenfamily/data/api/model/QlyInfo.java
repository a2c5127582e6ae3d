/*
 * Gson model for one device entry. Each public String field is filled from the upper-case JSON key
 * named in its @SerializedName, and isOnline turns the status string into a boolean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QlyInfo implements Serializable {


    @SerializedName("MDUIP")
    public String mduIp;
    @SerializedName("MDUPORT")
    public String mduPort;
    @SerializedName("DEVICENAME")
    public String deviceName;
    @SerializedName("VIDEOTIME")
    public String videoTime;
    /**
     * The PUID key is read into sessionId; Gson matches by the annotation, so the key string must
     * stay as the server sends it.
     */
    @SerializedName("PUID")
    public String sessionId;

    @SerializedName("DEVICEID")
    public String deviceId;
    @SerializedName("PHOTOURL")
    public String photoUrl;
    @SerializedName("GROUPNAME")
    public String groupName;
    @SerializedName("DEVICESTATUS")
    public String deviceStatus;
    @SerializedName("VIDEOID")
    public String videoId;

    /**
     * @return 设备状态为 0 时在线
     */
    public boolean isOnline(){
        // This is a plain string comparison, so "1" or "00" gives false.
        return deviceStatus.equals("0");
    }
}
