/*
 * Holds a card's title row: main and sub text, a link, side texts, an end time, image URLs and a
 * background flag.
 */
package com.telsavo.reader.ui.card.bean

data class CardTitleBean(
        var main: String?,
        var sub: String?,
        var href: String?,
        var changeText: String?,
        var rightText: String?,
        var endTime: Long?,
        var imgUrl: String?,
        var bgUrl: String?,
        var backGround:Int?
) {
    /**
     * USE_LOCAL_BG is the backGround value, 1, that asks for a local background.
     */
    companion object {
        const val USE_LOCAL_BG = 1
    }
}
