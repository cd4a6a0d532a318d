/*
 * Mutable Serializable author holder; authorId defaults to 0 and the text fields default to null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RelatedAuthor : Serializable {
    var authorId: Long = 0
    var coverUrl: String? = null
    var pseudonym: String? = null
    var tag: String? = null
}
