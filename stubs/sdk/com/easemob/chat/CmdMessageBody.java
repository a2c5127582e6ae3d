/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): a command (CMD, not shown to the user) message body.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
