package com.telsavo.reader.net.bean

import java.io.Serializable

/**作者同款书籍角标铁粉讨论区帖子*/
data class AuthorNoteThread(
    /**帖子id*/
    val threadId: Long,
    /**圈子id*/
    val forumId: Long,
    /**作者userId*/
    val authorId: Long,
    /**作者头像*/
    val authorAvatar: String,
    /**铁粉称号 例如：铁粉*/
    val badge: String?,
    /**帖子内容*/
    val content: String,
    /**评论数*/
    val commentCount: Long,
    /**创建时间*/
    val createTime: String
) : Serializable
