/*
 * Maps the switch API the settings code calls onto the SwitchButton library widget. Its
 * setNowChoose, setUntouchable and SetOnChangedListener forward to setCheckedImmediatelyNoEvent,
 * setEnabled and a CompoundButton checked-change listener.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * 设置页的滑动开关, 由 SwitchButton 实现. setNowChoose 只改变显示, 不通知监听器
 */
public class SlideSwitch extends SwitchButton {

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNowChoose(boolean choose) {
        setCheckedImmediatelyNoEvent(choose);
    }

    /**
     * @param untouchable true 时开关不可用
     */
    public void setUntouchable(boolean untouchable) {
        // Inverted: true disables the switch and false enables it.
        setEnabled(!untouchable);
    }

    public void SetOnChangedListener(final OnChangedListener listener) {
        // Each call replaces the previous listener. A null listener throws on the first change.
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.OnChanged(isChecked);
            }
        });
    }
}
