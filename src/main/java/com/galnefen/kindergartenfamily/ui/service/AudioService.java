/*
 * Plays a list of audio stories inside a bound Android service. It takes the playlist and the
 * current index from a sticky PlayAudioEvent and removes that event again on destroy. Clients
 * bind, get the instance through the binder and call start, pause, play, playPrev, playNext and
 * the progress methods. Each track change first reports a play to the server, then builds a new
 * MediaPlayer in the callback and marks that item as playing in the content provider; the item
 * being left has its flag cleared. Progress and duration are saved to preferences on destroy and
 * shown again until the next track begins.
 */
package com.galnefen.kindergartenfamily.ui.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.data.api.model.AudioListModel;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.prefs.SecurePreferences;
import com.galnefen.kindergartenfamily.ui.XxtyApp;
import com.galnefen.kindergartenfamily.ui.busevent.PlayAudioEvent;
import com.galnefen.kindergartenfamily.ui.provider.XxtyContract;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AudioService extends Service {
    /**
     * Handed to every client by onBind; clients call getService on it to reach the public playback
     * methods.
     */
    private final IBinder mBinder = new AudioServiceBinder();
    /**
     * mEvent is the sticky event object itself, so when playPrev, playNext and play change
     * mPosition, they change the event that other holders see.
     */
    private PlayAudioEvent mEvent;//音频事件
    /**
     * Static, so one player is shared by all instances of this class in the process; it is
     * replaced on each track and released and nulled in onDestroy.
     */
    private static MediaPlayer mediaPlayer;//音频播放器
    private OnCompletionListener mCompletionListener;//音频播放完毕后监听
    /**
     * Static like the player, and called by hand in playAudio, because MediaPlayer.create returns
     * a player that is already prepared.
     */
    private static OnPreparedListener mPreparedListener;//播放器准备完毕时通知

    private String mStudentGuid;//学生在服务器中的唯一标识符

    //服务销毁时保存的进度,下次创建服务时恢复
    private static final String KEY_SAVE_PROGRESS = "key_save_current_progress";
    private static final String KEY_SAVE_DURATION = "key_save_duration";
    private int mSaveCurrentProgress;//当前进度
    private int mSaveCurrent;//总长度
    private SecurePreferences mPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // The account is dereferenced directly, so one must exist when the service is created; the
        // guid keys both the server call and the provider rows.
        mStudentGuid = AccountUtils.getAccount(this).user.userGuid;
        // The event must already be posted sticky when the service is created, since later methods
        // read mAudioList and mPosition from it.
        mEvent = EventBus.getDefault().getStickyEvent(PlayAudioEvent.class);

        mPreferences = new SecurePreferences(this);
        // Restores the position and length saved by the last onDestroy; both are 0 on first run,
        // which makes the getters fall back to the live player.
        mSaveCurrentProgress = mPreferences.getInt(KEY_SAVE_PROGRESS, 0);
        mSaveCurrent = mPreferences.getInt(KEY_SAVE_DURATION, 0);
        Timber.e("创建服务 %s", getClass().getName());
    }


    @Override
    public IBinder onBind(Intent intent) {
        Timber.e("绑定服务 %s", getClass().getName());
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Must come before the player is released below: with no restored value pending, both
        // getters read the live player and return 0 once it is null.
        mPreferences.edit()
                .putInt(KEY_SAVE_PROGRESS, getCurrProgress())
                .putInt(KEY_SAVE_DURATION, getDuration())
                .commit();

        super.onDestroy();
        // Drops the sticky playlist, so a later service instance only gets a playlist if one is
        // posted again.
        EventBus.getDefault().removeStickyEvent(mEvent);

        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; it is caught so that
                // release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Timber.e("销毁服务 %s", getClass().getName());
    }

    public class AudioServiceBinder extends Binder {
        public AudioService getService() {
            // Return this service instance so clients can call public methods
            return AudioService.this;
        }
    }

    /**
     * 播放音频
     */
    private void playAudio() {
        final AudioListModel.AudioListBean data = mEvent.mAudioList.get(mEvent.mPosition);
        if (mEvent.mPosition < 0) {
            for (int i = 0; i < mEvent.mAudioList.size(); i++) {
                if (mEvent.mAudioList.get(i).IS_PLAYING == 1) {
                    mEvent.mPosition = i;
                    break;
                }
            }
        }

        final String audioId = data.STORYID;
        // Playback starts only inside this callback, so nothing plays until the server answers; on
        // failure, failure() forwards to success with nulls, which are not read.
        XxtyApp.get(this).getDataProvider().getApiService()
                .audioPlayNumAdd(mStudentGuid, audioId, new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        if (mediaPlayer != null) {
                            // Frees the previous track's player before replacing it.
                            mediaPlayer.release();
                        }
                        // create returns a prepared player, or null if the URL cannot be loaded.
                        mediaPlayer = MediaPlayer.create(AudioService.this, Uri.parse(data.FILEURL));
                        if (mediaPlayer == null) {
                            Toast.makeText(AudioService.this.getBaseContext(),
                                    "初始化故事失败", Toast.LENGTH_LONG).show();
                            Timber.e(new NullPointerException("MediaPlayer初始化失败"),
                                    "初始化故事失败 %s", data.FILEURL);
                        } else {
                            // A position restored from preferences is used only for the first
                            // track after a restart; the values are then zeroed so getDuration and
                            // getCurrProgress follow the live player.
                            if (mSaveCurrentProgress > 0) {
                                mediaPlayer.seekTo(mSaveCurrentProgress);
                            }
                            mSaveCurrentProgress = 0;
                            mSaveCurrent = 0;
                            if (mPreparedListener != null) {
                                mPreparedListener.onPrepared(mediaPlayer);
                            }
                            mediaPlayer.start();//开始播放
                            setOnCompletionListener();
                            ContentValues values = new ContentValues();
                            // PLAYNUM comes from the loaded list, so a count of 7 is written as 8,
                            // and the row is flagged as the item now playing.
                            values.put("play_num", data.PLAYNUM + 1);
                            values.put("is_playing", 1);
                            getContentResolver().update(XxtyContract.AudioList.buildUri(mStudentGuid),
                                    values, "story_id=?", new String[]{audioId});
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(AudioService.this, "添加播放次数失败", Toast.LENGTH_SHORT).show();
                        success(null, null);// 次数没记上, 故事照样播放
                    }
                });
    }

    /**
     * 音频播放完毕的监听事件
     * 主要用于在播放完毕后默认播放下一个
     */
    private void setOnCompletionListener() {
        // Created once and reused for every new player.
        if (mCompletionListener == null) {
            mCompletionListener = new CompletionListener();
        }

        mediaPlayer.setOnCompletionListener(mCompletionListener);
    }

    /**
     * Stored in a static field, so it stays set for later instances of the service until it is
     * replaced.
     */
    public void setPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void playPrev() {//播放上一个
        // At or before the first item, index 0 is replayed without clearing its is_playing flag;
        // otherwise the current item's flag is cleared and the index steps back one.
        if (mEvent.mPosition <= 0) {
            mEvent.mPosition = 0;
        } else {
            update();
            --mEvent.mPosition;
        }
        playAudio();
    }

    public void playNext() {//播放下一个
        // A negative index means nothing has been played yet, so there is no flag to clear.
        if (mEvent.mPosition >= 0) {
            update();
        }
        // Wraps after the last item: with 5 items, index 4 becomes -1 and then 0, so the list
        // loops.
        if (mEvent.mPosition == mEvent.mAudioList.size() - 1) {
            mEvent.mPosition = -1;
        }
        ++mEvent.mPosition;
        playAudio();
    }

    private void update() {
        // Clears is_playing on the row of the item at mPosition; callers run this before moving
        // mPosition, so the old item loses its flag. mPosition must be a valid index.
        ContentValues values = new ContentValues();
        values.put("is_playing", 0);
        getContentResolver().update(XxtyContract.AudioList.buildUri(mStudentGuid),
                values, "story_id=?",
                new String[]{mEvent.mAudioList.get(mEvent.mPosition).STORYID});
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void start() {
        //如果已经执行播放,则继续播放,否则执行第一次播放
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            // With no player yet, an index outside the list goes through playNext, which turns -1
            // into 0, while a valid index plays that item directly.
            if (mEvent.mPosition < 0 || mEvent.mPosition >= mEvent.mAudioList.size()) {
                playNext();
            } else {
                playAudio();
            }
        }


    }

    public void play(int position) {
        // Clears the flag of the item being left before switching to the given index.
        update();
        mEvent.mPosition = position;
        playAudio();
    }

    public void stop() {
        // Ends the service, and onDestroy then saves progress and releases the player; clients
        // that are still bound keep it alive until they unbind.
        stopSelf();
    }

    public int getDuration() {
        // A duration restored in onCreate wins until playAudio zeroes it, so a client can show the
        // last track's length before playback resumes.
        return mSaveCurrent > 0 ? mSaveCurrent : mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrProgress() {
        // Same order as getDuration: a restored position first, then the live player, else 0.
        return mSaveCurrentProgress > 0
                ? mSaveCurrentProgress
                : mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setProgress(int progress) {
        // Reads the player directly, so it must only be called once a track has been created.
        mediaPlayer.seekTo(progress);
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in some player states; that case is reported
            // as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }


    /**
     * Set on every new player, so finishing a track advances to the next one and, after the last,
     * back to the first.
     */
    private class CompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playNext();
        }
    }

}
