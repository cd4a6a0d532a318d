package com.telsavo.reader.ui.card.bean

/**
 * Every field is nullable, so any key may be missing.
 */
data class FeedInfixTitle(
    val mainTitle: String?, //主标题
    val desc: String?,  //副标题
    val href: String?,  //跳转链接
    val id: Int?,  //跳转类型
)
