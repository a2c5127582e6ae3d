/*
 * Event with no fields; receivers can tell it apart only by its class.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class HxHomeMessageEvent {
    public HxHomeMessageEvent() {
    }

}
