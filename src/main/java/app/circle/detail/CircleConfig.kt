/*
 * Holds the ids and display flags for a circle detail page, and normalises optional inputs so that
 * readers never see null. The secondary constructors fill unset thread and reply ids with -1 and
 * unset flags with false, and pass type as -1. Only expanded and checked can change after
 * construction.
 */
package app.circle.detail

import android.content.Context

/**
 * 评论/帖子详情页的轻量配置。
 */
class CircleConfig(
    context: Context?,
    topicId: Long,
    forumId: Long,
    threadId: Long,
    replyId: Long,
    hasVideo: Boolean,
    isDark: Boolean,
    isLocked: Boolean,
    type: Int,
    content: String?,
    expand: Boolean? = null,
    pinTop: Boolean? = null,
) {

    /**
     * Takes only topic and forum. The null content resolves to the nine-argument constructor below
     * and is stored as the empty string.
     */
    constructor(context: Context?, topicId: Long, forumId: Long) :
        this(context, topicId, forumId, -1L, -1L, false, false, false, null)

    constructor(context: Context?, topicId: Long, forumId: Long, content: String?) :
        this(context, topicId, forumId, -1L, -1L, false, false, false, content)

    /**
     * Passes type -1 and leaves expand and pinTop null, so expanded and pinned both start false.
     */
    constructor(
        context: Context?,
        topicId: Long,
        forumId: Long,
        threadId: Long,
        replyId: Long,
        hasVideo: Boolean,
        isDark: Boolean,
        isLocked: Boolean,
        content: String?,
    ) : this(context, topicId, forumId, threadId, replyId, hasVideo, isDark, isLocked, -1, content)

    val context: Context? = context
    val topicId: Long = topicId
    val forumId: Long = forumId
    val threadId: Long = threadId
    val replyId: Long = replyId
    val isLocked: Boolean = isLocked
    val isDark: Boolean = isDark
    val type: Int = type
    val hasVideo: Boolean = hasVideo
    /**
     * A null expand starts collapsed. Unlike pinned, this flag stays mutable.
     */
    var expanded: Boolean = expand ?: false
    val pinned: Boolean = pinTop ?: false

    /**
     * Null content becomes "", so readers need no null check.
     */
    val content: String = content ?: ""
    var checked: Boolean = false
}
