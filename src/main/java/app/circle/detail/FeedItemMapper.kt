/*
 * Maps circle feed responses into typed list item beans. parseContent turns one server entry into
 * an item chosen by its style type string, parsing the JSON res payload with jsonHelper and
 * returning null for anything unusable. buildItems runs that over a whole response and may insert
 * a login-state header built from the response status. The chunk and build helpers reshape parsed
 * lists into pages of three, capped vote options and picture grids. buildPostItems assembles a
 * post detail page through a lazily created PostItemConverter that receives this mapper.
 */
package app.circle.detail

import android.text.TextUtils

import app.baike.card.JsonHelper

import com.telsavo.reader.net.bean.CircleItemContent
import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleBannerBean
import com.telsavo.reader.ui.circle.bean.CircleBannerRes
import com.telsavo.reader.ui.circle.bean.CircleBookItemBean
import com.telsavo.reader.ui.circle.bean.CircleHeaderItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.CircleTitleBean
import com.telsavo.reader.ui.circle.bean.CircleTitleRes
import com.telsavo.reader.ui.circle.bean.FollowBookFriendBean
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.bean.FollowCircleItemBean
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.bean.KingKongItemBean
import com.telsavo.reader.ui.circle.bean.LikeCircleBean
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean
import com.telsavo.reader.ui.circle.bean.LoginStateBean
import com.telsavo.reader.ui.circle.bean.MtMarketRankItemBean
import com.telsavo.reader.ui.circle.bean.MtMarketRankRes
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.bean.PostReplyItemBean
import com.telsavo.reader.ui.circle.bean.RecommendViewBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemChildBean

class FeedItemMapper {
    val jsonHelper = JsonHelper()
    @JvmField
    var helper: PostItemConverter? = null
    /**
     * Page size used by chunkLikeCircles and chunkFriends.
     */
    val columnCount = 3
    /**
     * Vote options kept before the list is cut in buildVoteChildrenLimited.
     */
    val voteLimit = 4
    /**
     * A post with exactly this many thumbnails gets the split layout in buildPicChildren.
     */
    val pictureLimit = 4

