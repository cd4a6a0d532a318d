/*
 * One page of RoleMarkBean entries; hasNext defaults to false, pageNum to 0.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RoleMarkList : Serializable {
    var hasNext: Boolean = false
    var pageNum: Int = 0
    var roleMarkList: List<RoleMarkBean>? = null
}
