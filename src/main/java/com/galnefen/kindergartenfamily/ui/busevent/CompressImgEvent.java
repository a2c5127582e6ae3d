/*
 * Event object reporting a single success flag, set once through the constructor.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class CompressImgEvent {
    public boolean isSuccess;
    public CompressImgEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
