/*
 * Presents the like/follow card of the circle feed: bindItem fills the view with a circle list or
 * a user list, and the click handlers drive follow, unfollow, navigation and tracking. A follow
 * tap goes from onFollowClick to followUser or unfollowUser, then to the model request, then to
 * handleFollow or handleCancelFollow. Those handlers update the bean, post a dispatcher event and
 * redraw one list entry. Every handler first reads the model's current item as a
 * LikeFollowItemBean and does nothing when it is another type. The footer listener is told of taps
 * made while login is required and of replies rejected as unauthorized.
 */
package app.circle.feed

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleViewParams
import app.circle.post.listener.PostActionListener
import app.net.api.SimpleResponseCallback
import app.util4.ActivityNavigator
import com.telsavo.reader.R
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean
import com.telsavo.reader.ui.friendscircle.activity.AttentionMsgActivity
import com.telsavo.reader.ui.friendscircle.activity.CircleActivity

class FollowPresenter(
    model: LikeFollowPresenter,
    circleItemPrams: CircleViewParams
) : BaseCirclePresenter<List<List<LikeFollowBean>>, LikeFollowPresenter, LikeFollowView>(model, circleItemPrams) {

    /**
     * Optional footer listener from the view params; when it is null, notifyFollowListener does
     * nothing.
     */
    private val listeners: PostActionListener? = circleItemPrams.getFooterSlot()
    /**
     * Receives the follow or unfollow event and the result toast after each successful request.
     */
    private val circleDispatcher: CircleActionDispatcher = circleItemPrams.getAttentionFunction()
    /**
     * isRequestAllowed returns the negation of this flag.
     */
    private var requesting = false
    /**
     * Returned by getRequestTimeout; no unit is fixed here.
     */
    private val requestTimeout = 5000

    /**
     * Handles a follow-button tap on one entry of the card. The model's position at tap time is
     * passed on as type, and isSameContent later compares it with the position at reply time.
     * feedType travels as index to showLikeFollowItem.
     */
    fun onFollowClick(currentBean: LikeFollowBean, feedType: Int, position: Int) {
        val item = getFollowItem() ?: return
        // When login is required, no request is sent. The listener is told of the tap, and the
        // click is tracked unless the entry is already followed and isRequestAllowed is true.
        if (isLoginRequired()) {
            notifyFollowListener(item, currentBean)
            if (currentBean.isFollow && isRequestAllowed()) {
                return
            }
            trackFollowClick(item)
            return
        }
        // A followed entry is unfollowed only when isRequestAllowed is true. An unfollowed entry
        // is always followed, and its click is tracked before any reply arrives.
        if (currentBean.isFollow) {
            if (!isRequestAllowed()) {
                return
            }
            unfollowUser(
                item,
                currentBean,
                getModel().getPosition(),
                feedType,
                position
            )
        } else {
            followUser(
                item,
                currentBean,
                getModel().getPosition(),
                feedType,
                position
            )
            trackFollowClick(item)
        }
    }

    /**
     * Sends the follow request through the model's requestLike, keyed by followId and by whether
     * the entry is a circle. Only the success callback acts; onError is empty, so a failed call
     * leaves the bean and the view as they were.
     */
    fun followUser(item: LikeFollowItemBean, currentBean: LikeFollowBean, type: Int, index: Int, position: Int) {
        getModel().requestLike(
            currentBean.followId(),
            currentBean.isLikeCircle,
            object : SimpleResponseCallback<ZHResponse<String>>() {

                override fun onSuccess(t: ZHResponse<String>?, statusCode: Int) {
                    handleFollow(this, t, item, currentBean, type, index, position)
                }

                override fun onError(e: ZHResponse<String>?, statusCode: Int) {}

            }
        )
    }

    /**
     * Mirror of followUser for unfollowing: it uses requestFollow and routes success to
     * handleCancelFollow.
     */
    fun unfollowUser(item: LikeFollowItemBean, currentBean: LikeFollowBean, type: Int, index: Int, position: Int) {
        getModel().requestFollow(
            currentBean.followId(),
            currentBean.isLikeCircle,
            object : SimpleResponseCallback<ZHResponse<String>>() {

                override fun onSuccess(t: ZHResponse<String>?, statusCode: Int) {
                    handleCancelFollow(this, t, item, currentBean, type, index, position)
                }

                override fun onError(e: ZHResponse<String>?, statusCode: Int) {}

            }
        )
    }

    /**
     * Opens the entry's target by jumpId, a circle detail for circle entries and a personal home
     * page otherwise. The click is tracked with the matching label.
     */
    fun onItemJump(item: LikeFollowBean) {
        val likeFollowBean = getFollowItem() ?: return
        if (item.isLikeCircle) {
            openAuthor(item.jumpId)
            getSensors().onLikeClick(likeFollowBean, "quanziDetail")
        } else {
            openPersonalHome(item.jumpId)
            getSensors().onLikeClick(likeFollowBean, "personalHomePage")
        }
    }

    fun onMoreClick() {
        val likeFollowBean = getFollowItem() ?: return
        openDestination(likeFollowBean)
        getSensors().onLikeClick(likeFollowBean, "more")
    }

    /**
     * Circle cards open CircleActivity with circleType 1. User cards show the login screen when
     * login is required and otherwise open AttentionMsgActivity with attentionType 2. Nothing
     * happens without an activity.
     */
    fun openDestination(item: LikeFollowItemBean) {
        val context = getActivity() ?: return
        if (item.isLikeCircle) {
            val b = Bundle()
            b.putInt("circleType", 1)
            ActivityNavigator.navigate(
                context,
                CircleActivity::class.java,
                b
            )
        } else if (isLoginRequired()) {
            showLogin()
        } else {
            val intent = Intent(
                context,
                AttentionMsgActivity::class.java
            )
            intent.putExtra("attentionType", 2)
            context.startActivity(intent)
        }
    }

    /**
     * Skips removeAllViews when the container has no children.
     */
    fun clearContainer(view: ViewGroup) {
        if (view.childCount <= 0) {
            return
        }
        view.removeAllViews()
    }

    fun clearListeners() {}

    /**
     * Ignores position: hides the loading state and reports item 0 to onItemRemoved.
     */
    override fun showEmptyState(position: Int) {
        getView()?.hideLoading()
        getView()?.onItemRemoved(0)
    }

    /**
     * Any bean that is not a LikeFollowItemBean with non-empty list content ends in showEmptyState.
     */
    override fun bindItem(basicInfoHeader: BaseCircleItemBean<List<List<LikeFollowBean>>>, position: Int) {
        // The title depends only on the kind of card and is set even when the list turns out to be
        // empty.
        if (basicInfoHeader is LikeFollowItemBean) {
            if (basicInfoHeader.isLikeCircle) {
                getView()?.showMessage(getResourceMeasurer().getStringRes(R.string.circle_like_follow))
            } else {
                getView()?.showMessage(getResourceMeasurer().getStringRes(R.string.circle_recommend_user))
            }
            val content = basicInfoHeader.content
            // For a non-empty list, the force-layout flag is handed to the view before
            // requestLayoutComplete runs. backgroundType then goes to onItemRemoved.
            if (content.size > 0) {
                getView()?.showLikeFollowList(
                    content,
                    basicInfoHeader.isForceRequestLayout
                )
                basicInfoHeader.requestLayoutComplete()
                getView()?.onItemRemoved(basicInfoHeader.backgroundType)
                return
            }
            // requestLayoutComplete still runs for an empty list before falling through to the
            // empty state.
            basicInfoHeader.requestLayoutComplete()
        }
        showEmptyState(position)
    }

    fun getRequestTimeout(): Int {
        return requestTimeout
    }

    /**
     * Safe cast of the model's current item. It returns null for any other bean type, which makes
     * the public handlers return early.
     */
    fun getFollowItem(): LikeFollowItemBean? {
        val bean = getModel().currentItem
        return bean as? LikeFollowItemBean
    }

    fun isRequestAllowed(): Boolean {
        return !requesting
    }

    /**
     * The label follows the card kind: followQuanzi for circles, followShuyou for users.
     */
    fun trackFollowClick(item: LikeFollowItemBean) {
        if (item.isLikeCircle) {
            getSensors().onLikeClick(item, "followQuanzi")
        } else {
            getSensors().onLikeClick(item, "followShuyou")
        }
    }

    /**
     * Handles a follow reply, and a null reply is dropped. On success, the bean is marked
     * followed, the dispatcher toasts the reply and posts the state event, and the entry is
     * redrawn only when isSameContent returns false. An unauthorized reply opens login and
     * notifies the footer listener; any other failure shows the response error.
     */
    fun handleFollow(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?,
        item: LikeFollowItemBean,
        currentBean: LikeFollowBean,
        type: Int,
        index: Int,
        position: Int
    ) {
        if (response == null) return
        if (callback.isSuccess(response)) {
            currentBean.setFollow()
            updateCircleFollow(response, item)
            updateFollowState(item, currentBean, true)
            if (isSameContent(item, type)) {
                return
            }
            val view = getView()
            if (view != null) {
                view.showLikeFollowItem(currentBean, index, position)
            }
        } else {
            if (callback.isUnauthorized(response)) {
                showLogin()
                notifyFollowListener(item, currentBean)
            } else {
                showResponseError(response)
            }
        }
    }

    /**
     * Same flow as handleFollow, except that the bean is marked unfollowed and the posted state is
     * false.
     */
    fun handleCancelFollow(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?,
        item: LikeFollowItemBean,
        currentBean: LikeFollowBean,
        type: Int,
        index: Int,
        position: Int
    ) {
        if (response == null) return
        if (callback.isSuccess(response)) {
            currentBean.cancelFollow()
            updateCircleFollow(response, item)
            updateFollowState(item, currentBean, false)
            if (isSameContent(item, type)) {
                return
            }
            val view = getView()
            if (view != null) {
                view.showLikeFollowItem(currentBean, index, position)
            }
        } else {
            if (callback.isUnauthorized(response)) {
                showLogin()
                notifyFollowListener(item, currentBean)
            } else {
                showResponseError(response)
            }
        }
    }

    /**
     * Returns false only when the card now shown is of the same kind, the model position equals
     * feedType, and both lists are non-empty with equal sizes. Any other case returns true, and
     * the callers skip the redraw. Example: the tapped card had 3 entries and the current card has
     * 3 at the same position, so the result is false and the entry is redrawn. If the current card
     * now has 4, the sizes differ, the result is true and nothing is redrawn.
     */
    fun isSameContent(item: LikeFollowItemBean, feedType: Int): Boolean {
        val currentBean = getFollowItem()
        if (currentBean == null) {
            return true
        }
        if (currentBean.isLikeCircle != item.isLikeCircle) {
            return true
        }
        val currentType = getModel().getPosition()
        if (currentType != feedType) {
            return true
        }
        val contentSize = (currentBean.content as List<*>).size
        val targetSize = (item.content as List<*>).size
        return contentSize <= 0 || targetSize <= 0 || contentSize != targetSize
    }

    /**
     * Circle entries go to postFollowEvent and user entries to postUnfollowEvent. Both carry
     * followId and the new state, true after a follow and false after an unfollow.
     */
    fun updateFollowState(item: LikeFollowItemBean, currentBean: LikeFollowBean, follow: Boolean) {
        if (item.isLikeCircle) {
            circleDispatcher.postFollowEvent(currentBean.followId(), follow)
        } else {
            circleDispatcher.postUnfollowEvent(currentBean.followId(), follow)
        }
    }

    fun notifyFollowListener(item: LikeFollowItemBean, currentBean: LikeFollowBean) {
        if (listeners != null) {
            listeners.onLikeFollowClick(item, currentBean)
        }
    }

    /**
     * The toast text is left to the dispatcher, which is given the reply and whether the card is
     * for circles.
     */
    fun updateCircleFollow(response: ZHResponse<String>, item: LikeFollowItemBean) {
        circleDispatcher.showResponseToast(response, item.isLikeCircle)
    }

}
