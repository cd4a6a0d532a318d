/*
 * Runs a paged list of relations for one role and lets the user like or unlike each one.
 * handleIntent stores the book id, role id and role name that every later request uses, so it must
 * run before loading; until then both ids are -1. onLoadingChanged fetches the current page and
 * sends the answer to handleListResult, which picks the refresh path or the load-more path. A
 * click on a relation sends the opposite like state. Only after the server accepts it is the item
 * changed, redrawn and a role event posted.
 */
package role.card.presenter

import android.content.Intent
import android.text.TextUtils
import app.account.session.ServiceFactory
import app.event.ReaderStatus
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.net.bean.BookRoleRelationList
import com.telsavo.reader.net.response.ZHResponse
import valbemex.util.ValueHolder

class RoleRelationPresenter2(
    iRoleRelationModel: BookRelationModel,
    iPresenterParams: ServiceFactory
) :
    RolePresenter<BookRoleRelation, BookRelationModel, BaseRoleListView<BookRoleRelation>>(
        iRoleRelationModel,
        iPresenterParams
    ) {

    private var bookId = -1L
    private var raleId = -1L
    private var raleName: String? = null

    override fun handleIntent(intent: Intent) {
        bookId = intent.getLongExtra("bookId", -1L)
        raleId = intent.getLongExtra("raleId", -1L)
        raleName = intent.getStringExtra("raleName")
        view?.showHeader()
    }

    /**
     * Serves both network errors and rejected responses. On a refresh it shows the loading view;
     * on a load-more it hides the loading indicator.
     */
    private fun handleListFailure(loading: Boolean) {
        if (loading) {
            view?.showLoading()
        } else {
            view?.hideLoading()
        }
    }

    /**
     * An accepted response with items either replaces the list or appends to it. If more pages
     * remain, load-more is enabled; otherwise showNoMore runs. For example, a load-more with ten
     * items and hasNext true appends them and re-enables loading. An accepted response with no
     * items shows the empty state only on a refresh.
     */
    private fun handleListResult(response: ZHResponse<BookRoleRelationList>?, callback: SimpleResponseCallback<ZHResponse<BookRoleRelationList>>, loading: Boolean) {
        if (response != null && callback.isSuccess(response)) {
            val result = response.result
            val relationList = result?.roleRelationList
            if (result != null && relationList != null && relationList.size > 0) {
                if (loading) {
                    view?.showRefreshedList(buildRoleList(relationList))
                    if (!result.hasNext) {
                        view?.showNoMore()
                    }
                } else {
                    view?.showMoreList(buildRoleList(relationList))
                    if (result.hasNext) {
                        view?.setLoadMoreEnabled()
                    } else {
                        view?.showNoMore()
                    }
                }
                return
            }
            if (loading) {
                view?.showEmpty()
            }
            return
        }
        handleListFailure(loading)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // isLoading chooses the path for the answer: true replaces the list and false appends to
        // it.
        model.fetchRoleRelations(bookId, raleId, getPageIndex(), object : SimpleResponseCallback<ZHResponse<BookRoleRelationList>>() {
            override fun onSuccess(response: ZHResponse<BookRoleRelationList>?, requestCode: Int) {
                handleListResult(response, this, isLoading)
            }

            override fun onError(response: ZHResponse<BookRoleRelationList>?, requestCode: Int) {
                handleListFailure(isLoading)
            }
        })
    }

    private fun requestLike(bean: ValueHolder<BookRoleRelation>, position: Int) {
        // The requested state is the opposite of the current one. The item stays unchanged until
        // handleLikeResult applies it.
        val isLike = !bean.value.isLike
        model.likeRole(bookId, raleId, bean.value.id, isLike,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(response: ZHResponse<String>?, requestCode: Int) {
                    handleLikeResult(bean, isLike, position, response, this)
                }

                override fun onError(response: ZHResponse<String>?, requestCode: Int) {
                    showLikeError(response)
                }

            })
    }

    private fun showLikeError(response: ZHResponse<String>?) {
        view?.let {
            // Prefers the server message and falls back to the unknown error string. With no
            // response message and no context, the message is null.
            val message = response?.message ?: it.context?.getString(R.string.unknown_error)
            showMessage(it, message)
        }
    }

    private fun handleLikeResult(
        bean: ValueHolder<BookRoleRelation>,
        isLike: Boolean,
        position: Int,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        val listView = view ?: return
        // A null response changes nothing and shows no message. An unauthorized response calls
        // openContext without touching the item.
        response?.let {
            when {
                callback.isSuccess(it) -> {
                    applyLikeState(listView, bean, isLike, position)
                    showMessage(listView, it.message)
                }
                callback.isUnauthorized(it) -> {
                    openContext()
                }
                else -> {
                    showMessage(listView, it.message)
                }
            }
        }

    }

    private fun applyLikeState(
        listView: BaseRoleListView<BookRoleRelation>,
        bean: ValueHolder<BookRoleRelation>,
        isLike: Boolean,
        position: Int
    ) {
        val relationBean = bean.value
        relationBean.isLike = isLike
        // The new count comes from computeLikeCount, using the old count and the new state.
        relationBean.upvoteNum = computeLikeCount(relationBean.upvoteNum, isLike)
        listView.refreshItem(bean, position)
        postRoleEvent(
            bookId,
            raleId,
            relationBean.id,
            4,
            model.relationType,
            relationBean.isLike
        )
    }

    fun onClickItem(`object`: Any?, position: Int) {
        (`object` as? ValueHolder<*>)?.let {
            val temps = it
            val value = temps.value
            if (value is BookRoleRelation) {
                requestLike(temps as ValueHolder<BookRoleRelation>, position)
            }
        }
    }

    fun showRelationTag(status: ReaderStatus?) {
        // refreshUpvote runs only when every check passes: the status is non-null, not in state
        // four and in mode two; the role is valid for its time window; and ClickUtils accepts the
        // context.
        if (status != null && !status.isStateFour() && status.isModeTwo() && isValidRole(
                bookId,
                raleId,
                status.startTime,
                status.endTime
            ) && ClickUtils.isAvailable(view?.context)
        ) {
            view?.refreshUpvote(status.updateTime, status.isEnabled)
        }
    }

    fun getTitle(): String {
        // With raleName A, the title is A, a hyphen and the interaction string. Without a context,
        // the string part is empty.
        return if (TextUtils.isEmpty(raleName)) {
            view?.context?.getString(R.string.role_card_interaction) ?: ""
        } else raleName +
                "-" + (view?.context?.getString(R.string.role_card_interaction) ?: "")
    }


    fun updateLikeState(
        oldData: ValueHolder<BookRoleRelation>,
        mute: Boolean
    ): ValueHolder<BookRoleRelation> {
        // The count is recomputed only when the flag actually changes, so repeating the same flag
        // never counts twice. The same holder is returned, changed in place.
        if (oldData.value.isLike != mute) {
            oldData.value.isLike = mute
            oldData.value.upvoteNum =
                computeLikeCount(oldData.value.upvoteNum, oldData.value.isLike)
        }
        return oldData
    }
}
