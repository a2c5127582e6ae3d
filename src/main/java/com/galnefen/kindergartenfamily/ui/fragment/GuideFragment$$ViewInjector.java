/*
 * Binds a GuideFragment's guide image and start button from a layout and sends taps on the button
 * to the fragment's start method. reset nulls both fields again.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class GuideFragment$$ViewInjector<T extends GuideFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.fragment_guide_pic, "field 'guideBg'");
    target.guideBg = (ImageView) finder.castView(view, R.id.fragment_guide_pic, "field 'guideBg'");
    view = finder.findRequiredView(source, R.id.fragment_guide_start_btn, "field 'startBtn' and method 'start'");
    target.startBtn = (Button) finder.castView(view, R.id.fragment_guide_start_btn, "field 'startBtn'");
    // The debouncing listener ignores repeat taps in quick succession, so start runs once per tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.start();
        }
      });
  }

  @Override public void reset(T target) {
    target.guideBg = null;
    target.startBtn = null;
  }
}
