/*
 * Shows a mixed list of circle items, where each item names its own view type and
 * onCreateDefViewHolder builds the matching holder for types 1 to 13 around one shared
 * CircleViewParams. The update methods are called when a like, follow, vote, comment, avatar frame
 * or recommended book changes. Each walks the data list, changes the matching beans in place and
 * redraws only their rows through refreshItemAt. refreshItemAt turns a data index into an adapter
 * position by adding the header count.
 */
package com.telsavo.reader.ui.circle.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.circle.detail.CircleViewParams
import app.circle.detail.ClickTrackable
import reader.textcallback.ReaderActionListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean
import com.telsavo.reader.ui.circle.holder.BaseCircleHolder
import com.telsavo.reader.ui.circle.holder.CircleBannerHolder
import com.telsavo.reader.ui.circle.holder.CircleBookInfoHolder
import com.telsavo.reader.ui.circle.holder.CircleHeaderHolder
import com.telsavo.reader.ui.circle.holder.CirclePostHolder
import com.telsavo.reader.ui.circle.holder.CircleTitleHolder
import com.telsavo.reader.ui.circle.holder.CircleVotePostHolder
import com.telsavo.reader.ui.circle.holder.FollowCircleHolder
import com.telsavo.reader.ui.circle.holder.ImageTextHolder
import com.telsavo.reader.ui.circle.holder.KingKongHolder
import com.telsavo.reader.ui.circle.holder.LikeFollowHolder
import com.telsavo.reader.ui.circle.holder.MarketRankHolder
import com.telsavo.reader.ui.circle.holder.PostAllReplyHolder
import com.telsavo.reader.ui.circle.holder.RedPackPostHolder
import com.chad.library.adapter.base.module.LoadMoreModule

