/*
 * Runs a preview screen of role pictures: it reads the launch intent, builds thumbnails, toggles
 * likes on pictures, and loads the user's head info with its audit states. readIntentExtras sets
 * bookId, raleId, raleName and position and turns on rale mode. collectThumbs then fills pictures,
 * which refreshPictureAt, onPictureClick and onLikeEvent index into. A like goes to
 * model.submitPraise, updates the picture and the view on success, and is broadcast as a
 * ReaderStatus through the EventSink. onLikeEvent applies matching events to the list. Head info
 * results are applied to the model and then posted as a DetailInfoEvent.
 */
package app.circle.presenter

import analytics.events.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.account.session.AccountService
import app.account.session.BaseDataHolder
import app.account.session.EventSink
import app.account.session.ServiceFactory
import app.event.DetailInfoEvent
import app.event.ReaderStatus
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.ResourceUtils
import app.util4.WeakListHolder
import app.wrap.RoleMarkStyleHelper
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.RolePicture
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo

/**
 * model is the UserProfileDataSource handed to BaseDataHolder, and view is nullable: every method
 * that needs it returns early, returns null or 0, or skips its view call when it is absent.
 */
class RolePicturePresenter(iPhotoModel: UserProfileDataSource, iPresenterParams: ServiceFactory) : BaseDataHolder<UserProfileDataSource, FriendsCirclePreviewView>(iPhotoModel) {

    /**
     * Created on first use from a view context by getUpvoteText or buildLikeDrawable, then reused
     * for every later call.
     */
    var likeIconHelper: RoleMarkStyleHelper? = null

    private val loginManager: AccountService = iPresenterParams.getAccountService()
    private val dataRequester: EventSink = iPresenterParams.getEventSink()
    /**
     * After collectThumbs this holds only RolePicture entries in list order, so index i here
     * matches thumbnail i; it is null when the shared list was empty.
     */
    var pictures: List<*>? = null

    /**
     * Passed to the helper's dpToPxFloat before it sizes the shape in buildLikeDrawable.
     */
    private val imageSize: Int = 22

    /**
     * -1 means unset, and isSameLikeTarget never matches an unset id.
     */
    private var bookId: Long = -1
    private var raleId: Long = -1
    private var raleMode: Boolean = false
    private var raleName: String? = null
    private var position: Int = 0

    /**
     * A successful answer goes to handleUserHeadError; a failed one shows a generic toast and asks
     * the view to refresh.
     */
    fun fetchUserHead() {
        model.fetchHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, i: Int) {
                handleUserHeadError(this, response)
            }

