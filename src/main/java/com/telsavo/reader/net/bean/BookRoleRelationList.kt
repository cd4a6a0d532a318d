/*
 * One page of role relations, with its page number and whether more pages follow.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class BookRoleRelationList : Serializable {

    var hasNext: Boolean = false

    var pageNum: Int = 0

    var roleRelationList: List<BookRoleRelation>? = null
}
