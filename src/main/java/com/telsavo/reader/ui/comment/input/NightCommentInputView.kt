/*
 * Comment input view whose two constructors forward the context, the attributes and an optional
 * default style to CommentInputView, with the night flag fixed.
 */
package com.telsavo.reader.ui.comment.input

import android.content.Context
import android.util.AttributeSet

class NightCommentInputView : CommentInputView {

    // 构造函数，初始化父类并设置夜晚模式标志为 true
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, true)

    // 构造函数，初始化父类并设置夜晚模式标志为 true
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defaultStyle: Int
    ) : super(context, attrs, defaultStyle, true)
}
