/*
 * Film card that tracks which entry of contents is currently selected.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 影视卡片
 */
class MoviesCardBean : BaseCardBean() {
    var contents: List<MoviesBean?>? = null

    //当前选择的是几个
    var selectPosition: Int = 0
    override fun getType(): Int {
        return TYPE_MOVIES
    }

    /**
     * Returns null for null or empty contents and for a negative or out-of-range selectPosition.
     * For example, size 2 with index 2 gives null.
     */
    fun getCurrentMoviesBean(): MoviesBean? {
        return if (contents.isNullOrEmpty() || selectPosition < 0) null else if (contents?.size?:0 > selectPosition) contents!![selectPosition] else null
    }
}
