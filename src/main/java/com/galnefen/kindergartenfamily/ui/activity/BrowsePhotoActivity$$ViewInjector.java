/*
 * Binds BrowsePhotoActivity's title, five action texts, its layout, view pager and progress bar to
 * the activity's fields. Clicks on the zan, detail, collect, comment and share texts all go to the
 * single onDetailClick handler, which receives the tapped view and must tell the five apart by it.
 * ButterKnife.inject, which BaseActivity calls from setContentView, runs inject, and reset clears
 * every field that inject set.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class BrowsePhotoActivity$$ViewInjector<T extends BrowsePhotoActivity> implements ButterKnife.Injector<T> {

    /**
     * Each view is looked up by id with findRequiredView, which fails with an error naming the
     * field if the layout lacks that id. castView then checks the view against the field's type.
     * Fields are assigned directly from this class, so they must not be private in the activity.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.browse_photo_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.browse_photo_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.browse_photo_zan, "field 'zan' and method 'onDetailClick'");
        target.zan = (TextView) finder.castView(view, R.id.browse_photo_zan, "field 'zan'");
        // DebouncingOnClickListener ignores taps that arrive while a previous tap is still being
        // dispatched, so a fast double tap triggers onDetailClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDetailClick(p0);
                    }
                });
        // Wired the same way as zan. Because all five action views share one handler,
        // onDetailClick has to branch on the view it gets.
        view = finder.findRequiredView(source, R.id.browse_photo_detail, "field 'detail' and method 'onDetailClick'");
        target.detail = (TextView) finder.castView(view, R.id.browse_photo_detail, "field 'detail'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDetailClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.browse_photo_collect, "field 'collect' and method 'onDetailClick'");
        target.collect = (TextView) finder.castView(view, R.id.browse_photo_collect, "field 'collect'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDetailClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.browse_photo_comment, "field 'comments' and method 'onDetailClick'");
        target.comments = (TextView) finder.castView(view, R.id.browse_photo_comment, "field 'comments'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDetailClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.browse_photo_share, "field 'share' and method 'onDetailClick'");
        target.share = (TextView) finder.castView(view, R.id.browse_photo_share, "field 'share'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onDetailClick(p0);
                    }
                });
        // The layout, the pager and the progress bar are bound without listeners.
        view = finder.findRequiredView(source, R.id.browse_photo_rl, "field 'rl'");
        target.rl = (RelativeLayout) finder.castView(view, R.id.browse_photo_rl, "field 'rl'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.load_progress, "field 'pb'");
        target.pb = (ProgressBar) finder.castView(view, R.id.load_progress, "field 'pb'");
    }

    /**
     * Nulls every bound field so the activity keeps no view references after reset. It must list
     * the same fields that inject assigns.
     */
    @Override public void reset(T target) {
        target.title = null;
        target.zan = null;
        target.detail = null;
        target.collect = null;
        target.comments = null;
        target.share = null;
        target.rl = null;
        target.mViewPager = null;
        target.pb = null;
    }
}
