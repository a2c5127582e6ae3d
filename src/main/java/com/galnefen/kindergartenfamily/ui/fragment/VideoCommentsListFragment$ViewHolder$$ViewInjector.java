/*
 * Binds the five views of one video-comment list row into a ViewHolder's fields, and clears them
 * again. inject finds each view by id in the source through the Finder, then casts it to the
 * field's type. reset nulls the same fields so the holder no longer holds the row's views.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;

public class VideoCommentsListFragment$ViewHolder$$ViewInjector<T extends VideoCommentsListFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and castView fails if the type does not match;
    // the quoted label names the field in that error.
    view = finder.findRequiredView(source, R.id.video_comments_list_item_avt, "field 'avt'");
    target.avt = (CircleImageView) finder.castView(view, R.id.video_comments_list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.video_comments_list_item_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.video_comments_list_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.video_comments_list_item_comments, "field 'comment'");
    target.comment = (TextView) finder.castView(view, R.id.video_comments_list_item_comments, "field 'comment'");
    view = finder.findRequiredView(source, R.id.video_comments_list_item_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.video_comments_list_item_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.comments_reply_btn, "field 'replyBtn'");
    target.replyBtn = (TextView) finder.castView(view, R.id.comments_reply_btn, "field 'replyBtn'");
  }

  /**
   * Nulls every field that inject set, so none of the row's views stay reachable through the
   * holder.
   */
  @Override public void reset(T target) {
    target.avt = null;
    target.name = null;
    target.comment = null;
    target.time = null;
    target.replyBtn = null;
  }
}
