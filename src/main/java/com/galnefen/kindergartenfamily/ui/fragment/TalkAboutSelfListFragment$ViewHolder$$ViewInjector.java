/*
 * Fills the thirteen view fields of the TalkAboutSelfListFragment item holder from a list item
 * layout, and clears them on reset. inject runs the lookups in turn against the source the Finder
 * is given. A single missing id therefore stops the binding at that field and leaves every later
 * field unassigned.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class TalkAboutSelfListFragment$ViewHolder$$ViewInjector<T extends TalkAboutSelfListFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Several fields have names that differ from their ids, such as delBtn from del and content from
   * speak_content. The description string uses the field name, which is what an error message will
   * show.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_avt, "field 'avt'");
    target.avt = finder.castView(view, R.id.list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.del, "field 'delBtn'");
    target.delBtn = finder.castView(view, R.id.del, "field 'delBtn'");
    view = finder.findRequiredView(source, R.id.public_btn, "field 'publicBtn'");
    target.publicBtn = finder.castView(view, R.id.public_btn, "field 'publicBtn'");
    view = finder.findRequiredView(source, R.id.speak_content, "field 'content'");
    target.content = finder.castView(view, R.id.speak_content, "field 'content'");
    // The grid and the layout around it come from two separate ids. Both must exist in the item
    // layout for injection to succeed.
    view = finder.findRequiredView(source, R.id.speak_list_item_grid, "field 'picGrid'");
    target.picGrid = finder.castView(view, R.id.speak_list_item_grid, "field 'picGrid'");
    view = finder.findRequiredView(source, R.id.speak_list_item_layout, "field 'picGridLayout'");
    target.picGridLayout = finder.castView(view, R.id.speak_list_item_layout, "field 'picGridLayout'");
    view = finder.findRequiredView(source, R.id.zanBtn, "field 'zanBtn'");
    target.zanBtn = finder.castView(view, R.id.zanBtn, "field 'zanBtn'");
    view = finder.findRequiredView(source, R.id.commentsBtn, "field 'commentsBtn'");
    target.commentsBtn = finder.castView(view, R.id.commentsBtn, "field 'commentsBtn'");
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.shareBtn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.speak_see_more_btn, "field 'seeMoreBtn'");
    target.seeMoreBtn = finder.castView(view, R.id.speak_see_more_btn, "field 'seeMoreBtn'");
    view = finder.findRequiredView(source, R.id.speak_comments_list, "field 'commentsList'");
    target.commentsList = finder.castView(view, R.id.speak_comments_list, "field 'commentsList'");
  }

  /**
   * Nulls all thirteen fields in the order they were bound, leaving the holder with no view
   * references.
   */
  @Override public void reset(T target) {
    target.avt = null;
    target.name = null;
    target.time = null;
    target.delBtn = null;
    target.publicBtn = null;
    target.content = null;
    target.picGrid = null;
    target.picGridLayout = null;
    target.zanBtn = null;
    target.commentsBtn = null;
    target.shareBtn = null;
    target.seeMoreBtn = null;
    target.commentsList = null;
  }
}
