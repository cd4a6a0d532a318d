/*
 * Generic card body holding an optional list of items of type T, plus an optional title, style,
 * refresh, feed and link data.
 */
package com.telsavo.reader.ui.card.bean

open class CardBodyBean<T> constructor(
        var data: List<T>? = null,
        val title: CardTitleBean? = null,
        val refreshType: Int? = null,
        val styleType: Int? = null,
        val feed: Int? = null,
        var recommendNumber: Int? = null,
        var hrefInfo: HrefInfoBean? = null
) {
    /**
     * Both flags equal 1, and the Int fields are nullable, so a missing value stays distinct from
     * a set flag.
     */
    companion object {
        const val FEED_CARD_TAG = 1
        const val ANIMATE_ENABLE = 1
    }
}
