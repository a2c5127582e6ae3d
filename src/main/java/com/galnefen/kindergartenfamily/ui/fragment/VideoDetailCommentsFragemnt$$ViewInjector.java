/*
 * Binds the seven text views of the video detail layout into a VideoDetailCommentsFragemnt's
 * fields, and clears them again. inject finds each view by id in the source through the Finder and
 * casts it to TextView. A missing id or a wrong type fails there, with the quoted label naming the
 * field. reset nulls the same fields so the fragment no longer holds those views.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class VideoDetailCommentsFragemnt$$ViewInjector<T extends VideoDetailCommentsFragemnt> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_detail_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.video_detail_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.video_detail_uploader, "field 'uploader'");
    target.uploader = (TextView) finder.castView(view, R.id.video_detail_uploader, "field 'uploader'");
    view = finder.findRequiredView(source, R.id.video_detail_upload_time, "field 'uploadTime'");
    target.uploadTime = (TextView) finder.castView(view, R.id.video_detail_upload_time, "field 'uploadTime'");
    view = finder.findRequiredView(source, R.id.video_detail_play_times, "field 'playTimes'");
    target.playTimes = (TextView) finder.castView(view, R.id.video_detail_play_times, "field 'playTimes'");
    view = finder.findRequiredView(source, R.id.video_detail_summery, "field 'summery'");
    target.summery = (TextView) finder.castView(view, R.id.video_detail_summery, "field 'summery'");
    view = finder.findRequiredView(source, R.id.video_detail_zan, "field 'zan'");
    target.zan = (TextView) finder.castView(view, R.id.video_detail_zan, "field 'zan'");
    view = finder.findRequiredView(source, R.id.video_detail_favourite, "field 'fa'");
    target.fa = (TextView) finder.castView(view, R.id.video_detail_favourite, "field 'fa'");
  }

  /**
   * Nulls every field that inject set, so the fragment holds no references to the views it bound.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.uploader = null;
    target.uploadTime = null;
    target.playTimes = null;
    target.summery = null;
    target.zan = null;
    target.fa = null;
  }
}
