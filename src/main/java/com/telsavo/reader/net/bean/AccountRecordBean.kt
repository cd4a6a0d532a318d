/*
 * One page of account records grouped by month; list may be null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class AccountRecordBean(
    val list: List<MonthGroupBean>?
) : PageBean(), Serializable {

    companion object {
        /**
         * A fixed serialization id keeps stored instances readable after compatible class changes.
         */
        private const val serialVersionUID = -383201277119142835L
    }
}
