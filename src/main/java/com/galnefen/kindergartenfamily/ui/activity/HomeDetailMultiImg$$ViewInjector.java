/*
 * Binds the five views HomeDetailMultiImg declares with @InjectView: the image grid, avatar,
 * title, content text and time. Each id is looked up with findRequiredView, which throws if the id
 * is absent from the source. castView fits each view to its field's type and throws on a mismatch.
 * No click handlers are set here; the activity attaches its own after injection. reset nulls the
 * same five fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class HomeDetailMultiImg$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.HomeDetailMultiImg> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_detail_multi_img_lsit, "field 'listView'");
    target.listView = finder.castView(view, R.id.home_detail_multi_img_lsit, "field 'listView'");
    view = finder.findRequiredView(source, R.id.home_detail_list_item_avt, "field 'avt'");
    target.avt = finder.castView(view, R.id.home_detail_list_item_avt, "field 'avt'");
    view = finder.findRequiredView(source, R.id.home_detail_list_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.home_detail_list_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.home_detail_text_img_text, "field 'content'");
    target.content = finder.castView(view, R.id.home_detail_text_img_text, "field 'content'");
    view = finder.findRequiredView(source, R.id.home_detail_time, "field 'time'");
    target.time = finder.castView(view, R.id.home_detail_time, "field 'time'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.avt = null;
    target.title = null;
    target.content = null;
    target.time = null;
  }
}
