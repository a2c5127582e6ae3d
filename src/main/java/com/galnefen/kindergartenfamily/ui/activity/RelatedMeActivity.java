/*
 * Hosts a RelatedmeFragment in the container and a bottom reply bar that the fragment opens
 * through toggleCommentsView. The fragment passes in a reply listener and an account name. The bar
 * shows that name as a hint, and the send button hands the typed text back to the listener. Every
 * touch on the screen goes through dispatchTouchEvent first, which asks the edit text to hide when
 * the touch lands outside the bar. Entering or re-entering the screen clears the KEY_HX_RM
 * preference flag, and resuming cancels a notifier entry.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.fragment.RelatedmeFragment;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.SoftKeyboardUtil;

public class RelatedMeActivity extends ActionBarActivity {

    private RelatedmeFragment mFragment;
    /**
     * Replaced on every toggleCommentsView call, including calls that close the bar; onClick sends
     * the text to whichever listener was stored last.
     */
    private RelatedmeFragment.OnReplyClickListener mReplyClickListener;
    /**
     * Created lazily on the first toggle and reused afterwards.
     */
    private SoftKeyboardUtil mSoftKeyboardUtil;
    @InjectView(R.id.container)
    FrameLayout mContainer;
    @InjectView(R.id.comments_add_comment_btn)
    TextView mCommentsAddCommentBtn;
    @InjectView(R.id.comments_et)
    SoftKeyBoardEditText mCommentsEt;
    @InjectView(R.id.add_comment_rl)
    RelativeLayout mAddCommentRl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme);
        // Must follow setContentView, because injection looks the annotated views up in the layout
        // just set.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_about_me);
        mFragment = new RelatedmeFragment();
        // The fragment is kept in mFragment so that onNewIntent can refresh this same instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();

        // Passes the comment bar to the edit text; dispatchTouchEvent later calls the edit text's
        // hide() for touches outside this bar.
        mCommentsEt.setHideView(mAddCommentRl);

        PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_RM, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PreferencesUtils.putBoolean(this, XxtyHxSDKHelper.KEY_HX_RM, false);
        // The activity is reused here rather than created again, so the list is refreshed in
        // place.
        mFragment.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("3", null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every touch before normal dispatch; the event is still passed on, so a tap
        // outside both hides the input and reaches its target.
        if (!isEventInView(ev, mAddCommentRl)) {
            mCommentsEt.hide();
        }
        return super.dispatchTouchEvent(ev);
    }

    // 获取所点击的位置是否在某个view的范围里
    private boolean isEventInView(MotionEvent ev, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The bounds are strict, so a touch on the edge counts as outside. For a bar at (0, 1100)
        // sized 720×120, y = 1150 is inside and y = 1100 is outside.
        return ev.getX() > location[0] && ev.getX() < location[0] + view.getWidth()
                && ev.getY() > location[1] && ev.getY() < location[1] + view.getHeight();
    }

    public void toggleCommentsView(RelatedmeFragment.OnReplyClickListener replyClickListener, String replayAccountName) {
        this.mReplyClickListener = replyClickListener;
        if (mSoftKeyboardUtil == null) {
            mSoftKeyboardUtil = new SoftKeyboardUtil(this);
        }

        // If the bar is already showing, the call closes the bar and the keyboard. Otherwise it
        // relabels the bar, shows it and focuses it before opening the keyboard.
        if (mAddCommentRl.isShown()) {
            mAddCommentRl.setVisibility(View.GONE);
            mSoftKeyboardUtil.closeSoftKeyboard();
        } else {
            mCommentsEt.setHint("回复：" + replayAccountName);
            mAddCommentRl.setVisibility(View.VISIBLE);
            mCommentsEt.requestFocus();
            mSoftKeyboardUtil.openSoftKeyboard();
        }
    }

    @OnClick({R.id.comments_add_comment_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.comments_add_comment_btn:  // 回复
                String commentStr = mCommentsEt.getText().toString();
                // Only a completely empty text is refused; whitespace-only text is passed to the
                // listener.
                if (TextUtils.isEmpty(commentStr)) {
                    makeToast("请输入回复内容");
                    return;
                }
                // The field is not cleared here; the reply handler is expected to call
                // clearComment once the reply is done.
                mReplyClickListener.reply(commentStr);
                break;
        }
    }

    public void clearComment() {
        mCommentsEt.getText().clear();
    }
}
