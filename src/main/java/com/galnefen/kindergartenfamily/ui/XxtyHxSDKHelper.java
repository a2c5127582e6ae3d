/*
 * Sets up the Easemob chat SDK and reacts to incoming messages for the whole app through a lazily
 * created singleton. onInit must run first: it stores the application context, builds the model
 * and notifier, initializes the SDK and registers the connection and message listeners. A chat
 * message sets the chat and home unread flags, posts a notification and an HxHomeMessageEvent; a
 * CMD message is mapped by its action to an unread flag, a notification id and a target screen,
 * then posted as an HXCmdMessageEvent. A connection conflict opens HomeActivity with
 * KEY_HX_CONNECTION_CONFLICT set.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.galnefen.kindergartenfamily.ui.activity.FeedbackActivity;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.ui.busevent.HXCmdMessageEvent;
import com.galnefen.kindergartenfamily.ui.busevent.HxHomeMessageEvent;
import com.galnefen.kindergartenfamily.ui.hx.HXDefaultModel;
import com.galnefen.kindergartenfamily.ui.hx.HXNotifier;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 环信 (聊天 SDK) 的初始化、登录/退出，以及收到消息后的处理：
 * 聊天消息和 CMD 消息 (服务器推送的提醒) 置上对应的未读标记 (PreferencesUtils)、发出通知栏提示并在 EventBus 上通知界面；
 * 账号在其他设备登录时打开首页并带上 HomeActivity.KEY_HX_CONNECTION_CONFLICT。
 */
public class XxtyHxSDKHelper {

    /** 首页有新提醒 (通知 "0") */
    public static final String KEY_HX_HOME = "key_hx_home";
    /** 有新版本 */
    public static final String KEY_HX_VU = "key_hx_vu";
    /** 反馈有回复 */
    public static final String KEY_HX_FB = "key_hx_fb";
    /** 园所通知有新消息 (消息中心 类型 0) */
    public static final String KEY_HX_CMD_GN = "key_hx_cmd_gn";
    /** 系统通知有新消息 (消息中心 类型 1) */
    public static final String KEY_HX_CMD_SN = "key_hx_cmd_sn";
    /** 与我相关有新消息 */
    public static final String KEY_HX_RM = "key_hx_rm";
    /** 有未读的聊天消息 */
    public static final String KEY_HX_CHAT = "key_hx_chat";
    /** 班级圈 周计划 */
    public static final String KEY_HX_WEEK_PLAN = "key_hx_week_plan";
    /** 班级圈 食谱 */
    public static final String KEY_HX_COOK_BOOK = "key_hx_cook_book";

    /** CMD 消息的 action */
    public static final String CMD_ACTION_GN = "GN";
    public static final String CMD_ACTION_SN = "SN";
    public static final String CMD_ACTION_RM = "RM";
    public static final String CMD_ACTION_VU = "VU";
    public static final String CMD_ACTION_FB = "FB";
    public static final String CMD_ACTION_WEEK_PLAN = "WEEK_PLAN";
    public static final String CMD_ACTION_COOK_BOOK = "COOK_BOOK";

    /** CMD 消息的扩展属性 */
    public static final String CMD_ATTR_DATA = "data";
    /**
     * Both attributes are read with an empty-string default, so a CMD message lacking them still
     * produces an event.
     */
    public static final String CMD_ATTR_URL = "url";

    /**
     * appContext, hxModel and notifier stay null until onInit, so onInit must come before any call
     * that uses them.
     */
    private static XxtyHxSDKHelper instance;

    private Context appContext;
    private HXDefaultModel hxModel;
    private HXNotifier notifier;

    private XxtyHxSDKHelper() {
    }

    public static synchronized XxtyHxSDKHelper getInstance() {
        if (instance == null) {
            instance = new XxtyHxSDKHelper();
        }
        return instance;
    }

