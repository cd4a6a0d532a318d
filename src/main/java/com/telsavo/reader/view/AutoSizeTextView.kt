/*
 * A TextView that creates an AutoSizeTextHelper in each constructor and registers itself as the
 * helper's listener. It then forwards line limits and every set text size to the helper, so the
 * helper works from the same limits the view uses.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import app.model2.AutoSizeTextHelper

class AutoSizeTextView: SpecialFontTextView, AutoSizeTextHelper.OnTextSizeChangeListener {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initAutoSize(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAutoSize(attrs, defStyleAttr);

    }

    /**
     * This is declared after the constructors but initialized before their bodies run. Any setter
     * called from the super constructor sees it null, and the safe calls skip the helper.
     */
    private var autoSizeHelper : AutoSizeTextHelper? = null
    private fun initAutoSize(attrs: AttributeSet?, defStyleAttr: Int) {
        autoSizeHelper = AutoSizeTextHelper.create(this, attrs, defStyleAttr)
        autoSizeHelper?.addListener(this)
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        autoSizeHelper?.setMaxLines(lines)
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        autoSizeHelper?.setMaxLines(maxlines)
    }

    /**
     * 将设置的字号同步给自动缩放辅助类
     * */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        // The unit travels with the size, so the helper receives the value exactly as the caller
        // gave it.
        autoSizeHelper?.setMinTextSizeWithUnit(unit,size)
    }

    override fun onTextSizeChange(textSize: Float, newTextSize: Float) {

    }
}
