/*
 * Comment input view whose two constructors forward the context, the attributes and an optional
 * default style to CommentInputView, with the night flag turned off.
 */
package com.telsavo.reader.ui.comment.input

import android.content.Context
import android.util.AttributeSet

class NoNightCommentInputView : CommentInputView {

    // 构造函数，初始化父类并设置夜晚模式标志为 false
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, false)

    // 构造函数，初始化父类并设置夜晚模式标志为 false
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defaultStyle: Int
    ) : super(context, attrs, defaultStyle, false)
}
