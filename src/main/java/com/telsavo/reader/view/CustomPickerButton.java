/*
 * Compound control that inflates a layout with a decrease image, an increase image and a text
 * view, and keeps references to all three. No listeners or value handling are attached in this
 * class.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.reader.R;

public class CustomPickerButton extends LinearLayout {

	/** 计数减少按钮 */
	private ImageView decreaseButton;
	
	/** 计数增加按钮 */
	private ImageView increaseButton;
	
	/** 文本框 */
	private TextView valueText;

	/**
	 * Only this two-argument constructor exists, so the view is meant to be created from XML
	 * attributes.
	 */
	public CustomPickerButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_custom_picker_btn, this, true);
		decreaseButton = (ImageView) findViewById(R.id.picker_btn_decrease);
		increaseButton = (ImageView) findViewById(R.id.picker_btn_increase);
		valueText = (TextView) findViewById(R.id.picker_btn_text);
	}
	
}
