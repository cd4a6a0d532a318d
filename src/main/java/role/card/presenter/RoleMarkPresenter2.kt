/*
 * Drives the paged list of role marks for one book and relation. handleIntent reads the book id,
 * relation id and relation name, and onLoadingChanged fetches each page by both ids. The reply
 * becomes refresh, append, no-more or empty calls on the view. A like tap sends the target state
 * first, and only a successful reply updates the bean's flag and count in place, refreshes the row
 * and posts a type 5 role event carrying the relation id. ReaderStatus events in mode three that
 * match both ids refresh a row's upvote state.
 */
package role.card.presenter

import android.content.Intent
import app.account.session.ServiceFactory
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import android.text.TextUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.net.bean.RoleMarkList
import com.telsavo.reader.net.response.ZHResponse
import app.event.ReaderStatus
import valbemex.util.ValueHolder

class RoleMarkPresenter2(
    iRoleMarkModel: RoleMarkListSource,
    iPresenterParams: ServiceFactory
) : RolePresenter<RoleMarkBean, RoleMarkListSource, RoleDataCallback<RoleMarkBean>>(
    iRoleMarkModel, iPresenterParams
) {

    /**
     * These stay at their defaults until handleIntent fills them from the "bookId", "raleId" and
     * "raleName" extras. Loads and likes use the ids as they stand.
     */
    var bookId: Long = -1
    var relationId: Long = -1
    var relationName:String? = null

    override fun onLoadingChanged(refresh: Boolean) {
        model.loadMarkList(bookId, relationId, getPageIndex(), object : SimpleResponseCallback<ZHResponse<RoleMarkList>>() {

            // Through updateLoadingState, a failed refresh calls showLoading and a failed
            // load-more calls hideLoading.
            override fun onError(response: ZHResponse<RoleMarkList>?, tag: Int) {
                updateLoadingState(refresh)
            }

            override fun onSuccess(response: ZHResponse<RoleMarkList>?, tag: Int) {
                handleRoleMarkListResponse(response, this, refresh)
            }
        })
    }

    override fun handleIntent(intent: Intent) {
        bookId = intent.getLongExtra("bookId", -1)
        relationId = intent.getLongExtra("raleId", -1)
        relationName = intent.getStringExtra("raleName")
        view?.showHeader()
    }

    fun onItemLikeClick(item: Any?, position: Int) {
        // Only holders whose value is a RoleMarkBean are toggled. No click tracking is done here.
        if (item is ValueHolder<*> && item.value is RoleMarkBean) {
            toggleLike(item as ValueHolder<RoleMarkBean>, position)
        }
    }

    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            view?.showLoading()
        } else {
            view?.hideLoading()
        }
    }

    private fun applyLikeState(
        dataView: RoleDataCallback<RoleMarkBean>,
        roleHolder: ValueHolder<RoleMarkBean>,
        like: Boolean,
        position: Int
    ) {
        // This local model is the bean and shadows the presenter's model, hence
        // this.model.sourceType below.
        val model = roleHolder.value
        model.isLike = like
        model.upvoteNum = computeLikeCount(model.upvoteNum, like)
        dataView.refreshItem(roleHolder, position)
        val bookId = bookId
        val relationId = relationId
        val roleId = roleHolder.value.id
        // The relation id goes in the second slot and the role id in the third, with type 5.
        postRoleEvent(bookId, relationId, roleId, 5, this.model.sourceType, model.isLike)
    }

    private fun showResponseError(response: ZHResponse<String>?) {
        val dataView = view ?: return
        // Falls back to the unknown_error string, or to null when the context is also null.
        val message = response?.message ?: dataView.context?.getString(R.string.unknown_error)
        showMessage(dataView, message)
    }

    private fun handleLikeResponse(
        roleHolder: ValueHolder<RoleMarkBean>,
        like: Boolean,
        position: Int,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // A missing view or reply leaves the bean and its row unchanged.
        val dataView = view ?: return
        if (response == null) return
        // Only success changes the bean. Unauthorized replies open openContext instead of showing
        // a message.
        if (callback.isSuccess(response)) {
            applyLikeState(dataView, roleHolder, like, position)
            showMessage(dataView, response.message)
        } else if (callback.isUnauthorized(response)) {
            openContext()
        } else {
            showMessage(dataView, response.message)
        }
    }

    fun toggleLike(bean: ValueHolder<RoleMarkBean>, position: Int) {
        // The state is taken at tap time and the bean is unchanged until success, so a repeat tap
        // before the reply requests the same state.
        val like = !bean.value.isLike
        // relationId goes as the vertex id and the role id as the like id. RoleMarkModelImpl
        // forwards these with state 1 or -1.
        model.upvoteRole(
            bookId,
            relationId,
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

    private fun handleRoleMarkListResponse(
        response: ZHResponse<RoleMarkList>?,
        callback: SimpleResponseCallback<ZHResponse<RoleMarkList>>,
        refresh: Boolean
    ) {
        // A null or unsuccessful reply only updates the loading state and keeps the current list.
        if (response == null || !callback.isSuccess(response)) {
            updateLoadingState(refresh)
            return
        }

        val result = response.result
        val data = result?.roleMarkList
        // Example: a load-more page with hasNext true appends the rows and re-enables load-more. A
        // false or null hasNext shows no more instead.
        if (data != null && data.size > 0) {
            if (refresh) {
                val dataList = buildRoleList(data)
                view?.showRefreshedList(dataList)
                if (!(result?.hasNext ?: false)) {
                    view?.showNoMore()
                }
            } else {
                val origList = buildRoleList(data)
                view?.showMoreList(origList)
                if (result?.hasNext ?: false) {
                    view?.setLoadMoreEnabled()
                } else {
                    view?.showNoMore()
                }
            }
        } else {
            // An empty page on load-more makes no view call.
            if (refresh) {
                view?.showEmpty()
            }
        }
    }

    fun withLikeState(
        oldData: ValueHolder<RoleMarkBean>,
        like: Boolean
    ): ValueHolder<RoleMarkBean> {
        // Recounts only when the state actually changes, so repeated events do not count twice.
        // The holder is changed in place and returned.
        if (oldData.value.isLike != like) {
            oldData.value.isLike = like
            oldData.value.upvoteNum =  computeLikeCount(oldData.value.upvoteNum, oldData.value.isLike)
        }
        return oldData
    }

    fun getPageTitle(): String {
        // TextUtils.isEmpty treats null and "" alike. Example: a relationName of "A" gives "A-"
        // followed by the list title, or just "A-" without a context.
        if (TextUtils.isEmpty(relationName)) {
            return view?.context?.getString(R.string.mythologyt_book_mark_role_list) ?: ""
        } else {
            return "${relationName}-${view?.context?.getString(R.string.mythologyt_book_mark_role_list)
                ?: ""}"
        }
    }

    fun handleActionEvent(status: ReaderStatus?) {
        if (status == null) return
        // Statuses for which isStateFive is true are ignored, and so is any status not in mode
        // three.
        if (status.isStateFive()) {
            return
        }
        if (!status.isModeThree()) {
            return
        }

        // isValidRole judges the match from both ids and the status startTime and endTime.
        val are = isValidRole(bookId, relationId, status.startTime, status.endTime)

        if (are) {
            val context = view?.context
            if (!ClickUtils.isNetworkAvailable(context)) {
                return
            }
            // updateTime is passed as the id argument. Nothing is refreshed while the network is
            // unavailable.
            view?.refreshUpvote(status.updateTime, status.isEnabled)
        }
    }
}