    /**
     * Returns null for a null entry, a missing type, an empty res or an unknown type. It also
     * returns null when the payload fails to parse or yields an empty list, and buildItems skips
     * such entries.
     */
    fun parseContent(content: CircleItemContent?): BaseCircleItemBean<*>? {
        if (content == null) return null

        val type = content.type ?: return null
        val res = content.res

        // 统一 res 校验
        if (TextUtils.isEmpty(res)) return null
        // A missing mark becomes an empty string, while score is passed through as is.
        val mark = content.mark ?: ""
        val score = content.score

        return when (type) {
            // 2001 投票
            "style_thread_2001" -> {
                // A failed parse ends the whole call with null, not just this branch.
                val postBean = jsonHelper.fromJson(res, CirclePostBean::class.java) ?: return null
                val children = buildVoteChildren(postBean)
                VoteItemBean(
                    postBean,
                    children,
                    score,
                    mark,
                    postBean.isDisTop
                )
            }

            // 2002 图书贴
            "style_thread_2002" -> {
                val postBean = jsonHelper.fromJson(res, CirclePostBean::class.java) ?: return null
                val recommendViews = buildRecommendViews(postBean, false)
                val picChildren = buildPicChildren(postBean.thumbnailPictures, true)
                // The 2002 post passes 1 here, while the 2000 post passes 0.
                val auto = 1
                PostItemBean(
                    postBean,
                    recommendViews,
                    picChildren,
                    auto,
                    score,
                    mark,
                    postBean.isDisTop
                )
            }

            // 1000 快捷入口
            "style_menu_1000" -> {
                val kingKongResult = jsonHelper.fromJsonList(res, KingKongBean::class.java)
                if (kingKongResult == null || kingKongResult.size <= 0) {
                    null
                } else {
                    KingKongItemBean(kingKongResult, score, mark)
                }
            }

            // 4000 推荐好友（列表分页分块）
            "style_recFriend_4000" -> {
                val followFriendResult = jsonHelper.fromJsonList(res, FollowBookFriendBean::class.java)
                if (followFriendResult == null || followFriendResult.size <= 0) {
                    null
                } else {
                    // Friends are split into pages of three. The false flag marks the friend
                    // variant, and the forum branch below passes true.
                    val followChildren = chunkFriends(followFriendResult)
                    if (followChildren != null && followChildren.size > 0) {
                        LikeFollowItemBean(followChildren, false, score, mark)
                    } else {
                        null
                    }
                }
            }

            // 7000 Banner
            "style_recImage_7000" -> {
                val banners = jsonHelper.fromJson(res, CircleBannerRes::class.java) ?: return null
                CircleBannerBean(banners, score, mark)
            }

            // 3000 推荐论坛（分块）
            "style_recForum_3000" -> {
                val likeCircleResult = jsonHelper.fromJsonList(res, LikeCircleBean::class.java)
                if (likeCircleResult == null || likeCircleResult.size <= 0) {
                    null
                } else {
                    val likeChildren = chunkLikeCircles(likeCircleResult)
                    if (likeChildren != null && likeChildren.size > 0) {
                        LikeFollowItemBean(likeChildren, true, score, mark)
                    } else {
                        null
                    }
                }
            }

            // 2000 图文贴
            "style_thread_2000" -> {
                val postBean = jsonHelper.fromJson(res, CirclePostBean::class.java) ?: return null
                val auto = 0
                val pictureChildren = buildPicChildren(postBean.thumbnailPictures, true)
                PostItemBean(
                    postBean,
                    null,
                    pictureChildren,
                    auto,
                    score,
                    mark,
                    postBean.isDisTop
                )
            }

            // 1100 模块标题
            "style_moduleTitle_1100" -> {
                val titleRes = jsonHelper.fromJson(res, CircleTitleRes::class.java) ?: return null
                CircleTitleBean(titleRes, score, mark)
            }

            // 6000 书城榜单
            "style_mtMarketRank_6000" -> {
                val rankRes = jsonHelper.fromJson(res, MtMarketRankRes::class.java) ?: return null
                MtMarketRankItemBean(rankRes, score, mark)
            }

            // 5000 关注论坛
            "style_followForum_5000" -> {
                val followCircleResult = jsonHelper.fromJsonList(res, FollowCircleBean::class.java)
                if (followCircleResult == null || followCircleResult.size <= 0) {
                    null
                } else {
                    // When the server reports more entries, an extra card with all = 1 is appended
                    // after the parsed forums.
                    if (content.hasMore) {
                        val added = appendMoreCard(followCircleResult)
                        FollowCircleItemBean(added, score, mark)
                    } else {
                        FollowCircleItemBean(followCircleResult, score, mark)
                    }
                }
            }

            else -> null
        }
    }

    /**
     * Parses each entry, drops nulls and then decides on the login-state header. With hasHeader
     * true, no header is added. Otherwise, when entries exist but none parse, the empty list is
     * returned. When some parse, a header whose isHeader is true goes first; one whose isHeader is
     * false goes at index 1, and only when the first item is a FollowCircleItemBean. Example:
     * status 2, items [follow, post] and isHeader false give [follow, header, post]. With no
     * entries at all, the result holds only such a header, or nothing.
     */
    fun buildItems(bean: CircleResultBean, hasHeader: Boolean): List<BaseCircleItemBean<*>> {
        val result = ArrayList<BaseCircleItemBean<*>>()
        val contents = bean.data
        if (contents != null && contents.size >0) {
            for (content in contents) {
                val item = parseContent(content) ?: continue
                result.add(item)
            }
            if (hasHeader) {
                return result
            } else {

                // 判空处理
                var first: BaseCircleItemBean<*>? = null
                if (result.size > 0) {
                    first = result[0]
                }
                if (first == null) {

                    return result
                }

                val headerBean = bean

                val headerData = buildHeader(headerBean)
                if (headerData != null) {
                    val isHeader = headerData.isHeader()
                    if (isHeader) {
                        insertItemAt(result,headerData,0)
                    } else {
                        if (first is FollowCircleItemBean) {
                            insertItemAt(result,headerData,1)
                        }
                    }
                }
            }
        } else {
            if (hasHeader) {
                return result
            }

            val bean2 = bean
            val headerData = buildHeader(bean2)
            if (headerData != null && headerData.isHeader()) {
                insertItemAt(result,headerData,0)
            }
        }
        return result
    }

