/*
 * Holds a profile header's image, nickname and signature, each with its own Int audit status.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * Has no constructor parameters, so a new instance has null strings and zero audit values until
 * its setters are called.
 */
class UserHeadInfoState : Serializable {
    //背景图
    var backgroundImg: String? = null
    //用户头像审核状态
    var userImgAudit = 0
    //背景图审核状态
    var backgroundImgAudit = 0
    //用户昵称可能为null
    var nickName: String? = null
    //昵称审核状态
    var nickAudit = 0
    //用户头像可能为null
    var userImg: String? = null
    //签名可能为null
    var autograph: String? = null
    //签名审核状态
    var autographAudit = 0
}
