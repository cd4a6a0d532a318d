/*
 * Runs four lookups for the reply input: user search by keyword, paged recommended users, topic
 * extra info and topic trends. Each lookup sends a ReaderApi request whose callback goes to a
 * handle method, then to a notify method or straight to the listener. The fields state, keywords,
 * page and topic ids record the one request in flight, so a repeat of that request is dropped and
 * a new lookup overwrites the old one. Each reply is checked against these fields before it
 * reaches a listener, so replies to superseded requests are discarded silently. getCount returns a
 * length limit picked by the value given to setCount.
 */
package app.comment.input

import com.telsavo.reader.model.AtRecommendBean
import com.telsavo.reader.model.AtUserBean
import com.telsavo.reader.model.TopicsExtraInfo
import com.telsavo.reader.model.TopicsInfo
import com.telsavo.reader.net.response.ZHResponse
import reader.textcallback.AtRecommendListener
import reader.textcallback.TopicsListener
import reader.textcallback.TopicsSelectListener
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs

class MentionPresenter : ReplyController {
    // 0 空闲，1 搜索用户，2 推荐用户，3 话题附加信息，4 话题列表
    private var state = 0
    /**
     * Set by setCount; getCount picks the reply length limit for 1 and the content length limit
     * for 0 or any other value.
     */
    private var tabType = 0
    /**
     * Sent as the page size with every recommendation request, from onReplySuccess and from
     * onRemoved.
     */
    private val pageSize = 20
    /**
     * -1 means no recommendation page is active; onReplySuccess sets 1, and onRemoved only
     * advances it when it is already 1 or more.
     */
    private var pageIndex = -1
    /**
     * Parameters of the request in flight, read by the is...Changed checks; "" and -1 mark them
     * unset.
     */
    private var userKeyword = ""
    private var topicKeyword = ""
    private var topicId = -1L
    private var topicExtraId = -1L

    /**
     * True when the presenter has left user search or now holds another keyword: a reply for "ab"
     * after submitReport("abc") returns true and is dropped.
     */
    private fun isUserKeywordChanged(keyword: String): Boolean {
        return !isUserSearchMode() || userKeyword != keyword
    }

    /**
     * A page 2 reply that arrives after onReplySuccess has reset pageIndex to 1 returns true here
     * and is ignored.
     */
    private fun isRecommendPageChanged(page: Int): Boolean {
        return !isRecommendMode() || page != pageIndex
    }

    /**
     * A trends reply counts as current only while trends mode is on and all three parameters still
     * match the ones stored by submitReply.
     */
    private fun isTopicTrendsChanged(id: Long, extraId: Long, keyword: String): Boolean {
        return !isTopicTrendsMode() || id != topicId || extraId != topicExtraId || topicKeyword != keyword
    }

    /**
     * Keyword is not part of the key here, because submitLike sends none.
     */
    private fun isTopicExtraChanged(id: Long, extraId: Long): Boolean {
        return !isTopicExtraMode() || id != topicId || extraId != topicExtraId
    }

    /**
     * Only page 1 is not beyond first; a finished first page returns the presenter to idle, later
     * pages keep recommend mode.
     */
    private fun isPageBeyondFirst(page: Int): Boolean {
        return page > 1
    }

    private fun isUserSearchMode(): Boolean {
        return state == 1
    }

    private fun isRecommendMode(): Boolean {
        return state == 2
    }

    private fun isNotRecommendMode(): Boolean {
        return !isRecommendMode()
    }

    private fun isTopicExtraMode(): Boolean {
        return state == 3
    }

    private fun isTopicTrendsMode(): Boolean {
        return state == 4
    }

    private fun clearUserKeyword() {
        userKeyword = ""
    }

    private fun resetPageIndex() {
        pageIndex = -1
    }

    private fun resetTopicIds() {
        topicId = -1L
        topicExtraId = -1L
    }

    private fun clearTopicKeyword() {
        topicKeyword = ""
    }

    /**
     * Leaves userKeyword unchanged; submitReport stores the new query right after calling this.
     */
    private fun setUserSearchState() {
        state = 1
        resetPageIndex()
        clearTopicKeyword()
        resetTopicIds()
    }

    /**
     * topicKeyword is kept, but while state is 0 every is...Changed check already returns true on
     * state alone.
     */
    private fun setIdleState() {
        state = 0
        clearUserKeyword()
        resetPageIndex()
        resetTopicIds()
    }

    /**
     * Leaves pageIndex alone so that onRemoved can step on from the page already loaded.
     */
    private fun setRecommendState() {
        state = 2
        clearUserKeyword()
        resetTopicIds()
        clearTopicKeyword()
    }

    private fun setFirstPage() {
        pageIndex = 1
    }

