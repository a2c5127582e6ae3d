/*
 * Connects PersonalFamilyFragment to its layout. It finds each required view by id, casts it into
 * the matching target field, and routes the three tab clicks to target.onClick through
 * ButterKnife's debouncing listener, which drops rapid repeat clicks. reset clears those fields
 * again.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class PersonalFamilyFragment$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.PersonalFamilyFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout. The description string
        // names the field and method in that failure message.
        view = finder.findRequiredView(source, R.id.tab_info, "field 'mTab0' and method 'onClick'");
        target.mTab0 = finder.castView(view, R.id.tab_info, "field 'mTab0'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.tab_album, "field 'mTab1' and method 'onClick'");
        target.mTab1 = finder.castView(view, R.id.tab_album, "field 'mTab1'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.tab_shuoshuo, "field 'mTab2' and method 'onClick'");
        target.mTab2 = finder.castView(view, R.id.tab_shuoshuo, "field 'mTab2'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onClick(p0);
            }
          });
        // The tab container and the pager are only bound to fields and get no click handler.
        view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
        target.mViewpager = finder.castView(view, R.id.viewpager, "field 'mViewpager'");
      }

  /**
   * Nulls every bound field, so the fragment keeps no views after ButterKnife.reset runs in
   * onDestroyView.
   */
  @Override public void reset(T target) {
    target.mTab0 = null;
    target.mTab1 = null;
    target.mTab2 = null;
    target.mTab = null;
    target.mViewpager = null;
  }
}
