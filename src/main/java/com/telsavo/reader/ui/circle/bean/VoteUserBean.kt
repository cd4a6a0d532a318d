/*
 * Serializable holder of a vote post user's profile; every field is mutable and starts at zero or
 * null.
 */
package com.telsavo.reader.ui.circle.bean

import java.io.Serializable

/**
 * 投票的帖子用户属性
 */
class VoteUserBean: Serializable {
	var fansScoreLevel: Int = 0
	var clickableLink: Int = 0
	var userImgUrl: String ?= null
	var nickName: String?= null
	var userCustomSign: String ?= null
	var showNum: String ?= null
	var isAuthorizationAuthor = 0
	var zmFlag = 0
	var speakForbid = 0
	var officialAccount: Int = 0
	var userId: Long = 0
	/**
	 * Mentions are held both as an id list and as a string.
	 */
	var mentionedUserIdList: List<Int>? = null
	var mentionedUsers: String? = null
}
