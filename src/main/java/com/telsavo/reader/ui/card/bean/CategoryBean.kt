package com.telsavo.reader.ui.card.bean

/**
 * 分类
 */
data class CategoryBean(
    val name: String,
    val id:Long,
    val dataType: Long,
    val href: String,
) :Selectable()
