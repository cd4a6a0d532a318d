/*
 * Drives a single role's detail card. Data set through setData or setDataAt reaches onDataChanged,
 * which fills the title with the formatted like total, the role name and the detail, and then logs
 * a view event. A like click sends a request through the model. A successful reply updates the
 * bean, refreshes the title and posts a ReaderStatus. Incoming ReaderStatus events that match this
 * role go through onRoleEvent, which may adjust the count. The book and role ids come from
 * RoleCardPresenter and must be set through updateIds before requests or events make sense.
 */
package role.card.presenter

import android.content.Context
import android.text.TextUtils
import app.event.ReaderStatus
import app.net.api.SimpleResponseCallback
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import app.util4.BackgroundTasks
import app.util4.ClickUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.net.bean.RoleBaseMsg
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.net.response.ZHResponse

class RoleDesPresenter(
    owner: Boolean,
    iRoleDesModel: RoleLikeRequestApi,
    valbeMexCardParams: PresenterBinding
) : RoleCardPresenter<BookRoleDetailBean, RoleLikeRequestApi, RoleDesView>(
    iRoleDesModel,
    valbeMexCardParams
) {
    /**
     * Guards reportFirstShow; it is never reset, so it lasts for the presenter's life.
     */
    private var hasRequested = false

    init {
        isOwner = owner
    }

    /**
     * Stores the ids first, so the view's showCounts call and later requests use the new pair.
     */
    fun updateIds(bookId: Long, roleId: Long) {
        setRoleInfo(bookId, roleId)
        getView()?.run {
            showCounts(bookId, roleId)
        }
    }

    /**
     * The steps run in this order: a null check, then a match on the event's startTime and
     * endTime, then a live view context. Role tags are shown for every matching event. The count
     * update is skipped only when shouldHandleEvent holds and the event is in mode zero.
     */
    fun onRoleEvent(event: ReaderStatus?) {
        if (event == null) return
        if (!matchesRole(event.startTime, event.endTime)) return
        if (!ClickUtils.isContextValid(getView()?.getContext())) return
        getView()?.showRoleTags(event)

        if (shouldHandleEvent(event)) {
            if (event.isModeZero()) return
        }
        updateLikeCount(event)
    }

    fun shouldHandleEvent(event: ReaderStatus): Boolean {
        // The event's state carries the sender's role type: 1 from a reader, 2 from the author.
        if (!isOwner && event.isStateOne()) return true
        return isOwner && event.isStateTwo()
    }

    // Reported only once per presenter.
    fun reportFirstShow() {
        // The flag is set before the context lookup, so a missing context still uses up the single
        // report.
        if (hasRequested) return
        hasRequested = true
        val context = cardParams.getContext() ?: return
        // Read on the calling thread so that the background task logs the values from the time of
        // the call. A null name is sent as the text "null".
        val bookId = this.bookId
        val roleName = data?.value?.roleBaseMsg?.name
        BackgroundTasks.executeParallel {
            val hashMap = HashMap<String, Any>()
            hashMap["book_id"] = bookId.toString()
            hashMap["role_name"] = roleName.toString()
            EventTracker.trackView(context, "roleDetailOther", null, hashMap)
        }
    }

    /**
     * With no view attached, nothing happens, not even tracking. A null bean shows a formatted
     * zero and a null role base shows an empty name, while showDetail2 may still receive null.
     */
    override fun onDataChanged(holder: ValueHolder<BookRoleDetailBean>?, index: Int) {
        val view = getView() ?: return

        val content = holder?.value
        val roleBase = content?.roleBaseMsg

        if (content != null) view.showTitle(formatCount(content.totalLike))
        else view.showTitle(formatCount(0L))

        if (roleBase != null) view.showRoleName(getRoleName(roleBase))
        else view.showRoleName("")

        view.showDetail2(content)

        trackRoleBasicInfo(view.getContext().applicationContext)
    }

    override fun clearView() {
        // Names RoleCardPresenter explicitly so the call goes to that supertype's implementation.
        super<RoleCardPresenter>.clearView()
    }

    fun trackRoleLike(context: Context?, roleName: String?) {
        context ?: return
        val hashMap = HashMap<String, Any>()
        hashMap["book_id"] = bookId.toString()
        hashMap["role_name"] = roleName.toString()
        EventTracker.trackClick(context, "roleDianzan", "roleDetailBasicInf", "button", hashMap)
    }

    fun trackRoleBasicInfo(context: Context?) {
        context ?: return
        val hashMap = HashMap<String, Any?>()
        hashMap["book_id"] = bookId.toString()
        val name = data?.value?.roleBaseMsg?.name
        hashMap["role_name"] = name.toString()
        EventTracker.trackView(context, "roleDetailBasicInf", null, hashMap)
    }

    fun refreshView() {
        getView()?.showEmptyState()
    }

    /**
     * Returns false when there is no data, when the role is already liked (after showing a
     * message), or on a fast click. It returns true only after a request has been sent. Because
     * the request is sent only when the bean is not yet liked, this path always asks to like.
     */
    fun onLikeClick(): Boolean {
        val bean = data?.value ?: return false
        if (bean.isLike) {
            showMessage(
                getView() ?: return false, cardParams.getContext()?.getString(R.string.role_already_like) ?: ""
            )
            return false
        } else {
            if (ClickUtils.isFastClick()) return false
            sendLikeRequest(bean)
            trackRoleLike(cardParams.getContext(), bean.roleBaseMsg?.name)
        }
        return true
    }

    /**
     * In mode zero the count changes only when the bean's like flag differs from event.isEnabled,
     * so an event that repeats the state already held leaves the total as it is. Other modes
     * always step the count. isLike itself is not changed here.
     */
    fun updateLikeCount(event: ReaderStatus) {
        val bean = data?.value ?: return
        if (event.isModeZero()) {
            if (bean.isLike != event.isEnabled) {
                bean.totalLike = computeLikeCount(bean.totalLike, event.isEnabled)
                val view = getView()
                view?.showTitle(formatCount(bean.totalLike))
            }
        } else {
            bean.totalLike = computeLikeCount(bean.totalLike, event.isEnabled)
            val view = getView()
            view?.showTitle(formatCount(bean.totalLike))
        }
    }

    /**
     * The like state is fixed before the call, and the role id goes in both as role and as target.
     * The anonymous callback passes itself along so its isSuccess and isUnauthorized checks can
     * judge the reply.
     */
    fun sendLikeRequest(bean: BookRoleDetailBean) {
        val liked = !bean.isLike
        getModel().likeRelation(
            bookId,
            roleId,
            roleId,
            liked,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(
                    response: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLikeNetResult(bean, liked, response, this)
                }

                override fun onError(
                    response: ZHResponse<String>?,
                    code: Int
                ) {
                    showLikeError(response)
                }
            })
    }

    /**
     * Prefers the server's message and falls back to the add_fail string. showMessage drops the
     * message if both are missing.
     */
    private fun showLikeError(response: ZHResponse<String>?) {
        val view = getView() ?: return
        showMessage(view, response?.message ?: cardParams.getContext()?.getString(R.string.add_fail))
    }

    /**
     * There are three outcomes. Success applies the new state and shows the server message. An
     * unauthorized reply clears the session through navigateLogin. Any other reply only shows the
     * message. A missing view or a null response does nothing.
     */
    private fun handleLikeNetResult(
        bean: BookRoleDetailBean,
        liked: Boolean,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        val view = getView() ?: return
        if (response == null) return
        if (callback.isSuccess(response)) {
            applyLikeState(view, bean, liked)
            showMessage(view, response.message)
        } else if (callback.isUnauthorized(response)) {
            navigateLogin(cardParams.getContext())
        } else {
            showMessage(view, response.message)
        }
    }

    /**
     * The flag is set before the count step and the post, so the ReaderStatus carries the new
     * state. The role id is passed both as role and as target.
     */
    fun applyLikeState(view: RoleDesView, bean: BookRoleDetailBean, liked: Boolean) {
        bean.isLike = liked
        bean.totalLike = computeLikeCount(bean.totalLike, liked)
        view.showTitle(formatCount(bean.totalLike))
        postEvent(bookId, roleId, roleId, roleType, getModel().type, bean.isLike)
    }

    /**
     * Bounds-checks both ends. With three images, index 2 returns the last URL, while index 3 or
     * -1 returns null.
     */
    fun getRoleImageUrl(index: Int): String? {
        if (index < 0) return null
        val bean = data?.value ?: return null
        val imgList = bean.roleBaseMsg?.roleImgList
        if (imgList == null || imgList.size <= index) {
            return null
        }
        return imgList.get(index).imgUrl
    }

    fun getRoleName(msg: RoleBaseMsg): String {
        return msg.name ?: ""
    }

    fun attachView(view: RoleDesView) {
        super.setView(view)
    }

    /**
     * Uses index -1, the same as setDataDefault.
     */
    fun setData(data: BookRoleDetailBean) {
        this.setDataAt(this.wrap(data), -1)
    }

    fun <Data> wrap(value: Data): ValueHolder<Data> = ValueHolder(value)

    /**
     * A null input becomes an empty RoleBaseMsg, so the holder never carries null. The two list
     * wrappers below do the same with an empty list, while wrapString keeps null.
     */
    fun wrapRoleBaseMsg(msg: RoleBaseMsg?): ValueHolder<RoleBaseMsg> {
        if (msg != null) return wrap(msg)
        return wrap(RoleBaseMsg())
    }

    fun wrapRoleMarks(list: List<RoleMarkBean>?): ValueHolder<List<RoleMarkBean>> {
        if (list != null) return wrap(list)
        return wrap(emptyList())
    }

    fun wrapRoleRelations(list: List<BookRoleRelation>?): ValueHolder<List<BookRoleRelation>> {
        if (list != null) return wrap(list)
        return wrap(emptyList())
    }

    fun wrapString(text: String?): ValueHolder<String?> = wrap(text)

    /**
     * TextUtils.isEmpty is true for both null and "", so the non-null assertion is reached only
     * with real text.
     */
    fun showMessage(viewPrams: RoleDesView, message: String?) {
        if (TextUtils.isEmpty(message)) return
        viewPrams.showMessage(message!!)
    }
}
