/*
 * Shows one message list in a MsgCenterFragment, taking both the title and the fragment's type
 * argument from the key_msg_type extra. Before the fragment is added, onCreate makes sure a sticky
 * MarkEvent exists on the default EventBus, so the fragment always finds one.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.MarkEvent;
import com.galnefen.kindergartenfamily.ui.fragment.MsgCenterFragment;

import de.greenrobot.event.EventBus;

/**
 * 消息中心（从个人中心进入）：承载 MsgCenterFragment，key_msg_type 0 校园消息，1 系统消息
 */
public class MsgCenterActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);

        // A missing extra defaults to 0, which gives the school title; any value other than 0
        // gives the system title.
        int msgType = getIntent().getIntExtra(MsgCenterFragment.KEY_MSG_TYPE, 0);
        setTitle(msgType == 0 ? R.string.title_activity_msg_center_school : R.string.title_activity_msg_center_system);

        // MsgCenterFragment 用粘性的 MarkEvent 记录已加载的消息（首页创建时发出，这里同样保证有一个）
        if (EventBus.getDefault().getStickyEvent(MarkEvent.class) == null) {
            EventBus.getDefault().postSticky(new MarkEvent());
        }

        // After recreation the fragment manager restores the existing fragment, so adding here
        // only on first creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            MsgCenterFragment fragment = new MsgCenterFragment();
            Bundle args = new Bundle();
            args.putInt(MsgCenterFragment.KEY_MSG_TYPE, msgType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.msg_center_container, fragment).commit();
        }
    }
}
