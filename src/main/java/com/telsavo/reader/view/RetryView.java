/*
 * Inflates a layout with one retry button and gives this view to the button's click listener.
 * retryCallback is a package-visible field with no setter in this class.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telsavo.reader.R;

/**
 * 该布局包括一个重试按钮，
 * 用于执行重试操作
 * 
 */
public class RetryView extends LinearLayout {

	RetryViewCallback retryCallback;


	public RetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化页面功能，添加点击事件
	 */
	private void initView(Context context) {
		inflate(context, R.layout.view_retry, this);
		Button button = (Button) findViewById(R.id.btn_retry);
		button.setOnClickListener(new RetryViewClickListener(this));
	}
}
