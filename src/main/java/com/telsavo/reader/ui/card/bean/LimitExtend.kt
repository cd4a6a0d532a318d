package com.telsavo.reader.ui.card.bean

/**
 *@des 限免的广告词
 */
data class LimitExtend(
    val mainTitle:String
)
