/*
 * Draws a month grid in code: a header with arrow buttons around a year-month title, a weekday
 * row, and 6 rows of 7 date cells held in days. month holds day 1 of the month shown; the arrows
 * move it and showMonth refills every cell from it. Cells inside the month get their number and a
 * Date tag, and the rest are blanked. A tap on a tagged cell passes its Date to the listener from
 * setOnItemClick.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历: 标题行(上月/年月/下月)、星期行和 6 行日期, 点击日期回调 {@link CalendarItemClick}
 */
public class CalendarView extends LinearLayout {

    public interface CalendarItemClick {
        void onClick(Date date);
    }

    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

    /** 当前显示月份的 1 日 */
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    /**
     * Date cells in row order at index r * 7 + c. 42 cells are enough for any month: a 31-day
     * month starting on Saturday ends at index 36, in the sixth row.
     */
    private final TextView[] days = new TextView[42];
    private CalendarItemClick itemClick;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // month sits on day 1, so stepping by a month keeps day 1 and never clamps a day.
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        header.addView(prev);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        addView(newRow(context, WEEK, null));
        for (int r = 0; r < 6; r++) {
            TextView[] cells = new TextView[7];
            addView(newRow(context, null, cells));
            // Row r's cells land at days[r * 7] to days[r * 7 + 6], so row 2 fills 14 to 20.
            System.arraycopy(cells, 0, days, r * 7, 7);
        }

        // Only the day is reset. The current time of day from getInstance stays, so every Date tag
        // carries it.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    /**
     * 一行 7 格: texts 不为空时是固定文字(星期), 否则格子存入 cells 作日期
     */
    private LinearLayout newRow(Context context, String[] texts, TextView[] cells) {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            // 6 dp in pixels: at density 2 each cell gets 12 px above and below.
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            if (texts != null) {
                cell.setText(texts[i]);
            } else {
                cells[i] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cells outside the month have a null tag, so tapping them does nothing.
                        if (itemClick != null && v.getTag() != null) {
                            itemClick.onClick((Date) v.getTag());
                        }
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private void showMonth() {
        // MONTH counts from 0, so January's 0 shows as 1.
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        Calendar day = (Calendar) month.clone();
        // Empty cells before day 1: 0 when the month starts on Sunday, 3 when it starts on
        // Wednesday.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days.length; i++) {
            // With offset 3 and 30 days, cell 0 gives d = -2 (blank), cell 3 gives 1, cell 32
            // gives 30, and cells 33 to 41 stay blank.
            int d = i - offset + 1;
            if (d >= 1 && d <= count) {
                day.set(Calendar.DAY_OF_MONTH, d);
                days[i].setText(String.valueOf(d));
                days[i].setTag(day.getTime());
            } else {
                days[i].setText("");
                days[i].setTag(null);
            }
        }
    }

    public void setOnItemClick(CalendarItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
