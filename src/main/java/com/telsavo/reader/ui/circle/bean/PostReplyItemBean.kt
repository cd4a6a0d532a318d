/*
 * Wraps one comment of a post's detail reply list as view type 8, keeping the forum, thread and
 * reply ids passed in and reading book, forum and thread facts from the comment content. The
 * highlight state (isLocationEnabled, dataType, isClickReplyPost) is set by callers and reset
 * together by clearHighLight.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentDetailBean

/**
 * 帖子详情-评论列表-每一项item的数据
 */
class PostReplyItemBean(bean: CommentDetailBean, val basePostItemBean: BasePostItemBean,
						private val forumIdValue: Long,
						private val threadIdValue: Long,
						private val postThreadIdValue: Long,
						private val replyPostIdValue: Long,
						isLocationEnabled: Boolean) :
		BaseCircleItemBean<CommentDetailBean>(bean, 0L, "") {
	/**
	 * 是否是点击回复的评论帖
	 */
	var isClickReplyPost = false
	/**
	 * 默认为-1
	 */
	var dataType = -1
	/**
	 * 是否处于高亮状态，clearHighLight 时重置
	 */
	var isLocationEnabled: Boolean

	init {
		// Copied into the mutable property so clearHighLight can later turn it off.
		this.isLocationEnabled = isLocationEnabled
	}

	/**
	 * 恢复高亮数据的状态
	 */
	fun clearHighLight() {
		isLocationEnabled = false
		dataType = -1
		isClickReplyPost = false
	}

	val forumId: Long
		get() = forumIdValue
	val threadId: Long
		get() = threadIdValue
	val postThreadId: Long
		get() = postThreadIdValue
	val replyPostId: Long
		get() = replyPostIdValue
	val bookId: Long
		get() {
			val forum: CircleBean? = content.forum
			// With no forum the result is -1 rather than null.
			return forum?.bookId ?: -1L
		}
	val forumName: String
		get() {
			val forum: CircleBean? = content.forum
			return forum?.title ?: ""
		}

	override fun getViewType(): Int {
		return 8
	}

	val commentCounts: Int
		get() {
			val thread: CommentBean? = content.thread
			// postNum is narrowed with toInt; no thread gives 0.
			return thread?.postNum?.toInt() ?: 0
		}
	val userId: Long
		get() {
			val thread: CommentBean? = content.thread
			return thread?.userId ?: -1L
		}
	val chapterId: Long
		get() {
			val thread: CommentBean? = content.thread
			return thread?.chapterId ?: -1L
		}
}
