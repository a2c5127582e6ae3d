/*
 * Event object holding one type string, which the constructor stores exactly as given.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class ClassCircleTypeChangeEvent {
    public String type;
    public ClassCircleTypeChangeEvent(String type){
        this.type = type;
    }
}
