/*
 * Gson model for one feed item. It mixes renamed fields with fields named after their keys, and
 * adds two nested lists for content entries and photo files.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Trends {
    public String NUSERNAME;
    @SerializedName("NTIME")
    public String time;
    @SerializedName("DATAID")
    public String id;
    @SerializedName("NTYPEID")
    public String typeID;
    /**
     * NTTILE is the key as the server spells it; changing the string would leave title unfilled.
     */
    @SerializedName("NTTILE")
    public String title;
    public String NUSERID;
    @SerializedName("NTCONTENT")
    public String content;
    public String NUSERTYPE;
    @SerializedName("HEADURL")
    public String avtUrl;
    public List<NTCONTENTS> NTCONTENTFILE;

    @SerializedName("NTFILES")
    public List<PhotoFiles> files;

    public static class NTCONTENTS {
        @SerializedName("EXACONTENT")
        public String exaContent;
        @SerializedName("EXAPHOTOURL")
        public String exaPhotoUrl;
    }

    public static class PhotoFiles {
        @SerializedName("PHOTOURL")
        public String url;
    }
}
