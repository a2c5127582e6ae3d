/*
 * Shows the current user's own talk posts by hosting a TalkAboutSelfListFragment, with an action
 * button that opens TalkWriteActivity. The comment bar is bound into this activity but opened
 * elsewhere. This activity only closes it when a touch lands outside it, using the keyboard helper
 * the fragment keeps in a static field.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.busevent.RefreshClass;
import com.galnefen.kindergartenfamily.ui.fragment.TalkAboutSelfListFragment;

import de.greenrobot.event.EventBus;

public class TalkSelfActivity extends ActionBarActivity {

    @InjectView(R.id.talk_add_comment_rl)
    RelativeLayout commentsRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout);
        setTitle("我的说说");
        setOkIconRes(R.drawable.home_icon_speach);
        // The RefreshClass event is posted before the fragment is added, so only subscribers
        // already registered receive it.
        EventBus.getDefault().post(new RefreshClass());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,TalkAboutSelfListFragment.get(getUser_2().user.userGuid, 1)).commit();
    }

    @Override
    protected void onClickOk(View v) {
        super.onClickOk(v);
        startActivity(new Intent(this,TalkWriteActivity.class));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEventInView(ev, commentsRL) && commentsRL.getVisibility() == View.VISIBLE){
            commentsRL.setVisibility(View.GONE);
            // The fragment's helper may still be null; in that case only the bar is hidden.
            if (TalkAboutSelfListFragment.mSoftKeyboardUtil != null) {
                TalkAboutSelfListFragment.mSoftKeyboardUtil.closeSoftKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isEventInView(MotionEvent ev,View view){
        int location[]=new int[2];
        view.getLocationInWindow(location);
        // Same exclusive bounds as in TalkDetailActivity: a touch exactly on an edge counts as
        // outside.
        return (ev.getX()>location[0]&&(ev.getX()<location[0]+view.getWidth()))&&(ev.getY()>location[1]&&ev.getY()<location[1]+view.getHeight());
    }
}
