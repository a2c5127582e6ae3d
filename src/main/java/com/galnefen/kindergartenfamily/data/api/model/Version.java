/*
 * Response whose m_object gives the server's APK URL and version string, read from ANDROIDAPKURL
 * and SERVERVERSION into fields with different names.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class Version extends ServerStatus {

    @SerializedName("m_object")
    public VersionBean versionBean;

    public static class VersionBean {

        @SerializedName("ANDROIDAPKURL")
        public String SERVICEAPK;
        @SerializedName("SERVERVERSION")
        public String SERVICEVERSION;
    }
}
