/*
 * Hosts ClassCircleMembersFragment in its container. The fragment is added only on first creation;
 * after recreation the FragmentManager restores it, and adding it again would duplicate it.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.fragment.ClassCircleMembersFragment;

/**
 * 班级成员列表：承载 ClassCircleMembersFragment
 */
public class ClassCircleMembersActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle_members);
        setTitle(R.string.title_activity_class_circle_members);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ClassCircleMembersFragment.get()).commit();
        }
    }
}
