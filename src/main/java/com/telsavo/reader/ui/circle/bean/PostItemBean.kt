/*
 * Adapts a circle post into a list item of view type 2, where dataType 0 marks image-text and 1
 * marks recommended books.
 */
package com.telsavo.reader.ui.circle.bean

class PostItemBean(bean: CirclePostBean, val recommendViewBookList: List<RecommendViewBean>?,
				   private val postPicChildList: List<PostPicChildBean>?,
				   val dataType: Int, itemId: Long, markPrams: String, private val showTopIcon: Int) :
		BasePostItemBean(bean, itemId, markPrams) {
	init {
		// Mutates the caller's bean so its pictures are dropped; thumbnails come only from
		// postPicChildList.
		bean.thumbnailPictures = null
	}

	fun getThumbnailPictures(): List<PostPicChildBean>? {
		return postPicChildList
	}

	fun isImageText(): Boolean {
		return dataType == 0
	}

	fun isRecommendBook(): Boolean {
		return isRecommendBook(dataType)
	}

	fun isRecommendBook(type: Int): Boolean {
		return type == 1
	}

	override fun getViewType(): Int {
		return 2
	}

	fun isShowTopIcon(): Boolean = showTopIcon == 1
}
