/*
 * Exercises the personal centre and the screens its rows open, logging in through Phone.home
 * against the stub server. personal(home) clicks home's avatar once it exists and returns the
 * opened PersonalActivity; AccountTest reuses it to reach settings. Changes are checked where they
 * are kept: an edited profile after a fresh log-in, a collection made straight through the API in
 * the favourites list, and a reply in a relaunched related-me list. ServerStatusAnswer lets a test
 * wait for an API call to report back.
 */
package com.galnefen.kindergartenfamily.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.NewsModel.NewsBean;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.activity.InfoDetalisActivity;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.activity.FavoritesActivity;
import com.galnefen.kindergartenfamily.ui.activity.MsgCenterActivity;
import com.galnefen.kindergartenfamily.ui.activity.photoalbum.MyPhotoAlbumActivity;
import com.galnefen.kindergartenfamily.ui.activity.PersonalActivity;
import com.galnefen.kindergartenfamily.ui.activity.ProfileActivity;
import com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity;
import com.galnefen.kindergartenfamily.ui.activity.SettingsActivity;
import com.galnefen.kindergartenfamily.ui.activity.ImgDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkSelfActivity;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The personal centre ("我的") and the own profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        // the first-run tour over home has been seen
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Home's avatar opens the personal centre; each row opens its screen; the related-me badge shows. */
    /** Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts. */
    @After
    public void tearDown() {
        Phone.idle(1000);
    }

    @Test
    public void theAvatarOpensThePersonalCentreWhoseRowsOpenTheirScreens() throws Exception {
        Activity home = Phone.home();
        // Sets the related-me flag before the centre opens; the checks below expect the third
        // child of the related-me row to be visible and that of the message-centre row to be gone.
        PreferencesUtils.putBoolean(home, XxtyHxSDKHelper.KEY_HX_RM, true);
        Activity personal = personal(home);
        assertTrue(Phone.screen(personal), Phone.screen(personal).contains("[张乐乐] [我的资料]"));
        assertEquals(View.VISIBLE, ((ViewGroup) personal.findViewById(R.id.personal_my_relation)).getChildAt(2).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) personal.findViewById(R.id.personal_msgcenter_pi)).getChildAt(2).getVisibility());

        // rows and screens pair by index: clicking rows[i] must start screens[i].
        int[] rows = {R.id.personal_profile_pi, R.id.personal_msgcenter_pi, R.id.personal_my_relation,
                R.id.personal_collect_pi, R.id.personal_my_talk_about, R.id.personal_album_pi, R.id.personal_settings_pi};
        Class<?>[] screens = {ProfileActivity.class, MsgCenterActivity.class, RelatedMeActivity.class,
                FavoritesActivity.class, TalkSelfActivity.class, MyPhotoAlbumActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            // A second between row clicks, so each click counts.
            Phone.idle(1000);
            Intent started = Phone.lastStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each started screen is also launched, so each one must come up without failing.
            Phone.launch(started);
        }
    }

    /** Editing the child's record keeps it on the server: after logging in again the new values show. */
    @Test
    public void editedProfileIsKeptOnTheServer() throws Exception {
        Activity personal = personal(Phone.home());
        personal.findViewById(R.id.personal_profile_pi).performClick();
        Activity profile = Phone.follow();
        assertTrue(Phone.screen(profile), Phone.screen(profile).contains("张乐乐"));
        // OK is clicked once before any field is edited, then a second passes so the next OK
        // counts.
        profile.findViewById(R.id.action_bar_ok).performClick();
        Phone.idle(1000);
        ((EditText) profile.findViewById(R.id.profile_name)).setText(" ");
        // A name of a single space is refused like an empty one, and the toast is checked at once,
        // without waiting.
        profile.findViewById(R.id.action_bar_ok).performClick();
        assertEquals("宝宝姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.profile_name)).setText("张乐");
        ((EditText) profile.findViewById(R.id.profile_urgent_phone)).setText("13911112222");
        profile.findViewById(R.id.action_bar_ok).performClick();
        Phone.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh log-in reloads the record, so the values shown come from the server rather than
        // the old screen.
        Activity again = Phone.home();
        Activity profile2 = Phone.launch(new Intent(again, ProfileActivity.class));
        assertEquals("张乐", ((EditText) profile2.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("13911112222", ((EditText) profile2.findViewById(R.id.profile_urgent_phone)).getText().toString());
    }

    /** What was collected is listed in the favourites' tabs, and an article opens. */
    @Test
    public void favouritesListWhatWasCollected() throws Exception {
        Activity personal = personal(Phone.home());
        ServerStatusAnswer collected = new ServerStatusAnswer();
        // Collects article 5002 for the logged-in user directly through the API, before the
        // favourites screen opens.
        XxtyApp.get(personal).getDataProvider().getApiService().newsCollectionAdd(
                XxtyApp.get(personal).getUser_2().user.userGuid, "5002", collected);
        // Waits for the callback so the collection exists before the list is loaded.
        Phone.waitUntil(() -> collected.status != null);
        personal.findViewById(R.id.personal_collect_pi).performClick();
        Activity favourites = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(favourites).contains("[培养孩子的阅读习惯]"));
        assertTrue(Phone.screen(favourites).contains("[秋季如何预防儿童感冒]"));
        // The article opened is expected to be 5002, passed as a serialized NewsBean under
        // KEY_NEWS_BEAN.
        favourites.findViewById(R.id.view_post).performClick();
        Intent article = Phone.lastStarted();
        assertEquals(InfoDetalisActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5002", ((NewsBean) article.getSerializableExtra("KEY_NEWS_BEAN")).NEWSID);
    }

    /** Related to me: another family's comment on my photo is listed, a reply to it is kept, the item opens the photo. */
    @Test
    public void relatedToMeListsCommentsTakesRepliesAndOpensTheItem() throws Exception {
        Activity personal = personal(Phone.home());
        personal.findViewById(R.id.personal_my_relation).performClick();
        Activity related = Phone.follow();
        Phone.waitUntil(() -> Phone.screen(related).contains("[朵朵爸爸]"));
        View item = item(related, "好可爱");
        // The reply button is on the comment's row, while the comment field and send button belong
        // to the screen.
        item.findViewById(R.id.reply).performClick();
        ((EditText) related.findViewById(R.id.comments_et)).setText("谢谢朵朵爸爸");
        related.findViewById(R.id.comments_add_comment_btn).performClick();
        // The reply appears in the list's texts.
        Phone.waitUntil(() -> Phone.texts(related.findViewById(R.id.list)).contains("谢谢朵朵爸爸"));

        // A relaunched screen loads the list anew, so seeing the reply there shows it was kept.
        Activity again = Phone.launch(new Intent(related, RelatedMeActivity.class));
        Phone.waitUntil(() -> Phone.screen(again).contains("谢谢朵朵爸爸"));
        item(again, "好可爱").performClick();
        Intent photo = Phone.lastStarted();
        assertEquals(ImgDetailActivity.class.getName(), photo.getComponent().getClassName());
        // The item opens the photo the comment was on, id 1003.
        assertEquals("1003", photo.getStringExtra("key_data_id"));
    }

    /**
     * Searches only the list's current child views, so the row must have been laid out; children
     * without a reply_content view are skipped, and no match fails the test.
     */
    private static View item(Activity related, String text) {
        ListView list = (ListView) related.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.reply_content) != null
                    && text.equals(((TextView) child.findViewById(R.id.reply_content)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * Holds the status from a successful call; it is volatile so a waiting check on another thread
     * sees the write. A failure rethrows the RetrofitError from the callback.
     */
    static class ServerStatusAnswer implements Callback<ServerStatus> {
        volatile ServerStatus status;

        public void success(ServerStatus s, Response response) {
            status = s;
        }

        public void failure(RetrofitError error) {
            throw error;
        }
    }

    static Activity personal(Activity home) throws Exception {
        // Waits until the avatar view exists before clicking it, since home fills it in
        // asynchronously.
        Phone.waitUntil(() -> home.findViewById(R.id.home_list_item_avt) != null);
        home.findViewById(R.id.home_list_item_avt).performClick();
        Activity personal = Phone.follow();
        assertEquals(PersonalActivity.class, personal.getClass());
        return personal;
    }
}
