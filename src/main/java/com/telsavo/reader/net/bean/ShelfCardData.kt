package com.telsavo.reader.net.bean

/**
 * pageid: 页面唯一标识
 * pageindex: 页面索引
 * title: 标题名称
 * haveMore: 是否有更多
 * card: 卡片数据
 */
data class ShelfCardData(
    val card: TopCardBean?,
    val haveMore: Int?,
    val pageid: String?,
    val pageindex: Int?,
    val title: String?
)
