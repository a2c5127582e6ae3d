/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the chat service, in-process on this machine.
 *
 * It keeps, for every account, its conversations with the other accounts. A message sent by the logged-in
 * account is kept in its conversation with the receiver, and a received copy (unread) in the receiver's
 * conversation with the sender, so the receiver reads it when it logs in here. A message that another account
 * sends to the logged-in account comes in through deliverMessage() (what the Easemob server's push does):
 * it is kept likewise and handed to the registered EMEventListeners (CMD messages are not kept, only handed on).
 * disconnect() drops the connection with an error, e.g. EMError.CONNECTION_CONFLICT when the account logs in on
 * another device. Passwords are not checked: the app server owns the chat accounts.
 * The logged-in account is remembered in the app's preferences and logged in again by init() (auto-login).
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final String PREFS_NAME = "easemob_chat";
    private static final String KEY_CURRENT_USER = "current_user";

    private static final EMChatManager INSTANCE = new EMChatManager();

    private Context context;
    private boolean debugMode;
    private String currentUser;

    /** 账号 -> (对方账号 -> 会话) */
    private final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context) {
        this.context = context;
        conversations.clear();
        eventListeners.clear();
        connectionListeners.clear();
        currentUser = prefs().getString(KEY_CURRENT_USER, null);
    }

    synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The callback and onConnected run on the caller's thread before login returns. In the real
     * SDK, login runs in the background and calls back from another thread, so callers there must
     * switch to the UI thread themselves.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = username;
            prefs().edit().putString(KEY_CURRENT_USER, username).commit();
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            prefs().edit().remove(KEY_CURRENT_USER).commit();
        }
        callback.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** 与 username 的会话 (当前登录账号的) */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    /** 当前登录账号的未读消息总数 */
    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        Map<String, EMConversation> own = conversations.get(currentUser);
        if (own != null) {
            for (EMConversation conversation : own.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    public synchronized EMMessage getMessage(String msgId) {
        Map<String, EMConversation> own = conversations.get(currentUser);
        if (own != null) {
            for (EMConversation conversation : own.values()) {
                EMMessage message = conversation.getMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * 发送：消息留在与接收方的会话里；未登录时发送失败 (消息仍留在会话里，状态 FAIL)
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
                conversation(null, message.getTo()).addMessage(message);
            } else {
                message.setFrom(currentUser);
                message.status = EMMessage.Status.SUCCESS;
                if (message.getType() != EMMessage.Type.CMD) {
                    conversation(currentUser, message.getTo()).addMessage(message);
                    conversation(message.getTo(), currentUser)
                            .addMessage(message.copyFor(EMMessage.Direct.RECEIVE));
                }
                if (debugMode) {
                    Log.d(TAG, "send " + message.getType() + " " + message.getFrom() + " -> " + message.getTo());
                }
            }
        }
        // The callback runs on the caller's thread before sendMessage returns. The real SDK sends
        // in the background and calls back from its own thread.
        if (message.status == EMMessage.Status.FAIL) {
            callback.onError(EMError.UNABLE_CONNECT_TO_SERVER, "not logged in");
        } else {
            callback.onSuccess();
        }
    }

    /**
     * 本地服务投递别的账号发来的消息 (代替环信服务器的推送)。消息的 to 为空时发给当前登录账号。
     * 文本消息留在双方的会话里；发给当前登录账号的消息交给已注册的 EMEventListener。
     */
    public void deliverMessage(EMMessage message) {
        List<EMEventListener> listeners = null;
        synchronized (this) {
            if (message.getTo() == null) {
                message.setReceipt(currentUser);
            }
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            if (message.getType() != EMMessage.Type.CMD) {
                message.setUnread(true);
                conversation(message.getTo(), message.getFrom()).addMessage(message);
                conversation(message.getFrom(), message.getTo())
                        .addMessage(message.copyFor(EMMessage.Direct.SEND));
            }
            if (debugMode) {
                Log.d(TAG, "deliver " + message.getType() + " " + message.getFrom() + " -> " + message.getTo());
            }
            if (currentUser != null && currentUser.equals(message.getTo())) {
                listeners = new ArrayList<EMEventListener>(eventListeners);
            }
        }
        if (listeners != null) {
            EMNotifierEvent event = new EMNotifierEvent(message.getType() == EMMessage.Type.CMD
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message);
            for (EMEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 本地服务断开当前连接 (如 EMError.CONNECTION_CONFLICT：账号在其他设备登录)：账号退出，通知连接监听者
     */
    public void disconnect(int error) {
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = null;
            prefs().edit().remove(KEY_CURRENT_USER).commit();
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }

    private EMConversation conversation(String owner, String username) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new HashMap<String, EMConversation>();
            conversations.put(owner, own);
        }
        EMConversation conversation = own.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            own.put(username, conversation);
        }
        return conversation;
    }
}
