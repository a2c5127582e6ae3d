/*
 * Field-less event; only its class carries meaning to receivers.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class NetworkStateEvent {

    public NetworkStateEvent() {
    }
}
