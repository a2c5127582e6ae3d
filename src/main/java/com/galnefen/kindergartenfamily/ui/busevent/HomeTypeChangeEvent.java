/*
 * Event carrying one type string, stored as given by the constructor.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class HomeTypeChangeEvent {
    public String type;
    public HomeTypeChangeEvent(String type){
        this.type = type;
    }
}
