/*
 * Robolectric tests push CMD messages through EMChatManager and check where the app shows them.
 * cmd() builds each message from "admin", with the action as its body and a text under
 * CMD_ATTR_DATA, delivers it and idles so the handlers run. The tests then read badges on the
 * home, personal and settings screens, posted notifications, and where the personal page's
 * message-centre entry leads. point() reads the third child of a personal-page item as its dot.
 * The last test reports a connection conflict and follows the dialog through to logout.
 */
package com.galnefen.kindergartenfamily.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.HomeActivity;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;
import com.galnefen.kindergartenfamily.ui.activity.MsgCenterActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** CMD messages from the chat stand-in set the badges; a log-in elsewhere logs this phone out. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        // A new default bus keeps screens from earlier tests from reacting to this test's CMD
        // events.
        Server.freshEventBus();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** A CMD message with the given action, as the server pushes it through the chat. */
    static void cmd(String action) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        message.setAttribute(XxtyHxSDKHelper.CMD_ATTR_DATA, "提醒 " + action);
        EMChatManager.getInstance().deliverMessage(message);
        Phone.idle(100);
    }

    static boolean point(Activity activity, int item) {
        // This reads the item's third child as its dot; it relies on each item's layout having at
        // least three children.
        return ((ViewGroup) activity.findViewById(item)).getChildAt(2).getVisibility() == View.VISIBLE;
    }

    static NotificationManager notifications() {
        // This is the application's NotificationManager, whose shadow the tests read for posted
        // notifications.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void relatedToMeAndSystemNoticesBadgeHomeAndPersonalAndLeadToTheSystemMessages() throws Exception {
        Activity home = Phone.home();
        // Settling first lets startup loads finish, so the badge state checked next is the state
        // before any CMD arrives.
        Phone.settle(300);
        assertEquals(View.GONE, home.findViewById(R.id.has_related_me).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.badge_msg_tab_1).getVisibility());

        // The RM and SN actions show the "related to me" mark, the message badge and the system
        // tab's badge, but not the school tab's badge. They also post a notification with a null
        // tag and id 2.
        cmd(XxtyHxSDKHelper.CMD_ACTION_RM);
        cmd(XxtyHxSDKHelper.CMD_ACTION_SN);
        assertEquals(View.VISIBLE, home.findViewById(R.id.has_related_me).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.badge_msg).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.badge_msg_tab_1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.badge_msg_tab_0).getVisibility());
        assertNotNull(shadowOf(notifications()).getNotification(null, 2));

        // The avatar on home opens the personal page, where the message-centre and relation items
        // show their dots and settings does not.
        home.findViewById(R.id.home_list_item_avt).performClick();
        Activity personal = Phone.follow();
        assertEquals(PersonalActivity.class, personal.getClass());
        assertTrue(point(personal, R.id.personal_msgcenter_pi));
        assertTrue(point(personal, R.id.personal_my_relation));
        assertFalse(point(personal, R.id.personal_settings_pi));
        // Coming from a system notice, the message centre opens on the system list: the system
        // text shows and the school message 家长会通知 does not.
        personal.findViewById(R.id.personal_msgcenter_pi).performClick();
        Activity messages = Phone.follow();
        assertEquals(MsgCenterActivity.class, messages.getClass());
        Phone.waitUntil(() -> Phone.screen(messages).contains("系统升级公告"));
        assertFalse(Phone.screen(messages).contains("家长会通知"));
    }

    @Test
    public void feedbackAndVersionNoticesBadgeHomeAndSettingsAnUnknownActionNothing() throws Exception {
        Activity home = Phone.home();
        Phone.settle(300);
        // An action the app does not handle shows no badge and posts no notification.
        cmd("UNKNOWN");
        assertEquals(View.GONE, home.findViewById(R.id.action_bar_badge_ok).getVisibility());
        assertEquals(0, shadowOf(notifications()).size());

        // FB shows the action bar badge, and from home the same bar button opens settings, where
        // only the feedback badge shows.
        cmd(XxtyHxSDKHelper.CMD_ACTION_FB);
        assertEquals(View.VISIBLE, home.findViewById(R.id.action_bar_badge_ok).getVisibility());
        home.findViewById(R.id.action_bar_ok).performClick();
        Activity settings = Phone.follow();
        assertEquals(SettingsActivity.class, settings.getClass());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.badge_feedback).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.badge_check_version).getVisibility());
        // VU arriving while settings is open updates that screen's version badge in place.
        cmd(XxtyHxSDKHelper.CMD_ACTION_VU);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.badge_check_version).getVisibility());
    }

    @Test
    public void aLogInElsewhereShowsTheConflictDialogAndLogsOut() throws Exception {
        Phone.home();
        // Reporting CONNECTION_CONFLICT brings HomeActivity forward with a dialog saying the
        // account logged in on another device.
        EMChatManager.getInstance().disconnect(EMError.CONNECTION_CONFLICT);
        Activity home = Phone.follow();
        assertEquals(HomeActivity.class, home.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText().toString().contains("其他设备登录"));
        // Confirming the dialog logs out: the login screen starts, the stored account's userGuid
        // is cleared and the chat manager has no current user.
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
        Phone.idle(100);
        assertEquals(LoginActivity.class, Phone.follow().getClass());
        assertNull(AccountUtils.getAccount(home).user.userGuid);
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }
}
