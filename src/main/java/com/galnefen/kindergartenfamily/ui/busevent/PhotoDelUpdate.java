/*
 * Event carrying an ArrayList of Integers, stored by reference rather than copied.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import java.util.ArrayList;

public class PhotoDelUpdate{
    public ArrayList<Integer> delList;

    public PhotoDelUpdate(ArrayList<Integer> delList){
        this.delList = delList;
    }
}
