/*
 * Wraps one vote option with whether it belongs to the full list and a mutable animation flag.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.CommentBean

/**
 * 投票子item数据
 */
class VoteItemChildBean(voteItemPrams: CommentBean.VoteItem, val isAll: Boolean) {
	/**
	 * 当前投票具体数据
	 */
	val voteItem: CommentBean.VoteItem

	/**
	 * 动画标记
	 */
	var isAnimation = false

	init {
		voteItem = voteItemPrams
	}
}
