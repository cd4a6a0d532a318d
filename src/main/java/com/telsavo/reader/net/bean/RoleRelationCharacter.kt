package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 角色关系中的一方
 */
data class RoleRelationCharacter(
    val roleId: Long?,
    val name: String?,
) : Serializable
