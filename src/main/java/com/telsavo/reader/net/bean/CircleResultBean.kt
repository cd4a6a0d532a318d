/*
 * Integer status plus an optional list of circle item contents, starting at 0 and null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class CircleResultBean : Serializable {

    var status: Int = 0

    var data: List<CircleItemContent>? = null
}