    private fun incrementPageIndex() {
        pageIndex += 1
    }

    private fun setTopicIds(id: Long, extraId: Long) {
        topicId = id
        topicExtraId = extraId
    }

    /**
     * Keeps the topic ids; submitLike overwrites them immediately with setTopicIds.
     */
    private fun setTopicExtraState() {
        state = 3
        clearUserKeyword()
        clearTopicKeyword()
        resetPageIndex()
    }

    /**
     * Keeps topicKeyword; submitReply assigns the new keyword after this call.
     */
    private fun setTopicTrendsState() {
        state = 4
        resetPageIndex()
        clearUserKeyword()
        resetTopicIds()
    }

    /**
     * A call that repeats the trends request in flight returns with no new request; otherwise ids
     * and keyword are stored before the request so the reply check can match them.
     */
    override fun submitReply(topicId: Long, topicExtraId: Long, keyword: String, listener: TopicsSelectListener) {
        if (isTopicTrendsMode() && topicId == this.topicId && topicExtraId == this.topicExtraId && topicKeyword == keyword) {
            return
        }
        setTopicTrendsState()
        setTopicIds(topicId, topicExtraId)
        topicKeyword = keyword
        // The callback captures the parameters, not the fields, so a later request that changes
        // the fields makes this reply fail the match.
        ReaderApi.getTopicsInfo(topicId, topicExtraId, keyword, object : SimpleResponseCallback<ZHResponse<TopicsInfo>>() {
            override fun onSuccess(response: ZHResponse<TopicsInfo>?, code: Int) {
                // Passes the callback itself so the handler can use its isSuccess and
                // isUnauthorized checks.
                handleTopicTrendsResponse(topicId, topicExtraId, keyword, response, this, listener)
            }

            override fun onError(response: ZHResponse<TopicsInfo>?, code: Int) {
                // A failed request is reported as an empty result with no login flag and no
                // message.
                notifyTopicTrendsResult(topicId, topicExtraId, keyword, false, "", listener)
            }
        })
    }

    /**
     * Same pattern as submitReply for the topic extra info, matched on the two ids only.
     */
    override fun submitLike(topicId: Long, topicExtraId: Long, listener: TopicsListener) {
        if (isTopicExtraMode() && topicId == this.topicId && topicExtraId == this.topicExtraId) {
            return
        }
        setTopicExtraState()
        setTopicIds(topicId, topicExtraId)
        ReaderApi.getTopicsDefault(topicId, topicExtraId, object : SimpleResponseCallback<ZHResponse<TopicsExtraInfo>>() {
            override fun onSuccess(response: ZHResponse<TopicsExtraInfo>?, code: Int) {
                handleTopicExtraResponse(topicId, topicExtraId, response, this, listener)
            }

            override fun onError(response: ZHResponse<TopicsExtraInfo>?, code: Int) {
                notifyTopicExtraResult(topicId, topicExtraId, false, "", listener)
            }
        })
    }

    /**
     * An identical query still in flight is skipped; otherwise user search replaces whatever
     * lookup was running.
     */
    override fun submitReport(query: String, listener: AtRecommendListener) {
        if (isUserSearchMode() && userKeyword == query) {
            return
        }
        setUserSearchState()
        userKeyword = query
        val callback = object : SimpleResponseCallback<ZHResponse<List<AtUserBean>>>() {
            override fun onSuccess(response: ZHResponse<List<AtUserBean>>?, code: Int) {
                handleUserSearchResponse(query, response, this, listener)
            }

            override fun onError(response: ZHResponse<List<AtUserBean>>?, code: Int) {
                // Network errors give the same empty result as a reply with no users.
                notifyUserSearchEmpty(query, listener)
            }
        }
        ReaderApi.searchAtUsers(query, callback)
    }

    override fun getCount(): Int {
        // The limit is read from AppPrefs on each call, not cached.
        val limit = when (tabType) {
            0 -> AppPrefs.getThreadContentMaxLength()
            1 -> AppPrefs.getThreadContentReplyMaxLength()
            else -> AppPrefs.getThreadContentMaxLength()
        }
        return limit
    }

    override fun onRemoved(listener: AtRecommendListener) {
        // Runs only in recommend mode with a page already loaded: after page 1 has loaded,
        // pageIndex 1 leads to a request for page 2 with beyondFirst true.
        if (!isNotRecommendMode() && pageIndex >= 1) {
            setRecommendState()
            // The page is raised before the request, so the reply for page 2 matches pageIndex 2
            // in isRecommendPageChanged.
            incrementPageIndex()
            val page = pageIndex
            val beyondFirst = isPageBeyondFirst(page)
            ReaderApi.getAtRecommend(page, pageSize, object : SimpleResponseCallback<ZHResponse<AtRecommendBean>>() {
                override fun onSuccess(response: ZHResponse<AtRecommendBean>?, code: Int) {
                    handleRecommendResponse(beyondFirst, page, response, this, listener)
                }

                override fun onError(response: ZHResponse<AtRecommendBean>?, code: Int) {
                    notifyRecommendEmpty(beyondFirst, page, listener)
                }
            })
        }
    }

