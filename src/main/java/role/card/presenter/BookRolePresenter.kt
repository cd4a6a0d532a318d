/*
 * Drives a paged list of a book's roles. handleIntent reads the book id, onLoadingChanged asks the
 * model for each page, and the reply becomes refresh, append, no-more or empty calls on the view.
 * A like tap goes to the server first, and only a successful reply flips the bean's like flag and
 * count in place, refreshes that row and posts a role event. ReaderStatus events are matched
 * against bookId to update likes made elsewhere. Clicks and page views are reported to
 * EventTracker, and each report is skipped when the context is null.
 */
package role.card.presenter

import android.content.Context
import android.content.Intent
import analytics.events.EventTracker
import app.account.session.ServiceFactory
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.telsavo.reader.net.bean.BookRoleBeanList
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.user.author.works.RoleDesActivity
import app.event.ReaderStatus
import valbemex.util.ValueHolder
import java.util.HashMap

class BookRolePresenter(
    iRoleModel: RoleListSource,
    iPresenterParams: ServiceFactory
) : RolePresenter<BookRoleBean, RoleListSource, RoleLikeView<BookRoleBean>>(
    iRoleModel, iPresenterParams
) {

    /**
     * Stays -1 until handleIntent reads the "bookId" extra. Loads, likes, event posts and tracking
     * all use it, so handleIntent has to run first.
     */
    var bookId = -1L

    override fun onLoadingChanged(refresh: Boolean) {
        model.loadRoleList(bookId, getPageIndex(), object : SimpleResponseCallback<ZHResponse<BookRoleBeanList>>() {

            // The refresh flag goes straight to updateLoadingState, so a failed refresh calls
            // showLoading and a failed load-more calls hideLoading.
            override fun onError(response: ZHResponse<BookRoleBeanList>?, tag: Int) {
                updateLoadingState(refresh)
            }

            override fun onSuccess(response: ZHResponse<BookRoleBeanList>?, tag: Int) {
                // Passes this callback so that handleRoleListResponse can test the reply with its
                // isSuccess.
                handleRoleListResponse(response, this, refresh)
            }
        })
    }

    override fun handleIntent(intent: Intent) {
        bookId = intent.getLongExtra("bookId", -1L)
        view?.showHeader()
        // Runs after bookId is set, so the page view is tracked with the real id.
        trackRoleListView(view?.context)
    }

    fun onItemLikeClick(item: Any?, position: Int) {
        // Only holders whose value is a BookRoleBean are handled; anything else, including null,
        // is ignored.
        if (item is ValueHolder<*>) {
            val value = item.value
            if (value is BookRoleBean) {
                toggleLike(item as ValueHolder<BookRoleBean>, position)
                // The like is tracked as soon as the request is sent, before the server answers. A
                // null name is recorded as the text "null".
                trackLikeEvent(view?.context, value.name)
            }
        }
    }

    private fun trackLikeEvent(context: Context?, roleName: String?) {
        if (context == null) return

        val properties: MutableMap<String, Any> = HashMap()
        properties["book_id"] = bookId.toString()
        properties["role_name"] = roleName.toString()
        EventTracker.trackClick(
            context,
            "roleDianzan",
            "roleList",
            "button",
            properties
        )
    }

    fun openRoleDetail(data: ValueHolder<BookRoleBean>?) {
        // A null holder or value returns here, so no activity opens and no click is tracked.
        val model = data?.value ?: return
        RoleDesActivity.startActivity(view?.context, bookId, model.id)
        trackRoleClick(view?.context, model.name)
    }

    private fun trackRoleClick(context: Context?, roleName: String?) {
        if (context == null) return

        val properties: MutableMap<String, Any> = HashMap()
        properties["book_id"] = bookId.toString()
        properties["role_name"] = roleName.toString()
        EventTracker.trackClick(context, "role", "roleList", "button", properties)
    }

    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            view?.showLoading()
        } else {
            view?.hideLoading()
        }
    }

    private fun applyLikeState(
        dataView: RoleLikeView<BookRoleBean>,
        roleHolder: ValueHolder<BookRoleBean>,
        like: Boolean,
        position: Int
    ) {
        // This local model is the bean and shadows the presenter's model, which is why the event
        // below reads this.model.sourceType.
        val model = roleHolder.value
        model.isLike = like
        model.upvoteNum = computeLikeCount(model.upvoteNum, like)
        dataView.refreshItem(roleHolder, position)
        // The role id fills both the second and third slots of the event, with type 3.
        val bookId = bookId
        val roleId = roleHolder.value.id
        postRoleEvent(bookId, roleId, roleId, 3, this.model.sourceType, model.isLike)
    }

    private fun showResponseError(response: ZHResponse<String>?) {
        val dataView = view ?: return
        // Falls back to the unknown_error string. If the context is also null, the message passed
        // on is null.
        val message = response?.message ?: dataView.context?.getString(R.string.unknown_error)
        showMessage(dataView, message)
    }

    private fun handleLikeResponse(
        roleHolder: ValueHolder<BookRoleBean>,
        like: Boolean,
        position: Int,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // A missing view or reply drops the result without touching the bean, so the row keeps its
        // old state.
        val dataView = view ?: return
        if (response == null) return
        // Only this branch changes the bean. Unauthorized replies go to openContext instead of
        // showing a message.
        if (callback.isSuccess(response)) {
            applyLikeState(dataView, roleHolder, like, position)
            showMessage(dataView, response.message)
        } else if (callback.isUnauthorized(response)) {
            openContext()
        } else {
            showMessage(dataView, response.message)
        }
    }

    fun toggleLike(bean: ValueHolder<BookRoleBean>, position: Int) {
        // The target state comes from the bean at tap time. The bean is unchanged until a
        // successful reply, so a second tap before then requests the same state again.
        val like = !bean.value.isLike
        model.upvoteRole(
            bookId,
            bean.value.id,
            bean.value.id,
            like,
            object : SimpleResponseCallback<ZHResponse<String>>() {

                override fun onError(response: ZHResponse<String>?, tag: Int) {
                    showResponseError(response)
                }

                override fun onSuccess(response: ZHResponse<String>?, tag: Int) {
                    handleLikeResponse(bean, like, position, response, this)
                }
            })
    }

    private fun handleRoleListResponse(
        response: ZHResponse<BookRoleBeanList>?,
        callback: SimpleResponseCallback<ZHResponse<BookRoleBeanList>>,
        refresh: Boolean
    ) {
        // A null or unsuccessful reply only updates the loading state and leaves the list as it
        // was.
        if (response == null || !callback.isSuccess(response)) {
            updateLoadingState(refresh)
            return
        }

        val result = response.result
        val data = result?.bookRoleResp
        // Example: a refresh with three roles and a null hasNext shows the three rows and then
        // showNoMore, because a null hasNext counts as false.
        if (data != null && data.size > 0) {
            if (refresh) {
                val dataList = buildRoleList(data)
                view?.showRefreshedList(dataList)
                if (!(result?.hasNext ?: false)) {
                    view?.showNoMore()
                }
            } else {
                // Load-more appends the page. Only a true hasNext re-enables load-more; false or
                // null shows no more.
                val origList = buildRoleList(data)
                view?.showMoreList(origList)
                if (result?.hasNext ?: false) {
                    view?.setLoadMoreEnabled()
                } else {
                    view?.showNoMore()
                }
            }
        } else {
            // An empty page on load-more makes no view call at all.
            if (refresh) {
                view?.showEmpty()
            }
        }
    }

    fun withLikeState(
        oldData: ValueHolder<BookRoleBean>,
        like: Boolean
    ): ValueHolder<BookRoleBean> {
        // Acts only when the state differs, so repeating the same like state does not change the
        // count twice. Example: isLike false and like true sets isLike true and recounts from the
        // old upvoteNum. The holder is changed in place and returned.
        if (oldData.value.isLike != like) {
            oldData.value.isLike = like
            oldData.value.upvoteNum =  computeLikeCount(oldData.value.upvoteNum, oldData.value.isLike)
        }
        return oldData
    }

    fun withUpvoteState(
        oldData: ValueHolder<BookRoleBean>,
        like: Boolean
    ): ValueHolder<BookRoleBean> {
        // There is no equality check here, so each call recomputes upvoteNum from the current
        // count, even when like already matches isLike.
        oldData.value.upvoteNum = computeLikeCount(oldData.value.upvoteNum, like)
        return oldData
    }

    fun getPageTitle(): String {
        // Gives an empty string when the view or its context is null.
        return view?.context?.getString(R.string.mythology_book_role_list) ?: ""
    }

    fun handleActionEvent(status: ReaderStatus?) {
        if (status == null) return
        // Statuses for which isStateThree is true are ignored.
        if (status.isStateThree()) {
            return
        }
        // Acts only when startTime matches this bookId by isSameId and endTime is not a none id by
        // isNoneId.
        val are = isSameId(bookId, status.startTime) && !isNoneId(status.endTime)

        if (are) {
            val context = view?.context
            // A matching event is still dropped while the network is unavailable.
            if (!ClickUtils.isNetworkAvailable(context)) {
                return
            }
            // endTime is passed as the id argument. isModeZero chooses onLikeChanged; any other
            // mode goes to refreshUpvote.
            if (status.isModeZero()) {
                view?.onLikeChanged(status.endTime, status.isEnabled)
            } else {
                view?.refreshUpvote(status.endTime, status.isEnabled)
            }
        }
    }

    private fun trackRoleListView(context: Context?) {
        if (context == null) return
        val properties: MutableMap<String, Any> = HashMap()
        properties["book_id"] = bookId.toString()
        // Reports a "roleList" page view carrying only the book id.
        EventTracker.trackView(context, "roleList", null, properties)
    }
}
