/*
 * Robolectric tests drive the parent's chat with the class teachers. Each test starts the server,
 * swaps in a new default EventBus and switches the tour guide off. chats() then walks from home to
 * the chat tab and waits for the two teacher rows. The helpers type and send text, build an
 * incoming text message from account 20001, and read back the conversation that EMChatManager
 * keeps for an account. This lets each test compare what the screen shows with what the chat SDK
 * holds. The tests cover sending to a teacher, an incoming message's badge, forwarding through the
 * contact picker, and sending from a teacher's profile page.
 */
package com.galnefen.kindergartenfamily.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galnefen.kindergartenfamily.Lists;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.chat.ChatActivity;
import com.galnefen.kindergartenfamily.ui.activity.chat.ChatListActivity;
import com.galnefen.kindergartenfamily.ui.dao.ChatUserListDao;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chat with the class's teachers through the chat stand-in (Easemob). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        // The server starts first and the old bus subscribers are dropped before any screen opens,
        // so the teacher list loads fresh and no screen from an earlier test reacts to this test's
        // events.
        Phone.server();
        Server.freshEventBus();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Home, then "mine" and its chat tab, with the teachers listed. */
    static Activity chats() throws Exception {
        Activity home = Phone.home();
        home.findViewById(R.id.tab_mine).performClick();
        // Idling after each tab click lets the tab switch and fragment creation run before the
        // next view lookup.
        Phone.idle(100);
        home.findViewById(R.id.tab_2).performClick();
        Phone.idle(100);
        // The teacher rows arrive from the server asynchronously, so this polls until exactly two
        // rows show; those two rows are the teachers the other tests click by name.
        Phone.waitUntil(() -> Lists.rows(list(home)).size() == 2);
        return home;
    }

    static ListView list(Activity home) {
        // The fragment is found by the tag "fragment:home:" plus the tab's view id, so getView()
        // is null until that tab has been opened; call this only after chats().
        return (ListView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("fragment:home:" + R.id.tab_2).getView().findViewById(R.id.list);
    }

    /** The texts of the logged-in account's conversation with the given chat account. */
    static List<String> conversation(String account) {
        List<String> out = new ArrayList<String>();
        // The texts come back in the order getAllMessages returns them. Each body is cast to
        // TextMessageBody, so a non-text message in the conversation throws ClassCastException.
        for (EMMessage message : EMChatManager.getInstance().getConversation(account).getAllMessages()) {
            out.add(((TextMessageBody) message.getBody()).getMessage());
        }
        // An account with no messages gives an empty list, which prints as "[]".
        return out;
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        // Idling after the click lets the send handler add the row and store the message before
        // the caller reads either.
        chat.findViewById(R.id.chat_send).performClick();
        Phone.idle(100);
    }

    static EMMessage fromTeacher(String text) {
        // createReceiveMessage marks the message as incoming. Sender 20001 is the account behind
        // the row named 王丽, as the first test shows when texts sent to 王丽 land in
        // conversation("20001").
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("20001");
        message.addBody(new TextMessageBody(text));
        return message;
    }

    @Test
    public void theTeachersComeFromTheServerAndMessagesSentToOneAreKeptAndShown() throws Exception {
        Activity home = chats();
        // The first row is 王丽; on failure the message carries all the rows.
        assertTrue(Lists.rows(list(home)).toString(), Lists.rows(list(home)).get(0).contains("王丽"));
        assertFalse(Phone.screen(home).contains("暂无聊天对象"));
        // The teacher list is also stored in the content provider under the logged-in parent's
        // GUID, and the query should find exactly the two teachers.
        Cursor kept = home.getContentResolver().query(ChatUserListDao.getInstance().buildUserGuidUri(Server.GUID),
                ChatUserListDao.getInstance().getQueryArray(), null, null, null);
        assertEquals(2, kept.getCount());
        kept.close();

        Lists.click(list(home), "王丽");
        Activity chat = Phone.follow();
        assertEquals(ChatActivity.class, chat.getClass());
        send(chat, "王老师好");
        send(chat, "乐乐明天请假一天");
        // An empty send adds no row and no stored message, so the checks below still find just the
        // two texts.
        send(chat, "");
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals("[ [王老师好],  [乐乐明天请假一天]]", Lists.rows(messages).toString());
        assertEquals("[王老师好, 乐乐明天请假一天]", conversation("20001").toString());
        // After the sends, 王丽's row on the chat tab shows the last text sent.
        assertTrue(Lists.rows(list(home)).get(Lists.position(list(home), "王丽")).contains("乐乐明天请假一天"));
    }

    @Test
    public void aMessageArrivingShowsWithABadgeUntilItIsRead() throws Exception {
        Activity home = chats();
        // deliverMessage feeds the message in as if it had come over the connection. The idle that
        // follows lets the app's listener update the list and the badges.
        EMChatManager.getInstance().deliverMessage(fromTeacher("记得带水壶"));
        Phone.idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.badge_msg_tab_2).getVisibility());
        // The row shows the latest text and an unread count of 1.
        assertTrue(Lists.rows(list(home)).toString(), Lists.rows(list(home)).get(Lists.position(list(home), "王丽")).contains("[记得带水壶] [1]"));

        Lists.click(list(home), "王丽");
        Activity chat = Phone.follow();
        assertEquals("[ [记得带水壶]]", Lists.rows((ListView) chat.findViewById(R.id.chat_list)).toString());
        // Opening the conversation clears the tab's badge, which is hidden as INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.badge_msg_tab_2).getVisibility());
    }

    @Test
    public void forwardingAMessagePicksAContactAndSendsItToThem() throws Exception {
        Activity home = chats();
        EMChatManager.getInstance().deliverMessage(fromTeacher("周五开家长会"));
        Lists.click(list(home), "王丽");
        Activity chat = Phone.follow();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // The long click goes straight to the list's listener, with row 0's view built by the
        // adapter. It starts the contact picker instead of opening a menu.
        messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getAdapter().getView(0, null, messages), 0, 0);
        Intent pick = Phone.lastStarted();
        assertEquals(ChatListActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric records started intents without running them, so the picker is launched by
        // hand from the recorded intent.
        Activity picker = Phone.launch(pick);
        ListView contacts = (ListView) picker.findViewById(R.id.list);
        Phone.waitUntil(() -> Lists.rows(contacts).size() == 2);
        // Picking 陈静 finishes the picker and starts a ChatActivity that carries the message. That
        // activity is built here from the last started intent, then set up.
        Lists.click(contacts, "陈静");
        assertTrue(picker.isFinishing());
        ActivityController<ChatActivity> forwarded = Robolectric.buildActivity(ChatActivity.class, Phone.lastStarted()).setup();
        assertEquals("[ [周五开家长会]]", Lists.rows((ListView) forwarded.get().findViewById(R.id.chat_list)).toString());
        // 20002 is 陈静's chat account; the forwarded text is stored once there.
        assertEquals("[周五开家长会]", conversation("20002").toString());
        forwarded.recreate(); // the screen turns: the message is not sent again
        assertEquals("[周五开家长会]", conversation("20002").toString());
    }

    @Test
    public void aTeachersPageSendsAMessageToThatTeacher() throws Exception {
        // Only the login matters here; the teacher's profile is launched directly, with the
        // teacher's id and type as extras.
        Phone.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class);
        intent.putExtra(PersonalActivity.KEY_USER_ID, "20002");
        intent.putExtra(PersonalActivity.KEY_USER_TYPE, PersonalActivity.USER_TYPE_TEACHER);
        Activity teacher = Phone.launch(intent);
        // The profile loads from the server, so the test waits until the teacher's role text
        // (配班老师) appears before pressing send.
        Phone.waitUntil(() -> Phone.screen(teacher).contains("配班老师"));
        teacher.findViewById(R.id.send_msg).performClick();
        Activity chat = Phone.follow();
        // The chat opened from the profile is titled with the teacher's name.
        assertEquals("陈静", chat.getTitle().toString());
        send(chat, "陈老师好");
        assertEquals("[陈老师好]", conversation("20002").toString());
    }
}
