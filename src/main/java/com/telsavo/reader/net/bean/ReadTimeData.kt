/*
 * Serializable holder of one nullable Long read-time field, which starts at the companion's -1
 * default.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class ReadTimeData : Serializable {
    var bookshelfTodayReadTime: Long? = DEFAULT_READ_TIME

    companion object {
        /**
         * 默认的阅读时间
         */
        const val DEFAULT_READ_TIME = -1L
    }
}
