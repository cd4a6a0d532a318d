/*
 * Presents a post's red packet as a list item of view type 7. The packet is read once from the
 * comment in init, and every getter falls back to a default when it is absent, so hasRedPackData
 * separates real zeros from missing data.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.LuckyBean

class RedPackItemBean(bean: CirclePostBean, commentBeanPrams: CommentBean)
	: BasePostItemBean(bean, 0L, "") {
	/**
	 * 红包所在的帖子数据
	 */
	private val commentBean: CommentBean
	/**
	 * 红包数据
	 */
	private val luckyBean: LuckyBean?

	init {
		commentBean = commentBeanPrams
		// Taken once; the item keeps this reference rather than asking the comment again.
		luckyBean = commentBean.getAppRedPacket()
	}

	val redPackId: Int
		get() = if (luckyBean == null) 0 else luckyBean.id
	val bookCoverUrl: String
		get() {
			return luckyBean?.bookCoverUrl ?: ""
		}
	val message: String
		get() {
			return luckyBean?.message ?: ""
		}
	val runOutItem: Int
		get() = if (luckyBean == null) 0 else luckyBean.runOutItem
	val runOutTime: Int
		get() = if (luckyBean == null) 0 else luckyBean.runOutTime
	val itemNum: Int
		get() = if (luckyBean == null) 0 else luckyBean.itemNum

	fun isRunOut(): Boolean {
		// isRunOut is an Int flag; only 1 counts, so a missing packet is not run out.
		val result = if (luckyBean == null) 0 else luckyBean.isRunOut
		return result == 1
	}

	val type: Int
		get() = if (luckyBean == null) 0 else luckyBean.type
	val money: Int
		get() = if (luckyBean == null) 0 else luckyBean.money
	val bookName: String
		get() {
			return luckyBean?.bookName ?: ""
		}
	val topLuckyAvatars: List<String>?
		get() = luckyBean?.topLuckyAvatars
	val createTime: Long
		get() = if (luckyBean == null) 0L else luckyBean.createdTime
	val isExpired: Boolean
		get() {
			// Unlike the other flags, a missing packet counts as expired (1).
			val result = if (luckyBean == null) 1 else luckyBean.isExpired
			return result == 1
		}
	/**
	 * A missing packet gives -1 here, not 0 as for redPackId.
	 */
	val redPackBookId: Int
		get() = if (luckyBean == null) -1 else luckyBean.bookId

	/**
	 * 当前用户抢得的金额
	 */
	fun grabbedMoney(): Int {
		return if (luckyBean == null) 0 else luckyBean.grabbedMoney
	}

	/**
	 * 当前用户的红包金额
	 */
	val packetMoneyNum: Int get() {
		return if (luckyBean == null) 0 else luckyBean.myPacketMoneyNum
	}

	val singleNickName: String
		get() {
			return luckyBean?.getSingleNickName() ?: ""
		}

	fun hasRedPackData(): Boolean {
		return luckyBean != null
	}

	fun isCurrentUserParticipation(): Boolean {
		val currentUserParticipation = if (luckyBean == null) 0 else luckyBean.currentUserParticipation
		// Returns true when the flag is 0, so a missing packet also yields true.
		return currentUserParticipation == 0
	}

	override fun getViewType(): Int {
		return 7
	}
}
