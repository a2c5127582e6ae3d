package com.galnefen.kindergartenfamily.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * Binds six TextView fields of PersonalTeacherFragment by id. The call and send-message views also
 * get debounced listeners that forward to the fragment's onClick. reset nulls all six fields.
 */
public class PersonalTeacherFragment$$ViewInjector<T extends PersonalTeacherFragment> implements ButterKnife.Injector<T> {
    /**
     * Run from the fragment's onCreateView. Every id must exist in the teacher layout, or
     * findRequiredView throws.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gender, "field 'mGender'");
        target.mGender = finder.castView(view, R.id.gender, "field 'mGender'");
        view = finder.findRequiredView(source, R.id.class_name, "field 'mClassName'");
        target.mClassName = finder.castView(view, R.id.class_name, "field 'mClassName'");
        view = finder.findRequiredView(source, R.id.class_teacher, "field 'mClassTeacher'");
        target.mClassTeacher = finder.castView(view, R.id.class_teacher, "field 'mClassTeacher'");
        view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
        target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
        // call_teacher and send_msg share one handler. onClick tells them apart by the view id, so
        // a new action view needs a new case there.
        view = finder.findRequiredView(source, R.id.call_teacher, "field 'mCallTeacher' and method 'onClick'");
        target.mCallTeacher = finder.castView(view, R.id.call_teacher, "field 'mCallTeacher'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        // p0 is the tapped view, and its id picks the branch in onClick.
                        target.onClick(p0);
                    }
                }
                );
        view = finder.findRequiredView(source, R.id.send_msg, "field 'mSendMsg' and method 'onClick'");
        target.mSendMsg = finder.castView(view, R.id.send_msg, "field 'mSendMsg'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.onClick(p0);
                    }
                }
                );
    }

    @Override
    public void reset(T target) {
        target.mGender = null;
        target.mClassName = null;
        target.mClassTeacher = null;
        target.mPhone = null;
        target.mCallTeacher = null;
        target.mSendMsg = null;
    }
}
