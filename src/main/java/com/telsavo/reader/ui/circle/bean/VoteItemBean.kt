/*
 * Presents a vote post as a list item of view type 3, reading title, totals, end time and status
 * from the post's threadVote and keeping the voted choice on the post itself.
 */
package com.telsavo.reader.ui.circle.bean

class VoteItemBean(bean: CirclePostBean, private val voteItemList: List<VoteItemChildBean>?
				   , itemId: Long, markPrams: String, private var isShowIcon: Int) : BasePostItemBean(bean, itemId, markPrams) {

	override fun getViewType(): Int {
		return 3
	}

	val voteTitle: String get() {
		val threadVote = content.threadVote
		return if (threadVote == null) "" else threadVote.getVoteTitle() ?: ""
	}

	val voteCount: Int get() {
		val threadVote = content.threadVote
		return if (threadVote == null) 0 else threadVote.getTotalVoteNum()
	}

	fun addVoteCount() {
		val threadVote = content.threadVote
		// Writes back through the setter; with no threadVote nothing changes.
		threadVote?.setTotalVoteNum(voteCount + 1)
	}

	val voteList: List<VoteItemChildBean>?
		get() {
			return voteItemList
		}

	val voteEndTime: String get() {
		val threadVote = content.threadVote
		return if (threadVote == null) "" else threadVote.getRangeDateStr() ?: ""
	}

	val voteStatus: Int get() {
		val threadVote = content.threadVote
		// With no threadVote the status is 2.
		return if (threadVote == null) 2 else threadVote.getVoteStatus()
	}

	var realVotedItem: Int
		get() = content.votedItem
		set(value) {
			content.votedItem = value
		}

	val votedPosition: Int get() {
		return getVotedPosition(content.votedItem)
	}

	fun getVotedPosition(votedItem: Int): Int {
		// votedItem is 1-based; e.g. item 3 maps to position 2, and 0 maps to -1.
		return votedItem - 1
	}


	val showTopIcon: Boolean
		get() = isShowIcon == 1

}
