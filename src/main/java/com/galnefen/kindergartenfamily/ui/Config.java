/*
 * Holds the base URLs and upload action names that the data layer joins into request URLs.
 */
package com.galnefen.kindergartenfamily.ui;

public class Config {

    public static final String ENDPOINT = "http://app-server.example:8095";
    public static final String API_VERSION = "/WebService/familyServerV3_3_0_2";
    /**
     * Joins host and path, giving the host with port 8095 followed by
     * "/WebService/familyServerV3_3_0_2".
     */
    public static final String API_ENDPOINT = ENDPOINT + API_VERSION;
    public static final String COMPRESS_URL = "http://img-server.example:8093/Receive.ashx";
    public static final String PHOTO_UPLOAD = "familyPhotoUpload_3_0_2";
    public static final String LOG_FILE_UPLOAD = "familyLogFileUpload_3_0_2";
    /**
     * Written in full rather than built from ENDPOINT, so a host change must be made here as well.
     */
    public static final String ADD_TALK_ABOUT = "http://app-server.example:8095/WebService/familyLogFileUpload";

    //支付宝
    public static final String ENDPOINT_ALIPAY = "http://pay-server.example:8088";
    public static final String API_VERSION_ALIPAY = "/PayControl";
    public static final String API_ENDPOINT_ALIPAY = ENDPOINT_ALIPAY + API_VERSION_ALIPAY;

    public static final String API_VERSION_WATCH = "/WatchServer/watchServerControl";
    /**
     * Uses the same host as API_ENDPOINT with a different path.
     */
    public static final String API_ENDPOINT_WATCH = ENDPOINT + API_VERSION_WATCH;
}