    /**
     * Always starts over at page 1, whatever lookup was running, so replies to the earlier request
     * fail their checks.
     */
    override fun onReplySuccess(listener: AtRecommendListener) {
        setRecommendState()
        setFirstPage()
        val page = pageIndex
        // Always false here, since the page is 1; a failure therefore sends the presenter back to
        // idle.
        val beyondFirst = isPageBeyondFirst(page)
        ReaderApi.getAtRecommend(page, pageSize, object : SimpleResponseCallback<ZHResponse<AtRecommendBean>>() {
            override fun onSuccess(response: ZHResponse<AtRecommendBean>?, code: Int) {
                handleRecommendResponse(beyondFirst, page, response, this, listener)
            }

            override fun onError(response: ZHResponse<AtRecommendBean>?, code: Int) {
                notifyRecommendEmpty(beyondFirst, page, listener)
            }
        })
    }

    /**
     * Stores the value as tabType; getCount uses it only to choose between the two limits.
     */
    override fun setCount(count: Int) {
        tabType = count
    }

    /**
     * Drops stale results; page -1 tells the listener the result comes from a search, not a
     * recommendation page.
     */
    private fun notifyUserSearchResult(query: String, needsLogin: Boolean, message: String, listener: AtRecommendListener) {
        if (isUserKeywordChanged(query)) {
            return
        }
        setIdleState()
        listener.onRecommendResult(-1, query, needsLogin, message)
    }

    private fun notifyUserSearchEmpty(query: String, listener: AtRecommendListener) {
        notifyUserSearchResult(query, false, "", listener)
    }

    /**
     * A later page that fails keeps recommend mode and its pageIndex, so onRemoved can still
     * request the page after it.
     */
    private fun notifyRecommendResult(beyondFirst: Boolean, page: Int, needsLogin: Boolean, message: String, listener: AtRecommendListener) {
        if (isRecommendPageChanged(page)) {
            return
        }
        if (!beyondFirst) {
            setIdleState()
        }
        // Recommendation results carry an empty keyword.
        listener.onRecommendResult(page, "", needsLogin, message)
    }

    private fun notifyRecommendEmpty(beyondFirst: Boolean, page: Int, listener: AtRecommendListener) {
        notifyRecommendResult(beyondFirst, page, false, "", listener)
    }

    /**
     * Every outcome of a current extra-info request except a loaded hot list ends here and returns
     * to idle.
     */
    private fun notifyTopicExtraResult(topicId: Long, topicExtraId: Long, needsIdentityCheck: Boolean, message: String, listener: TopicsListener) {
        if (isTopicExtraChanged(topicId, topicExtraId)) {
            return
        }
        setIdleState()
        listener.onTopicResult(topicId, topicExtraId, needsIdentityCheck, message)
    }

    /**
     * Every outcome of a current trends request except a loaded list ends here and returns to
     * idle.
     */
    private fun notifyTopicTrendsResult(topicId: Long, topicExtraId: Long, keyword: String, needsIdentityCheck: Boolean, message: String, listener: TopicsSelectListener) {
        if (isTopicTrendsChanged(topicId, topicExtraId, keyword)) {
            return
        }
        setIdleState()
        listener.onTopicSaved(topicId, topicExtraId, keyword, needsIdentityCheck, message)
    }

    /**
     * A null reply is reported as empty; a stale reply is dropped; success with users is wrapped
     * as one page; failure splits into login needed, no message, or the server message.
     */
    private fun handleUserSearchResponse(query: String, response: ZHResponse<List<AtUserBean>>?, callback: SimpleResponseCallback<ZHResponse<List<AtUserBean>>>, listener: AtRecommendListener) {
        if (response != null) {
            if (isUserKeywordChanged(query)) {
                return
            }
            if (callback.isSuccess(response)) {
                val users = response.result
                if (users == null || users.size <= 0) {
                    notifyUserSearchEmpty(query, listener)
                } else {
                    // Search results are shaped like a single complete page (pageNum 1 of
                    // pageCount 1) so the listener can show them like a recommendation page.
                    val bean = AtRecommendBean().apply {
                        items = users
                        pageNum = 1
                        pageCount = 1
                    }
                    setIdleState()
                    // Page -1 marks these users as search results.
                    listener.onRecommendLoaded(-1, query, bean)
                }
            } else {
                when {
                    callback.isUnauthorized(response) -> {
                        notifyUserSearchResult(query, true, "", listener)
                    }
                    response.message.isNullOrEmpty() -> {
                        notifyUserSearchEmpty(query, listener)
                    }
                    else -> {
                        notifyUserSearchResult(query, false, response.message, listener)
                    }
                }
            }
        } else {
            notifyUserSearchEmpty(query, listener)
        }
    }

