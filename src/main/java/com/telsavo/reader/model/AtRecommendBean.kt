/*
 * One page of users, with counters telling whether another page can be requested.
 */
package com.telsavo.reader.model

import java.io.Serializable

class AtRecommendBean : Serializable {

    var items: List<AtUserBean>? = null
    var pageCount: Int = 0
    var pageNum: Int = 0

    /**
     * True while pageNum is below pageCount, e.g. page 2 of 5 gives true.
     */
    fun hasNext(): Boolean {
        return pageCount > pageNum
    }
}
