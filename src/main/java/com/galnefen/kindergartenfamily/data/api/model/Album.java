/*
 * Serializable Gson model for one album summary that maps the server's upper-case keys onto
 * readable field names.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Album implements Serializable {

    @SerializedName("TYPENAME")
    public String albumName;
    @SerializedName("TYPEFLAG")
    public String albumFlag;
    @SerializedName("PHOTOURL")
    public String albumTitlePageUrl;
    @SerializedName("PHOTOCOUNT")
    public String albumAmount;
    @SerializedName("TYPEID")
    public String albumId;
    @SerializedName("IS_READ")
    public int isRead;

    /**
     * Read state arrives as an int; only 1 counts as read, so 0 or any other value gives false.
     */
    public boolean isRead() {
        return isRead == 1;
    }

}
