/*
 * Event holding one int tag; the constructor overwrites the default 0 in TAG_READ.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class MarkMsgEvent {
    public int TAG_READ = 0;

    public MarkMsgEvent(int TAG){

        this.TAG_READ = TAG;

    }
}
