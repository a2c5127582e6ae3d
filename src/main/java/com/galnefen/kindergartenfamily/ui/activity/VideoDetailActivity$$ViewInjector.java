/*
 * Looks up each required view of a VideoDetailActivity by resource id, casts it into the matching
 * activity field, and attaches listeners that forward check changes and clicks to the activity's
 * handler methods. inject must run after the activity's layout is set so every id resolves, and
 * reset later clears every field it filled. Both tab layouts share one handler, onTab, which tells
 * them apart by the clicked view's id.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class VideoDetailActivity$$ViewInjector<T extends VideoDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and handler bound here and is used in the error
    // raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.btnPlayUrl, "field 'playPauseBtn' and method 'onCheckedChanged'");
    target.playPauseBtn = finder.castView(view, R.id.btnPlayUrl, "field 'playPauseBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.video_load_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.video_load_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.video_detail_total_time, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.video_detail_total_time, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.video_detail_current_time, "field 'currentTime'");
    target.currentTime = finder.castView(view, R.id.video_detail_current_time, "field 'currentTime'");
    view = finder.findRequiredView(source, R.id.video_detail_tag_detail, "field 'tag_detail' and method 'onTab'");
    target.tag_detail = finder.castView(view, R.id.video_detail_tag_detail, "field 'tag_detail'");
    // DebouncingOnClickListener filters rapid repeated clicks and only then calls doClick, which
    // passes the clicked view on so onTab can read its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_detail_tag_commmets, "field 'tag_comments' and method 'onTab'");
    target.tag_comments = finder.castView(view, R.id.video_detail_tag_commmets, "field 'tag_comments'");
    // Same handler as the detail tab; onTab distinguishes the two tabs by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_detail_full_screen, "field 'fullScn' and method 'onFullScreenClick'");
    target.fullScn = finder.castView(view, R.id.video_detail_full_screen, "field 'fullScn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onFullScreenClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_comments_add_comment_btn, "field 'addBtn' and method 'onAddCommentsBtnClick'");
    target.addBtn = finder.castView(view, R.id.video_comments_add_comment_btn, "field 'addBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onAddCommentsBtnClick(p0);
        }
      });
    // The remaining views need no listener and are only assigned.
    view = finder.findRequiredView(source, R.id.comments_et, "field 'commentsEt'");
    target.commentsEt = finder.castView(view, R.id.comments_et, "field 'commentsEt'");
    view = finder.findRequiredView(source, R.id.add_comment_rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.add_comment_rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.control_bar, "field 'control_bar'");
    target.control_bar = finder.castView(view, R.id.control_bar, "field 'control_bar'");
  }

  /**
   * Sets every field that inject assigned back to null so the activity stops holding its views;
   * the listeners themselves stay attached to those views.
   */
  @Override public void reset(T target) {
    target.playPauseBtn = null;
    target.progressBar = null;
    target.totalTime = null;
    target.currentTime = null;
    target.tag_detail = null;
    target.tag_comments = null;
    target.fullScn = null;
    target.addBtn = null;
    target.commentsEt = null;
    target.rl = null;
    target.control_bar = null;
  }
}
