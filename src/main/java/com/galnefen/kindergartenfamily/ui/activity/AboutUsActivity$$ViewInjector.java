/*
 * Binds AboutUsActivity's five annotated TextView fields to views found in the given source. The
 * hotline and website views also get debouncing click listeners that forward to target.onClick.
 * reset undoes the binding by clearing each field. The fields it writes must stay reachable from
 * this package, and each view ID must exist in the layout or binding fails.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galnefen.kindergartenfamily.ui.R;

public class AboutUsActivity$$ViewInjector<T extends com.galnefen.kindergartenfamily.ui.activity.AboutUsActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the ID is missing from the source, and the description string
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.text_customer_service_hot_line, "field 'mHotLineTextView' and method 'onClick'");
        target.mHotLineTextView = finder.castView(view, R.id.text_customer_service_hot_line, "field 'mHotLineTextView'");
        // The debouncing listener drops rapid repeat clicks before passing the click on to the
        // activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // Work time gets no click listener, matching the two IDs listed in the activity's
        // @OnClick.
        view = finder.findRequiredView(source, R.id.work_time, "field 'mWorkTimeTextView'");
        target.mWorkTimeTextView = finder.castView(view, R.id.work_time, "field 'mWorkTimeTextView'");
        view = finder.findRequiredView(source, R.id.text_official_web, "field 'mOfficialWebText' and method 'onClick'");
        target.mOfficialWebText = finder.castView(view, R.id.text_official_web, "field 'mOfficialWebText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.about_us_versionname, "field 'versionName'");
        target.versionName = finder.castView(view, R.id.about_us_versionname, "field 'versionName'");
        view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    }

    /**
     * Nulls every field set in inject so the target no longer points at views after unbinding.
     */
    @Override
    public void reset(T target) {
        target.mHotLineTextView = null;
        target.mWorkTimeTextView = null;
        target.mOfficialWebText = null;
        target.versionName = null;
        target.mDescription = null;
    }
}
