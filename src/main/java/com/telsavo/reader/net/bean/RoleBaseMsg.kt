/*
 * Serializable holder for a role's text fields, mark strings and RolePicture list, all nullable.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RoleBaseMsg : Serializable {
    var name: String? = null
    var role: String? = null
    var desc: String? = null
    var mark: List<String>? = null
    var roleImgList: List<RolePicture>? = null
}
