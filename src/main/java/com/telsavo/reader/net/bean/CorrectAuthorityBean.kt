package com.telsavo.reader.net.bean

/**
 * 判断是否限免书籍
 * status = 1 当前书籍是限免
 * status = 0 默认状态
 *
 */
data class CorrectAuthorityBean(val status:Int) {
    companion object{
        /**
         * Value of status that marks the current book as limited-time free.
         */
        const val BOOK_TYPE_LIMITED_BOOK = 1
    }
}