    /**
     * 状态为 1/2/3/4 时生成登录状态头部，否则返回 null
     */
    fun buildHeader(bean: CircleResultBean): CircleHeaderItemBean? {
        // Any status outside 1 to 4 produces no header.
        return when (bean.status) {
            1, 2, 3, 4 -> {
                val loginStateBean = LoginStateBean(bean.status)
                CircleHeaderItemBean(loginStateBean)
            }
            else -> null
        }
    }

    /**
     * Splits the list into pages of columnCount. The page count is size over three, rounded up, so
     * 7 entries give 3 pages: [0,1,2], [3,4,5], [6]. A one-element array carries the read position
     * across nextLikeChunk calls. Entries that wrap to null are skipped, so one page may use more
     * than three source items and leave later pages with nothing. Those pages come back empty and
     * are removed, which can leave fewer pages than computed.
     */
    fun chunkLikeCircles(list: List<LikeCircleBean>): List<List<LikeFollowBean>>? {
        if (list.size <= 0) return null

        val outerCount = list.size
        val pointer = arrayOf(0)
        pointer[0] = 0

        val mod = outerCount % columnCount
        val pages = if (mod == 0) (outerCount / columnCount) else (outerCount / columnCount + 1)

        val result = ArrayList<List<LikeFollowBean>>()
        if (pages > 0) {
            var page = 0
            while (page < pages) {
                // Null means the position already reached the end; the empty page added instead is
                // removed below.
                val chunk = nextLikeChunk(list, pointer) ?: ArrayList()
                result.add(chunk)
                page++
            }
            // 移除空分页
            if (result.size > 0) {
                val iterator = result.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().size <= 0) {
                        iterator.remove()
                    }
                }
            }
        }
        return result
    }

    /**
     * Reads from pointer[0] until it has columnCount wrapped entries, then stores the next unread
     * index. If the list ends first, it returns the partial page and moves the pointer to the end.
     * It returns null only when the pointer starts at or past the end. Example: 5 entries and
     * pointer 3 give entries 3 and 4, with pointer 5.
     */
    fun nextLikeChunk(list: List<LikeCircleBean>, pointer: Array<Int>): List<LikeFollowBean>? {
        var start = pointer[0]
        val total = list.size
        val chunk = ArrayList<LikeFollowBean>(columnCount)

        if (start < total) {
            if (start < total) {
                while (true) {
                    val current = start
                    start++

                    val entity = wrapLikeCircle(list[current])
                    if (entity != null) {
                        chunk.add(entity)
                    }

                    if (chunk.size >= columnCount) {
                        pointer[0] = start
                        return chunk
                    }

                    if (start >= total) {
                        break
                    }
                }
            }
            // 将指针推进至尾部
            pointer[0] = total
            return chunk
        }
        return null

    }

    /**
     * Puts the forum in the first slot of LikeFollowBean; wrapFollowFriend uses the second slot.
     */
    fun wrapLikeCircle(source: LikeCircleBean?): LikeFollowBean? {
        if (source == null) return null
        return LikeFollowBean(source, null)
    }

    /**
     * Same paging as chunkLikeCircles, applied to recommended friends through nextFriendChunk.
     */
    fun chunkFriends(list: List<FollowBookFriendBean>): List<List<LikeFollowBean>>? {
        if (list.size <= 0) return null

        val total = list.size
        val pointer = arrayOf(0)
        pointer[0] = 0

        val mod = total % columnCount
        val pageCount = if (mod == 0) (total / columnCount) else (total / columnCount + 1)

        val result = ArrayList<List<LikeFollowBean>>()
        if (pageCount > 0) {
            var page = 0
            while (page < pageCount) {
                val chunk = nextFriendChunk(list, pointer) ?: ArrayList()
                result.add(chunk)
                page++
            }
            if (result.size > 0) {
                val iterator = result.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().size <= 0) {
                        iterator.remove()
                    }
                }
            }
        }
        return result
    }

    /**
     * Mirrors nextLikeChunk for friends, with the same pointer and end-of-list rules.
     */
    fun nextFriendChunk(list: List<FollowBookFriendBean>, pointer: Array<Int>): List<LikeFollowBean>? {
        var start = pointer[0]
        val total = list.size
        val chunk = ArrayList<LikeFollowBean>(columnCount)

        if (start < total) {
            if (start < total) {
                while (true) {
                    val current = start
                    start++

                    val item = wrapFollowFriend(list[current])
                    if (item != null) {
                        chunk.add(item)
                    }

                    if (chunk.size >= columnCount) {
                        pointer[0] = start
                        return chunk
                    }

                    if (start >= total) {
                        break
                    }
                }
            }
            pointer[0] = total
            return chunk
        }
        return null

    }

    fun wrapFollowFriend(source: FollowBookFriendBean?): LikeFollowBean? {
        if (source == null) return null
        return LikeFollowBean(null, source)
    }

    /**
     * When the list is an ArrayList, the card is added to the caller's own list and that list is
     * returned, so the list parsed in parseContent changes in place.
     */
    fun appendMoreCard(list: List<FollowCircleBean>): List<FollowCircleBean> {
        val moreHolder = FollowCircleBean().apply {
            all = 1
        }
        return when (list) {
            // 列表是可变实现时直接原地添加
            is ArrayList -> { list.add(moreHolder); list }
            is MutableList<FollowCircleBean> -> { list.add(moreHolder); list }
            else -> {
                // 不可变/只读时先转为可变再添加
                val mutable = ArrayList(list)
                mutable.add(moreHolder)
                mutable
            }
        }
    }

    /**
     * A negative index is ignored and an index at or past the end appends, so inserting at 1 into
     * an empty list puts the item at position 0.
     */
    fun insertItemAt(list: MutableList<BaseCircleItemBean<*>>, item: BaseCircleItemBean<*>, index: Int) {
        if (index < 0) return
        if (list.size > index) {
            list.add(index, item)
        } else {
            list.add(item)
        }
    }

    fun buildVoteChildren(postBean: CirclePostBean): List<VoteItemChildBean>? {
        return buildVoteChildrenLimited(postBean, voteLimit)
    }

    /**
     * Returns null when there is no vote or no options. Above the limit, limit + 1 children are
     * built and only the last is flagged true. For example, 6 options with limit 4 keep options 0
     * to 4, flag the fifth and drop option 5. At or below the limit, every option is kept and none
     * is flagged.
     */
    fun buildVoteChildrenLimited(postBean: CirclePostBean, limit: Int): List<VoteItemChildBean>? {
        val vote = postBean.threadVote
        val items = vote?.getVoteItemList() ?: return null
        val size = items.size
        if (size <= 0) return null

        return if (limit > 0 && size > limit) {
            val list = ArrayList<VoteItemChildBean>(limit + 1)
            for (i in 0 until limit + 1) {
                list.add(if (i >= limit) VoteItemChildBean(items[i], true) else VoteItemChildBean(items[i], false))
            }
            list
        } else {
            val list = ArrayList<VoteItemChildBean>(size)
            for (i in 0 until size) {
                list.add(VoteItemChildBean(items[i], false))
            }
            list
        }
    }

    /**
     * Returns null when there are no books. Each view gets 1 when there is a single book or flag
     * is true, and 2 otherwise, so three books with flag false all get 2.
     */
    fun buildRecommendViews(postBean: CirclePostBean, flag: Boolean): List<RecommendViewBean>? {
        val books = postBean.recommendBookList
        val size = books?.size ?: 0
        if (books == null || size <= 0) return null

        val views = ArrayList<RecommendViewBean>(size)
        for (i in 0 until size) {
            val book = books[i]
            val wrapFlag = if (size == 1 || flag) 1 else 2
            views.add(RecommendViewBean(book, wrapFlag))
        }
        return views
    }

    /**
     * Returns null for a missing or empty list. With flag true and exactly pictureLimit pictures,
     * five children are built: pictures 0 and 1, then a middle child with index -1 and no picture,
     * then pictures 2 and 3, giving indices [0, 1, -1, 2, 3]. Any other count, or flag false, maps
     * each picture to a child carrying its own index.
     */
    fun buildPicChildren(list: List<CommentBean.ThumbnailPicture>?, flag: Boolean): List<PostPicChildBean>? {
        if (list == null || list.size <= 0) return null

        val total = list.size
        return if (flag && total == pictureLimit) {
            val half = pictureLimit / 2
            val count = total + 1
            val result = ArrayList<PostPicChildBean>(count)
            for (i in 0 until count) {
                val bean = when {
                    i < half -> {
                        val pic = picAt(list, i) ?: CommentBean.ThumbnailPicture()
                        PostPicChildBean(i, pic)
                    }
                    i == half -> PostPicChildBean(-1, null)
                    else -> {
                        // Positions after the middle child are one ahead of their picture index,
                        // so position 3 reads picture 2.
                        val idx = i - 1
                        val pic = picAt(list, idx) ?: CommentBean.ThumbnailPicture()
                        PostPicChildBean(idx, pic)
                    }
                }
                result.add(bean)
            }
            result
        } else {
            val result = ArrayList<PostPicChildBean>(total)
            for (i in 0 until total) {
                val pic = picAt(list, i) ?: CommentBean.ThumbnailPicture()
                result.add(PostPicChildBean(i, pic))
            }
            result
        }
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    fun picAt(list: List<CommentBean.ThumbnailPicture>, index: Int): CommentBean.ThumbnailPicture? {
        if (index < 0 || list.size <= index) return null
        return list[index]
    }

    fun getHelper(): PostItemConverter {
        val existed = helper
        return existed ?: PostItemConverter(this).also { helper = it }
    }

    /**
     * Returns an empty list when the converter builds no post item from detail. Otherwise it
     * returns three items in fixed order: the post item, a CircleBookItemBean for the same detail,
     * and a PostReplyItemBean. That last item holds the post item, the numeric arguments and
     * grayState unchanged, with dataType set to sourceType.
     */
    fun buildPostItems(
        detail: CommentDetailBean,
        left: Long,
        right: Long,
        parentBook: Long,
        parentBookId: Long,
        grayState: Boolean,
        sourceType: Int
    ): List<BaseCircleItemBean<*>> {
        val results = mutableListOf<BaseCircleItemBean<*>>()

        // 头部信息项
        val headerItem = getHelper().toPostItem(detail)
        if (headerItem != null) {
            results.add(headerItem)
                results.add(CircleBookItemBean(detail))
            val replyHeader = PostReplyItemBean(
                detail,
                headerItem,
                left,
                right,
                parentBook,
                parentBookId,
                grayState
            ).apply {
                dataType = sourceType
            }
            results.add(replyHeader)
        }

        return results
    }

}
