/*
 * Plays a live video stream. onCreate starts a worker thread that initializes the app's
 * ProcessMediaChannel, registers a data listener and opens a media channel. The first data
 * callback while a channel exists starts VideoPlayTask, then posts PLAY so the UI thread hides the
 * loading layout and starts the top bar's auto-hide countdown. VideoPlayTask takes queued frames
 * and draws them onto the SurfaceView until isPlaying is cleared. Leaving through back or
 * onDestroy clears isPlaying and disconnects and destroys the channel off the UI thread, and
 * isBackPressed lets only one of the two paths start that teardown.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.wellelix.yst.process.ProcessMediaChannel;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.galnefen.kindergartenfamily.data.api.model.QlyInfo;
import com.galnefen.kindergartenfamily.ui.R;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 视频直播
 */
public class LiveVideoActivity extends BaseActivity {

    public static final String KEY_LIVE_VIDEO_INFO = "key:live_video_info";
    private static final int PLAY = 0x0;
    @InjectView(R.id.play_view)
    SurfaceView liveView;
    @InjectView(R.id.live_video_ab)
    View actionBar;
    @InjectView(R.id.live_video_title)
    TextView title;
    @InjectView(R.id.live_video_loading_text)
    TextView loadingText;
    @InjectView(R.id.live_video_loading_ll)
    LinearLayout bar;
    /**
     * Countdown ticks left before the top bar hides; resetTime sets it back to 4.
     */
    private int timeCross = 4;
    private ProcessMediaChannel pmc;

    /**
     * A value of 0 means no channel is open; the data listener, connectChannel and both teardown
     * paths test for it.
     */
    private int newChannelId = 0;

    private boolean isPlaying = false;//视频是否正在播放中，用于线程间同步

    /**
     * Set by the surface callback on the UI thread and cleared by VideoPlayTask once it has used
     * it. A resized surface therefore makes the next frame recompute the drawing sizes.
     */
    private boolean surfaceChanged = false;

    private QlyInfo qlyInfo;

    private Bitmap mShowBitmap = null;
    private float scaleW;
    private float scaleH;
    private int mWidth;
    private int mHeight;
    private int bitmapW;
    private int bitmapH;
    private float targetX;
    private float targetY;
    private float targetWidth;
    private float targetHeight;
    private float scale;
    private RectF des = null;
    private boolean isBackPressed;

