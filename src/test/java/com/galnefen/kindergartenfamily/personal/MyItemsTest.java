package com.galnefen.kindergartenfamily.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.Photo;
import com.galnefen.kindergartenfamily.data.api.model.TalkDetail;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.BrowsePhotoActivity;
import com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity;
import com.galnefen.kindergartenfamily.ui.activity.TalkDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.TourGuideUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own head photo, one's own replies in "related to me" and what its items open, the favourites' photo and video tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {

    @Before
    public void setUp() throws Exception {
        Phone.server();
        TourGuideUtils.setTourGuide(RuntimeEnvironment.getApplication(), false);
    }

    /** Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts. */
    @After
    public void tearDown() {
        // The first test pauses the ImageLoader singleton. Resuming it here keeps that pause from
        // carrying into later tests.
        ImageLoader.getInstance().resume();
        Phone.idle(1000);
    }

    /** A picked picture becomes the head photo on the server; the personal centre's avatar is reloaded with it. */
    @Test
    public void pickedHeadPhotoIsKeptOnTheServerAndShown() throws Exception {
        Activity personal = PersonalTest.personal(Phone.home());
        personal.findViewById(R.id.personal_profile_pi).performClick();
        Activity profile = Phone.follow();
        profile.findViewById(R.id.profile_avatar).performClick();
        // Pausing keeps the avatar's reload pending, so getLoadingUriForView below still reports
        // what it was asked to load.
        ImageLoader.getInstance().pause();
        Intent pick = Phone.lastStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        byte[] picture = "a picture of 乐乐".getBytes("UTF-8");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Gives the picture's bytes to whoever opens that content URI, as the app does on
        // receiving the pick result.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Delivers the pick result to the profile screen as if the system picker had returned it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Phone.waitUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = AccountUtils.getAccount(profile).user.headUrl;
        String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) personal.findViewById(R.id.ccv));
        // The recorded value is the image URI followed by an underscore and a size. A prefix match
        // ties it to the new head URL, whatever the size.
        assertTrue(shown, shown.startsWith(head + "_"));

        // Logging in again fetches the account afresh. The same head URL proves the server kept
        // it, and reading that URL from the server gives back the picked bytes.
        Phone.home();
        assertEquals(head, AccountUtils.getAccount(profile).user.headUrl);
        assertArrayEquals(picture, read(head));
    }

    /** My own reply under a comment is deleted after confirming, on the server too; a talk's item opens the talk. */
    @Test
    public void ownReplyIsDeletedAndTheTalkOpens() throws Exception {
        Activity personal = PersonalTest.personal(Phone.home());
        personal.findViewById(R.id.personal_my_relation).performClick();
        Activity related = Phone.follow();
        // The list loads from the server. Three items come from the seeded data.
        Phone.waitUntil(() -> ((ListView) related.findViewById(R.id.list)).getAdapter().getCount() == 3);
        TextView reply = replyRow(related, "练了好几天呢");
        Spanned text = (Spanned) reply.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The last clickable span in one's own reply is taken as the delete action; the test
        // depends on it being last.
        spans[spans.length - 1].onClick(reply);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        Phone.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitUntil(() -> !listed(related, "练了好几天呢"));

        // A fresh launch loads the list again from the server, so the reply's absence proves the
        // server deleted it.
        Activity again = Phone.launch(new Intent(related, RelatedMeActivity.class));
        Phone.waitUntil(() -> listed(again, "谢谢王老师！"));
        assertTrue(!listed(again, "练了好几天呢"));
        View item = replyRow(again, "谢谢王老师！");
        // Climbs from the reply's text view to the row directly under the list, which is the view
        // that takes the item's click.
        while (item.getParent() != again.findViewById(R.id.list)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent talk = Phone.lastStarted();
        assertEquals(TalkDetailActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("3003", ((TalkDetail) talk.getSerializableExtra("key:talk_detail_photo")).LOGID);
        Activity detail = Phone.launch(talk);
        Phone.waitUntil(() -> Phone.screen(detail).contains("乐乐今天学会了自己系鞋带！"));
    }

    /** The favourites' photo tab opens the collected photo, the video tab the collected video. */
    @Test
    public void collectedPhotosAndVideosAreListedAndOpen() throws Exception {
        Activity personal = PersonalTest.personal(Phone.home());
        personal.findViewById(R.id.personal_collect_pi).performClick();
        Activity favourites = Phone.follow();
        SmartTabLayout tabs = (SmartTabLayout) favourites.findViewById(R.id.viewpagertab);
        // Tab 1 is the photo tab and tab 2 the video tab.
        tabs.getTabAt(1).performClick();
        Phone.waitUntil(() -> favourites.findViewById(R.id.grid_item) != null);
        favourites.findViewById(R.id.grid_item).performClick();
        Intent photo = Phone.lastStarted();
        assertEquals(BrowsePhotoActivity.class.getName(), photo.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Photo> photos = (ArrayList<Photo>) photo.getSerializableExtra("photo_src");
        assertEquals(1, photos.size());
        // photo_pos indexes the passed list. A missing extra gives -1, and get then throws.
        assertEquals("1001", photos.get(photo.getIntExtra("photo_pos", -1)).photoId);
        Phone.launch(photo);

        // Lets the click debounce re-enable before the next tab is touched.
        Phone.idle(1000);
        tabs.getTabAt(2).performClick();
        Phone.waitUntil(() -> favourites.findViewById(R.id.image) != null);
        favourites.findViewById(R.id.image).performClick();
        Intent video = Phone.lastStarted();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("4002", ((Video) video.getSerializableExtra("video_detail")).videoId);
        Activity detail = Phone.launch(video);
        Phone.waitUntil(() -> Phone.screen(detail).contains("两只老虎"));
    }

    /**
     * Absence is detected through replyRow's AssertionError. Calling this also scrolls the list.
     */
    private static boolean listed(Activity related, String text) {
        try {
            replyRow(related, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The reply row with that text, the list scrolled to the item that holds it. */
    private static TextView replyRow(Activity related, String text) {
        // Each position is selected in turn, so the ListView creates that item's view. It is then
        // searched with its neighbours among the current children. Each child must hold
        // comment_list, and each row must hold photo_comments_reply_tv, or the search throws. Each
        // position costs 100 ms of looper time.
        ListView list = (ListView) related.findViewById(R.id.list);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            list.setSelection(p);
            Phone.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup rows = (ViewGroup) list.getChildAt(i).findViewById(R.id.comment_list);
                for (int j = 0; j < rows.getChildCount(); j++) {
                    TextView row = (TextView) rows.getChildAt(j).findViewById(R.id.photo_comments_reply_tv);
                    // A row matches when it ends with ": " followed by the text, so text that
                    // appears earlier in a row does not count.
                    if (row.getText().toString().endsWith(": " + text)) {
                        return row;
                    }
                }
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole response in 4 KB chunks until read returns -1.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
