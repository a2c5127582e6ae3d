/*
 * Shows the seven weekdays as check boxes, Monday first and Sunday last, and pre-checks those
 * whose labels appear in the comma-separated "weekday" extra. The week array holds the labels by
 * index, and order maps each display position to an index. onCreate fills mCheckBoxes by index,
 * and onClickOk reads the boxes back in display order.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galnefen.kindergartenfamily.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择重复日期（手表定时关机）：
 * 传入 "weekday" 为已选日期（如 "周一,周二"），返回 "weekday" 为所选日期在 {周日..周六} 中的下标数组
 */
public class WatchWeekCheckBoxActivity extends ActionBarActivity {

    final String[] week = new String[]{"周日", "周一", "周二",
            "周三", "周四", "周五", "周六"};
    // 显示顺序：周一在前，周日在后
    final int[] order = new int[]{1, 2, 3, 4, 5, 6, 0};

    /**
     * Indexed by week index, not by display position.
     */
    private CheckBox[] mCheckBoxes = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_week_check_box);
        setTitle(R.string.title_activity_watch_week_check_box);
        setOkTitle(getString(R.string.week_check_ok));

        String weekday = getIntent().getStringExtra(WatchDormantActivity.KEY_WEEK);
        // A missing extra leaves every box unchecked; labels that match no entry of week are
        // ignored.
        List<String> selected = weekday == null ? new ArrayList<String>() : Arrays.asList(weekday.split(","));

        LinearLayout container = (LinearLayout) findViewById(R.id.watch_week_container);
        for (int i = 0; i < order.length; i++) {
            int index = order[i];
            CheckBox cb = new CheckBox(this);
            cb.setText(week[index]);
            cb.setChecked(selected.contains(week[index]));
            container.addView(cb);
            mCheckBoxes[index] = cb;
        }
    }

    @Override
    protected void onClickOk(View v) {
        List<Integer> checked = new ArrayList<Integer>();
        // Walks in display order, so checking Monday and Sunday yields {1, 0}, not {0, 1}; with
        // nothing checked the result is an empty array.
        for (int i = 0; i < order.length; i++) {
            if (mCheckBoxes[order[i]].isChecked()) {
                checked.add(order[i]);
            }
        }
        int[] weeks = new int[checked.size()];
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = checked.get(i);
        }
        Intent intent = new Intent();
        intent.putExtra(WatchDormantActivity.KEY_WEEK, weeks);
        setResult(RESULT_OK, intent);
        finish();
    }
}
