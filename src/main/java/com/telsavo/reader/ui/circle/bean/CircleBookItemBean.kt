/*
 * Wraps a comment detail as a circle list item of view type 6. It reads and updates the forum's
 * name, image, counts and follow state. Every accessor checks the nullable forum first. With no
 * forum, the getters fall back to empty, zero or -1 and the setters change nothing.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentDetailBean
import kotlin.math.max

/**
 * 圈子-圈子item
 */
class CircleBookItemBean(bean: CommentDetailBean)
	: BaseCircleItemBean<CommentDetailBean>(bean, 0L, "") {

	override fun getViewType(): Int {
		return 6
	}

	val bookName: String get() = content.forum?.title ?: ""

	/**
	 * Setting does nothing without a forum; e.g. 0 or -3 is stored as 1.
	 */
	var followNum: Long
		get() = content.forum?.followerNum ?: 0L
		set(followNum) {
			val forum: CircleBean = content.forum ?: return
			forum.followerNum = max(1L, followNum)
		}

	/**
	 * Gives -1 rather than 0 when there is no forum.
	 */
	val forumId: Long get() = content.forum?.id ?: -1L

	val forumUrl: String get() = content.forum?.imgUrl ?: ""

	val threadNum: Long get() = content.forum?.threadNum ?: 0L

	fun hasForum(): Boolean {
		return content.forum != null
	}

	fun isFollow(): Boolean {
		val forum: CircleBean = content.forum ?: return false
		// Only a status of exactly 1 counts as followed; any other value reads as not followed.
		return forum.followerStatus == 1
	}

	fun setFollowed(followed: Boolean) {
		val forum: CircleBean = content.forum ?: return
		if (followed) {
			// Writes only 1 or 0, matching what isFollow checks.
			forum.followerStatus = 1
		} else {
			forum.followerStatus = 0
		}
	}
}
