/*
 * Binds a PagingState and reports a mode, zero unless overridden.
 */
package app.comment.input

import comment.input.model.PagingState

/**
 * 各项数据绑定接口。
 */
interface ViewBinder {
    fun bind(size: PagingState)

    /** 默认返回 0。 */
    fun getMode(): Int = 0
}
