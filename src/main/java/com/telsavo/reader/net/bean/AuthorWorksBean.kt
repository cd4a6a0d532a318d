/*
 * Mutable serializable holder of an author's id, nickname and nullable book list.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class AuthorWorksBean : Serializable {
    /**
     * 作者ID
     */
    var authorId: Long = 0

    /**
     * 作者昵称
     */
    var authorName: String? = null

    /**
     * 作者所有作品
     */
    var list: List<AuthorBook>? = null
}
