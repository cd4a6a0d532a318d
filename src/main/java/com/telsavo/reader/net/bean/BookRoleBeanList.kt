/*
 * Serializable page of character records, with page number and next-page flag.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class BookRoleBeanList : Serializable {
    var hasNext = false
    var pageNum = 0
    var bookRoleResp: List<BookRoleBean>? = null

}
