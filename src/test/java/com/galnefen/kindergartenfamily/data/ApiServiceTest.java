package com.galnefen.kindergartenfamily.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.ClassBean;
import com.galnefen.kindergartenfamily.data.api.model.ClassCircle;
import com.galnefen.kindergartenfamily.data.api.model.PhotoComments;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsFeed;
import com.galnefen.kindergartenfamily.data.api.model.PhotoCommentsSingle;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.XxtyApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The stand-in server, through the app's own DataProvider and ApiService. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * The user guid the login below must return for account 13800000001; the other calls here act
     * as that user.
     */
    static final String GUID = "3f2a8c1e-5b7d-4e9a-9c01-a1b2c3d4e5f6";

    private ApiService api;

    @Before
    public void setUp() throws Exception {
        // Called before every test, and before the ApiService is fetched from the app's
        // DataProvider.
        Phone.server();
        api = XxtyApp.get(RuntimeEnvironment.getApplication()).getDataProvider().getApiService();
    }

    @Test
    public void logInChecksAccountAndPassword() throws Exception {
        Answer<User> right = new Answer<User>();
        // The Answer receives the reply; get() gives the User it was answered with.
        api.login("13800000001", "123456", "3.0.9", "device", right);
        User user = right.get();
        assertTrue(user.isSuccess());
        assertEquals(GUID, user.user.userGuid);
        assertEquals("张乐乐", user.user.userName);

        Answer<User> wrong = new Answer<User>();
        // Same account with another password: the reply is a failure carrying the message below,
        // not an error.
        api.login("13800000001", "654321", "3.0.9", "device", wrong);
        assertFalse(wrong.get().isSuccess());
        assertEquals("密码错误", wrong.get().message);

        Answer<User> unknown = new Answer<User>();
        // An unknown account fails too; its message is left unchecked.
        api.login("13899999999", "123456", "3.0.9", "device", unknown);
        assertFalse(unknown.get().isSuccess());
    }

    @Test
    public void classCircleListPages() throws Exception {
        Answer<ClassCircle> first = new Answer<ClassCircle>();
        // Pages of 2: page 1, then page 2, then one page of 100, which is taken to hold every
        // post.
        api.findClassAllMsg(GUID, 2, 1, "", first);
        Answer<ClassCircle> second = new Answer<ClassCircle>();
        api.findClassAllMsg(GUID, 2, 2, "", second);
        Answer<ClassCircle> all = new Answer<ClassCircle>();
        api.findClassAllMsg(GUID, 100, 1, "", all);

        assertEquals(2, first.get().getData().size());
        assertTrue(all.get().getData().size() > 2);
        assertNotEquals(ids(first.get().getData()).get(0), ids(second.get().getData()).get(0));
        // Page 2 must be the full list's items from index 2 on. With posts [a, b, c, d, e], page 1
        // is [a, b] and page 2 is [c, d]. The second page's own size is used, so a short last page
        // still compares.
        assertEquals(ids(all.get().getData()).subList(2, 2 + second.get().getData().size()), ids(second.get().getData()));
    }

    @Test
    public void aCommentAddedAppearsInTheList() throws Exception {
        Answer<PhotoCommentsSingle> added = new Answer<PhotoCommentsSingle>();
        api.photoCommentsAdd(GUID, "1003", "好可爱", added);
        assertTrue(added.get().isSuccess());

        Answer<PhotoCommentsFeed> list = new Answer<PhotoCommentsFeed>();
        api.findPhotoCommentsList(GUID, "1003", "1", "50", list);
        List<String> contents = new ArrayList<String>();
        for (PhotoComments comment : list.get().getData()) {
            contents.add(comment.content);
        }
        // The contents are the failure message, so a miss shows what the server listed.
        assertTrue(contents.toString(), contents.contains("好可爱"));
    }

    private static List<String> ids(List<ClassBean> beans) {
        List<String> ids = new ArrayList<String>();
        for (ClassBean bean : beans) {
            ids.add(bean.DATAID);
        }
        return ids;
    }

    /** A Retrofit callback whose answer the test waits for. */
}
