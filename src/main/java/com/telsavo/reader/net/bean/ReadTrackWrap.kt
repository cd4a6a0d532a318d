/*
 * Pairs an optional title with an optional list of ReadTrackBean items.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class ReadTrackWrap  : Serializable {
    var title: String? = null
    var list: List<ReadTrackBean>? = null
}
