/*
 * Hosts the story list fragment and three playback buttons, while playback itself runs in
 * AudioService, which is bound in onCreate and unbound in onDestroy. mService is set when the
 * binding connects and cleared when it disconnects, and the list fragment uses the same public
 * field. A sticky PlayAudioEvent is fetched or created before the fragment is added and the
 * service is bound.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.PlayAudioEvent;
import com.galnefen.kindergartenfamily.ui.fragment.PlayStoryListFragment;
import com.galnefen.kindergartenfamily.ui.service.AudioService;

import de.greenrobot.event.EventBus;

/**
 * 听故事：故事列表（PlayStoryListFragment）+ 播放控制（上一个、播放/暂停、下一个），播放由绑定的 AudioService 完成。
 * 列表和服务共用粘性的 PlayAudioEvent（故事列表与当前位置）。
 */
public class PlayStoryActivity extends ActionBarActivity implements View.OnClickListener {

    /** 绑定的播放服务，PlayStoryListFragment 点击列表项时直接调用 */
    public AudioService mService;

    /**
     * The sticky instance shared with the list and the service, kept here to check whether any
     * stories are loaded.
     */
    private PlayAudioEvent mEvent;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((AudioService.AudioServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_story);
        setTitle(R.string.title_activity_play_story);

        // 列表和服务创建时都读取这个粘性事件，须在它们之前发出
        mEvent = EventBus.getDefault().getStickyEvent(PlayAudioEvent.class);
        if (mEvent == null) {
            mEvent = new PlayAudioEvent();
            EventBus.getDefault().postSticky(mEvent);
        }

        findViewById(R.id.play_story_prev).setOnClickListener(this);
        findViewById(R.id.play_story_play).setOnClickListener(this);
        findViewById(R.id.play_story_next).setOnClickListener(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.play_story_container, new PlayStoryListFragment()).commit();
        }

        // BIND_AUTO_CREATE creates the service if needed, but the connection arrives
        // asynchronously, so taps can come before mService is set.
        bindService(new Intent(this, AudioService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until the service connects, and again after it disconnects.
        if (mService == null) {
            return;
        }
        // The shared event's list is read at tap time, so an empty list shows a toast instead of
        // calling the service.
        if (mEvent.mAudioList.isEmpty()) {
            makeToast("暂无故事");
            return;
        }
        switch (v.getId()) {
            case R.id.play_story_prev:
                mService.playPrev();
                break;
            case R.id.play_story_play:
                // The middle button toggles: it pauses while playing and starts otherwise.
                if (mService.isPlaying()) {
                    mService.pause();
                } else {
                    mService.start();
                }
                break;
            case R.id.play_story_next:
                mService.playNext();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
    }
}
