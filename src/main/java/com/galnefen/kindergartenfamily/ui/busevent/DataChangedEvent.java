/*
 * Event wrapping a database Cursor; the constructor stores the reference without copying or
 * closing it.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import android.database.Cursor;

public class DataChangedEvent {

    public Cursor cursor;

    public DataChangedEvent(Cursor cursor) {
        this.cursor = cursor;
    }
}
