/*
 * Serializable user entry with a follow status; every field is mutable and defaults to zero or
 * null.
 */
package com.telsavo.reader.ui.circle.bean

import java.io.Serializable

class FollowBookFriendBean : Serializable {
    var userId:Long = 0L
    var followStatus = 0
    var userCustomSign: String ?= null
    var nickName: String ?= null
    var coverImg: String ?= null
    var userBio: String ?= null
    var isOfficialAccount = 0
    var isAuthorizationAuthor = 0
}
