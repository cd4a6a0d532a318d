/*
 * Describes one rank tab: identifiers, filter settings, titles and optional subcategories, with a
 * selection flag inherited from Selectable.
 */
package com.telsavo.reader.ui.card.bean

data class RankCardTitleBean(val id: String,
                             val filterId: Int?,
                             val filterType: Int?,
                             val mainTitle: String,
                             val dataType: Int?,
                             val subTitle: MutableList<CategoryBean>?,
                             val desc: String?) : Selectable()