            override fun onError(response: ZHResponse<UserHeadInfoState>?, i: Int) {
                showUserHeadError()
            }
        })
    }

    /**
     * Skipped while the view reports loading. Success goes to handleUserHeadResponse, and failure
     * only shows a toast, with no refresh.
     */
    fun reloadUserHead() {
        if (view?.isLoading() == true) return
        model.fetchHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, i: Int) {
                handleUserHeadResponse(this, response)
            }

            override fun onError(response: ZHResponse<UserHeadInfoState>?, i: Int) {
                showUnknownError()
            }
        })
    }

    /**
     * Falls back to "0" only when the helper yields null.
     */
    fun getUpvoteText(viewPrams: FriendsCirclePreviewView, upvoteNum: Long): String {
        if (likeIconHelper == null) {
            likeIconHelper = RoleMarkStyleHelper(viewPrams.context)
        }
        return likeIconHelper?.formatLikeCount(upvoteNum) ?: "0"
    }


    // True while a like request is waiting for its answer.
    private var likePending: Boolean = false

    fun isBusy(): Boolean = likePending

    fun isNotRaleMode(): Boolean = !raleMode

    fun isRaleMode(): Boolean = raleMode

    /**
     * Returns true only when the state really changed, so setting the same value twice never steps
     * the count twice. Example: isLike false with bol true flips isLike and recomputes upvoteNum
     * through stepBy; a second call with true returns false.
     */
    fun updateLikeState(oldData: RolePicture, bol: Boolean): Boolean {
        if (oldData.isLike != bol) {
            oldData.isLike = bol
            oldData.upvoteNum = computeUpvoteNum(oldData.upvoteNum, oldData.isLike)
            return true
        }
        return false
    }

    fun computeUpvoteNum(oldUpvoteNum: Long, isLike: Boolean): Long {
        return RoleMarkStyleHelper.stepBy(oldUpvoteNum, isLike)
    }

    /**
     * Returns 0 when there is no view to take a context from.
     */
    fun getLikeTextColor(like: Boolean): Int {
        return view?.let {
            if (like)
                ColorDrawableUtils.getColorFromContext(
                    it.context,
                    R.color.red_text
                )
            else
                ColorDrawableUtils.getColorFromContext(
                    it.context,
                    R.color.white
                )
        } ?: 0
    }

    fun getLikeIconDrawable(like: Boolean): Drawable? {
        return view?.let {
            if (like)
                ResourceUtils.getDrawable(
                    it.context,
                    R.mipmap.ic_role_comment_like_via
                )
            else
                ResourceUtils.getDrawable(
                    it.context,
                    R.mipmap.ic_role_comment_like_me_not
                )
        }
    }

    fun getPlaceholderDrawable(): Drawable? {
        return view?.let {
            ResourceUtils.getDrawable(
                it.context,
                R.mipmap.ic_product_default_bg
            )
        }
    }

    /**
     * Returns null without a view. The inner return leaves the function with the shape drawable;
     * its colour is dark_text when liked and light_text otherwise.
     */
    fun buildLikeDrawable(like: Boolean): Drawable? {
        return view?.let {
            if (likeIconHelper == null) {
                likeIconHelper = RoleMarkStyleHelper(
                    it.context
                )
            }


            return likeIconHelper?.let { helper ->

                val color: Int = if (like) {
                    ColorDrawableUtils.getColorFromContext(
                        helper.getContext(),
                        R.color.dark_text
                    )
                } else {
                    ColorDrawableUtils.getColorFromContext(
                        helper.getContext(),
                        R.color.light_text
                    )
                }
                return ResourceUtils.createShapeDrawable(
                    helper.dpToPxFloat(imageSize),
                    color, 1,
                    color
                )
            }


        }
    }

    fun setRaleMode(raleMode: Boolean) {
        this.raleMode = raleMode
    }

    fun setBookId(bookId: Long) {
        this.bookId = bookId
    }

    fun setRaleId(raleId: Long) {
        this.raleId = raleId
    }

    fun setRaleName(raleName: String?) {
        this.raleName = raleName
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    // Both ids must be set and match the ones carried by the event.
    private fun isSameLikeTarget(bookId: Long, raleId: Long, otherBookId: Long, otherRaleId: Long): Boolean {
        if (bookId == -1L) return false
        if (bookId != otherBookId) return false
        if (raleId == -1L) return false
        return raleId == otherRaleId
    }

    /**
     * Audit codes: 0 is approved, 1 is rejected, and any other value counts as blocked.
     */
    private fun isAuditApproved(audit: Int): Boolean = audit == 0

    private fun isAuditRejected(audit: Int): Boolean = audit == 1

    private fun isAuditBlocked(audit: Int): Boolean = audit != 0 && audit != 1

    /**
     * Reads the shared list from WeakListHolder. An empty or null list clears pictures so later
     * index lookups do nothing, and a picture without imgUrl becomes a thumbnail with an empty
     * url.
     */
    fun collectThumbs(): MutableList<ThumbViewInfo>? {
        val list = WeakListHolder.getList()
        if (list.isNullOrEmpty()) {
            pictures = null
            return null
        }
        pictures = list.filterIsInstance<RolePicture>()
        return list.mapNotNull { if (it is RolePicture) ThumbViewInfo(it.imgUrl ?: "") else null }.toMutableList()
    }

    fun goToLogin(context: Context) {
        loginManager.clearSession(context)
    }

    /**
     * Returns true to skip an event: no event, not in rale mode, isStateSix, not isModeOne, or its
     * startTime and endTime don't match bookId and raleId.
     */
    fun isNotNeedUpdate(data: ReaderStatus?): Boolean {
        return data == null || isNotRaleMode() || data.isStateSix() || !data.isModeOne() || !isSameLikeTarget(bookId, raleId, data.startTime, data.endTime)
    }

    /**
     * Broadcasts the like for the current book and role, tagged with the model's source type.
     */
    fun postLike(commentId: Long, isLike: Boolean) {
        dataRequester.post(ReaderStatus(bookId, raleId, commentId, 6, model.getSourceType(), isLike))
    }

    /**
     * raleMode is reset first, so any intent without showType 1 leaves the presenter out of rale
     * mode; the earlier ids are not cleared. Missing extras default to -1 for ids and 0 for
     * position.
     */
    fun readIntentExtras(intent: Intent?) {
        raleMode = false
        intent?.takeIf { it.hasExtra("showType") && (it.getIntExtra("showType", 0) == 1) }?.let {
            setBookId(it.getLongExtra("bookId", -1))
            setRaleId(it.getLongExtra("raleId", -1))
            setRaleName(it.getStringExtra("raleName"))
            setRaleMode(true)
            setPosition(it.getIntExtra("position", 0))
        }
    }

    fun loadUserHeadIfNeeded() {
        if (view?.isLoading() == true) return
        fetchUserHead()
    }

    /**
     * With no thumbnails the view is asked to load more. A position past the end falls back to 0,
     * e.g. position 5 with 3 thumbnails opens index 0. That same index is then pushed to the view
     * with its like state.
     */
    fun loadThumbs() {
        if (isNotRaleMode()) return
        val thumbList = collectThumbs()
        if (thumbList.isNullOrEmpty()) {
            view?.onLoadMore()
            return
        }
        val targetIndex = if (thumbList.size > position) position else 0
        view?.showThumbPreview(thumbList, targetIndex)
        refreshPictureAt(targetIndex)
    }

    /**
     * Sends the like flag and the formatted count of one picture to the view; out-of-range indexes
     * and indexes outside rale mode do nothing.
     */
    fun refreshPictureAt(index: Int) {
        if (index < 0 || isNotRaleMode()) return
        pictures?.let {
            if (it.size > index) {
                (it[index] as? RolePicture)?.takeIf { role ->
                    view?.onCommentResult(role.isLike, getUpvoteText(view!!, role.upvoteNum), index)
                    true
                }
            }
        }
    }

    /**
     * Finds the first picture whose id equals the event's updateTime and whose like state the
     * event changes, updates the view for it and stops. A picture that already has that state is
     * left alone, so a like already applied here is not counted again.
     */
    fun onLikeEvent(data: ReaderStatus?) {
        if (isNotNeedUpdate(data)) return

        pictures?.takeIf { it.isNotEmpty() }?.let { list ->
            list.forEachIndexed { index, any ->
                if (any is RolePicture) {
                    if (any.id == data?.updateTime && updateLikeState(any, data?.isEnabled ?: false)) {
                        view?.onCommentResult(any.isLike, getUpvoteText(view!!, any.upvoteNum), index)
                        return
                    }
                }
            }
        }
    }

    /**
     * Negative indexes and clicks that ClickUtils reports as too fast are ignored. Tracking fires
     * as soon as the request is sent, whatever its result.
     */
    fun onPictureClick(index: Int) {
        if (index <= -1 || ClickUtils.isFastClick()) return
        pictures?.takeIf { it.size > index }?.let {
            (it[index] as? RolePicture)?.let { role ->
                requestLike(role, index)
                trackLikeEvent(view?.context, raleName)
            }
        }
    }

    /**
     * Asks for the opposite of the current state, but the picture itself is changed only in
     * applyLikeResult on success. likePending, read by isBusy, is cleared on both paths.
     */
    private fun requestLike(bean: RolePicture, index: Int) {
        val like = !bean.isLike
        likePending = true
        model.submitPraise(bookId, raleId, bean.id, like, object : SimpleResponseCallback<ZHResponse<String>>() {
            override fun onSuccess(response: ZHResponse<String>?, i: Int) {
                likePending = false
                handleLikeResponse(bean, like, index, response, this)
            }

            override fun onError(response: ZHResponse<String>?, i: Int) {
                likePending = false
                showLikeError(response)
            }
        })
    }

    /**
     * Without a view or a response the result is dropped and the picture keeps its old state. An
     * unauthorized answer clears the session instead of applying the like.
     */
    private fun handleLikeResponse(item: RolePicture, like: Boolean, index: Int, response: ZHResponse<String>?, callback: SimpleResponseCallback<ZHResponse<String>>) {
        val activity = view ?: return
        response?.let {
            when {
                callback.isSuccess(it) -> {
                    applyLikeResult(activity, item, like, index)
                    showToast(activity, it.message ?: "")
                }
                callback.isUnauthorized(it) -> goToLogin(activity.context)
                else -> showToast(activity, it.message ?: "")
            }
        }
    }

    /**
     * Uses the server message when present, otherwise the generic unknown_error text.
     */
    private fun showLikeError(response: ZHResponse<String>?) {
        val viewLocal = view ?: return
        val message = response?.message ?: viewLocal.context.getString(R.string.unknown_error)
        showToast(viewLocal, message)
    }

    /**
     * The order matters: the picture is updated first, so the view and the posted event both carry
     * the new state and count.
     */
    private fun applyLikeResult(viewActivity: FriendsCirclePreviewView, data: RolePicture, like: Boolean, position: Int) {
        data.isLike = like
        data.upvoteNum = computeUpvoteNum(data.upvoteNum, like)
        val upvoteText = getUpvoteText(viewActivity, data.upvoteNum)
        viewActivity.onCommentResult(data.isLike, upvoteText, position)
        postLike(data.id, data.isLike)
    }

    /**
     * Every value is sent as a string, so a null raleName becomes the text "null".
     */
    private fun trackLikeEvent(context: Context?, raleName: String?) {
        if (context == null) return
        val params = HashMap<String, Any>()
        params["book_id"] = "$bookId"
        params["role_name"] = "$raleName"
        EventTracker.trackClick(context, "roleDianzan", "rolePicDetail", "button", params)
    }

    /**
     * Empty messages are silently skipped, including the "" used when a response has no message.
     */
    private fun showToast(viewPrams: FriendsCirclePreviewView, message: String) {
        if (TextUtils.isEmpty(message)) return
        viewPrams.showToast(message)
    }

    /**
     * Shows the generic error and also asks the view to refresh, unlike showUnknownError.
     */
    private fun showUserHeadError() {
        view?.let {
            showToast(it, it.context.getString(R.string.unknown_error))
            it.onRefresh()
        }
    }

    private fun showUnknownError() {
        val context = view ?: return
        showToast(context, context.context.getString(R.string.unknown_error))
    }

    /**
     * On success with a result, the state is applied and posted. A toast shows when userImgAudit
     * is 0 or 1, and the view refreshes. On failure, login expiry is handled first; otherwise an
     * empty message falls back to the generic error with refresh.
     */
    private fun handleUserHeadError(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>, response: ZHResponse<UserHeadInfoState>?) {
        if (response == null) {
            showUserHeadError()
            return
        }
        val context = view ?: return
        if (callback.isSuccess(response)) {
            val state = response.result
            if (state == null) {
                showUserHeadError()
                return
            }
            applyUserHeadResult(state)
            when {
                isAuditRejected(state.userImgAudit) || isAuditApproved(state.userImgAudit) -> showToast(context, context.context.getString(R.string.load_error_otherError))
            }
            view?.onRefresh()
        } else {
            if (handleLoginExpired(callback, response)) return
            if (TextUtils.isEmpty(response.message)) showUserHeadError()
            else {
                showToast(context, response.message ?: "")
                view?.onRefresh()
            }
        }
    }

    /**
     * An approved image is passed to view.showError, as "" when userImg is null. A rejected image
     * shows the reason_detail1 toast, and a blocked one shows nothing. No path here refreshes the
     * view.
     */
    private fun handleUserHeadResponse(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>, response: ZHResponse<UserHeadInfoState>?) {
        if (response == null) {
            showUnknownError()
            return
        }
        val context = view ?: return
        if (callback.isSuccess(response)) {
            val state = response.result
            if (state == null) {
                showUnknownError()
                return
            }
            applyUserHeadResult(state)
            var avatar = ""
            val userImg = state.userImg
            if (userImg != null) {
                avatar = userImg
            }
            when {
                isAuditRejected(state.userImgAudit) -> showToast(context, context.context.getString(R.string.reason_detail1))
                isAuditApproved(state.userImgAudit) -> view?.showError(avatar)
            }
        } else {
            if (handleLoginExpired(callback, response)) return
            if (TextUtils.isEmpty(response.message)) showUnknownError()
            else showToast(context, response.message ?: "")
        }
    }

    /**
     * An approved nickname goes to model.showToast and an approved image to
     * model.showErrorMessage. The event is always posted, whatever the audit codes.
     */
    private fun applyUserHeadResult(result: UserHeadInfoState) {
        if (isAuditApproved(result.nickAudit)) {
            model.showToast(result.nickName ?: "")
        }

        if (isAuditApproved(result.userImgAudit)) {
            model.showErrorMessage(result.userImg ?: "")
        }

        submitUserHead(result)
    }

    // Values whose audit state is neither approved nor rejected are sent cleared with state -1.
    private fun submitUserHead(result: UserHeadInfoState) {
        // Each value is paired with its audit code: image with subtitle/count, nickname with
        // summary/rank, autograph with tag/position, background image with title/level. Example:
        // userImgAudit 2 gives subtitle "" and count -1, while userImgAudit 1 keeps the url with
        // count 1.
        val event = DetailInfoEvent(model.getUserId())
        if (isAuditBlocked(result.userImgAudit)) {
            event.subtitle = ""
            event.count = -1
        } else {
            event.subtitle = result.userImg ?: ""
            event.count = result.userImgAudit
        }

        if (isAuditBlocked(result.nickAudit)) {
            event.summary = ""
            event.rank = -1
        } else {
            event.summary = result.nickName ?: ""
            event.rank = result.nickAudit
        }

        if (isAuditBlocked(result.autographAudit)) {
            event.tag = ""
            event.position = -1
        } else {
            event.tag = result.autograph ?: ""
            event.position = result.autographAudit
        }
        if (isAuditBlocked(result.backgroundImgAudit)) {
            event.title = ""
            event.level = -1
        } else {
            // Unlike the other three, the background image is copied without an empty-string
            // fallback.
            event.title = result.backgroundImg
            event.level = result.backgroundImgAudit
        }
        dataRequester.post(event)
    }

    /**
     * Returns true on an unauthorized answer even when there is no view, so callers stop handling
     * the response. It logs out and finishes the screen only when the context is an Activity and
     * ClickUtils.canFinish allows it.
     */
    private fun <T : Any?> handleLoginExpired(callback: SimpleResponseCallback<ZHResponse<T>>, response: ZHResponse<T>?): Boolean {
        if (callback.isUnauthorized(response)) {
            loginManager.logout()
            val activity = view?.context ?: return true
            if (activity is Activity) {
                if (ClickUtils.canFinish(activity)) {
                    activity.finish()
                }
            }
            return true
        }
        return false
    }
}
