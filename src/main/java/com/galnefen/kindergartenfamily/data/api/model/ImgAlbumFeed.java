/*
 * Gson model for a paged list of Album entries from m_object, typed through PagedData<Album> so
 * that getData returns List<Album>.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImgAlbumFeed extends PagedData<Album> {

    @SerializedName("m_object")
    public List<Album> data;

    @Override
    public List<Album> getData() {
        return data;
    }

}
