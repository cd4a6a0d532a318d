/*
 * Serializable data class holding one record entry; icon, subName and bookId may be null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RecordBean(
    var createTimeStr: String,
    var currencyType: String,
    var icon: String?,
    var name: String,
    var subName: String?,
    var num: String,
    var source: String,
    var bookId: Int?
):Serializable {

    companion object {
        /**
         * A fixed serialVersionUID lets older serialized copies still deserialize after compatible
         * class changes.
         */
        private const val serialVersionUID = -6987199636642802454L
    }
}