    /**
     * A loaded page is passed on without going idle, which keeps recommend mode and pageIndex so
     * onRemoved can ask for more.
     */
    private fun handleRecommendResponse(beyondFirst: Boolean, page: Int, response: ZHResponse<AtRecommendBean>?, callback: SimpleResponseCallback<ZHResponse<AtRecommendBean>>, listener: AtRecommendListener) {
        if (response != null) {
            if (isRecommendPageChanged(page)) {
                return
            }
            if (callback.isSuccess(response)) {
                val bean = response.result
                // A successful reply with no bean is treated the same way as an error.
                if (bean == null) {
                    notifyRecommendEmpty(beyondFirst, page, listener)
                } else {
                    listener.onRecommendLoaded(page, "", bean)
                }
            } else {
                when {
                    callback.isUnauthorized(response) -> {
                        notifyRecommendResult(beyondFirst, page, true, "", listener)
                    }
                    response.message.isNullOrEmpty() -> {
                        notifyRecommendEmpty(beyondFirst, page, listener)
                    }
                    else -> {
                        notifyRecommendResult(beyondFirst, page, false, response.message, listener)
                    }
                }
            }
        } else {
            notifyRecommendEmpty(beyondFirst, page, listener)
        }
    }

    /**
     * Success counts only with a non-empty hotTrendList; a missing result or an empty list is
     * reported like an empty error.
     */
    private fun handleTopicExtraResponse(topicId: Long, topicExtraId: Long, response: ZHResponse<TopicsExtraInfo>?, callback: SimpleResponseCallback<ZHResponse<TopicsExtraInfo>>, listener: TopicsListener) {
        if (response != null) {
            if (isTopicExtraChanged(topicId, topicExtraId)) {
                return
            }
            if (callback.isSuccess(response)) {
                val result = response.result
                if (result == null || result.hotTrendList == null || result.hotTrendList.size <= 0) {
                    notifyTopicExtraResult(topicId, topicExtraId, false, "", listener)
                } else {
                    setIdleState()
                    listener.onTopicInfo(topicId, topicExtraId, result)
                }
            } else {
                when {
                    // An unauthorized reply sets needsIdentityCheck with no message.
                    callback.isUnauthorized(response) -> {
                        notifyTopicExtraResult(topicId, topicExtraId, true, "", listener)
                    }
                    response.message.isNullOrEmpty() -> {
                        notifyTopicExtraResult(topicId, topicExtraId, false, "", listener)
                    }
                    else -> {
                        notifyTopicExtraResult(topicId, topicExtraId, false, response.message, listener)
                    }
                }
            }
        } else {
            notifyTopicExtraResult(topicId, topicExtraId, false, "", listener)
        }
    }

    /**
     * Same order as handleTopicExtraResponse, with the keyword included in the match and the
     * trends list as payload.
     */
    private fun handleTopicTrendsResponse(topicId: Long, topicExtraId: Long, keyword: String, response: ZHResponse<TopicsInfo>?, callback: SimpleResponseCallback<ZHResponse<TopicsInfo>>, listener: TopicsSelectListener) {
        if (response != null) {
            if (isTopicTrendsChanged(topicId, topicExtraId, keyword)) {
                return
            }
            if (callback.isSuccess(response)) {
                val result = response.result
                // A null or empty trends list gives the listener no list, only the empty result
                // through onTopicSaved.
                if (result == null || result.trends == null || result.trends.size <= 0) {
                    notifyTopicTrendsResult(topicId, topicExtraId, keyword, false, "", listener)
                } else {
                    setIdleState()
                    listener.onTopicsLoaded(topicId, topicExtraId, keyword, result.trends)
                }
            } else {
                when {
                    callback.isUnauthorized(response) -> {
                        notifyTopicTrendsResult(topicId, topicExtraId, keyword, true, "", listener)
                    }
                    response.message.isNullOrEmpty() -> {
                        notifyTopicTrendsResult(topicId, topicExtraId, keyword, false, "", listener)
                    }
                    else -> {
                        notifyTopicTrendsResult(topicId, topicExtraId, keyword, false, response.message, listener)
                    }
                }
            }
        } else {
            notifyTopicTrendsResult(topicId, topicExtraId, keyword, false, "", listener)
        }
    }
}
