/*
 * A TextView that sets its typeface to the DIN black italic font from the app's assets in either
 * constructor.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带字体的TextView
 */
public class BlackItalicTextView extends AppCompatTextView {

	public Typeface typeface;
	
	public BlackItalicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}
	
	public BlackItalicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		applyFont(context);
	}
	
	public void applyFont(Context context) {
		
		Typeface typeface = loadTypeface(context);
		setTypeface(typeface);
	}
	
	public Typeface loadTypeface(Context context) {
		// The cache is per instance, so each new view creates the typeface from the asset again;
		// the local variable in applyFont hides this field.
		if(typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "font/DIN-BlackItalic.otf");
		}
		return typeface;
	}

}
