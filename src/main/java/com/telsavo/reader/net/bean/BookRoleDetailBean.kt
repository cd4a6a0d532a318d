/*
 * Serializable character detail with like state and total; every reference field starts null,
 * including the relation and mark lists.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class BookRoleDetailBean : Serializable {
    var isLike = false
    var totalLike: Long = 0
    var roleBaseMsg: RoleBaseMsg? = null
    var roleRelation: List<BookRoleRelation>? = null
    var roleMark: List<RoleMarkBean>? = null
    var roleSummary: String? = null
}
