/*
 * Binds GardenInfoActivity's image, name and address views to mImage, mName and mAddress by id.
 * Each lookup is required, so a layout lacking one fails during inject. reset nulls the three
 * fields so the activity stops holding the views.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class GardenInfoActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.GardenInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
  }

  @Override public void reset(T target) {
    target.mImage = null;
    target.mName = null;
    target.mAddress = null;
  }
}
