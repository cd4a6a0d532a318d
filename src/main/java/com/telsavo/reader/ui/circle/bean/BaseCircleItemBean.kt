/*
 * Wraps one feed entry's content with its score and mark. Subclasses supply the view type, and
 * updateData by default reports that no refresh is needed.
 */
package com.telsavo.reader.ui.circle.bean

import app.circle.detail.ClickTrackable

/**
 * <p>描述：书友圈内容滑动详情页基础数据</p>
 */
abstract class BaseCircleItemBean<out DATA>(val content: DATA, val scoreValue: Long, markPrams: String) {

    val markValue: String = markPrams

    abstract fun getViewType(): Int

    var backgroundType: Int = 1

    open fun updateData(updateData: ClickTrackable): Boolean{
        return false
    }
}
