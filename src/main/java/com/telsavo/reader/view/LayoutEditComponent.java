/*
 * Labelled input field with an error icon. The label text, hint and label size come from XML
 * attributes, and a text watcher built with this component is attached to the input. getText
 * returns the input trimmed, and setError shows or hides the icon.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.AttrStyleables;

/**
 * 编辑框组件控件
 */
public class LayoutEditComponent extends RelativeLayout {
	/** 标签描述 */
	private TextView noteText;
	/** 输入框 */
	private EditText editText;
	/** 警告图标 */
	ImageView errorIcon;

	public LayoutEditComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_edit_component, this, true);
		noteText = (TextView) findViewById(R.id.edit_note);
		editText = (EditText) findViewById(R.id.edit_text);
		errorIcon = (ImageView) findViewById(R.id.edit_error);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				AttrStyleables.layoutEditComponent);
		String note = typedArray.getString(0);
		String hint = typedArray.getString(1);
		// Index 2 is read as a plain integer with default 13, and TextView.setTextSize treats the
		// number as scaled pixels.
		int textSize = typedArray.getInt(2, 13);
		typedArray.recycle();
		noteText.setText(note);
		noteText.setTextSize(textSize);
		editText.setHint(hint);
		editText.addTextChangedListener(new EditTextWatcher(this));
	}

	public String getText() {
		// Example: "  abc " returns "abc", and input of only spaces returns an empty string.
		return editText.getText().toString().trim();
	}

	/**
	 * <b>功能描述:</b>设置是否显示警告图标 <br>
	 */
	public void setError(boolean visible) {
		// INVISIBLE keeps the icon's space, so the layout does not shift when errors toggle.
		errorIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置输入类型为密码输入 */
	public void setPasswordMode() {
		// Replaces the whole input type, so any input type set in XML is overwritten.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

}
