/*
 * Binds the detail fragment's seven TextView fields to views found in a given source, and wires
 * two of them to its click handler. inject looks up each id as a required view, casts it to the
 * field's type and assigns it. reset clears the same fields so the target stops holding the views.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class VideoDetailFragment$$ViewInjector<T extends VideoDetailFragment> implements
    ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: the quoted text names the field in the error raised when the id is
    // absent, and castView checks the found view against the field's type.
    target.title = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_title, "field 'title'"), R.id.video_detail_title, "field 'title'");
    target.uploader = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_uploader, "field 'uploader'"), R.id.video_detail_uploader, "field 'uploader'");
    target.uploadTime = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_upload_time, "field 'uploadTime'"), R.id.video_detail_upload_time, "field 'uploadTime'");
    target.playTimes = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_play_times, "field 'playTimes'"), R.id.video_detail_play_times, "field 'playTimes'");
    target.summery = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_summery, "field 'summery'"), R.id.video_detail_summery, "field 'summery'");
    // The local view still holds the view just found, so the listener below attaches to the like
    // view; the same pairing holds for the favourite view further down.
    target.zan = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_zan, "field 'zan' and method 'onClick'"), R.id.video_detail_zan, "field 'zan'");
    // The ButterKnife debouncing listener filters rapid repeat clicks before passing the view to
    // the fragment's onClick, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.fa = finder.castView(view = finder.findRequiredView(source, R.id.video_detail_favourite, "field 'fa' and method 'onClick'"), R.id.video_detail_favourite, "field 'fa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }
  /**
   * Nulls every field that inject assigned; listeners set on the views are left as they are.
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
