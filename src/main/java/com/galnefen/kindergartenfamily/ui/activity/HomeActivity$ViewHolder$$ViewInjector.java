/*
 * Binds the icon, name and separator views of a HomeActivity.ViewHolder from the given source, and
 * nulls them in reset. fliterIcon and fliterName pass through castView to match their field types,
 * while viewSeparate takes the raw View. A missing id makes findRequiredView throw before the
 * later fields are set.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class HomeActivity$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.HomeActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fliter_icon, "field 'fliterIcon'");
    target.fliterIcon = finder.castView(view, R.id.fliter_icon, "field 'fliterIcon'");
    view = finder.findRequiredView(source, R.id.fliter_name, "field 'fliterName'");
    target.fliterName = finder.castView(view, R.id.fliter_name, "field 'fliterName'");
    view = finder.findRequiredView(source, R.id.v_separate, "field 'viewSeparate'");
    target.viewSeparate = view;
  }

  @Override public void reset(T target) {
    target.fliterIcon = null;
    target.fliterName = null;
    target.viewSeparate = null;
  }
}
