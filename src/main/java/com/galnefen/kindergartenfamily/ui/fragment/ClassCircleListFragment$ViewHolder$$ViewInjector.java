/*
 * Binds the ten view fields of ClassCircleListFragment.ViewHolder to views in a list item. inject
 * finds each id in source through the Finder and casts it to the field's declared type, and reset
 * sets the same fields back to null. The two methods must stay in step, field for field, when a
 * view is added or removed.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class ClassCircleListFragment$ViewHolder$$ViewInjector<T extends ClassCircleListFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so an item layout that lacks any of these ids, such as
   * speak_list_item_grid, makes inject throw before the later fields are set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_avt, "field 'avt'");
    target.avt = finder.castView(view, R.id.list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.speak_content, "field 'content'");
    target.content = finder.castView(view, R.id.speak_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.speak_list_item_grid, "field 'picGrid'");
    target.picGrid = finder.castView(view, R.id.speak_list_item_grid, "field 'picGrid'");
    view = finder.findRequiredView(source, R.id.speak_list_item_layout, "field 'picGridLayout'");
    target.picGridLayout = finder.castView(view, R.id.speak_list_item_layout, "field 'picGridLayout'");
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.shareBtn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.zanBtn, "field 'zanBtn'");
    target.zanBtn = finder.castView(view, R.id.zanBtn, "field 'zanBtn'");
    view = finder.findRequiredView(source, R.id.commentsBtn, "field 'commentsBtn'");
    target.commentsBtn = finder.castView(view, R.id.commentsBtn, "field 'commentsBtn'");
    view = finder.findRequiredView(source, R.id.speak_comments_list, "field 'commentsList'");
    target.commentsList = finder.castView(view, R.id.speak_comments_list, "field 'commentsList'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
  }

  /**
   * Drops the view references so the holder no longer keeps the item's views alive.
   */
  @Override public void reset(T target) {
    target.avt = null;
    target.name = null;
    target.content = null;
    target.picGrid = null;
    target.picGridLayout = null;
    target.shareBtn = null;
    target.zanBtn = null;
    target.commentsBtn = null;
    target.commentsList = null;
    target.time = null;
  }
}
