/*
 * Drives the stories screen under Robolectric against the stub server and checks what the bound
 * AudioService and the phone's shadow media players do. setUp records every player the app creates
 * in players and gives every audio source a length of five minutes, so a test can count players
 * and let a story run out by idling past that length. openStories must come before tap, press or
 * playing, because it builds the service, hands its binder to the bind call and waits for the
 * list. tearDown ends both, so a test can call it midway and reopen to check what outlives a
 * visit. plays reads a story's count back from the server.
 */
package com.galnefen.kindergartenfamily.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.widget.ListView;

import com.galnefen.kindergartenfamily.Answer;
import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.model.AudioListModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.PlayStoryActivity;
import com.galnefen.kindergartenfamily.ui.service.AudioService;
import com.galnefen.kindergartenfamily.ui.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Stories ("听故事"): the list, playing through the bound AudioService, pause/resume/next/previous, the kept position. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    /** The phone's players, in the order the app made them. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Application app;
    private Activity home;
    private ActivityController<PlayStoryActivity> screen;
    private ServiceController<AudioService> service;
    private PlayStoryActivity story;

    @Before
    public void setUp() throws Exception {
        Phone.server();
        app = RuntimeEnvironment.getApplication();
        // the phone plays every audio file as five minutes long
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // Players are appended as they are created, so players.get(n - 1) is the n-th one the app
        // made; playing(made) relies on this to tell a new track from a resumed one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        home = Phone.home();
    }

    /** Leaving the stories: the screen unbinds and the system ends the service it no longer needs. */
    @After
    public void tearDown() {
        if (screen != null) {
            // The activity goes through pause, stop and destroy before the service is destroyed,
            // so it has unbound by then; the null check covers tests that never opened the
            // stories.
            screen.pause().stop().destroy();
            service.destroy();
        }
    }

    /** "+" panel, stories: the screen binds AudioService, which the system creates for it. */
    private void openStories() throws Exception {
        // The binder comes from onBind on the not-yet-created service and is registered before the
        // click, so the screen's bind call receives it; create runs only after the activity is set
        // up.
        service = Robolectric.buildService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.get().onBind(null));
        Phone.idle(1000);
        home.findViewById(R.id.home_fun_story).performClick();
        // The screen is built from the intent the click started, so it gets whatever extras home
        // put in.
        screen = Robolectric.buildActivity(PlayStoryActivity.class, Phone.lastStarted()).setup();
        story = screen.get();
        service.create();
        // Waits for both the binding (mService set) and the loaded list, which includes 龟兔赛跑,
        // before any tap.
        Phone.waitUntil(() -> story.mService != null && Phone.screen(story).contains("龟兔赛跑"));
    }

    private void tap(int position) {
        ListView list = (ListView) story.findViewById(R.id.list);
        // The row view is built for the position, and the position is passed as its id too, so the
        // tap reaches the list's item listener without any layout.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void press(int button) {
        story.findViewById(button).performClick();
        // The short idle lets the player changes the click causes happen before the test looks at
        // them.
        Phone.idle(100);
    }

    /**
     * The source the app should play for a story id, e.g. 8001 gives BASE +
     * "/files/audio/8001.wav"; comparing it with a player's data source shows which story plays.
     */
    private static DataSource audio(String id) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.BASE + "/files/audio/" + id + ".wav"));
    }

    /** Waits until the app has made the given number of players and returns the last, playing. */
    private ShadowMediaPlayer playing(final int made) throws Exception {
        Phone.waitUntil(() -> players.size() == made);
        ShadowMediaPlayer last = players.get(made - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        assertTrue(service.get().isPlaying());
        return last;
    }

    /**
     * Asks the server for the first page of ten stories and returns that story's PLAYNUM, so the
     * count is what the server kept rather than what the screen shows; a story missing from that
     * page fails the test.
     */
    private static int plays(String storyId) throws Exception {
        Answer<AudioListModel> a = new Answer<>();
        Answer.api().findAudioList(Answer.GUID, 10, 1, a);
        for (AudioListModel.AudioListBean bean : a.get().data) {
            if (bean.STORYID.equals(storyId)) {
                return bean.PLAYNUM;
            }
        }
        throw new AssertionError("no story " + storyId);
    }

    @Test
    public void tappingAStoryCountsAndPlaysItAndNextPlaysTheFollowingOne() throws Exception {
        openStories();
        tap(0);
        ShadowMediaPlayer first = playing(1);
        assertEquals(audio("8001"), first.getDataSource());
        assertEquals(36, plays("8001"));
        // The row shows its index, the same count the server returned, and its title.
        Phone.waitUntil(() -> Phone.screen(story).contains("[01] [播放次数 36] [小红帽]"));
        // The loading dialog that showed while the story was prepared has been dismissed once it
        // plays.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        press(R.id.play_story_next);
        assertEquals(audio("8002"), playing(2).getDataSource());
        // Moving on releases the previous player rather than keeping two alive.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(22, plays("8002"));
        Phone.waitUntil(() -> Phone.screen(story).contains("[02] [播放次数 22] [三只小猪]"));
    }

    @Test
    public void playPausesAndResumesAndPreviousGoesBackButNotBeforeTheFirst() throws Exception {
        openStories();
        tap(1);
        // Position 1 is story 8002; it is the first player this test makes, hence playing(1).
        ShadowMediaPlayer second = playing(1);

        press(R.id.play_story_play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, second.getState());
        assertFalse(service.get().isPlaying());
        press(R.id.play_story_play);
        // Resuming restarts the same paused player; no second player is made.
        assertEquals(second, playing(1));

        press(R.id.play_story_prev);
        assertEquals(audio("8001"), playing(2).getDataSource());
        // At 8001, the first story, previous does not wrap to the last: it restarts 8001 with a
        // third player, and its two plays in this test bring the count to 37.
        press(R.id.play_story_prev);
        assertEquals(audio("8001"), playing(3).getDataSource());
        assertEquals(37, plays("8001"));
    }

    @Test
    public void whenAStoryEndsTheNextPlaysAndAfterTheLastComesTheFirstAlsoOnALaterVisit() throws Exception {
        openStories();
        tap(2);
        playing(1);
        // Ends the first visit while the last story, 8003, plays; players is not cleared, so the
        // next visit's first player is number 2.
        tearDown();

        openStories();
        tap(1);
        assertEquals(audio("8002"), playing(2).getDataSource());
        // Idling 300000 ms plus one second, past the five-minute length every source reports, lets
        // the story end so the service starts the next.
        Phone.idle(300000 + 1000);
        assertEquals(audio("8003"), playing(3).getDataSource());
        Phone.idle(300000 + 1000);
        // After 8003 comes 8001 again; its count of 36 reflects the single automatic play.
        assertEquals(audio("8001"), playing(4).getDataSource());
        assertEquals(36, plays("8001"));
    }

    @Test
    public void theNextVisitResumesTheStoryWhereTheLastOneLeftIt() throws Exception {
        openStories();
        tap(1);
        playing(1);
        // One minute of playback before leaving the screen.
        Phone.idle(60000);
        tearDown();

        openStories();
        // The reopened service already reports the position of at least 60000 ms reached on the
        // last visit, before anything is pressed.
        assertTrue(service.get().getCurrProgress() >= 60000);
        press(R.id.play_story_play);
        // Play on the new visit makes a second player for the same story and starts it at the kept
        // position rather than at zero.
        ShadowMediaPlayer resumed = playing(2);
        assertEquals(audio("8002"), resumed.getDataSource());
        assertTrue(resumed.getCurrentPositionRaw() >= 60000);
    }

    @Test
    public void aStoryThePhoneCannotOpenIsCountedButNotPlayedAndSaysSo() throws Exception {
        // Preparing 8001's file fails with an IOException; this is registered before the screen
        // opens, so the first player already meets it.
        ShadowMediaPlayer.addException(audio("8001"), new IOException("unsupported"));
        openStories();
        tap(0);
        Phone.waitUntil(() -> "初始化故事失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(service.get().isPlaying());
        // The play is counted all the same: 36, as after a play that works.
        assertEquals(36, plays("8001"));
    }
}
