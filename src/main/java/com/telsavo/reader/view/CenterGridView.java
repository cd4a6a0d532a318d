/*
 * Makes the grid measure at its full content height instead of the height its parent offers.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CenterGridView extends GridView {

	public CenterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the bits a measure spec reserves for size.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// 重新计算控件的高度，使其展开全部内容
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
