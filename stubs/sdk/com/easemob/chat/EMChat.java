/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): SDK start-up. init() starts the in-process chat service
 * (see EMChatManager) for this application.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EMChatManager.getInstance().init(context.getApplicationContext());
    }

    /** 调试模式：打印收发的每条消息 */
    public void setDebugMode(boolean debugMode) {
        EMChatManager.getInstance().setDebugMode(debugMode);
    }

    /**
     * 应用的界面已初始化完成。真实 SDK 在此之后才投递离线消息；本地服务的消息都是即时投递的，无需等待。
     */
    public void setAppInited() {
    }
}
