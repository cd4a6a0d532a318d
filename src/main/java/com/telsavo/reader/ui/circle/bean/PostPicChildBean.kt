/*
 * Pairs a post picture with its index; a null picture makes the slot unclickable.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.CommentBean

/**
 * 帖子图片数据结构
 */
class PostPicChildBean(val position: Int, val thumbnailPicture: CommentBean.ThumbnailPicture?) {
	fun isNotClickable(): Boolean = thumbnailPicture == null
}
