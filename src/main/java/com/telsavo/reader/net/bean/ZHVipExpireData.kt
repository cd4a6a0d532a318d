/*
 * Mutable serializable holder for prompt text, highlight text, a jump link, optional book details
 * and a type code. VIP_SPECIAL_DIALOG_TYPE names type value 3.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class ZHVipExpireData : Serializable {
    var text: String? = null
    var highlightText: String? = null
    var type = 0
    var pageJumpUrl: String? = null
    var bookId: Int? = null
    var bookName: String? = null
    var bookAuthor: String? = null
    var imageUrl: String? = null

    companion object {
        const val VIP_SPECIAL_DIALOG_TYPE = 3
    }
}
