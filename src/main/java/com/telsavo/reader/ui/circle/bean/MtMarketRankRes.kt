package com.telsavo.reader.ui.circle.bean

/**
 * 市场排行榜的数据结构
 */
data class MtMarketRankRes(
		val list: List<MtMarketBook?>?,
		val moreLink: String?,
		val notices: List<MtMarketNotice?>?
)