    /**
     * Runs on the UI thread. PLAY is sent from the media callback thread because views can only be
     * changed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    resetTime();
                    bar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);

        qlyInfo = (QlyInfo) getIntent().getSerializableExtra(KEY_LIVE_VIDEO_INFO);
        title.setText(qlyInfo.deviceName);

        pmc = getApp().getPmc();

        new Thread(new Runnable() {
            @Override
            public void run() {
                pmc.initLib();
                pmc.setOnGetVideoDataListener(new ProcessMediaChannel.OnGetVideoDataListener() {
                    @Override
                    public void deal() {
                        // This guard makes repeated data callbacks start only one drawing thread.
                        // isPlaying is set before the thread starts so that its loop does not exit
                        // at once.
                        if (!isPlaying && newChannelId != 0) {
                            isPlaying = true;
                            new VideoPlayTask().start();
                            mHandler.sendEmptyMessage(PLAY);
                        }
                    }

                    @Override
                    public void audiodeal() {

                    }
                });

                connectChannel();
            }
        }).start();

        liveView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceChanged = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    @OnClick(R.id.live_video_back)
    void onBackClick(View v) {
        onBackPressed();
    }

    @OnClick(R.id.play_view)
    void onScreenClick() {
        toggleActionBar();
    }

    private boolean isActionBarHide;

    /**
     * Showing the bar restarts the countdown; hiding it cancels the countdown so the bar stays
     * hidden until the next tap.
     */
    private void toggleActionBar() {
        if (isActionBarHide) {
            showActionBar();
            resetTime();
        } else {
            dismissActionBar();
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Starting from 4, the runnable fires each second and counts down to 3, 2, 1 and 0, reposting
     * itself each time. The fifth tick reaches -1 and hides the bar, about five seconds after the
     * reset.
     */
    private void resetTime() {
        handler.postDelayed(runnable, 1000);
        timeCross = 4;
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeCross--;
            if (timeCross >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                dismissActionBar();
            }
        }
    };

    private void showActionBar() {
        ViewPropertyAnimator.animate(actionBar).setDuration(200).translationYBy(dp2px(this, 48)).x(0).y(0);
        isActionBarHide = false;
    }

    private void dismissActionBar() {
        // Animates the bar over 200 ms to y = -48dp, moving it above the top edge.
        ViewPropertyAnimator.animate(actionBar).setDuration(200).translationYBy(dp2px(this, 48)).x(0).y(-dp2px(this, 48));
        isActionBarHide = true;
    }

    @Override
    public void onBackPressed() {
        // Ignores repeated back presses while teardown runs, and tells onDestroy the channel is
        // already being handled.
        if (!isBackPressed) {
            isBackPressed = true;
            loadingText.setText("退出中...");
            // Cleared first so VideoPlayTask leaves its loop before the channel is torn down.
            isPlaying = false;
            bar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    pmc.disconnectMediaChannel(newChannelId);
                    pmc.distoryMediaChannel(newChannelId);
                    newChannelId = 0;
                    isPlaying = false;

                    // finish runs on the UI thread only after the channel calls on this worker
                    // thread have returned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bar.setVisibility(View.GONE);
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        isPlaying = false;
        handler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(null);
        if (!isBackPressed) {
            isBackPressed = true;
            // The id is copied to a final local and the field zeroed before the thread starts, so
            // the background teardown still gets the id after the field changes.
            final int channelId = newChannelId;
            newChannelId = 0;
            if (channelId != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pmc.disconnectMediaChannel(channelId);
                        pmc.distoryMediaChannel(channelId);
                    }
                }).start();
            }
        }
        super.onDestroy();
    }

    private void connectChannel() {
        // Tears down any earlier channel first, so a reconnect does not leave two channels open.
        if (newChannelId != 0) {
            pmc.disconnectMediaChannel(newChannelId);
            pmc.distoryMediaChannel(newChannelId);
            newChannelId = 0;
        }

        // The channel name is sessionId and videoId joined by "-". Integer.parseInt throws
        // NumberFormatException if mduPort is not a decimal number.
        newChannelId = pmc.createMediaChannel(pmc, qlyInfo.sessionId + "-" + qlyInfo.videoId, "",
                qlyInfo.mduIp, Integer.parseInt(qlyInfo.mduPort));
        // A zero id is treated as a failed create, and no connect is attempted.
        if (newChannelId != 0) {
            pmc.connectMediaChannel(newChannelId);
        }
    }

    class VideoPlayTask extends Thread {

        SurfaceHolder holder = liveView.getHolder();

        @Override
        public void run() {
            int bW = 0;
            int bH = 0;
            while (isPlaying) {
                Vector<ProcessMediaChannel.FrameBean> videoFrameBuf = pmc.getDataQueue();

                // Draws only when more than two frames are queued; otherwise it sleeps 60 ms
                // instead of spinning on the queue.
                if (videoFrameBuf.size() > 2) {

                    Canvas c = holder.lockCanvas();
                    // lockCanvas returns null when the surface is not ready. In that case the
                    // queued frames are dropped rather than drawn late.
                    if (c == null) {
                        videoFrameBuf.clear();
                    } else {
                        // Takes the oldest frame, so frames are drawn in arrival order.
                        ProcessMediaChannel.FrameBean fb = videoFrameBuf.remove(0);
                        //宽和高改变时重新生成新的showBitmap以及计算各必要参数
                        if (bW != fb.width || bH != fb.height || surfaceChanged) {
                            bW = fb.width;
                            bH = fb.height;
                            mShowBitmap = Bitmap.createBitmap(bW, bH, Bitmap.Config.RGB_565);
                            mWidth = liveView.getWidth();
                            mHeight = liveView.getHeight();
                            bitmapW = mShowBitmap.getWidth();
                            bitmapH = mShowBitmap.getHeight();
                            scaleW = ((float) mWidth / (float) bitmapW);
                            scaleH = ((float) mHeight / (float) bitmapH);
                            // The fit scale is the smaller of the two ratios. For example, a
                            // 1280x720 frame in a 1080x1920 view gives scaleW 0.84375 and scaleH
                            // about 2.67, so the scale is 0.84375 and the target is 1080x607.5.
                            // Since 1080/1080 = 1 is not greater than 1920/607.5 ≈ 3.16, targetY =
                            // (1920 - 607.5) / 2 = 656.25 and targetX stays 0.
                            scale = scaleW < scaleH ? scaleW : scaleH;
                            targetWidth = bitmapW * scale;
                            targetHeight = bitmapH * scale;
                            targetX = 0;
                            targetY = 0;
                            if ((mWidth / targetWidth) > (mHeight / targetHeight)) {
                                targetX = (mWidth - targetWidth) / 2.0f;
                            } else {
                                targetY = (mHeight - targetHeight) / 2.0f;
                            }
                        }
                        // The destination rectangle is the whole view, so the frame is scaled to
                        // fill the view.
                        des = new RectF(0, 0, mWidth, mHeight);
                        surfaceChanged = false;

                        // Clears the previous frame's pixels before drawing the new one.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        ByteBuffer buffer = ByteBuffer.wrap(fb.pix);
                        // fb.pix must hold at least width*height*2 bytes in RGB_565 layout;
                        // copyPixelsFromBuffer throws if the buffer is too small.
                        mShowBitmap.copyPixelsFromBuffer(buffer);
                        c.drawBitmap(mShowBitmap, null, des, null);
                        holder.unlockCanvasAndPost(c);
                    }

                }else{
                    SystemClock.sleep(60);
                }
            }
        }
    }
}
