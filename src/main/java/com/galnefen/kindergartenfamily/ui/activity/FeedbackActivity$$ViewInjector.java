/*
 * Connects a FeedbackActivity to its layout. inject finds the feedback_info view and stores it in
 * feedBackInfo, and sends clicks on submit_feedback to onSubmit. reset nulls feedBackInfo.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class FeedbackActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_info, "field 'feedBackInfo'");
    target.feedBackInfo = finder.castView(view, R.id.feedback_info, "field 'feedBackInfo'");
    // The submit button is looked up only to attach the click listener. No field keeps it, so
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.submit_feedback, "method 'onSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSubmit(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.feedBackInfo = null;
  }
}
