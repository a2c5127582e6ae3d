/*
 * Binds the ten view fields of ImgDetailActivity to their layout views by id and attaches click
 * listeners to five of them: the like, favourite and share buttons, the add-comment button and the
 * show-input button. The listeners forward each click to the target's handler methods. `reset`
 * clears the same ten fields. `inject` can only succeed once the views exist in `source`, because
 * every lookup is a required one.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.SoftKeyBoardEditText;

public class ImgDetailActivity$$ViewInjector<T extends ImgDetailActivity> implements ButterKnife.Injector<T> {

    /**
     * Each required lookup fails, with the quoted description naming the field, if the id is
     * absent from `source`. `castView` fails in the same way if the view has a different type. The
     * single local `view` is reused for every id, so each listener must be attached before the
     * next lookup overwrites it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_detail_comments_count, "field 'commentsCountTv'");
        target.commentsCountTv = (TextView) finder.castView(view, R.id.img_detail_comments_count, "field 'commentsCountTv'");
        view = finder.findRequiredView(source, R.id.img_detail_zan, "field 'zan' and method 'onSocialBtnClcik'");
        target.zan = (TextView) finder.castView(view, R.id.img_detail_zan, "field 'zan'");
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables on the
        // next main-thread message. This keeps a double tap from sending the like request twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onSocialBtnClcik(p0);
                    }
                });
        // The like, favourite and share buttons all call the same handler, which tells them apart
        // by the clicked view's id.
        view = finder.findRequiredView(source, R.id.img_detail_fav, "field 'fav' and method 'onSocialBtnClcik'");
        target.fav = (TextView) finder.castView(view, R.id.img_detail_fav, "field 'fav'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onSocialBtnClcik(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.img_detail_share, "field 'share' and method 'onSocialBtnClcik'");
        target.share = (TextView) finder.castView(view, R.id.img_detail_share, "field 'share'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onSocialBtnClcik(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.imageView4, "field 'img'");
        target.img = (ImageView) finder.castView(view, R.id.imageView4, "field 'img'");
        view = finder.findRequiredView(source, R.id.img_detail_time, "field 'time'");
        target.time = (TextView) finder.castView(view, R.id.img_detail_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.img_detail_comments_et, "field 'commentEt'");
        target.commentEt = (SoftKeyBoardEditText) finder.castView(view, R.id.img_detail_comments_et, "field 'commentEt'");
        // This click submits the text typed in the comment box.
        view = finder.findRequiredView(source, R.id.img_detail_add_comment_btn, "field 'addCommentsBtn' and method 'onAddComments'");
        target.addCommentsBtn = (TextView) finder.castView(view, R.id.img_detail_add_comment_btn, "field 'addCommentsBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onAddComments(p0);
                    }
                });
        // This click opens the comment input bar for a new top-level comment.
        view = finder.findRequiredView(source, R.id.img_detail_comments, "field 'showCommentsInput' and method 'onShowCommentsInputClick'");
        target.showCommentsInput = (TextView) finder.castView(view, R.id.img_detail_comments, "field 'showCommentsInput'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onShowCommentsInputClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.add_comment_rl, "field 'commentsRL'");
        target.commentsRL = (RelativeLayout) finder.castView(view, R.id.add_comment_rl, "field 'commentsRL'");
    }

    /**
     * Only the field references are cleared. The click listeners stay attached to the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.commentsCountTv = null;
        target.zan = null;
        target.fav = null;
        target.share = null;
        target.img = null;
        target.time = null;
        target.commentEt = null;
        target.addCommentsBtn = null;
        target.showCommentsInput = null;
        target.commentsRL = null;
    }
}
