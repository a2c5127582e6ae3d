/*
 * Gson model for a server reply whose payload sits under the JSON key "m_object" and is read into
 * the nested bean, while the reply's other fields come from ServerStatus. Every bean field is a
 * String, so numbers such as coordinates, speed or battery level come through as text and callers
 * must parse them and cope with null.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class WatchLocation extends ServerStatus {
    /**
     * Stays null when the reply has no "m_object" key, so read it only after checking for null.
     */
    @SerializedName("m_object")
    public WatchLocationBean data;

    /**
     * Each field takes the JSON key named in its annotation, not the Java name, so keep field
     * names and keys as they stand when renaming.
     */
    public static class WatchLocationBean {
        @SerializedName("__type")
        public String __type;
        @SerializedName("Serialnumber")
        public String Serialnumber;
        @SerializedName("DeviceTypeID")
        public String DeviceTypeID;
        @SerializedName("DeviceOnLineState")
        public String DeviceOnLineState;
        @SerializedName("Signal")
        public String Signal;
        @SerializedName("Speed")
        public String Speed;
        @SerializedName("Lng")
        public String Lng;
        @SerializedName("Lty")
        public String Lty;
        @SerializedName("GpsTime")
        public String GpsTime;
        @SerializedName("TelPhoneNum")
        public String TelPhoneNum;
        @SerializedName("Course")
        public String Course;
        @SerializedName("Electricity")
        public String Electricity;
        @SerializedName("DeviecName")
        public String DeviecName;
        @SerializedName("OffsetLng")
        public String OffsetLng;
        @SerializedName("LastAcitivtyTime")
        public String LastAcitivtyTime;
        @SerializedName("DeviceState")
        public String DeviceState;
        @SerializedName("BLng")
        public String BLng;
        @SerializedName("OffsetLat")
        public String OffsetLat;
        @SerializedName("BLat")
        public String BLat;
        @SerializedName("Lat")
        public String Lat;
        @SerializedName("DeviceIcon")
        public String DeviceIcon;
        @SerializedName("gfWidth")
        public String gfWidth;
        @SerializedName("OutTime")
        public String OutTime;
        @SerializedName("AlarmStr")
        public String AlarmStr;

        /**
         * These three drop the "SHX520_" prefix in Java, so a lookup by field name will not match
         * the JSON key.
         */
        @SerializedName("SHX520_bluetoothState")
        public String bluetoothState;
        @SerializedName("SHX520_BluetoothSignal")
        public String BluetoothSignal;
        @SerializedName("SHX520_BluetoothSignalTime")
        public String BluetoothSignalTime;

    }
}
