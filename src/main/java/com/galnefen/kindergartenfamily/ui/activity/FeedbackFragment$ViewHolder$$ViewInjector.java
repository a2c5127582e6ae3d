/*
 * Fills a feedback row's ViewHolder. inject finds the date, ask and answer text views by id and
 * stores each in the matching field. The lookups are required, so a row layout missing any of
 * these ids fails during inject rather than later. reset nulls all three fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class FeedbackFragment$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.FeedbackFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_item_date, "field 'date'");
    target.date = finder.castView(view, R.id.feedback_item_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.feedback_item_ask, "field 'ask'");
    target.ask = finder.castView(view, R.id.feedback_item_ask, "field 'ask'");
    view = finder.findRequiredView(source, R.id.feedback_item_answer, "field 'answer'");
    target.answer = finder.castView(view, R.id.feedback_item_answer, "field 'answer'");
  }

  @Override public void reset(T target) {
    target.date = null;
    target.ask = null;
    target.answer = null;
  }
}
