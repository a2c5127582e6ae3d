/*
 * Binds the views of a RelatedMeActivity by their ids and connects them. The comment bar, its edit
 * text, its send button and the fragment container are stored in the activity's fields. Clicks on
 * the send button are routed to the activity's onClick. reset clears the same four fields again.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class RelatedMeActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.RelatedMeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is not in the inflated
        // layout, so a layout change shows up on the first inject.
        view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.comments_add_comment_btn, "field 'mCommentsAddCommentBtn' and method 'onClick'");
        target.mCommentsAddCommentBtn = finder.castView(view, R.id.comments_add_comment_btn, "field 'mCommentsAddCommentBtn'");
        // The debouncing listener drops a click that arrives while another click is still being
        // handled, so one tap sends a reply at most once.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.comments_et, "field 'mCommentsEt'");
        target.mCommentsEt = finder.castView(view, R.id.comments_et, "field 'mCommentsEt'");
        view = finder.findRequiredView(source, R.id.add_comment_rl, "field 'mAddCommentRl'");
        target.mAddCommentRl = finder.castView(view, R.id.add_comment_rl, "field 'mAddCommentRl'");
      }

  /**
   * Only the field references are cleared; the click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    target.mContainer = null;
    target.mCommentsAddCommentBtn = null;
    target.mCommentsEt = null;
    target.mAddCommentRl = null;
  }
}
