/*
 * The nested UserInfo repeats HeadFrameItem's frame fields for the worn frame. userInfo and list
 * may be null, and hasNext defaults to false.
 */
package com.telsavo.reader.net.bean

/**
 * 头像框列表：当前佩戴信息 userInfo、分页列表 list 与是否还有下一页
 */
class HeadFrameListResp {
    var userInfo: UserInfo? = null
    var list: List<HeadFrameItem>? = null
    var hasNext: Boolean = false

    class UserInfo {
        var frameId: Long = 0L
        var avatarFrameUrl: String? = null
        var title: String? = null
        var subtitle: String? = null
    }
}
