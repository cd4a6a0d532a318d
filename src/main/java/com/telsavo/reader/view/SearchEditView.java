/*
 * Single-line search field with a label icon on the left, the keyboard action set to search, and
 * its own key and touch handling. Pressing Enter hides the keyboard, then shows a toast for empty
 * text or passes the text to the SearchListener when one is set. A lift near the right edge clears
 * non-empty text without opening the keyboard.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telsavo.reader.R;
import app.toast.ToastUtils;

/**
 * 搜索控件，根据搜索内容和搜索方式向用户呈现搜索结果列表
 * 
 */
public class SearchEditView extends EditText implements View.OnKeyListener, View.OnTouchListener {
	private Context context;
	/** 标题图标资源变量 */
	Drawable labelIcon;
	/** 清空图标资源变量 */
	Drawable clearIcon;
	/**监听输入搜索结果 */
	private SearchListener searchListener;
	/** 输入框文字监听 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	public SearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		labelIcon = getResources().getDrawable(R.drawable.search_label_icon);
		clearIcon = getResources().getDrawable(R.drawable.search_clear_icon);
		setCompoundDrawablesWithIntrinsicBounds(labelIcon, null, null, null);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setSingleLine(true);
		addTextChangedListener(textWatcher);
		setOnTouchListener(this);
		setOnKeyListener(this);
	}

	/** 设置搜索监听器 */
	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only on ACTION_DOWN, so one press gives one search. Returning false still lets
		// the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 判断是否是“回车键”
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
			if (TextUtils.isEmpty(getText())) {
				ToastUtils.show(context, "搜索字不能为空!");
			} else if (searchListener != null) {
				searchListener.onSearch(getText().toString());
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Example: on a 400px-wide field, a lift at x 360 is past 350 and clears the text. The
			// 50 is raw pixels, not dp.
			if (((int) event.getX() > (v.getWidth() - 50))
					&& !TextUtils.isEmpty(getText())) {// 判断是否清空EdiText中的文字
				this.setText("");
				final int inputType = getInputType();
				// With the input type at TYPE_NULL while the event is passed on, the touch does
				// not bring up the soft keyboard. The original type is restored right after.
				this.setInputType(InputType.TYPE_NULL);
				onTouchEvent(event);
				this.setInputType(inputType);
				// Returning true consumes the lift, so the touch is not handled a second time.
				return true;
			}
			break;
		}
		return false;
	}
}
