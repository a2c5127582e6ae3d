/*
 * Opens other people's pages the way a name or avatar click does, by firing OnPersonClickListener
 * with a person id and type, then checks what the opened screen loads from the stub server. Type 1
 * must open PersonalActivity and type 3 GardenInfoActivity, while for type 2 the tests check the
 * teacher's number and name on screen and that the call and message buttons start a dial and the
 * chat screen. Each test logs in through Phone.home first.
 */
package com.galnefen.kindergartenfamily.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.GardenInfoActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.chat.ChatActivity;
import com.galnefen.kindergartenfamily.ui.widget.listener.OnPersonClickListener;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another person's page, opened as a name or avatar opens it (OnPersonClickListener): 1 family, 2 teacher, 3 kindergarten. */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts. */
    @After
    public void tearDown() {
        Phone.idle(1000);
    }

    @Test
    public void aFamilysPageShowsItsRecordAlbumsAndTalks() throws Exception {
        // The family is addressed by its guid; its page is the same PersonalActivity as the user's
        // own.
        Activity page = open(Phone.home(), "8d4b2f6a-1c3e-4a5b-8e7f-0a9b8c7d6e5f", 1);
        assertEquals(PersonalActivity.class, page.getClass());
        Phone.waitUntil(() -> Phone.screen(page).contains("李朵朵"));
        // The talks tab loads the family's posts separately from its record.
        page.findViewById(R.id.tab_shuoshuo).performClick();
        Phone.waitUntil(() -> Phone.screen(page).contains("朵朵画的小房子"));
    }

    @Test
    public void aTeachersPageShowsHerAndCallsAndChats() throws Exception {
        Activity page = open(Phone.home(), "20001", 2);
        // Waits on the number, then checks the name in the same screen text, which the message
        // prints if it is missing.
        Phone.waitUntil(() -> Phone.screen(page).contains("13900000001"));
        assertTrue(Phone.screen(page), Phone.screen(page).contains("王丽"));
        page.findViewById(R.id.call_teacher).performClick();
        assertEquals("tel:13900000001", Phone.lastStarted().getData().toString());
        // The wait between the call and message clicks keeps the second from being dropped.
        Phone.idle(1000);
        page.findViewById(R.id.send_msg).performClick();
        assertEquals(ChatActivity.class.getName(), Phone.lastStarted().getComponent().getClassName());
    }

    @Test
    public void anotherTeachersPageCallsHerNumber() throws Exception {
        // A second teacher shows that the dialled number follows the id rather than being fixed.
        Activity page = open(Phone.home(), "20002", 2);
        Phone.waitUntil(() -> Phone.screen(page).contains("13900000002"));
        page.findViewById(R.id.call_teacher).performClick();
        assertEquals("tel:13900000002", Phone.lastStarted().getData().toString());
    }

    @Test
    public void theKindergartensPageShowsItsNameAndAddress() throws Exception {
        Activity page = open(Phone.home(), "301", 3);
        assertEquals(GardenInfoActivity.class, page.getClass());
        Phone.waitUntil(() -> Phone.screen(page).contains("[阳光幼儿园] [北京市海淀区学院路18号]"));
    }

    private static Activity open(Activity from, String id, int type) throws Exception {
        // The click is fired directly with a null view; the screen it starts is then followed.
        new OnPersonClickListener(from, id, type).onClick(null);
        return Phone.follow();
    }
}
