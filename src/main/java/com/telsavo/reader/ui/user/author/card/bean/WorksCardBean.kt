/*
 * Card listing representative works as nullable WorksBean entries.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc:代表作品
 */
class WorksCardBean :BaseCardBean() {

    override fun getType(): Int {
        return TYPE_WORKS
    }

    var contents: List<WorksBean?>? = null
}
