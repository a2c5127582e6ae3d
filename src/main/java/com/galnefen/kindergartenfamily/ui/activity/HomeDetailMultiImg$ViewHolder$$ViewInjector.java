/*
 * Binds the single image view of a HomeDetailMultiImg.ViewHolder from the row view passed to
 * ButterKnife.inject, casting it to the field type, and nulls it in reset. A row layout that lacks
 * the id makes the lookup throw.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class HomeDetailMultiImg$ViewHolder$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.HomeDetailMultiImg.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_detail_multi_img_item, "field 'img'");
    target.img = finder.castView(view, R.id.home_detail_multi_img_item, "field 'img'");
  }

  @Override public void reset(T target) {
    target.img = null;
  }
}
