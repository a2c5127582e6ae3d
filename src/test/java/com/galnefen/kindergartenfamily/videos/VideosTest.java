/*
 * Tests the video section end to end against the stub server. category() walks from home's video
 * tab to the song category's grid, open() taps a video there to reach its detail screen, and
 * rowWith() finds list rows by the text they show. Changes made on the screens are checked on the
 * server through the app's own ApiService, called with the logged-in user's GUID and read back
 * through the Answer helper. The player test drives Robolectric's ShadowMediaPlayer and fake
 * surface holder directly, since the test has no real decoder or surface.
 */
package com.galnefen.kindergartenfamily.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.Comment;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.data.api.model.VideoCommentFeed;
import com.galnefen.kindergartenfamily.data.api.model.VideoFeed;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.activity.VideoDetailActivity;
import com.galnefen.kindergartenfamily.ui.activity.VideoStaggeredGridActivity;
import com.galnefen.kindergartenfamily.ui.fragment.HomeVideoAlbumFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import retrofit.Callback;

/** Videos: categories, a category's videos with praise and favourite, the detail with its player and comments. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * This is the user guid that buildUserIdUri and the API calls are checked against. The
     * categories test shows it is the guid of the user Phone.home() logs in.
     */
    static final String GUID = "3f2a8c1e-5b7d-4e9a-9c01-a1b2c3d4e5f6";

    @Before
    public void setUp() throws Exception {
        Phone.server();
    }

    @Test
    public void aCategoryListsItsVideosWhosePraiseAndFavouriteToggleOnTheServer() throws Exception {
        Activity grid = category();
        View row = row(grid, "两只老虎");
        TextView zan = (TextView) row.findViewById(R.id.album_photo_zan);
        TextView fav = (TextView) row.findViewById(R.id.album_photo_favourite);
        // Before the taps the video has no praise and is already a favourite, so the two taps
        // toggle them in opposite directions.
        assertEquals("0", zan.getText().toString());
        assertEquals("1", fav.getText().toString());
        zan.performClick();
        Phone.waitUntil(() -> "1".equals(zan.getText().toString()));
        fav.performClick();
        Phone.waitUntil(() -> "0".equals(fav.getText().toString()));
        // The server's copy confirms that both toggles were sent and not only shown on screen.
        Video v = video("4002");
        assertEquals(1, (int) v.praiseNum);
        assertTrue(v.isPraise());
        assertFalse(v.isCollection());
    }

    @Test
    public void aVideoPlaysPausesAndSeeksAndItsDetailShows() throws Exception {
        // Registers a 60000 ms duration and a 500 ms preparation delay for the file the player
        // will open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example:8095/files/video/4001.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 500));
        final Activity detail = open(category(), "小星星");
        assertEquals(VideoDetailActivity.class, detail.getClass());
        Phone.waitUntil(() -> Phone.screen(detail).contains("经典英文儿歌《小星星》"));
        assertTrue(Phone.screen(detail).contains("王丽"));

        // The Player is read from the activity's private field, and the shadow of its MediaPlayer
        // stands in for the decoder.
        Player player = ReflectionHelpers.getField(detail, "player");
        ShadowMediaPlayer media = shadowOf(player.mediaPlayer);
        ReflectionHelpers.setField(media, "videoWidth", 320);   // the decoder's answer for the file
        ReflectionHelpers.setField(media, "videoHeight", 240);
        SurfaceView surface = (SurfaceView) detail.findViewById(R.id.surfaceView1);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists, as a real one would be when it appears.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // One second of idle time covers the 500 ms preparation delay; after it the player has
        // started and the loading indicator is gone.
        Phone.idle(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(View.GONE, detail.findViewById(R.id.video_load_progress).getVisibility());

        CheckBox playPause = (CheckBox) detail.findViewById(R.id.btnPlayUrl);
        // The play/pause checkbox changes the player state at once, with no idling needed.
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        playPause.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        SeekBar bar = (SeekBar) detail.findViewById(R.id.skbProgress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Only stop-tracking performs the seek, so the listener is called by hand. Progress 50
        // must land at 30000 ms, half of the 60000 ms duration, so the bar's value is read as a
        // fraction of the duration.
        bar.setProgress(50);
        l.onStopTrackingTouch(bar);
        Phone.idle(0);
        assertEquals(30000, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void aCommentAndAReplyAreAddedAndAnEmptyOneIsRefused() throws Exception {
        final Activity detail = open(category(), "小星星");
        // Opening the comments tab loads the two comments the server starts with.
        detail.findViewById(R.id.video_detail_tag_commmets).performClick();
        Phone.waitUntil(() -> Phone.screen(detail).contains("我家也是"));
        assertTrue(Phone.screen(detail).contains("共有2条评论"));

        // An empty comment is refused at once by a toast, and the server's list stays at two.
        detail.findViewById(R.id.video_comments_add_comment_btn).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments().size());

        EditText text = (EditText) detail.findViewById(R.id.comments_et);
        text.setText("宝宝天天唱");
        // The short idle lets posted work run before the send tap.
        Phone.idle(100);
        detail.findViewById(R.id.video_comments_add_comment_btn).performClick();
        Phone.waitUntil(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitUntil(() -> Phone.texts(detail.findViewById(R.id.list)).contains("宝宝天天唱"));
        assertTrue(Phone.screen(detail).contains("共有3条评论"));

        View other = rowWith(detail.findViewById(R.id.list), "我家也是");
        // Tapping reply on another user's comment turns the input's hint into a reply to that
        // commenter.
        other.findViewById(R.id.comments_reply_btn).performClick();
        assertEquals(" 回复：朵朵爸爸", text.getHint().toString());
        // The earlier success toast is cleared so that the wait below can only end on the reply's
        // own toast.
        ShadowToast.reset();
        text.setText("一起学");
        Phone.idle(100);
        detail.findViewById(R.id.video_comments_add_comment_btn).performClick();
        Phone.waitUntil(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitUntil(() -> Phone.texts(detail.findViewById(R.id.list)).contains("一起学"));
        // The server now holds the two seeded comments plus the new comment and the reply.
        assertEquals(4, comments().size());
    }

    /** The categories' list reads the logged-in user's stored categories from the start, not only after a refresh. */
    @Test
    public void theCategoriesListReadsTheUsersStoredCategoriesFromTheStart() throws Exception {
        final Activity home = Phone.home();
        home.findViewById(R.id.tab_img_video).performClick();
        Phone.idle(100);
        home.findViewById(R.id.action_bar_cb_mid).performClick();
        Phone.idle(0);  // the list is made; its refresh, posted 240 ms on, has not run
        // Searches the home activity's fragments for the categories list and checks that its
        // loader 0 already queries the user's stored-categories URI.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoAlbumFragment) {
                CursorLoader loader = (CursorLoader) f.getLoaderManager().<Cursor>getLoader(0);
                assertEquals(XxtyContract.VideoAlbum.buildUserIdUri(GUID), loader.getUri());
                return;
            }
        }
        // This is reached only when no categories fragment is attached.
        throw new AssertionError("no video categories list");
    }

    // ---- helpers ----

    private static Activity category() throws Exception {
        // A short idle after the tab tap comes before the action bar's middle checkbox switches
        // the tab to categories.
        final Activity home = Phone.home();
        home.findViewById(R.id.tab_img_video).performClick();
        Phone.idle(100);
        home.findViewById(R.id.action_bar_cb_mid).performClick();
        Phone.waitUntil(() -> Phone.screen(home).contains("儿歌"));
        // The row is clicked through its AdapterView by position and id, so the list's item-click
        // listener receives the click.
        View item = rowWith(home.getWindow().getDecorView(), "儿歌");
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int pos = list.getPositionForView(item);
        list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        final Activity grid = Phone.follow();
        assertEquals(VideoStaggeredGridActivity.class, grid.getClass());
        // Returns only after the grid shows a video from the server.
        Phone.waitUntil(() -> Phone.screen(grid).contains("拔萝卜"));
        return grid;
    }

    private static Activity open(Activity grid, String title) throws Exception {
        View item = row(grid, title);
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int pos = list.getPositionForView(item);
        list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        return Phone.follow();
    }

    private static View row(Activity a, String text) {
        return rowWith(a.getWindow().getDecorView(), text);
    }

    /** The list row (a direct child of an AdapterView) that shows the text. */
    static View rowWith(View root, String text) {
        // Searches depth-first: each child of an AdapterView is tested as a row before its own
        // children are searched, so the outermost matching row wins. Returns null when nothing
        // matches, including when root is not a ViewGroup.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (g instanceof AdapterView && Phone.texts(c).contains(text)) {
                    return c;
                }
                View found = rowWith(c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * Uses the app's own API service, so the checks reach the stub server through the same client
     * as the screens.
     */
    private static ApiService api() {
        return XxtyApp.get(RuntimeEnvironment.getApplication()).getDataProvider().getApiService();
    }

    /**
     * Reads the first page of up to ten videos in category 401 and returns the one with the given
     * id, or null if it is absent.
     */
    private static Video video(String id) throws Exception {
        Answer<VideoFeed> a = new Answer<VideoFeed>();
        api().findVideoList(GUID, "401", 10, 1, a);
        for (Video v : a.get().getData()) {
            if (v.videoId.equals(id)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Reads the first page of up to twenty comments on video 4001, the video the detail tests
     * open.
     */
    private static java.util.List<Comment> comments() throws Exception {
        Answer<VideoCommentFeed> a = new Answer<VideoCommentFeed>();
        api().findVideoCommentsList(GUID, "4001", 20, 1, a);
        return a.get().getData();
    }

}
