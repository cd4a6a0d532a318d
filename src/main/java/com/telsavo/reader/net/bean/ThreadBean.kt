/*
 * Carries one thread's text, author, forum, counts and image links; all fields are nullable and
 * default to null.
 */
package com.telsavo.reader.net.bean

/**
 * copy() reuses the same imageUrlList object, so edits to that mutable list show in both copies.
 */
data class ThreadBean(
    val content: String? = null,
    val title: String? = null,
    val nickName: String? = null,
    val userId: Long? = null,
    // 作者状态
    val authorStatus: Int? = null,
    val userImgUrl: String? = null,
    val id: Long? = null,
    // 从哪个thread跳转过来的
    val refThreadId: Long? = null,
    // 社区id
    val forumId: Long? = null,
    val mentionedNickNames: List<String>? = null,
    val forumsTrends: List<AppForumTrend>? = null,
    val opStatus: Int? = null,
    val upvoteNum: Long? = null,

    // 喜欢数量
    val upvote: Long? = null,
    // 帖子回复个数
    val postNum: Long? = null,
    // 图片对象地址链接列表
    val imageUrlList: MutableList<String?>? = null
)
