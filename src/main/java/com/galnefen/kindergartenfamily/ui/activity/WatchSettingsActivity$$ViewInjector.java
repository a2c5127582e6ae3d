/*
 * Binds the watch settings screen's views to WatchSettingsActivity fields and routes their events
 * into it. inject looks up each view by id in the source, casts it into the target's field, and
 * attaches listeners that forward to the target's onCheckedChanged or onClick; reset later drops
 * the field references. All three switches share one checked-change handler and all three
 * clickable rows share one click handler, so the activity tells them apart by view id.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.galnefen.kindergartenfamily.ui.R;

public class WatchSettingsActivity$$ViewInjector<T extends WatchSettingsActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup here is required, so the layout must already be set: the finder fails with the
   * quoted description when an id is missing, and that description names the field or method the
   * view was meant for.
   */
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.watch_set_power, "field 'mSetPower'");
    target.mSetPower = (TextView) finder.castView(view, R.id.watch_set_power, "field 'mSetPower'");
    view = (View) finder.findRequiredView(source, R.id.watch_set_dormant, "field 'mSetDormant'");
    target.mSetDormant = (TextView) finder.castView(view, R.id.watch_set_dormant, "field 'mSetDormant'");
    // This view both fills a field and gets a listener, so the same looked-up view is cast to
    // SwitchButton for the field and to CompoundButton to attach the listener.
    view = (View) finder.findRequiredView(source, R.id.setting_switch_save_electricity, "field 'electricitySwitcher' and method 'onCheckedChanged'");
    target.electricitySwitcher = (SwitchButton) finder.castView(view, R.id.setting_switch_save_electricity, "field 'electricitySwitcher'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.setting_switch_firewall, "field 'firewallSwitcher' and method 'onCheckedChanged'");
    target.firewallSwitcher = (SwitchButton) finder.castView(view, R.id.setting_switch_firewall, "field 'firewallSwitcher'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.setting_dormant, "field 'settingDormant' and method 'onCheckedChanged'");
    target.settingDormant = (SwitchButton) finder.castView(view, R.id.setting_dormant, "field 'settingDormant'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    // These three ids fill no field and only get a click listener; DebouncingOnClickListener drops
    // a second click that lands before the first one is handled, so a double tap calls onClick
    // once.
    view = (View) finder.findRequiredView(source, R.id.electricity_manager, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.modify_dormant, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the five fields are cleared; the listeners attached in inject stay on the views.
   */
  public void reset(T target) {
    target.mSetPower = null;
    target.mSetDormant = null;
    target.electricitySwitcher = null;
    target.firewallSwitcher = null;
    target.settingDormant = null;
  }
}
