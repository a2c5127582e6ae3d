/*
 * Connects five TextView fields of PersonalOtherFamilyFragment to their views by id, without any
 * click handlers. reset clears the same five fields.
 */
package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

public class PersonalOtherFamilyFragment$$ViewInjector<T extends PersonalOtherFamilyFragment> implements ButterKnife.Injector<T> {
    /**
     * PersonalOtherFamilyFragment calls this from onCreateView with the freshly inflated view. All
     * five ids must be present in that layout.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.birthday, "field 'mBirthday'");
        target.mBirthday = finder.castView(view, R.id.birthday, "field 'mBirthday'");
        view = finder.findRequiredView(source, R.id.class_tv, "field 'mClassTv'");
        target.mClassTv = finder.castView(view, R.id.class_tv, "field 'mClassTv'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
        target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
        target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    }

    @Override
    public void reset(T target) {
        target.mBirthday = null;
        target.mClassTv = null;
        target.mName = null;
        target.mPhone = null;
        target.mTime = null;
    }
}
