/*
 * Card listing work roles as nullable RoleBean entries.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 作品角色
 */
class RoleCardBean :BaseCardBean() {
    override fun getType(): Int {
        return TYPE_WORKS_ROLE
    }

    var contents : List<RoleBean?>? = null
}
