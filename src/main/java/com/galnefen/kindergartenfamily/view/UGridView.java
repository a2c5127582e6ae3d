/*
 * A GridView that holds back some key events. onKeyDown consumes the first press after starting
 * tracking and passes only repeats on to GridView. onKeyLongPress consumes the first long press by
 * setting lockLongPressKey, and onKeyUp then consumes that release and clears the flag. A short
 * press reaches GridView only on key-up.
 */
package com.galnefen.kindergartenfamily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class UGridView extends GridView {
	public UGridView(Context context) {
		super(context);
	}

	public UGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean lockLongPressKey = false;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (event.getRepeatCount() == 0) {
			// startTracking is what lets onKeyLongPress fire later; returning true without calling
			// super keeps GridView from seeing the first press.
			event.startTracking();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean ret = true;
		// A second long press while the flag is still set goes to GridView.
		if (false == lockLongPressKey) {
			lockLongPressKey = true;
		} else {
			ret = super.onKeyLongPress(keyCode, event);
		}
		return ret;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		// After a long press the release is consumed, so GridView gets no key-up for it; a short
		// press leaves the flag false and reaches super.onKeyUp.
		if (lockLongPressKey) {
			lockLongPressKey = false;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
