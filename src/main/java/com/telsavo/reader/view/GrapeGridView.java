/*
 * A grid that stays still while its items still take taps.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridView extends GridView {

	public GrapeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming every move keeps it from reaching the grid or its items; down and up still
		// pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;// 禁止grapeGridview滑动
		}
		return super.dispatchTouchEvent(ev);
	}

}
