/*
 * Plays one Video passed in the launching intent and shows it with two switchable tabs, a detail
 * fragment and a comments list, plus a bottom bar for posting comments or replies. onCreate reads
 * the video, starts the auto-hide countdown for the control bar and opens the tab named by saved
 * state or the intent; onResume then builds a fresh Player that resumes near the position saved in
 * onPause. Posting goes through the API service, copies the returned comment into the local
 * content provider and raises the comment count, which onBackPressed hands back to the caller. A
 * reply event from the event bus switches the next post to reply mode.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnefen.kindergartenfamily.data.api.model.CommentAdd;
import com.galnefen.kindergartenfamily.data.api.model.Video;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.OnPhotoReplyBtnClickEvent;
import com.galnefen.kindergartenfamily.ui.fragment.VideoCommentsListFragment;
import com.galnefen.kindergartenfamily.ui.fragment.VideoDetailFragment;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.ui.widget.Player;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class VideoDetailActivity extends ActionBarActivity {

    @InjectView(R.id.btnPlayUrl)
    CheckBox playPauseBtn;

    @InjectView(R.id.video_load_progress)
    ProgressBar progressBar;

    @InjectView(R.id.video_detail_total_time)
    TextView totalTime;

    @InjectView(R.id.video_detail_current_time)
    TextView currentTime;

    @InjectView(R.id.video_detail_tag_detail)
    LinearLayout tag_detail;
    @InjectView(R.id.video_detail_tag_commmets)
    LinearLayout tag_comments;

    @InjectView(R.id.video_detail_full_screen)
    TextView fullScn;

    @InjectView(R.id.video_comments_add_comment_btn)
    TextView addBtn;

    @InjectView(R.id.comments_et)
    EditText commentsEt;

    @InjectView(R.id.add_comment_rl)
    RelativeLayout rl;

    @InjectView(R.id.control_bar)
    RelativeLayout control_bar;

    /**
     * Intent extra key for the serializable Video; onCreate dereferences it without a null check,
     * so callers must supply it.
     */
    public static final String VIDEO_DETAIL = "video_detail";
    /**
     * Intent extra holding a tab view id, not a position; any value other than the two ids in
     * TAB_IDS makes setCurrentTab throw.
     */
    public static final String SELECTED_TAB_INDEX = "tab_index";
    private static final String KEY_CURRENT_TAB_ID = "key:current_tab_id";

    private Video video;

    private VideoCommentsListFragment videoCommentsListFragment;

    private static final int[] TAB_IDS = new int[]{
            R.id.video_detail_tag_detail,
            R.id.video_detail_tag_commmets
    };

    private SeekBar skbProgress;

    /**
     * View id of the visible tab; it starts at 0, which matches neither tab, so the first onTab
     * call always performs a switch.
     */
    private int currentTabId;

    private View currentView;

    private SurfaceView surfaceView;

    private Player player;

    /**
     * Changed only by setFullScreen and setNormalScreen; onKeyDown reads it to turn Back into
     * leaving full screen.
     */
    private boolean hasFullScreen;

    /**
     * Playback position in milliseconds captured in onPause; it is 0 until the first pause.
     */
    private int currentTimeMills;

    /**
     * 0 posts a new comment and 1 posts a reply to commentsId; the reply event sets 1 and sending
     * a reply sets it back to 0.
     */
    private int commentAddType = 0;
    private String commentsId = null;

    /**
     * Countdown in seconds before the control bar hides; runnable lowers it by one on each tick.
     */
    private int timeCross = 4;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            timeCross--;
            // Trace from 4: the ticks leave 3, 2, 1 and 0 and each posts the next one, then the
            // fifth tick leaves -1 and hides the bar, so the bar disappears about five seconds
            // after it is shown.
            if (timeCross >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                control_bar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        video = (Video) getIntent().getSerializableExtra(VIDEO_DETAIL);
        setTitle(video.videoTitle);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);

        // Starts the first countdown so the control bar hides on its own shortly after the screen
        // opens.
        handler.postDelayed(runnable, 1000);//每秒执行一次runnable.

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the bar: showing it restarts the countdown from 4, and
                // hiding it cancels the pending tick so an old countdown cannot hide the bar again
                // later.
                if (control_bar.getVisibility() == View.GONE) {
                    timeCross = 4;
                    control_bar.setVisibility(View.VISIBLE);
                    handler.postDelayed(runnable, 1000);
                } else {
                    control_bar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);
                }
            }
        });

        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());


        int tabIndex;
        // A restored bundle wins over the intent so recreation keeps the tab last chosen; both
        // fall back to the detail tab.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB_ID, R.id.video_detail_tag_detail);
        } else {
            tabIndex = getIntent().getIntExtra(SELECTED_TAB_INDEX, R.id.video_detail_tag_detail);
        }


        setCurrentTab(tabIndex);

        // Registration lets onEventMainThread receive reply requests; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    //请求图片回复板块
    public void onEventMainThread(OnPhotoReplyBtnClickEvent event) {
        // Puts the comment bar in reply mode: the input is cleared and hinted with the author's
        // name, and the comment id is kept for the next send.
        commentsEt.requestFocus();

        /**调用软盘**/
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil(this);
        softKeyboardUtil.openSoftKeyboard();

        commentsEt.getText().clear();
        commentsEt.setHint(" 回复：" + event.name);
        commentsId = event.commentID;
        commentAddType = 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the comment bar closes the soft keyboard; the event is still
        // dispatched afterwards, so the touch also reaches its target.
        if (!isEventInView(ev, rl)) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the view's rectangle in window coordinates, with the edges
     * excluded by strict comparisons. Example: a view at (0, 800) sized 720 x 100 contains y = 850
     * but not y = 800 or y = 900.
     */
    private boolean isEventInView(MotionEvent ev, View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        return ev.getX() > location[0] && ev.getX() < location[0] + view.getWidth() &&
                ev.getY() > location[1] && ev.getY() < location[1] + view.getHeight();
    }

    @OnClick(R.id.video_comments_add_comment_btn)
    void onAddCommentsBtnClick(View v) {
        // Empty input only shows a toast and nothing is sent.
        if (TextUtils.isEmpty(commentsEt.getText())) {
            Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
        } else {
            if (commentAddType == 0) {
                getDataProvider().getApiService().videoCommentsAdd(getUser_2().user.userGuid, video.videoId, commentsEt.getText().toString(), new retrofit.Callback<CommentAdd>() {
                    @Override
                    public void success(CommentAdd serverStatus, Response response) {
                        if (serverStatus.isSuccess()) {
                            // The comment echoed by the server is inserted as one row into the
                            // local VideoComments table, with its parent comments stored as a JSON
                            // string in the parent_omments column.
                            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                            ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.VideoComments.CONTENT_URI);
                            operation.withValue("account_name", serverStatus.comment.accountName);
                            operation.withValue("account_type", serverStatus.comment.accountType);
                            operation.withValue("video_id", video.videoId);
                            operation.withValue("row_num", serverStatus.comment.rowNum);
                            operation.withValue("cm_date", serverStatus.comment.commentDate);
                            operation.withValue("comments_id", serverStatus.comment.commentsId);
                            operation.withValue("head_photo", serverStatus.comment.headPhoto);
                            operation.withValue("content", serverStatus.comment.content);
                            operation.withValue("account_id", serverStatus.comment.accountId);
                            operation.withValue("parent_omments", new Gson().toJson(serverStatus.comment.PARENTCOMMENTSLIST));
                            batch.add(operation.build());
                            try {
                                getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                            } catch (RemoteException | OperationApplicationException e) {
                                // A failed local insert is only logged; the success toast and the
                                // count update still follow.
                                e.printStackTrace();
                            }

                            commentsEt.setText("");
                            Toast.makeText(VideoDetailActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
                            // The new count is the fragment's count plus one, so 7 becomes 8; it
                            // is written both to the fragment and to video, which onBackPressed
                            // returns to the caller. This needs videoCommentsListFragment, which
                            // onTab assigns when the comments tab is opened.
                            int count = videoCommentsListFragment.getCommentsCount();
                            videoCommentsListFragment.updateCommentsCount(count + 1);
                            video.commentNum = count + 1;
                        } else {
                            Toast.makeText(VideoDetailActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                        }
                        // The keyboard closes after every server answer, success or not.
                        SoftKeyboardUtil mSoftKeyboardUtil = new SoftKeyboardUtil(VideoDetailActivity.this);
                        mSoftKeyboardUtil.closeSoftKeyboard();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On a network failure the typed text stays in place so it can be sent
                        // again.
                        Toast.makeText(VideoDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        SoftKeyboardUtil mSoftKeyboardUtil = new SoftKeyboardUtil(VideoDetailActivity.this);
                        mSoftKeyboardUtil.closeSoftKeyboard();
                    }
                });
            } else {
                // Reply path: the same insert and count update as a new comment, but the request
                // carries commentsId and a successful reply also restores the default hint.
                getDataProvider().getApiService().replyVideoCommentsAdd(getUser_2().user.userGuid, video.videoId, commentsId, commentsEt.getText().toString(), new retrofit.Callback<CommentAdd>() {
                    @Override
                    public void success(CommentAdd serverStatus, Response response) {
                        if (serverStatus.isSuccess()) {
                            ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                            ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(XxtyContract.VideoComments.CONTENT_URI);
                            operation.withValue("account_name", serverStatus.comment.accountName);
                            operation.withValue("account_type", serverStatus.comment.accountType);
                            operation.withValue("video_id", video.videoId);
                            operation.withValue("row_num", serverStatus.comment.rowNum);
                            operation.withValue("cm_date", serverStatus.comment.commentDate);
                            operation.withValue("comments_id", serverStatus.comment.commentsId);
                            operation.withValue("head_photo", serverStatus.comment.headPhoto);
                            operation.withValue("content", serverStatus.comment.content);
                            operation.withValue("account_id", serverStatus.comment.accountId);
                            operation.withValue("parent_omments", new Gson().toJson(serverStatus.comment.PARENTCOMMENTSLIST));
                            batch.add(operation.build());
                            try {
                                getContentResolver().applyBatch("com.galnefen.kindergartenfamily.ui", batch);
                            } catch (RemoteException | OperationApplicationException e) {
                                e.printStackTrace();
                            }
                            commentsEt.setText("");
                            commentsEt.setHint("有什么感想快来评论下吧 ...");
                            Toast.makeText(VideoDetailActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
                            int count = videoCommentsListFragment.getCommentsCount();
                            videoCommentsListFragment.updateCommentsCount(count + 1);
                            video.commentNum = count + 1;
                        } else {
                            Toast.makeText(VideoDetailActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                        }
                        SoftKeyboardUtil mSoftKeyboardUtil = new SoftKeyboardUtil(VideoDetailActivity.this);
                        mSoftKeyboardUtil.closeSoftKeyboard();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(VideoDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        SoftKeyboardUtil mSoftKeyboardUtil = new SoftKeyboardUtil(VideoDetailActivity.this);
                        mSoftKeyboardUtil.closeSoftKeyboard();
                    }
                });
                // Runs right after the request is enqueued, not in its callback, so the next send
                // is a plain comment whatever the reply's outcome.
                commentAddType = 0;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the active tab id, which onCreate reads back under the same key.
        outState.putInt(KEY_CURRENT_TAB_ID, currentTabId);
    }

    @Override
    protected void onPause() {
        // Saves the position so the next onResume can continue from it; player is set by then
        // because onResume runs before any pause.
        currentTimeMills = player.getCurrentTime();
        Timber.e("currentTimeMills:%d", currentTimeMills);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new Player is built on every resume, and the previous one is stopped first.
        if (player != null) {
            player.stop();
        }
        // Playback restarts five seconds before the saved position, so a pause at 65000 ms resumes
        // at 60000 ms; on the first resume currentTimeMills is 0, so -5000 is passed.
        player = new Player(surfaceView, skbProgress, playPauseBtn, currentTime, totalTime, progressBar, currentTimeMills - 5000);
        // CompoundButton notifies its listener only when the state actually changes, so this calls
        // onCheckedChanged, and with it player.play(), only if the box was unchecked.
        playPauseBtn.setChecked(true);
        player.play(video.videoUrl);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In full screen the first Back press leaves full screen and is consumed; otherwise Back
        // goes on to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (hasFullScreen) {
                setNormalScreen();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.video_detail_full_screen)
    void onFullScreenClick(View v) {
        if (hasFullScreen) {
            setNormalScreen();
        } else {
            setFullScreen();
        }
    }

    /**
     * Switches to landscape without the action bar, stretches the video surface to all four edges
     * of its parent (-1 is MATCH_PARENT) and hides the comment bar.
     */
    private void setFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideActionBar();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        surfaceView.setLayoutParams(layoutParams);
        hasFullScreen = true;
        rl.setVisibility(View.GONE);
    }

    /**
     * Restores portrait with the action bar and a full-width video surface 180 dp high, centred in
     * its parent, and shows the comment bar again whatever tab is current.
     */
    private void setNormalScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        showActionBar();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, dp2px(this, 180));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        hasFullScreen = false;
        rl.setVisibility(View.VISIBLE);
    }


    @OnCheckedChanged(R.id.btnPlayUrl)
    void onCheckedChanged(boolean isChecked) {
        // Maps the play/pause checkbox to the player; onResume's setChecked can also reach this.
        if (isChecked) {
            player.play();
        } else {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        player.stop();
    }

    /**
     * Turns a tab view id into its tab view and selects it through onTab, so it behaves like a tap
     * on that tab.
     */
    public void setCurrentTab(int tabIndex) {

        View currentTabView;

        switch (tabIndex) {
            case R.id.video_detail_tag_detail:
                currentTabView = tag_detail;
                break;
            case R.id.video_detail_tag_commmets:
                currentTabView = tag_comments;
                break;
            default:
                throw new UnsupportedOperationException("Unknown tab index: " + tabIndex);
        }

        onTab(currentTabView);
    }

    @OnClick({R.id.video_detail_tag_commmets, R.id.video_detail_tag_detail})
    public void onTab(View v) {

        // The comment bar appears only on the comments tab, and this runs even when the tab is
        // already current.
        int id = v.getId();
        if (id == R.id.video_detail_tag_commmets) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
        // Fragments switch only when a different tab is chosen, so repeated taps on the current
        // tab do not rebuild them.
        if (currentTabId != id) {
            if (currentView != null) {
                currentView.setSelected(false);
            }

            v.setSelected(true);


            final FragmentManager fm = getSupportFragmentManager();
            // Tags embed the view id, so lookups find fragments that the FragmentManager restored
            // after recreation and reuse them instead of adding copies; while currentTabId is
            // still 0 the lookup for from finds nothing.
            final String fromTag = createTag(currentTabId);
            final String toTag = createTag(id);

            final Fragment from = fm.findFragmentByTag(fromTag);
            Fragment to = fm.findFragmentByTag(toTag);

            if (to == null) {
                switch (id) {
                    case R.id.video_detail_tag_detail:
                        to = VideoDetailFragment.get(video);
                        break;
                    case R.id.video_detail_tag_commmets:
                        to = VideoCommentsListFragment.get(video);
                        break;
                    default:
                        throw new UnsupportedOperationException("Unknown id: " + id);
                }
            }

            // Keeps a handle on the comments fragment for the count update in
            // onAddCommentsBtnClick.
            if (id == R.id.video_detail_tag_commmets) {
                videoCommentsListFragment = (VideoCommentsListFragment) to;
            }

            final FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // The outgoing fragment is hidden, not removed, so it keeps its state for a later
            // switch back.
            if (from != null) {
                ft.hide(from);
            }

            // The first visit adds the fragment to the container under its tag, and later visits
            // only show it.
            if (!to.isAdded()) {
                ft.add(R.id.container, to, toTag)
                        .commit();
            } else {
                ft.show(to)
                        .commit();
            }


            // Recorded after the commit so the next call builds fromTag from this tab.
            currentTabId = id;
            currentView = v;
        }
    }

    private String createTag(int viewId) {
        return "fragment:video_detail:" + String.valueOf(viewId);
    }

    @Override
    public void onBackPressed() {
        // Returns the possibly updated video, including a new commentNum, under the key "VIDEO"
        // with result code 10.
        Intent intent = new Intent();
        intent.putExtra("VIDEO", video);
        setResult(10, intent);
        super.onBackPressed();
    }

    @Override
    protected void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Converts the seek bar position to milliseconds and seeks only when the finger lifts.
     * Example: a duration of 120000 ms, max 100 and progress 25 give 120000 * 25 / 100 = 30000 ms.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Runs for every change, including ones not made by the user, but the stored value is
            // used only in onStopTrackingTouch.
            this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.mediaPlayer.seekTo(progress);
        }
    }
}
