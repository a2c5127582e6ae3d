/*
 * Binds the settings screen's views to fields of a SettingsActivity and sends their events back to
 * it. inject looks up each view by id in the source, casts it into the matching field, and
 * attaches listeners. Clicks go to target.onClick and switch changes go to
 * target.onCheckedChanged, so each of those methods tells rows apart by view id. reset clears the
 * same fields later. inject must run after the activity's layout is set, because every lookup here
 * is required.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class SettingsActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.SettingsActivity> implements ButterKnife.Injector<T> {
  /**
   * One local view variable is reused for each lookup. If an id is missing from the layout,
   * findRequiredView throws an error built from the description string, which names the field or
   * method that needed it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stub_account_manager, "field 'mStubAccountManager' and method 'onClick'");
    target.mStubAccountManager = finder.castView(view, R.id.stub_account_manager, "field 'mStubAccountManager'");
    // Click listeners use ButterKnife's debouncing wrapper, which suppresses rapid repeated
    // clicks. doClick passes the tapped view on, so the activity can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.badge_check_version, "field 'mBadgeCheckVersion'");
    target.mBadgeCheckVersion = finder.castView(view, R.id.badge_check_version, "field 'mBadgeCheckVersion'");
    view = finder.findRequiredView(source, R.id.badge_feedback, "field 'mBadgeFeedback'");
    target.mBadgeFeedback = finder.castView(view, R.id.badge_feedback, "field 'mBadgeFeedback'");
    view = finder.findRequiredView(source, R.id.version_tip, "field 'mVersionTip'");
    target.mVersionTip = finder.castView(view, R.id.version_tip, "field 'mVersionTip'");
    view = finder.findRequiredView(source, R.id.text_diskcache, "field 'diskCache_text'");
    target.diskCache_text = finder.castView(view, R.id.text_diskcache, "field 'diskCache_text'");
    view = finder.findRequiredView(source, R.id.versionname, "field 'mVersionName'");
    target.mVersionName = finder.castView(view, R.id.versionname, "field 'mVersionName'");
    // The view is cast to CompoundButton to attach a checked-change listener. Both switches share
    // target.onCheckedChanged, which separates them by id.
    view = finder.findRequiredView(source, R.id.setting_switch_sound, "field 'soundSwitcher' and method 'onCheckedChanged'");
    target.soundSwitcher = finder.castView(view, R.id.setting_switch_sound, "field 'soundSwitcher'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_switch_vibrate, "field 'vibrateSwitcher' and method 'onCheckedChanged'");
    target.vibrateSwitcher = finder.castView(view, R.id.setting_switch_vibrate, "field 'vibrateSwitcher'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p0, p1);
        }
      });
    // This row is stored in a field as well as wired to onClick, so the activity can disable it
    // once an update download starts.
    view = finder.findRequiredView(source, R.id.row_check_version, "field 'mRowCheckVersion' and method 'onClick'");
    target.mRowCheckVersion = finder.castView(view, R.id.row_check_version, "field 'mRowCheckVersion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The remaining rows get only a click handler and no field, so reset has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.row_clear_cache, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.row_feedback, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.row_about_us, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.row_contact_customer_service, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.row_modify_pwd, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned. The listeners set on the views are not removed here.
   */
  @Override public void reset(T target) {
    target.mStubAccountManager = null;
    target.mBadgeCheckVersion = null;
    target.mBadgeFeedback = null;
    target.mVersionTip = null;
    target.diskCache_text = null;
    target.mVersionName = null;
    target.soundSwitcher = null;
    target.vibrateSwitcher = null;
    target.mRowCheckVersion = null;
  }
}
