/*
 * Open book record that subclasses can extend by overriding its open properties; only bookId and
 * bookName are required, and the rest default to null, false or an empty string.
 */
package com.telsavo.reader.ui.card.bean

/**
 * As a plain class it gets no generated equals or copy; bookDesc and sourceType are var, so they
 * can change after construction.
 */
open class CommonBookBean(
    open val bookId: Long,
    open val bookName: String,
    open val lastId: Int? = null, //最后一章id
    open val bookSize: String? = null,
    open val bookTypeName: String? = null, //书籍类型
    open val frontCover: String? = null, //书籍封面
    open val href: String? = null, //跳转链接
    open val cateName: String? = null,
    open val status: Int? = null, //书籍状态
    open val mark: List<BookMarkBean>? = null,//书籍标签
    open val label: List<String>? = null,
    open val icon: CornerMarkBean? = null, //角标
    open val recommendText: String? = null,
    open val price: String? = null,
    open val authorName: String? = null, //作者姓名
    open var bookDesc: String? = null,
    open val recBackground: SingleRecommendCardBgBean? = null,
    open val isCH: Boolean = false,
    open var sourceType: String = "",
    open val incTag: Int? = null
)
