/*
 * Gives one view of a follow entry that wraps either a circle or a book friend. Whenever
 * likeCircle is non-null it wins, even if a friend is also given. Every getter falls back to the
 * friend, and then to 0, "" or false. setFollow and cancelFollow write the status straight into
 * the wrapped object, so isFollow and that object's other holders see the change at once.
 */
package com.telsavo.reader.ui.circle.bean

import android.text.TextUtils

/**
 * 圈子或书友的关注项
 */
class LikeFollowBean(private val likeCircle: LikeCircleBean?, private val followBookFriend: FollowBookFriendBean?) {

    /**
     * Circles always report false here. For a friend only the value 1 counts, and a missing friend
     * counts as 0.
     */
    val isAuthorizationAuthor: Boolean
        get() {
            // 授权作者认证 0-无 1-有
            if (likeCircle != null) return false
            return (if (followBookFriend == null) 0 else followBookFriend.isAuthorizationAuthor) == 1
        }
    val isOfficialAccount: Boolean
        get() {
            // 官方认证 0-无 1-有
            if (likeCircle != null) return false
            return (if (followBookFriend == null) 0 else followBookFriend.isOfficialAccount) == 1
        }

    /**
     * Read from the friend even when a circle is wrapped, so it is "" unless a friend is present.
     */
    val bookFriendsDes: String
        get()  {
            return followBookFriend?.userBio ?: ""
        }

    /**
     * Circles give their real follower count, while every other case returns a fixed 1.
     */
    val bookFriendsNum: Int
        get() = if (likeCircle != null) likeCircle.followerNum else 1
    // 取消关注
    fun cancelFollow() {
        if (likeCircle != null)
            likeCircle.followerStatus = 0 else followBookFriend?.let { it.followStatus = 0 }
    }

    /**
     * Gives the same value as jumpId: the circle id, else the friend's userId, else 0.
     */
    fun followId(): Long {
        if (likeCircle != null) return likeCircle.id
        return if (followBookFriend == null) 0L else followBookFriend.userId
    }

    // 获取用户关注的头像URL
    val headSculptureUrl: String
        get() {
            if (likeCircle != null) return likeCircle.imgUrl ?: ""
            return followBookFriend?.coverImg ?: ""
        }

    val jumpId: Long
        get() {
            if (likeCircle != null) return likeCircle.id
            return if (followBookFriend == null) 0 else followBookFriend.userId
        }

    // 获取用户的名称
    val name: String
        get() {
            if (likeCircle != null) return likeCircle.title ?: ""
            return followBookFriend?.nickName ?: ""
        }

    /**
     * Like bookFriendsNum, this gives the circle's thread count, or 1 in every other case.
     */
    val postNum: Int
        get() = if (likeCircle != null) likeCircle.threadNum else 1

    val isFollow: Boolean
        get() {
            if (likeCircle != null) return likeCircle.followerStatus == 1
            return (if (followBookFriend == null) 0 else followBookFriend.followStatus) == 1
        }
    val isLikeCircle: Boolean
        get() = likeCircle != null

    /**
     * The counterpart of cancelFollow: it sets status 1, which isFollow then reports as true.
     */
    fun setFollow() {
        if (likeCircle != null) {
            likeCircle.followerStatus = 1
        } else followBookFriend?.let { it.followStatus = 1 }
    }

    /**
     * True only for a friend whose userCustomSign is non-empty.
     */
    val isUserCustomSign: Boolean
        get() {
            if (likeCircle != null) return false
            return if (followBookFriend == null) false else !TextUtils.isEmpty(followBookFriend.userCustomSign)
        }
}
