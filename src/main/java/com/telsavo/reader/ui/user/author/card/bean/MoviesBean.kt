/*
 * Serializable data for one film entry, tied to a book by bookId. isSelect is nullable and starts
 * false, so callers must handle null.
 */
package com.telsavo.reader.ui.user.author.card.bean

import java.io.Serializable

/**
 *Desc:影视信息实体类
 */
class MoviesBean : Serializable {

    /**
     * 所属小说id
     */
    var bookId: Long = 0
    /**
     * 小说封面
     */
    var coverUrl: String? = null
    /**
     * 小说名称
     */
    var bookName: String? = null
    /**
     *影视简介
     */
    var filmDesc: String? = null
    /**
     * 首次页面文本展示到几行
     */
    var notExpandedLine: Int = 0
    var isSelect: Boolean? = false
}
