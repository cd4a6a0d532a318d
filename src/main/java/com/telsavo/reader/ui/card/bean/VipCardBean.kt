package com.telsavo.reader.ui.card.bean

/**
 * vip卡片数据bean对象
 *
 */
data class VipCardBean(
    var isLogin: Boolean,   // 是否登录
    var newMemberStatus: Int,   // 用户是否新会员
    var nickName: String?,   // 用户昵称
    var avatar: String?,   // 用户头像
    var secondaryMark: String?,
    var subscribeFlag: Int
)
