/*
 * Event with three public strings, action, data and url, that start null and are filled in after
 * construction.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class HXCmdMessageEvent {

    public String action;
    public String data;
    public String url;

    public HXCmdMessageEvent() {
    }

}
