/*
 * A TextView that loads a typeface from the app's assets at construction and applies it. The path
 * comes from the CustomFontTextView styleable attribute, or from a default path when none is
 * given.
 */
package com.telsavo.reader.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telsavo.reader.R

class CustomFontTextView : AppCompatTextView {
    private var typeface: Typeface? = null

    constructor(context: Context, attrs: AttributeSet?,defStyleAttr: Int) : super(context, attrs,defStyleAttr){
        applyFontFromAttrs(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFontFromAttrs(context, attrs)
    }
    private fun applyFontFromAttrs(context: Context, attrs: AttributeSet?) {
        // The default is used when there are no attrs or when the attribute is missing or empty.
        var typefaceName = "font/DIN-BlackItalic.otf"
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
            try {
                val attrName = typedArray.getString(0)
                if (!attrName.isNullOrEmpty()) {
                    typefaceName = attrName
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle()
            }
        }
        setTypeface(loadTypeface(context, typefaceName))
    }

    private fun loadTypeface(context: Context, typefaceName: String?): Typeface? {
        // The typeface is cached only in this instance, so each new view loads the asset again. A
        // failed load returns null, which is then passed to setTypeface.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, typefaceName)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return typeface
    }
}
