/*
 * Holds one message string, set at construction and readable only through getMsg.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class ShowEvent {

    private String mMsg;

    public ShowEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
