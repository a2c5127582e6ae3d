/*
 * Robolectric tests cover the message centre reached through the "mine" tab, which opens on the
 * school messages. messages() logs in, opens the tab and waits until the list shows and both
 * server requests have landed. list() finds a tab's list by fragment tag, and edit(), mark() and
 * bar() drive the edit bar and the mark dialog. After each action the tests read the server's
 * state through Server.messages, where message ids 9001 (家长会通知) and 9002 (秋游通知) map to
 * "read,tagged" flags. They then compare that state with the rows' unread and important tags and
 * with the toasts. The tests cover opening a message, tagging, marking all read and then all
 * unread, deleting ticked or swiped rows, deleting with nothing ticked, and a sub-account's tab.
 */
package com.galnefen.kindergartenfamily.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Lists;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.MsgCenterDetailsActivity;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Message centre: the school and system lists, reading one, the edit mode's marks and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        // Screens from earlier tests stay alive, so a new default bus keeps them from answering
        // this test's events.
        Server.freshEventBus();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Home, then the "mine" tab, which opens the school messages. */
    static Activity messages() throws Exception {
        // Logs in as the default seeded parent, the account whose GUID Server uses to read the
        // messages back.
        return messages(Phone.home());
    }

    static Activity messages(Activity home) throws Exception {
        home.findViewById(R.id.tab_mine).performClick();
        // The list asks the server twice, the second time 240 ms later (BaseListFragment.refresh). An answer that
        // lands after a tick or a delete rewrites the rows: both land before the test goes on.
        Phone.idle(300);
        Phone.waitUntil(() -> Phone.screen(home).contains("秋游通知"));
        Phone.quiet();
        return home;
    }

    static ListView list(Activity home, int tab) {
        // The tab id picks the fragment: tab_0 holds the school list, tab_1 the system list and
        // tab_0_no_chat a sub-account's school list. The tab must have been opened first, or
        // getView() is null.
        return (ListView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("fragment:home:" + tab).getView().findViewById(R.id.list);
    }

    @Test
    public void openingASchoolMessageShowsItAndMarksItReadOnTheServer() throws Exception {
        Activity home = messages();
        ListView list = list(home, R.id.tab_0);
        // Before it is opened, 秋游通知 (server id 9002) carries the unread tag.
        assertEquals(View.VISIBLE, Lists.row(list, "秋游通知").findViewById(R.id.tag_unread).getVisibility());
        Lists.click(list, "秋游通知");
        Activity details = Phone.follow();
        assertEquals(MsgCenterDetailsActivity.class, details.getClass());
        assertTrue(Phone.screen(details), Phone.screen(details).contains("请为孩子准备水壶和帽子"));
        // The details screen reports the read to the server, so 9002 turns to read and not tagged.
        // The settle that follows lets the list refresh before its row is checked.
        Phone.waitUntil(() -> "1,0".equals(Server.messages(0).get("9002")));
        Phone.settle(300);
        // Once refreshed, the row's unread tag is GONE, not merely invisible.
        assertEquals(View.GONE, Lists.row(list, "秋游通知").findViewById(R.id.tag_unread).getVisibility());
    }

    /** The action bar's "编辑" (edit), then a tick on the row holding the text. */
    static void edit(Activity home, ListView list, String text) {
        // On the message tab the action bar button switches the list into edit mode, which shows
        // the tick image on each row.
        home.findViewById(R.id.action_bar_ok).performClick();
        Phone.idle(100);
        Lists.row(list, text).findViewById(R.id.msg_biaoji_img).performClick();
        Phone.idle(100);
    }

    /** The edit bar's "标记" (mark) and, in the dialog, the choice with the given id (R.id.read or R.id.mark). */
    static void mark(Activity home, int choice) {
        // bar() looks only for a Button with the id, so a row view sharing the id is not clicked
        // by mistake.
        bar(home, R.id.mark).performClick();
        // The mark button has just opened this dialog, so it is the latest one; its radio ids are
        // R.id.read and R.id.mark.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        // The idle lets the radio's check take effect before ok reads the choice.
        Phone.idle(100);
        dialog.findViewById(R.id.ok).performClick();
        Phone.idle(100);
    }

    @Test
    public void editModeTagsTheTickedMessageOnTheServer() throws Exception {
        Activity home = messages();
        ListView list = list(home, R.id.tab_0);
        edit(home, list, "家长会通知");
        // In edit mode the bar's mark button reads 标记.
        assertEquals("标记", ((TextView) bar(home, R.id.mark)).getText().toString());
        mark(home, R.id.mark);
        // Only the ticked 9001 becomes read and tagged ("1,1"); 9002 stays "0,0" and so shows no
        // important tag.
        Phone.waitUntil(() -> "1,1".equals(Server.messages(0).get("9001")));
        assertEquals("0,0", Server.messages(0).get("9002"));
        assertEquals(View.VISIBLE, Lists.row(list, "家长会通知").findViewById(R.id.tag_important).getVisibility());
        assertEquals(View.GONE, Lists.row(list, "秋游通知").findViewById(R.id.tag_important).getVisibility());
    }

    /** Back from the system tab, the school tab's marks still go to its own rows. */
    @Test
    public void afterTheSystemTabTheSchoolTabMarksItsOwnMessages() throws Exception {
        Activity home = messages();
        // Opening the system tab loads its own list. The wait and quiet let that load finish
        // before the test goes back to the school tab.
        home.findViewById(R.id.tab_1).performClick();
        Phone.idle(300);
        Phone.waitUntil(() -> Phone.screen(home).contains("系统升级公告"));
        Phone.quiet();
        home.findViewById(R.id.tab_0).performClick();
        Phone.idle(300);
        ListView list = list(home, R.id.tab_0);
        edit(home, list, "家长会通知");
        mark(home, R.id.mark);
        Phone.waitUntil(() -> "1,1".equals(Server.messages(0).get("9001")));
        Phone.settle(300);
        // The important tag lands on the school row 家长会通知, not on a row of the system list.
        assertEquals(View.VISIBLE, Lists.row(list, "家长会通知").findViewById(R.id.tag_important).getVisibility());
    }

    @Test
    public void markingWithNothingTickedMarksAllReadThenAllUnreadAndTheBadgeFollows() throws Exception {
        Activity home = messages();
        ListView list = list(home, R.id.tab_0);
        // Edit mode with no row ticked, so the mark below applies to the whole list.
        home.findViewById(R.id.action_bar_ok).performClick();
        Phone.idle(100);
        // With nothing ticked and some messages unread, choosing read marks every message read:
        // both ids become "1,0" and a success toast shows.
        mark(home, R.id.read);
        Phone.waitUntil(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1,0", Server.messages(0).get("9001"));
        assertEquals("1,0", Server.messages(0).get("9002"));
        // Clearing the recorded toasts means a later toast check cannot match the first success
        // toast.
        ShadowToast.reset();

        home.findViewById(R.id.action_bar_ok).performClick();
        Phone.idle(100);
        // The same choice again, with every message now read, turns them all unread ("0,0"). The
        // school tab's badge shows again, and so does the row's unread tag.
        mark(home, R.id.read);
        Phone.waitUntil(() -> home.findViewById(R.id.badge_msg_tab_0).getVisibility() == View.VISIBLE);
        assertEquals("0,0", Server.messages(0).get("9001"));
        assertEquals("0,0", Server.messages(0).get("9002"));
        assertEquals(View.VISIBLE, Lists.row(list, "家长会通知").findViewById(R.id.tag_unread).getVisibility());
    }

    @Test
    public void deletingTheTickedMessageRemovesItFromServerAndListNothingTickedDeletesNothing() throws Exception {
        Activity home = messages();
        ListView list = list(home, R.id.tab_0);
        edit(home, list, "家长会通知");
        mark(home, R.id.mark); // a mark clears the ticks
        Phone.waitUntil(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
        // The mark cleared the ticks, so edit mode is entered again, and delete finds nothing
        // ticked. It shows 请选择操作项 and the server still holds both messages.
        home.findViewById(R.id.action_bar_ok).performClick();
        Phone.idle(100);
        bar(home, R.id.delete).performClick();
        Phone.idle(100);
        assertEquals("请选择操作项", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Server.messages(0).size());

        // Still in edit mode, ticking 秋游通知 (9002) and deleting removes only that id from the
        // server. The list then reloads down to the single row 家长会通知.
        Lists.row(list, "秋游通知").findViewById(R.id.msg_biaoji_img).performClick();
        Phone.idle(100);
        bar(home, R.id.delete).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[9001]", Server.messages(0).keySet().toString());
        Phone.waitUntil(() -> Lists.rows(list).size() == 1);
        assertTrue(Lists.rows(list).get(0).contains("家长会通知"));
    }

    @Test
    public void aRowsSwipeDeleteRemovesThatMessage() throws Exception {
        Activity home = messages();
        ListView list = list(home, R.id.tab_0);
        // The row's own delete view removes that one message (9001) without edit mode; 9002 stays
        // on the server and as the only row.
        Lists.row(list, "家长会通知").findViewById(R.id.delete).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[9002]", Server.messages(0).keySet().toString());
        Phone.waitUntil(() -> Lists.rows(list).size() == 1);
        assertTrue(Lists.rows(list).get(0).contains("秋游通知"));
    }

    /** A sub-account's school tab (the one without chat) deletes the ticked message too. */
    @Test
    public void aSubAccountDeletesTheTickedMessage() throws Exception {
        // The second account logs in, and the server state is read back for the seeded parent's
        // GUID. So deleting 秋游通知 here leaves only 9001 there.
        Activity home = messages(Phone.home("13800000002", "234567"));
        ListView list = list(home, R.id.tab_0_no_chat);
        edit(home, list, "秋游通知");
        bar(home, R.id.delete).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[9001]", Server.messages(0).keySet().toString());
    }

    /** The edit bar's button with the id (the list's rows have a text R.id.delete too). */
    static View bar(Activity home, int id) {
        // The search covers the whole window, the edit bar included, and not just the list.
        return button(home.getWindow().getDecorView(), id);
    }

    /**
     * This is a depth-first search in tree order: it returns the first Button carrying the id, and
     * a non-Button view with the same id is passed over. It returns null when no match is found,
     * so a caller's click then throws NullPointerException.
     */
    private static View button(View view, int id) {
        if (view.getId() == id && view instanceof Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
