/*
 * Drives the vote card of a circle post. It binds a VoteItemBean's count, end time and options to
 * the CircleListView, and submits a clicked option through the model. On success it updates the
 * counts locally and posts a TimestampedEvent. The bean is read again from the model's currentItem
 * at each step, so a late response is dropped unless the clicked child is still shown at the voted
 * position. votedPosition mirrors the bean and blocks a second local count. Follow, like and
 * upvote changes redraw the view only when the base class reports that its sync applied.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.event.TimestampedEvent
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemChildBean

class VotePresenter(model: CircleItemPresenter, circleItemPrams: CircleViewParams) :
    BaseCirclePostPresenter<CircleItemPresenter, CircleListView>(model, circleItemPrams) {

    /**
     * The option index the user voted for, or the -1 sentinel. bindItem copies it from the bean,
     * applyRealVotedItem sets it after a vote, and showEmptyState clears it.
     */
    @JvmField
    var votedPosition = NO_VOTE_POSITION

    override fun onFollowStateChanged(bean: BasePostItemBean, position: Int) {
        val currentItem = getCurrentPostBean() ?: return
        if (syncFollowState(currentItem, bean, position)) {
            view?.setRefreshing(currentItem.isFollow)
        }
    }

    override fun onLikeStateChanged(bean: BasePostItemBean, position: Int) {
        val currentItem = getCurrentPostBean() ?: return
        if (!syncLikeState(currentItem, bean, position)) {
            return
        }
        view?.updateVoteCount(
            styler.getStarIconRes(bean.isLike()),
            styler.formatCount(bean.likeNum),
            styler.getLikeColor(bean.isLike())
        )
    }

    override fun onUpvoteStateChanged(
        bean: BasePostItemBean,
        highQuaPostBean: HighQuaPostBean,
        position: Int
    ) {
        val currentItem = getCurrentPostBean() ?: return
        // Needs both the item and its highQuaPost. The count and colour shown come from the
        // current item's upvote object, not from the incoming highQuaPostBean.
        val currentUpvote = currentItem.highQuaPost ?: return
        if (!syncUpvoteState(currentItem, bean, highQuaPostBean, position)) {
            return
        }
        val isUpvoted = upvoteChecker.isUpvoted(currentUpvote)
        view?.updateVoteResult(
            styler.getStarIconRes(isUpvoted),
            styler.formatCount(currentUpvote.upvoteNum),
            styler.getLikeColor(isUpvoted)
        )
    }

    fun bindVoteList(item: VoteItemBean) {
        val voteList = item.voteList
        if (voteList != null && voteList.size > 0) {
            view?.showBanner(item.voteTitle)
            view?.showVoteList(voteList)
        } else {
            view?.refreshVotes()
        }
    }

    fun onVoteItemClicked(voteItem: VoteItemChildBean) {
        val vote = getCurrentVote() ?: return
        // The "all" entry is a link, not an option. It opens the details and returns before
        // notifyVoteChanged, so it is never reported.
        if (voteItem.isAll) {
            openPostDetails(vote.forumsId(), vote.threadId(), false)
            return
        }
        val voteId = voteItem.voteItem.item
        // Option ids below 1 are ignored, also without an analytics event.
        if (voteId < 1) {
            return
        }
        if (isLoginRequired()) {
            showLogin()
            notifyVoteChanged(vote)
            return
        }
        // This checks the list's last entry, not the clicked one. So when that entry is "all",
        // every option click opens the details instead of voting.
        if (submitAllOption(vote)) {
            notifyVoteChanged(vote)
            return
        }
        model.loadReplies(
            vote.forumsId(),
            vote.threadId(),
            voteId,
            vote.userId,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(resp: ZHResponse<String>?, data: Int) {
                    onVoteRequestError()
                }

                override fun onSuccess(resp: ZHResponse<String>?, data: Int) {
                    onVoteResponse(this, resp, voteItem, voteId)
                }
            }
        )
        // Reported as soon as the request is issued, so the click counts whether or not the vote
        // succeeds.
        notifyVoteChanged(vote)
    }

    fun notifyVoteChanged(vote: VoteItemBean) {
        getSensors().onPostClick(vote, "vote")
    }

    fun onVoteResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?,
        voteItem: VoteItemChildBean,
        voteId: Int
    ) {
        if (resp == null) {
            onVoteRequestError()
            return
        }
        if (callback.isSuccess(resp)) {
            val vote = getCurrentVote() ?: return
            // A vote already recorded locally stops here, so a repeated success never counts
            // twice.
            if (isAlreadyVoted()) {
                return
            }
            val position = vote.getVotedPosition(voteId)
            if (!isValidPosition(position)) {
                return
            }
            val child = view?.getVoteChild(position)
            val voteList = vote.voteList
            // The view's child at the resolved position must be the very option that was clicked
            // and lie within the bean's list; otherwise the response is dropped.
            if (voteList == null || voteList.size <= position || child == null || voteItem != child) {
                return
            }
            if (child.isAll) {
                return
            }
            // Records the voted id and copies the bean's votedPosition. The option and the total
            // then each gain one, so 4 of 10 becomes 5 of 11.
            applyRealVotedItem(vote, voteId)
            child.voteItem.voteNum++
            vote.addVoteCount()
            view?.showTip(styler.formatCountWithUnit(vote.voteCount))
            view?.setMode(position)
            postVoteEvent(vote)
            return
        }
        if (callback.isUnauthorized(resp)) {
            showLogin()
            return
        }
        showResponseError(resp)
    }

    fun onVoteRequestError() {
    }

    fun getDebounceMillis(): Long {
        return DEBOUNCE_DELAY
    }

    fun getVoteCount(): Int {
        return getCurrentVote()?.voteCount ?: 0
    }

    fun getVotedPosition(): Int {
        return votedPosition
    }

    fun getCurrentVote(): VoteItemBean? {
        return model.currentItem as? VoteItemBean
    }

    /**
     * Gives one option's share of all votes: 3 of 12 gives 0.25. The 1f factor forces float
     * division, where Int division would give 0. A zero total returns 0 instead of dividing.
     */
    fun getVotePercent(voteItem: VoteItemChildBean): Float {
        val voteCount = getVoteCount()
        if (voteCount <= 0) {
            return 0f
        }
        return voteItem.voteItem.voteNum * 1f / voteCount
    }

    // When the last option is the "all" entry, open the post details instead of voting
    fun submitAllOption(vote: VoteItemBean): Boolean {
        val voteList = vote.voteList ?: return false
        val lastIndex = voteList.size - 1
        // An empty list gives lastIndex -1 and returns false; otherwise only the final entry's
        // isAll flag decides.
        if (lastIndex < 0 || lastIndex >= voteList.size || !voteList[lastIndex].isAll) {
            return false
        }
        openPostDetails(vote.forumsId(), vote.threadId(), false)
        return true
    }

    fun onVoteViewDestroyed() {
    }

    fun isVoteClosed(): Boolean {
        val post = model.currentItem
        // Any item that is not a VoteItemBean counts as closed, so callers need no separate type
        // check.
        return post !is VoteItemBean || post.voteStatus == 2
    }

    fun isAlreadyVoted(): Boolean {
        return isValidPosition(votedPosition)
    }

    fun postVoteEvent(vote: VoteItemBean) {
        circleItemPrams.getEventBusModel().post(TimestampedEvent(vote.realVotedItem, vote.threadId()))
    }

    fun applyRealVotedItem(vote: VoteItemBean, voteId: Int) {
        vote.realVotedItem = voteId
        votedPosition = vote.votedPosition
    }

    override fun bindItem(bean: BaseCircleItemBean<CirclePostBean>, voteOrUpvote: Int) {
        if (bean is VoteItemBean) {
            // Each rebind takes the bean's own votedPosition, so the local state follows the item
            // being shown.
            votedPosition = bean.votedPosition
            view?.showTip(styler.formatCountWithUnit(bean.voteCount))
            view?.showHint(styler.formatEndTime(bean.voteEndTime))
            bindVoteList(bean)
            view?.setLoadingMore(bean.showTopIcon)
            return
        }
        // A non-vote item clears the model's item and resets the card to a zero count.
        model.updateItem(null, voteOrUpvote)
        showEmptyState(voteOrUpvote)
    }

    override fun showEmptyState(voteOrUpvote: Int) {
        votedPosition = NO_VOTE_POSITION
        view?.showTip(styler.formatCountWithUnit(0))
        view?.showHint(styler.formatEndTime(""))
    }

    fun isValidPosition(position: Int): Boolean {
        return position >= 0
    }

    companion object {
        const val DEBOUNCE_DELAY = 500L
        private const val NO_VOTE_POSITION = -1
    }
}
