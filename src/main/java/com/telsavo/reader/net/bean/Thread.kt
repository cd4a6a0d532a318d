package com.telsavo.reader.net.bean

/**
 * 书籍信息页展示的一条圈子帖子
 */
data class Thread(
    val nickName: String?,
    val userImgUrl: String?,
    val content: String?,
    val hasImg: Int,
    // 帖子所在圈子与帖子id，用于跳转帖子详情
    val forumsId: Long = 0,
    val threadId: Long = 0,
)
