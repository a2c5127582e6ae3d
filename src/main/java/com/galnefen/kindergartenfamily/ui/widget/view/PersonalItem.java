/*
 * Builds one horizontal, vertically centred row in code: an icon, a title that takes the remaining
 * width, and a small red dot at the end. The icon and title come from the android:src and
 * android:text attributes in the layout XML. Without a src, the icon is hidden. The dot starts
 * hidden and only shows once setPointDisplay(true) is called. All sizes go through dp, so they
 * scale with screen density.
 */
package com.galnefen.kindergartenfamily.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "我的"页面中的一行：图标、标题（取布局中的 android:src、android:text）和新消息红点
 */
public class PersonalItem extends LinearLayout {

    // obtainStyledAttributes 要求属性按 id 升序排列：src < text
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private ImageView mIcon;
    private TextView mTitle;
    private View mPoint;

    public PersonalItem(Context context) {
        this(context, null);
    }

    public PersonalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        mIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(12);
        addView(mIcon, iconParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A width of 0 with weight 1 makes the title fill all space between the icon and the dot,
        // which pushes the dot to the right edge.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mPoint = new View(context);
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(Color.RED);
        // A red oval on an 8dp square view draws a round dot.
        mPoint.setBackgroundDrawable(point);
        mPoint.setVisibility(GONE);
        addView(mPoint, new LayoutParams(dp(8), dp(8)));

        if (attrs != null) {
            // In the returned TypedArray, index 0 is src and index 1 is text, following the order
            // of ATTRS.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            if (a.hasValue(0)) {
                mIcon.setImageDrawable(a.getDrawable(0));
            } else {
                mIcon.setVisibility(GONE);
            }
            // getText returns null when no android:text is given, which leaves the title empty.
            mTitle.setText(a.getText(1));
            // The TypedArray goes back to the shared pool here and must not be read afterwards.
            a.recycle();
        } else {
            // A row created from code has no icon source, so the icon is hidden. GONE also drops
            // its 12dp right margin, so the title starts at the padding.
            mIcon.setVisibility(GONE);
        }
    }

    /**
     * 是否显示红点（有新消息）
     */
    public void setPointDisplay(boolean display) {
        mPoint.setVisibility(display ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // Converts dp to px using the display density and truncates the result. For example, 12dp
        // at density 2.0 gives 24px, and at density 1.5 it gives 18px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
