/*
 * Event pairing an int position with a Photo object, both stored as given by the constructor.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import com.galnefen.kindergartenfamily.data.api.model.Photo;

public class onImgDetailUpdateEvent{
    public int position;
    public Photo p;

    public onImgDetailUpdateEvent(int position, Photo p){
        this.position = position;
        this.p = p;
    }
}
