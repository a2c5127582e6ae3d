/*
 * Event with no fields or state; receivers can tell it apart only by its class.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class CreateNewAlbumEvent {

    public CreateNewAlbumEvent() {
    }
}
