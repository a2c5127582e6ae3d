/*
 * Immutable event pairing a photo's local path with its upload progress, so listeners know which
 * photo it concerns.
 */
package com.galnefen.kindergartenfamily.event;

/**
 * 一张照片的上传进度
 */
public class ProgressEvent {

    public final String localPath;
    /** 0-100 */
    public final int progress;

    public ProgressEvent(String localPath, int progress) {
        this.localPath = localPath;
        this.progress = progress;
    }
}
