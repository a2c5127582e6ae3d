/*
 * Event reporting progress for one local path. toString prints both fields, but labels them as
 * ProgressEvent rather than by this class's name.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class UploadingEvent {

    public String localPath;
    public int progress;

    public UploadingEvent(String localPath, int progresss) {
        this.localPath = localPath;
        this.progress = progresss;
    }

    @Override
    public String toString() {
        return "ProgressEvent [localPath=" + localPath + ", progress=" + progress
                + "]";
    }
}