class CircleListAdapter(circleItemPrams: CircleViewParams, private val fragmentManager: FragmentManager)
    : BaseQuickAdapter<BaseCircleItemBean<*>, BaseCircleHolder>(2131493293, ArrayList()), LoadMoreModule {

    private val circleItemListener = circleItemPrams

    /**
     * Every row is bound with 0 as the second argument, whatever its position.
     */
    override fun convert(holder: BaseCircleHolder, item: BaseCircleItemBean<*>) {
        holder.bind(item, 0)
    }

    fun getViewTypeAt(position: Int): Int {
        return getDefItemViewType(position)
    }

    fun getHeaderCount(): Int {
        return headerLayoutCount
    }

    override fun getDefItemCount(): Int {
        return super.getDefItemCount()
    }

    /**
     * Positions here are data indices. One outside the list falls back to type 2, which is built
     * as a CirclePostHolder.
     */
    override fun getDefItemViewType(position: Int): Int {
        if (position >= 0 && position < data.size) {
            return data[position].getViewType()
        }
        return 2
    }

    var allReplyHelper: ReaderActionListener? = null
        private set

    /**
     * Null when the data list is empty; otherwise the item at size - 1, so a three-item list
     * returns its third item.
     */
    val lastItem: BaseCircleItemBean<*>?
        get() {
            val dataList = data
            if (isListEmpty(dataList)) {
                return null
            }
            val lastIndex = dataList.size - 1
            if (lastIndex < 0) {
                return null
            }
            return if (dataList.size <= lastIndex) {
                null
            } else dataList[lastIndex]
        }

    fun isListEmpty(dataList: List<BaseCircleItemBean<*>>?): Boolean {
        return dataList == null || dataList.size <= 0
    }

    /**
     * viewType comes from getDefItemViewType, so each bean's getViewType decides which holder and
     * layout its row gets.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseCircleHolder {
        return when (viewType) {
            1 -> KingKongHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493274, parent, false), circleItemListener
            )

            2 -> {
                CirclePostHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(2131493279, parent, false),
                    circleItemListener
                )
            }

            3 -> CircleVotePostHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493289, parent, false), circleItemListener
            )

            4 -> FollowCircleHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493276, parent, false), circleItemListener
            )

            5 -> LikeFollowHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493275, parent, false), circleItemListener
            )

            6 -> CircleBookInfoHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493265, parent, false), circleItemListener
            )

            7 -> RedPackPostHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493286, parent, false), circleItemListener
            )

            8 -> PostAllReplyHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493282, parent, false), circleItemListener,
                fragmentManager
            ).apply {
                // allReplyHelper keeps only the listener of the most recently created all-reply
                // holder; each new holder of type 8 replaces it.
                allReplyHelper = getActionListener()
            }

            9 -> ImageTextHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493281, parent, false),
                circleItemListener
            )

            10 -> CircleHeaderHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493271, parent, false),
                circleItemListener
            )

            11 -> MarketRankHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493350, parent, false),
                circleItemListener
            )

            12 -> CircleBannerHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493285, parent, false),
                circleItemListener
            )

            13 -> CircleTitleHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493278, parent, false),
                circleItemListener
            )
            else -> KingKongHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493276, parent, false), circleItemListener
            )
        }
    }

    /**
     * Each item decides for itself through updateData whether the update changed it, and only rows
     * that return true are redrawn.
     */
    fun applyUpdateData(updateData: ClickTrackable) {
        val dataList = data
        if (isListEmpty(dataList)) {
            return
        }
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.updateData(updateData)) {
                refreshItemAt(i)
            }
        }
    }

    /**
     * 投票指定item
     * @param votedItem 投票的位置
     * @param votedId 帖子id
     */
    fun updateVoteSelection(votedItem: Int, votedId: Long) {
        // votedItem is 1-based, so 2 selects voteList[1]. Example: realVotedItem 0, votedItem 2
        // and a voteList of 3 give realVotedItem 2, one more vote on the second option and on the
        // total, and a redraw. A bad index returns from the whole method, so later rows are not
        // visited.
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val model = list[i]
            if (model is VoteItemBean) {
                if (model.threadId() == votedId) {
                    if (model.realVotedItem > 0) {//已经投过票，跳过
                        continue
                    }
                    if (votedItem != model.realVotedItem) { //没投过票
                        val __votedItem = votedItem - 1
                        if (__votedItem < 0) return
                        val voteChildBeans = model.voteList
                        if (voteChildBeans == null || voteChildBeans.size <= 0) { //非法
                            return
                        }
                        if (voteChildBeans.size <= __votedItem) {
                            return
                        }
                        model.realVotedItem = votedItem //用这个存储
                        val voteItem = voteChildBeans[__votedItem].voteItem
                        // The option's own count and, through addVoteCount, the bean's total both
                        // rise by one.
                        voteItem.voteNum = voteItem.voteNum + 1
                        model.addVoteCount()
                        refreshItemAt(i)
                    }
                }
            }
        }
    }

    /**
     * 刷新同一论坛的关注信息
     * @param forumId 论坛id
     * @param isFollow 是否关注
     */
    fun updateForumFollow(forumId: Long, isFollow: Boolean) {
        // -1 makes the call a no-op.
        if (forumId == -1L) return
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val data = list[i]
            // Post rows with isCircleHeadSculpture false carry the forum's follow state; rows with
            // it true are handled by updateUserFollow. Rows already in the requested state are
            // left alone, so a repeated call redraws nothing.
            if (data is BasePostItemBean && data.isCircleHeadSculpture.not() && data.forumsId() == forumId) {
                if (data.isFollow != isFollow) {
                    if (isFollow) data.setFollow() else data.setCancelFollow()
                    refreshItemAt(i)
                }
            } else if (data is LikeFollowItemBean) {
                // Like-follow rows with isLikeCircle set take forum ids here; updateUserFollow
                // handles the others with user ids.
                if (data.isLikeCircle) {
                    updateLikeFollowItem(data, i, forumId, isFollow)
                }
            }
        }
    }

    /**
     * content is a list of groups. Every bean in any group whose followId matches and whose state
     * differs is switched, the bean's layout is requested again and the row at index is redrawn,
     * once per changed bean. followId is a forum id or a user id, depending on the caller.
     */
    fun updateLikeFollowItem(
        data: LikeFollowItemBean,
        index: Int,
        followId: Long,
        isFollow: Boolean
    ) {
        val list = data.content
        if (list.size <= 0) return
        for (followBeans in list) {
            if (followBeans.isNotEmpty()) {
                for (bean in followBeans) {
                    if (bean.followId() == followId) {
                        if (bean.isFollow != isFollow) {
                            if (isFollow) bean.setFollow() else bean.cancelFollow()
                            data.requestLayout()
                            refreshItemAt(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors updateForumFollow for users: it changes post rows with isCircleHeadSculpture true
     * and like-follow rows with isLikeCircle false. -1 makes it a no-op.
     */
    fun updateUserFollow(userId: Long, isFollow: Boolean) {
        if (userId == -1L) return
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val data = list[i]
            if (data is BasePostItemBean && data.isCircleHeadSculpture && data.userId == userId) {
                if (data.isFollow != isFollow) {
                    if (isFollow) data.setFollow() else data.setCancelFollow()
                    refreshItemAt(i)
                }
            } else if (data is LikeFollowItemBean) {
                if (data.isLikeCircle.not()) {
                    updateLikeFollowItem(data, i, userId, isFollow)
                }
            }
        }
    }

    /**
     * 更新头像框
     * @param userId 用户id
     * @param avatarFrameUrl 头像框url
     */
    fun updateAvatarFrame(userId: Long, avatarFrameUrl: String?) {
        // Non-positive ids are ignored. A null url becomes "" and any other is trimmed, so " a.png
        // " is stored as "a.png", and an unchanged frame causes no redraw.
        if (userId <= 0) return
        if (isListEmpty(data)) return
        val newAvatarFrameUrl = avatarFrameUrl?.trim() ?: ""
        val list = data
        for (i in list.indices) {
            val data = list[i]
            if (data is BasePostItemBean) {
                val post = data as BasePostItemBean
                if (post.isCircleHeadSculpture && post.userId == userId) {
                    val oldUrl = post.avatarFrameUrl
                    if (oldUrl != newAvatarFrameUrl) {
                        post.avatarFrameUrl = newAvatarFrameUrl
                        refreshItemAt(i)
                    }
                }
            }
        }
    }

    /**
     * 刷新推荐书籍
     * @param bookId 书籍id
     */
    fun refreshRecommendBook(bookId: Long) {
        // No bean is changed here. A type-2 PostItemBean that recommends books is redrawn once for
        // each of its recommended books with the given id.
        if (bookId == -1L) return
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val data = list[i]
            if (data.getViewType() == 2) {
                if (data is PostItemBean) {
                    if (data.isRecommendBook()) {
                        val recommendList = data.recommendViewBookList
                        if (recommendList != null && recommendList.size > 0) {
                            for (book in recommendList) {
                                if (book.bookId == bookId) {
                                    refreshItemAt(i)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies a like change of the thread threadId to its post rows, with the like count.
     */
    fun updateLikeState(threadId: Long, liked: Boolean) {
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val bean = list[i]
            // The isLike check keeps the count from moving twice: liking an already liked row does
            // nothing, while liking a row at 7 likes gives 8 and a redraw.
            if (bean is BasePostItemBean && bean.threadId() == threadId && bean.isLike() != liked) {
                if (liked) {
                    bean.setLike()
                    bean.addLikeNum()
                } else {
                    bean.setCancelLike()
                    bean.reduceLikeNum()
                }
                refreshItemAt(i)
            }
        }
    }

    /**
     * Post rows keep no favourite flag of their own, so the rows of the thread are only redrawn.
     */
    fun updateFavState(threadId: Long, favorited: Boolean) {
        updateItemById(threadId)
    }

    /**
     * Adds delta comments to the post rows of the thread threadId.
     */
    fun updateCommentStatus(delta: Int, threadId: Long) {
        // delta may be negative, so 5 comments with delta -1 gives 4. Every post row of the thread
        // is redrawn, even when delta is 0.
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val bean = list[i]
            if (bean is BasePostItemBean && bean.threadId() == threadId) {
                bean.setCommentNum(bean.commentNum + delta)
                refreshItemAt(i)
            }
        }
    }

    /**
     * Redraws the post rows of the thread threadId.
     */
    fun updateItemById(threadId: Long) {
        if (isListEmpty(data)) return
        val list = data
        for (i in list.indices) {
            val bean = list[i]
            if (bean is BasePostItemBean && bean.threadId() == threadId) {
                refreshItemAt(i)
            }
        }
    }

    /**
     * index is a position in data, so with one header, data index 0 becomes adapter position 1.
     * Indices outside data, or outside itemCount after the shift, are dropped without a
     * notification.
     */
    fun refreshItemAt(index: Int) {
        if (index < 0) {
            return
        }
        if (index >= data.size) {
            return
        }
        val realIndex = getHeaderCount() + index
        if (realIndex < 0) {
            return
        }
        if (realIndex >= itemCount) {
            return
        }
        notifyItemChanged(realIndex)
    }
}
