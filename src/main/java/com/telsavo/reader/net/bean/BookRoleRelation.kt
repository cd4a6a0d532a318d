/*
 * Holds one role-relation entry: its characters, relation text, like flag and upvote count.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class BookRoleRelation : Serializable {
    var id: Long = 0

    var character: List<RoleRelationCharacter>? = null

    var relation: String? = null

    /**
     * 默认false
     */
    var isLike = false

    var upvoteNum: Long = 0
}
