/*
 * Binds views of LiveVideoActivity by id into its fields: the surface, the top bar container, the
 * title, the loading text and the loading layout. Taps on the surface call onScreenClick to show
 * or hide the bar, and taps on the back view call onBackClick. reset nulls the five fields.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class LiveVideoActivity$$ViewInjector<T extends LiveVideoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play_view, "field 'liveView' and method 'onScreenClick'");
    target.liveView = finder.castView(view, R.id.play_view, "field 'liveView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onScreenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.live_video_ab, "field 'actionBar'");
    // The bar is stored as a plain View, so no cast is needed.
    target.actionBar = view;
    view = finder.findRequiredView(source, R.id.live_video_title, "field 'title'");
    target.title = finder.castView(view, R.id.live_video_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.live_video_loading_text, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.live_video_loading_text, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.live_video_loading_ll, "field 'bar'");
    target.bar = finder.castView(view, R.id.live_video_loading_ll, "field 'bar'");
    // The back view is bound only for its click handler, so it has no field.
    view = finder.findRequiredView(source, R.id.live_video_back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onBackClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.liveView = null;
    target.actionBar = null;
    target.title = null;
    target.loadingText = null;
    target.bar = null;
  }
}
