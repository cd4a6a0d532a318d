/*
 * Selectable row that inflates a text label and an arrow image, takes its label from the first
 * styleable attribute in XML, and lets callers switch on a selected look that shows the arrow and
 * recolours the text.
 */
package com.telsavo.reader.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.AttrStyleables;

/**
 * 自定义选择按钮，包括一个文本内容和选中状态图片
 * 
 */
public class LayoutSelectComponent extends RelativeLayout {
	/** 选中状态图片 */
	private ImageView arrowImage;
	/** 文本内容 */
	private TextView textView;

	public LayoutSelectComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater
				.inflate(R.layout.layout_select_component, this, true);
		// Index 0 of the styleable array holds the label, and the array is recycled right after
		// that read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AttrStyleables.layoutSelectComponent);
		String text = typedArray.getString(0);
		typedArray.recycle();
		textView = (TextView) this.findViewById(R.id.select_text);
		textView.setText(text);
		arrowImage = (ImageView) this.findViewById(R.id.select_image);
	}

	/**
	 * 设置选中后图片状态
	 */
	private void setArrowVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift when the
		// state changes.
		arrowImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置选中后文本内容字体颜色
	 */
	private void setTextSelectedColor(boolean isSelected) {
		textView.setTextColor(
				isSelected ? Color.parseColor("#957370") : Color
						.parseColor("#000000"));
	}

	public String getText() {
		return textView.getText().toString();
	}

	/**
	 * Both parts change together, so arrow visibility and text colour always match.
	 */
	public void setSelectState(boolean isSelected) {
		setArrowVisible(isSelected);
		setTextSelectedColor(isSelected);
	}

}