    /**
     * 应用启动时初始化环信
     */
    public synchronized void onInit(Context context) {
        appContext = context.getApplicationContext();
        hxModel = new XxtyHxModel(appContext);
        // The notifier is built with the same model instance that getModel returns.
        notifier = new HXNotifier(appContext, hxModel);

        // The SDK is initialized before setDebugMode and the listener registration below, which go
        // through its instances.
        EMChat.getInstance().init(appContext);
        EMChat.getInstance().setDebugMode(hxModel.isDebugMode());

        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only CONNECTION_CONFLICT is acted on; other disconnect codes are ignored.
                if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                }
            }
        });
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                EMMessage message = (EMMessage) event.getData();
                // Only new chat messages and new CMD messages are handled; other event types are
                // ignored.
                switch (event.getEvent()) {
                    case EventNewMessage:
                        onNewMessage(message);
                        break;
                    case EventNewCMDMessage:
                        onNewCmdMessage(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public HXDefaultModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 登录环信 (服务器登录成功后，用账号的 EASEMOBACCOUNT)
     */
    public void login(String username, String password, EMCallBack callback) {
        EMChatManager.getInstance().login(username, password, callback);
    }

    /**
     * 退出环信
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // The wrapper allows a null callback; each SDK result is forwarded only when a callback
        // was given.
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 按当前未读的聊天消息数更新聊天的未读标记，并通知首页
     */
    public void updateChatUnread() {
        // Writes true only when the SDK reports at least one unread chat message and false
        // otherwise; KEY_HX_HOME is left as it is.
        PreferencesUtils.putBoolean(appContext, KEY_HX_CHAT,
                EMChatManager.getInstance().getUnreadMsgsCount() > 0);
        EventBus.getDefault().post(new HxHomeMessageEvent());
    }

    private void onNewMessage(EMMessage message) {
        // Both flags are set without checking; within this class only updateChatUnread can set
        // KEY_HX_CHAT back to false.
        PreferencesUtils.putBoolean(appContext, KEY_HX_CHAT, true);
        PreferencesUtils.putBoolean(appContext, KEY_HX_HOME, true);
        // A non-text message shows just the sender and a colon, e.g. an image from "u1" gives "u1:
        // ".
        String text = message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "";
        // Every chat notification uses id "0" and opens the home screen on tab_2.
        notifier.notify("0", message.getFrom() + ": " + text, homeIntent(R.id.tab_2));
        EventBus.getDefault().post(new HxHomeMessageEvent());
    }

    private void onNewCmdMessage(EMMessage message) {
        HXCmdMessageEvent event = new HXCmdMessageEvent();
        event.action = ((CmdMessageBody) message.getBody()).action;
        event.data = message.getStringAttribute(CMD_ATTR_DATA, "");
        event.url = message.getStringAttribute(CMD_ATTR_URL, "");

        String key;
        String notifyId;
        Intent intent;
        // Each known action maps to one unread key, one notification id and one target, e.g. "SN"
        // sets KEY_HX_CMD_SN, notifies with id "2" and opens the home screen on tab_1.
        if (CMD_ACTION_GN.equals(event.action)) {
            key = KEY_HX_CMD_GN;
            notifyId = "1";
            intent = homeIntent(R.id.tab_0);
        } else if (CMD_ACTION_SN.equals(event.action)) {
            key = KEY_HX_CMD_SN;
            notifyId = "2";
            intent = homeIntent(R.id.tab_1);
        } else if (CMD_ACTION_RM.equals(event.action)) {
            key = KEY_HX_RM;
            notifyId = "3";
            intent = new Intent(appContext, RelatedMeActivity.class);
        } else if (CMD_ACTION_VU.equals(event.action)) {
            key = KEY_HX_VU;
            notifyId = "4";
            intent = new Intent(appContext, SettingsActivity.class);
        } else if (CMD_ACTION_FB.equals(event.action)) {
            key = KEY_HX_FB;
            notifyId = "5";
            intent = new Intent(appContext, FeedbackActivity.class);
        } else if (CMD_ACTION_WEEK_PLAN.equals(event.action)) {
            key = KEY_HX_WEEK_PLAN;
            notifyId = "9";
            // WEEK_PLAN and COOK_BOOK both open the class tab but keep separate flags and
            // notification ids.
            intent = homeIntent(R.id.tab_class);
        } else if (CMD_ACTION_COOK_BOOK.equals(event.action)) {
            key = KEY_HX_COOK_BOOK;
            notifyId = "10";
            intent = homeIntent(R.id.tab_class);
        } else {
            // Unknown actions are only logged: no flag, notification or event follows.
            Timber.w("unknown cmd action: %s", event.action);
            return;
        }

        PreferencesUtils.putBoolean(appContext, key, true);
        // The flag is needed when starting from the application context rather than an Activity;
        // home intents already carry it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification text is the data attribute, which may be empty.
        notifier.notify(notifyId, event.data, intent);
        // Posted after the flag and notification, carrying the action, data and url.
        EventBus.getDefault().post(event);
    }

    private Intent homeIntent(int tabId) {
        Intent intent = new Intent(appContext, HomeActivity.class);
        // The extra carries a view id such as R.id.tab_0, not a numeric position.
        intent.putExtra(HomeActivity.SELECTED_TAB_INDEX, tabId);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing HomeActivity through
        // onNewIntent instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 账号在其他设备登录：打开首页，由首页提示并退出登录
     */
    private void onConnectionConflict() {
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.putExtra(HomeActivity.KEY_HX_CONNECTION_CONFLICT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Started from the application context, which is why NEW_TASK is set above.
        appContext.startActivity(intent);
    }
}
