/*
 * Binds the eight view fields of the AboutmeAdapter item holder from an item layout, and clears
 * them again on reset. ButterKnife calls inject with a Finder that can search the given source,
 * and calls reset when the binding is released.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class RelatedmeFragment$AboutmeAdapter$ViewHolder$$ViewInjector<T extends RelatedmeFragment.AboutmeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field is filled by a lookup followed by a cast. The quoted description names the field,
   * so a missing id or a view of the wrong type fails with a message pointing at that field. Every
   * lookup is required, so the layout must hold all eight ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reply_avt, "field 'mReplyAvt'");
    target.mReplyAvt = finder.castView(view, R.id.reply_avt, "field 'mReplyAvt'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhoto'");
    target.mPhoto = finder.castView(view, R.id.photo, "field 'mPhoto'");
    view = finder.findRequiredView(source, R.id.reply_name, "field 'mReplyName'");
    target.mReplyName = finder.castView(view, R.id.reply_name, "field 'mReplyName'");
    view = finder.findRequiredView(source, R.id.reply, "field 'mReply'");
    target.mReply = finder.castView(view, R.id.reply, "field 'mReply'");
    view = finder.findRequiredView(source, R.id.data_content, "field 'mDataContent'");
    target.mDataContent = finder.castView(view, R.id.data_content, "field 'mDataContent'");
    view = finder.findRequiredView(source, R.id.reply_time, "field 'mReplyTime'");
    target.mReplyTime = finder.castView(view, R.id.reply_time, "field 'mReplyTime'");
    view = finder.findRequiredView(source, R.id.comment_list, "field 'mCommentList'");
    target.mCommentList = finder.castView(view, R.id.comment_list, "field 'mCommentList'");
    view = finder.findRequiredView(source, R.id.reply_content, "field 'mReplyContent'");
    target.mReplyContent = finder.castView(view, R.id.reply_content, "field 'mReplyContent'");
  }

  /**
   * Sets each bound field to null so the holder stops referring to views of a layout it no longer
   * uses. The views themselves are left untouched.
   */
  @Override public void reset(T target) {
    target.mReplyAvt = null;
    target.mPhoto = null;
    target.mReplyName = null;
    target.mReply = null;
    target.mDataContent = null;
    target.mReplyTime = null;
    target.mCommentList = null;
    target.mReplyContent = null;
  }
}
