/*
 * Event giving a key string together with a total count held as an int.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class UploadSuccessEvent {

    public String key;
    public int totalCount;

    public UploadSuccessEvent(String key, int totalCount) {
        this.key = key;
        this.totalCount = totalCount;
    }
}
