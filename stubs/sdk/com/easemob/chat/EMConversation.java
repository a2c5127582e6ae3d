/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the messages the logged-in account exchanged with one
 * other account, oldest first, with the count of those received and not yet read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages are kept in memory only, in the order added. addMessage skips a message whose msgId is
 * already present. The unread count is recounted from each message's flag on every call.
 */
public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** 对方账号 */
    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void resetUnreadMsgCount() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    synchronized void addMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) == null) {
            messages.add(message);
        }
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }
}
