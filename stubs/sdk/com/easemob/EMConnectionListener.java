/*
 * Stand-in for the Easemob chat SDK (com.easemob): told when the connection to the chat service comes up or drops.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
