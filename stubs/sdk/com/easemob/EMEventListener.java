/*
 * Stand-in for the Easemob chat SDK (com.easemob): receives chat events (new message, new CMD message).
 */
package com.easemob;

import com.easemob.chat.EMNotifierEvent;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
