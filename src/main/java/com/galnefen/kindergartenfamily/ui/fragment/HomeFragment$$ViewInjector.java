/*
 * Binds HomeFragment's header views by resource id into the fragment's fields and sets up click
 * handling for some of them. inject looks up each required view in source, casts it to the field's
 * type and stores it on target. It also attaches debounced click listeners to the avatar, the
 * avatar name and the upload-progress frame. reset nulls the same seven fields that inject
 * assigned.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.view.CircleImageView;

public class HomeFragment$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.fragment.HomeFragment>
  implements ButterKnife.Injector<T>
{
  /**
   * target is final so the anonymous listeners below can call back into it. findRequiredView
   * throws if an id is absent from source, and the description string names the field and method
   * in that error.
   */
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    View headAvtView = finder.findRequiredView(source, R.id.home_list_item_avt, "field 'headAvt' and method 'onHeadItemClick'");
    target.headAvt = ((CircleImageView)finder.castView(headAvtView, R.id.home_list_item_avt, "field 'headAvt'"));
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onHeadItemClick once.
    headAvtView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onHeadItemClick(view);
      }
    });
    View headAvtNameView = finder.findRequiredView(source, R.id.home_list_item_avt_name, "field 'mHeadAvtName' and method 'onHeadItemClick'");
    target.mHeadAvtName = ((TextView)finder.castView(headAvtNameView, R.id.home_list_item_avt_name, "field 'mHeadAvtName'"));
    // The avatar and its name share one handler, so onHeadItemClick can tell them apart only by
    // the View it receives.
    headAvtNameView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onHeadItemClick(view);
      }
    });
    View progressBarView = finder.findRequiredView(source, R.id.holoCircularProgressBar, "field 'holoCircularProgressBar'");
    target.holoCircularProgressBar = ((HoloCircularProgressBar)finder.castView(progressBarView, R.id.holoCircularProgressBar, "field 'holoCircularProgressBar'"));
    View uploadingCountView = finder.findRequiredView(source, R.id.uploading_count_tv, "field 'uploadingCountTv'");
    target.uploadingCountTv = ((TextView)finder.castView(uploadingCountView, R.id.uploading_count_tv, "field 'uploadingCountTv'"));
    // The frame is bound to a field and is also the click target for onUploadProgressClick.
    View frameLayoutView = finder.findRequiredView(source, R.id.home_progress_fl, "field 'frameLayout' and method 'onUploadProgressClick'");
    target.frameLayout = ((FrameLayout)finder.castView(frameLayoutView, R.id.home_progress_fl, "field 'frameLayout'"));
    frameLayoutView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onUploadProgressClick(view);
      }
    });
    View hasRelatedMeView = finder.findRequiredView(source, R.id.has_related_me, "field 'mHasRelatedMe'");
    target.mHasRelatedMe = ((ImageView)finder.castView(hasRelatedMeView, R.id.has_related_me, "field 'mHasRelatedMe'"));
    View bgImageView = finder.findRequiredView(source, R.id.home_banner_bg, "field 'bgImage'");
    target.bgImage = ((ImageView)finder.castView(bgImageView, R.id.home_banner_bg, "field 'bgImage'"));
  }

  /**
   * This only drops the fragment's references. The click listeners set in inject stay attached to
   * the views themselves.
   */
  public void reset(T target)
  {
    target.headAvt = null;
    target.mHeadAvtName = null;
    target.holoCircularProgressBar = null;
    target.uploadingCountTv = null;
    target.frameLayout = null;
    target.mHasRelatedMe = null;
    target.bgImage = null;
  }
}
