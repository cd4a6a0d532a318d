/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a finger lifts over that icon. The icon is the right compound drawable from
 * XML, or a default search-close drawable, and it is shown or hidden by swapping only the right
 * compound drawable. Focus and text changes are observed by the view itself and forwarded to an
 * optional InputListener. Several subinterfaces of InputListener map other callback names onto its
 * two methods through default methods.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.telsavo.reader.R;

/**
 * 有清除按钮的EditText
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher{

	/**
	 * 删除按钮显示
	 */
	public Drawable mClearDrawable;
	
	/**
	 * 是否输入框有焦点
	 */
	public boolean hasFocus;
	
	/**
	 * 给控件添加一个代理监听
	 */
	public InputListener listener;
	
	
	public ClearEditText(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		init();
	}


	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		
		super(context, attrs, defStyleAttr);
		init();
	}

	public final void init() {
		
		// The focus listener is attached further down, so onFocusChange is not called for this
		// request and hasFocus stays false until focus changes again.
		requestFocus();

		//获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.icon_search_close);
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size before it is first shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		
		//默认设置隐藏图标
		setClearIconVisible(false);
		
		//设置焦点改变的监听
		setOnFocusChangeListener(this);
		
		//设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		if(listener!=null){
			listener.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		this.hasFocus = hasFocus;
		if (hasFocus) {
			// Gaining focus with existing text shows the icon; losing focus always hides it.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
		
		if(listener!=null){
			listener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// hasFocus is the field kept by onFocusChange; while it is false, typed text does not show
		// the icon.
		if(hasFocus){
			setClearIconVisible(s.length() > 0);
		}
	}
	
	/**
	 * 
	 * setClearIconVisible(设置清除图标是否显示)
	 * 
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		
		Drawable right = visible ? mClearDrawable : null;
		// The left, top and bottom drawables are read back and passed again, so only the right one
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 
	 * onTouchEvent:(当手指抬起的位置在清除按钮的区域，我们将此视为发送删除动作)。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// The touch counts when x lies past the start of the right padding area that
				// includes the drawable and before the plain right padding: on a 300 px view with
				// total right padding 60 and padding 10, x must be over 240 and under 290.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					// setText("") fires the text watchers, so onTextChanged hides the icon and the
					// listener gets afterTextChanged with empty text.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 
	 * setListener:(给控件添加一个代理监听)。
	 * @param listener
	 */
	public void setListener(InputListener listener) {
		
		this.listener = listener;
	}
	
	public interface InputListener {
		
		public void afterTextChanged(Editable s);
		
		public void onFocusChange(View v,boolean isFocus);
	}

	/** InputListener under the names some screens implement it by. */
	public interface ClearEditListener extends InputListener {
	}

	public interface OnTextChangedListener extends InputListener {
	}

	/** InputListener whose text callback is named onTextChanged. */
	public interface ClearEditTextListener extends InputListener {
		void onTextChanged(Editable s);

		/**
		 * Routes the InputListener text callback to onTextChanged, so implementers supply only
		 * onTextChanged and onFocusChange.
		 */
		@Override
		default void afterTextChanged(Editable s) {
			onTextChanged(s);
		}
	}

	/** InputListener whose callbacks are named onTextChanged and onFocusChanged. */
	public interface OnClearEditTextListener extends InputListener {
		void onTextChanged(Editable s);

		void onFocusChanged(View v, boolean isFocus);

		/**
		 * Both InputListener callbacks are routed to the renamed methods, so implementers supply
		 * only onTextChanged and onFocusChanged.
		 */
		@Override
		default void afterTextChanged(Editable s) {
			onTextChanged(s);
		}

		@Override
		default void onFocusChange(View v, boolean isFocus) {
			onFocusChanged(v, isFocus);
		}
	}
}
