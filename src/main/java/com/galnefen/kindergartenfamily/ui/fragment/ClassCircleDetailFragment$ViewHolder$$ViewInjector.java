/*
 * Binds the view fields of ClassCircleDetailFragment.ViewHolder. inject looks up each view by
 * resource id in source and casts it to the field's type, and reset clears the same six fields.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class ClassCircleDetailFragment$ViewHolder$$ViewInjector<T extends ClassCircleDetailFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing from source, so the item layout must contain all
   * six ids. The quoted field name only labels that error and any failed cast.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_list_item_avt, "field 'avt'");
    target.avt = finder.castView(view, R.id.home_list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.img_detail_list_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.img_detail_list_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.img_detail_list_item_time, "field 'time'");
    target.time = finder.castView(view, R.id.img_detail_list_item_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.img_detail_list_item_commments, "field 'comments'");
    target.comments = finder.castView(view, R.id.img_detail_list_item_commments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.comments_reply_list, "field 'replyList'");
    target.replyList = finder.castView(view, R.id.comments_reply_list, "field 'replyList'");
    view = finder.findRequiredView(source, R.id.comments_reply_btn, "field 'replyBtn'");
    target.replyBtn = finder.castView(view, R.id.comments_reply_btn, "field 'replyBtn'");
  }

  /**
   * Nulls every field that inject binds, so the holder keeps no reference to the old views; inject
   * must run again before the holder is used.
   */
  @Override public void reset(T target) {
    target.avt = null;
    target.name = null;
    target.time = null;
    target.comments = null;
    target.replyList = null;
    target.replyBtn = null;
  }
}
