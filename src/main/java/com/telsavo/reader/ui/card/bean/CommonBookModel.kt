/*
 * Book tile display model: leftTag pairs word-count text with its font color, and rightTag holds
 * marks, types and an optional finished-status text, each paired with an Int style value.
 */
package com.telsavo.reader.ui.card.bean

data class CommonBookModel(
    val bookId: Long,
    val href: String?,
    val cover: String?,
    val name: String,
    val desc: String?,
    val leftTag: Pair<String?/*字数*/,String?/*字体颜色*/>?,
    val rightTag:  Triple<
            Pair<List<BookMarkBean>?/*标签*/, Int/*标签字体颜色*/>,
            Pair<List<String>?/*类型*/, Int/*字体类型*/>,
            Pair<String/*完本*/, Int/*字体类型*/>?,
            >?,
    val icon: CornerMarkBean?,
    var extend: BookExtendInfo? = null,
    val isCH: Boolean,
    var sourceType: String?,
)
