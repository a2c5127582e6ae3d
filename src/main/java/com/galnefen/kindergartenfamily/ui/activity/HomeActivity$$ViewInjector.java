/*
 * Binds the HomeActivity view fields to views looked up by id in the given source, wires their
 * click handlers, and clears the fields again in reset. inject calls findRequiredView for each id.
 * That call throws when the id is absent, with the quoted field or method text in its message.
 * castView then converts the result to the field's declared type and throws on a mismatch. Tab and
 * action-bar views forward clicks to onTab, the five fun entries to onFunClick, home_add to
 * onAddClick, and delete and mark to onClickEdite. Lookups run strictly in order, so the first
 * missing or mistyped view stops the rest of the binding.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * The injector is keyed on HomeActivity, and the bound T lets any subtype use the same field and
 * method bindings.
 */
public class HomeActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.HomeActivity> implements ButterKnife.Injector<T> {
  /**
   * source is whatever the Finder searches, such as the activity or a view. The single local view
   * is reused, so each step wires only the view it has just looked up.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields bound without castView, such as trendTabView, get the raw View, so their declared
    // type must accept a plain View.
    view = finder.findRequiredView(source, R.id.tab_trend, "field 'trendTabView' and method 'onTab'");
    target.trendTabView = view;
    // Every listener here is a DebouncingOnClickListener. Its enable flag is shared across
    // instances, so a second click on any bound view is dropped until the main thread runs the
    // re-enable task posted by the first click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    // classTabView and imgVideoTabView follow the same pattern as trendTabView: a raw View field
    // plus an onTab click handler.
    view = finder.findRequiredView(source, R.id.tab_class, "field 'classTabView' and method 'onTab'");
    target.classTabView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_img_video, "field 'imgVideoTabView' and method 'onTab'");
    target.imgVideoTabView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    // The three action-bar views also route to onTab. onTab receives only the clicked view, so
    // that view is the only way to tell them from the footer tabs.
    view = finder.findRequiredView(source, R.id.action_bar_cb_left, "field 'img' and method 'onTab'");
    target.img = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_bar_cb_mid, "field 'video' and method 'onTab'");
    target.video = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_bar_cb_right, "field 'qly' and method 'onTab'");
    target.qly = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    // chat, tab_0, tab_1 and mine likewise go straight to onTab, with the clicked view as the
    // argument.
    view = finder.findRequiredView(source, R.id.tab_2, "field 'chat' and method 'onTab'");
    target.chat = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_0, "field 'tab_0' and method 'onTab'");
    target.tab_0 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_1, "field 'tab_1' and method 'onTab'");
    target.tab_1 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    // The _no_chat tabs are bound alongside tab_0 and tab_1. Each lookup is required, so all of
    // these ids must exist in the layout at the same time.
    view = finder.findRequiredView(source, R.id.tab_0_no_chat, "field 'tab_0_no_chat' and method 'onTab'");
    target.tab_0_no_chat = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_1_no_chat, "field 'tab_1_no_chat' and method 'onTab'");
    target.tab_1_no_chat = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_mine, "field 'mine' and method 'onTab'");
    target.mine = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTab(p0);
        }
      });
    // pannel has no listener. From here on most fields go through castView, which checks the found
    // view against the field's type.
    view = finder.findRequiredView(source, R.id.home_pannel, "field 'pannel'");
    target.pannel = finder.castView(view, R.id.home_pannel, "field 'pannel'");
    // The listener is attached to view, the uncast lookup result, so the cast has no effect on
    // click routing.
    view = finder.findRequiredView(source, R.id.home_fun_story, "field 'story' and method 'onFunClick'");
    target.story = finder.castView(view, R.id.home_fun_story, "field 'story'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFunClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_fun_upload, "field 'upload' and method 'onFunClick'");
    target.upload = finder.castView(view, R.id.home_fun_upload, "field 'upload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFunClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_fun_bj, "field 'bj' and method 'onFunClick'");
    target.bj = finder.castView(view, R.id.home_fun_bj, "field 'bj'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFunClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_fun_speach, "field 'speach' and method 'onFunClick'");
    target.speach = finder.castView(view, R.id.home_fun_speach, "field 'speach'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFunClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_watch, "field 'watch' and method 'onFunClick'");
    target.watch = finder.castView(view, R.id.home_watch, "field 'watch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFunClick(p0);
        }
      });
    // ll1 to ll5 and the layouts below are bound only as fields, with no click handling.
    view = finder.findRequiredView(source, R.id.ll1, "field 'll1'");
    target.ll1 = finder.castView(view, R.id.ll1, "field 'll1'");
    view = finder.findRequiredView(source, R.id.ll2, "field 'll2'");
    target.ll2 = finder.castView(view, R.id.ll2, "field 'll2'");
    view = finder.findRequiredView(source, R.id.ll3, "field 'll3'");
    target.ll3 = finder.castView(view, R.id.ll3, "field 'll3'");
    view = finder.findRequiredView(source, R.id.ll4, "field 'll4'");
    target.ll4 = finder.castView(view, R.id.ll4, "field 'll4'");
    view = finder.findRequiredView(source, R.id.ll5, "field 'll5'");
    target.ll5 = finder.castView(view, R.id.ll5, "field 'll5'");
    view = finder.findRequiredView(source, R.id.talk_add_comment_rl, "field 'commentsRL'");
    target.commentsRL = finder.castView(view, R.id.talk_add_comment_rl, "field 'commentsRL'");
    view = finder.findRequiredView(source, R.id.tab_foot, "field 'footRL'");
    target.footRL = finder.castView(view, R.id.tab_foot, "field 'footRL'");
    view = finder.findRequiredView(source, R.id.home_guide, "field 'homeGuideRL'");
    target.homeGuideRL = finder.castView(view, R.id.home_guide, "field 'homeGuideRL'");
    // homeadd is the only view that routes to onAddClick.
    view = finder.findRequiredView(source, R.id.home_add, "field 'homeadd' and method 'onAddClick'");
    target.homeadd = finder.castView(view, R.id.home_add, "field 'homeadd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.guid_bg, "field 'guidbg'");
    target.guidbg = finder.castView(view, R.id.guid_bg, "field 'guidbg'");
    // Badge ids and field suffixes do not line up one to one. badge_msg_tab_0 fills
    // mMsgBadgeView1, badge_msg_tab_2 fills mMsgBadgeView2 and badge_msg_tab_1 fills
    // mMsgBadgeView3. The two _no_chat badges fill 4 and 5.
    view = finder.findRequiredView(source, R.id.badge_msg, "field 'mMsgBadgeView'");
    target.mMsgBadgeView = finder.castView(view, R.id.badge_msg, "field 'mMsgBadgeView'");
    view = finder.findRequiredView(source, R.id.badge_msg_tab_0, "field 'mMsgBadgeView1'");
    target.mMsgBadgeView1 = finder.castView(view, R.id.badge_msg_tab_0, "field 'mMsgBadgeView1'");
    view = finder.findRequiredView(source, R.id.badge_msg_tab_2, "field 'mMsgBadgeView2'");
    target.mMsgBadgeView2 = finder.castView(view, R.id.badge_msg_tab_2, "field 'mMsgBadgeView2'");
    view = finder.findRequiredView(source, R.id.badge_msg_tab_1, "field 'mMsgBadgeView3'");
    target.mMsgBadgeView3 = finder.castView(view, R.id.badge_msg_tab_1, "field 'mMsgBadgeView3'");
    view = finder.findRequiredView(source, R.id.badge_msg_tab_0_no_chat, "field 'mMsgBadgeView4'");
    target.mMsgBadgeView4 = finder.castView(view, R.id.badge_msg_tab_0_no_chat, "field 'mMsgBadgeView4'");
    view = finder.findRequiredView(source, R.id.badge_msg_tab_1_no_chat, "field 'mMsgBadgeView5'");
    target.mMsgBadgeView5 = finder.castView(view, R.id.badge_msg_tab_1_no_chat, "field 'mMsgBadgeView5'");
    view = finder.findRequiredView(source, R.id.operation_window, "field 'mOperationWindow'");
    target.mOperationWindow = finder.castView(view, R.id.operation_window, "field 'mOperationWindow'");
    // delete and mark both call onClickEdite, whose parameter is a TextView rather than a View.
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClickEdite'");
    target.mDelete = finder.castView(view, R.id.delete, "field 'mDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam converts the clicked View to a TextView. If the view is another type, it
          // throws with a message naming doClick argument 0 and onClickEdite parameter 0.
          target.onClickEdite(finder.<TextView>castParam(p0, "doClick", 0, "onClickEdite", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.mark, "field 'mMark' and method 'onClickEdite'");
    target.mMark = finder.castView(view, R.id.mark, "field 'mMark'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickEdite(finder.<TextView>castParam(p0, "doClick", 0, "onClickEdite", 0));
        }
      });
    // mContainer is the last lookup, so it stays unassigned if any earlier lookup throws.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  /**
   * Nulls every field set in inject so the target drops its view references. The click listeners
   * stay attached to the views themselves, and the order of clearing has no effect.
   */
  @Override public void reset(T target) {
    target.trendTabView = null;
    target.classTabView = null;
    target.imgVideoTabView = null;
    target.img = null;
    target.video = null;
    target.qly = null;
    target.chat = null;
    target.tab_0 = null;
    target.tab_1 = null;
    target.tab_0_no_chat = null;
    target.tab_1_no_chat = null;
    target.mine = null;
    target.pannel = null;
    target.story = null;
    target.upload = null;
    target.bj = null;
    target.speach = null;
    target.watch = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.ll5 = null;
    target.commentsRL = null;
    target.footRL = null;
    target.homeGuideRL = null;
    target.homeadd = null;
    target.guidbg = null;
    target.mMsgBadgeView = null;
    target.mMsgBadgeView1 = null;
    target.mMsgBadgeView2 = null;
    target.mMsgBadgeView3 = null;
    target.mMsgBadgeView4 = null;
    target.mMsgBadgeView5 = null;
    target.mOperationWindow = null;
    target.mDelete = null;
    target.mMark = null;
    target.mContainer = null;
  }
}
