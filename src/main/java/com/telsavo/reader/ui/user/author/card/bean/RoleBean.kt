package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 作品角色
 */
class RoleBean {

    /**
     * 角色名称
     */
    var role: String? = null

    /**
     * 角色姓名
     */
    var name: String? = null

    /**
     * 角色标签
     */
    var tag: List<String>? = null

    /**
     * 角色头像
     */
    var img: String? = null
}
