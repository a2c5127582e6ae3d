/*
 * Drives an Android MediaPlayer that draws onto a SurfaceView and keeps a SeekBar, two time
 * labels, a loading bar and a play/pause checkbox in step with playback. A Timer ticks every
 * second on its own thread and, while playing and the bar is not pressed, posts to a Handler that
 * updates progress and times. Listeners are attached when the surface is created; play(url)
 * prepares asynchronously and onPrepared starts and seeks to the remembered position. Destroying
 * the surface calls stop, which cancels the timer and releases the player.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener {
    /**
     * Set to null by stop; the timer task and the handler both check for null so ticks arriving
     * after release do nothing.
     */
    public MediaPlayer mediaPlayer;
    private Timer mTimer = new Timer();
    boolean isMpPrepared = false;

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            // Skipping ticks while the SeekBar is pressed keeps the handler from moving the thumb
            // under the user's finger.
            if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created on the constructing thread's Looper, so the constructor must run on the UI thread
     * for the view updates here to be allowed.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0) {
                // Scales position into the SeekBar's range: with max 100, position 30000 ms and
                // duration 120000 ms, pos is 100 * 30000 / 120000 = 25. A duration of zero or less
                // is skipped, avoiding a division by zero.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                mCurrentTime.setText(millisToMSeconds(position));

                mTotalTime.setText(millisToMSeconds(duration));

            }
        }
    };

    private SurfaceHolder surfaceHolder;
    private int videoWidth;
    private int videoHeight;
    private SeekBar skbProgress;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ProgressBar loadProgress;
    private int currentTime;
    private CheckBox playPauseBtn;

    /***
     * 设置需要播放视频的控件，以及video的一些信息
     *
     * @param sv                 surface view
     * @param skbProgress        progress bar
     * @param playPauseBtn       play / pause checkbox
     * @param mCurrentHaveTime   the textview to show current playing time
     * @param mTotalTime         the textview to show total time
     * @param loadProgress       loading progress bar
     * @param preparedPosition   a prepared position in mill seconds, if you are switching video from portrait to landscape,
     *                           you can record the playing time, and when the surfaceview is recreated, set the prepared position
     *                           to the last played time
     */
    public Player(SurfaceView sv, SeekBar skbProgress, CheckBox playPauseBtn, TextView mCurrentHaveTime, TextView mTotalTime, ProgressBar loadProgress, int preparedPosition) {
        this.skbProgress = skbProgress;
        this.mCurrentTime = mCurrentHaveTime;
        this.mTotalTime = mTotalTime;
        this.loadProgress = loadProgress;
        this.currentTime = preparedPosition;
        this.playPauseBtn = playPauseBtn;

        mediaPlayer = new MediaPlayer();
        setSurface(sv);
        loadProgress.setVisibility(View.VISIBLE);
        // Ticks start at once with a one-second period, before any source is set; the isPlaying
        // check keeps them idle until playback begins.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void setSurface(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds: 125000 gives 125 whole seconds,
     * MSeconds = 125 % 60 = 5 and Seconds = 125 / 60 = 2, so "02:05". Minutes are not capped, so
     * 6000000 gives "100:00", and negative input gives "00:00".
     */
    private String millisToMSeconds(int time) {
        String MSecondsStr = "";
        String SecondsStr = "";
        int MSeconds = (time / 1000) % 60;
        int Seconds = (time / 1000) / 60;

        if (Seconds <= 0) {
            MSecondsStr = "00";
        } else if (Seconds < 10) {
            MSecondsStr = "0" + Seconds;
        } else {
            MSecondsStr = "" + Seconds;
        }

        if (MSeconds <= 0) {
            SecondsStr = "00";
        } else if (MSeconds < 10) {
            SecondsStr = "0" + MSeconds;
        } else {
            SecondsStr = "" + MSeconds;
        }

        return MSecondsStr + ":" + SecondsStr;


    }

    public int getCurrentTime() {
        return mediaPlayer.getCurrentPosition();
    }


    /**
     * Before onPrepared has set isMpPrepared the call is ignored rather than starting an
     * unprepared player.
     */
    public void play() {
        if (!mediaPlayer.isPlaying()) {
            if (isMpPrepared) {
                mediaPlayer.start();
            }
        }
    }


    /**
     * reset returns the player to idle so a new source can be set; errors are only printed, and
     * the loading bar stays visible.
     */
    public void play(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        Timber.e("pause called");
    }

    public void stop() {
        if (mediaPlayer != null) {
            // A cancelled Timer cannot be scheduled again, and mediaPlayer becomes null, so
            // playback afterwards needs a new Player.
            mTimer.cancel();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setVideoWH(int videoWidth, int videoHeight) {
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Because the listeners are attached here, a play(url) whose preparation finishes
            // before the surface exists gets no onPrepared call.
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(false);
        } catch (Exception e) {
            Timber.e("media error:%s", e.toString());
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("mediaPlayer%s", "surface destroyed");
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.e("mediaPlayer", "onPrepared");
        isMpPrepared = true;
        videoWidth = this.mediaPlayer.getVideoWidth();
        videoHeight = this.mediaPlayer.getVideoHeight();
        // Only a source with nonzero video size hides the loading bar and starts; start comes
        // before seekTo, so playback begins and then jumps to currentTime.
        if (videoHeight != 0 && videoWidth != 0) {
            loadProgress.setVisibility(View.GONE);
            playPauseBtn.setChecked(true);
            mediaPlayer.start();
            mediaPlayer.seekTo(currentTime);
            Log.e("mediaPlayer", "start");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Timber.e("media player competion called");
        // Copies the total-time label so the display ends at the full duration even if the last
        // tick came earlier.
        mCurrentTime.setText(mTotalTime.getText());
        playPauseBtn.setChecked(false);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int secodaryProgress) {
        // The buffering percent, 0 to 100, goes straight to secondary progress and lines up with
        // the bar only when its max is 100.
        skbProgress.setSecondaryProgress(secodaryProgress);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Timber.e("media player,what:%d,extra:%d", what, extra);
        // The switch is on extra, not what. Returning false makes MediaPlayer call onCompletion
        // afterwards, which unchecks the play button.
        switch (extra) {
            case -1010: // MEDIA_ERROR_UNSUPPORTED
                Toast.makeText(skbProgress.getContext(),"该手机不支持视频流解码", Toast.LENGTH_SHORT).show();
                break;
            case -1007: // MEDIA_ERROR_MALFORMED
                Toast.makeText(skbProgress.getContext(),"视频流格式异常", Toast.LENGTH_SHORT).show();
                break;
            case -1004: // MEDIA_ERROR_IO
                Toast.makeText(skbProgress.getContext(),"视频流网络异常", Toast.LENGTH_SHORT).show();
                break;
            case -110: // MEDIA_ERROR_TIMED_OUT
                Toast.makeText(skbProgress.getContext(),"解码超时", Toast.LENGTH_SHORT).show();
                break;
            case 1: // MEDIA_ERROR_UNKNOWN
                Toast.makeText(skbProgress.getContext(),"未知异常", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(skbProgress.getContext(),"未知异常", Toast.LENGTH_SHORT).show();;
        }
        return false;
    }
}
