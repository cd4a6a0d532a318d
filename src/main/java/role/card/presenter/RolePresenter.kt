/*
 * Base presenter for paged role lists shown in a RoleListView2. It keeps a page index that starts
 * at 1, turns first-page and next-page loads into view loading calls plus onLoadingChanged, and
 * compares ids, with -1 meaning none. The event sink and account service are taken once from the
 * ServiceFactory at construction. postRoleEvent sends ReaderStatus objects through that sink.
 * Subclasses supply handleIntent and onLoadingChanged, which the dispatch and paging methods call.
 */
package role.card.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.event.ReaderStatus
import app.account.session.AccountService
import app.account.session.BaseDataHolder
import app.account.session.EventSink
import app.account.session.ServiceFactory
import app.toast.ToastUtils
import app.wrap.RoleMarkStyleHelper
import valbemex.util.ValueHolder

abstract class RolePresenter<DATA, M, V : RoleListView2<DATA>>(
    o: M,
    iPresenterParams: ServiceFactory
) : BaseDataHolder<M, V>(
    o
) {

    /**
     * setPageIndex keeps this at 1 or more; incrementPageIndex has no upper bound.
     */
    private var pageIndex = 1

    val eventBus: EventSink = iPresenterParams.getEventSink()
    val accountService: AccountService = iPresenterParams.getAccountService()

    /**
     * Null whenever no view is attached, which turns openContext into a no-op.
     */
    val context: Context?
        get() = view?.context

    fun incrementPageIndex() {
        pageIndex++
    }

    fun setPageIndex(pageIndex: Int) {
        // Values below 1 are raised to 1: both 0 and -3 store 1.
        this.pageIndex = Math.max(1, pageIndex)
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    fun computeLikeCount(count: Long, isLike: Boolean): Long {
        return RoleMarkStyleHelper.stepBy(count, isLike)
    }

    fun openContext() {
        val context = context ?: return
        openNavigator(context)
    }

    fun openNavigator(context: Context) {
        // Only clears the account session for the given context.
        accountService.clearSession(context)
    }

    fun dispatchIntent(intent: Intent?) {
        // Null intents are dropped, so handleIntent always receives a non-null one.
        if (null == intent) {
            return
        }
        handleIntent(intent)
    }

    abstract fun handleIntent(intent: Intent)

    /**
     * refreshFirstPage and reloadFirstPage take the same steps: reset to page 1, show loading,
     * then call onLoadingChanged(true). loadNextPage advances the page and passes false instead.
     */
    fun refreshFirstPage() {
        setPageIndex(1)
        view?.showLoading()
        onLoadingChanged(true)
    }

    fun loadNextPage() {
        incrementPageIndex()
        onLoadingChanged(false)
    }

    fun reloadFirstPage() {
        setPageIndex(1)
        view?.showLoading()
        onLoadingChanged(true)
    }

    /**
     * Each element gets its own ValueHolder, in the same order. An empty list gives an empty result.
     */
    fun buildRoleList(listData: List<DATA>): MutableList<ValueHolder<DATA>> {
        val dataSize = listData.size
        val result = ArrayList<ValueHolder<DATA>>(dataSize)
        for (i in 0 until dataSize) {
            result.add(ValueHolder<DATA>(listData[i]))
        }
        return result
    }

    fun isSameId(id1: Long, id2: Long): Boolean {
        // -1 never matches, not even itself: isSameId(-1, -1) is false, while isSameId(7, 7) is
        // true.
        return !isNoneId(id1) && id1 == id2
    }

    fun isNoneId(id: Long): Boolean {
        return id == -1L
    }

    fun isValidRole(bookId1: Long, roleId1: Long, bookId2: Long, roleId2: Long): Boolean {
        // True only when the books match by isSameId and the role ids are equal and not -1. For
        // example, (5, 9, 5, 9) is true and (5, -1, 5, -1) is false.
        return isSameId(
            bookId1,
            bookId2
        ) && !isNoneId(roleId1) && roleId1 == roleId2
    }

    fun showMessage(viewPrams: RoleListView2<DATA>, message: String?) {
        // Null or empty messages show nothing; otherwise a long toast is shown through the
        // application context.
        if (TextUtils.isEmpty(message)) {
            return
        }
        ToastUtils.showLongWithAppContext(message)
    }

    /**
     * Posts a ReaderStatus so other listeners on eventBus can sync like state.
     */
    fun postRoleEvent(
        bookId: Long,
        roleId: Long,
        markId: Long,
        mode: Int,
        type: Int,
        isOpen: Boolean
    ) {
        val event = ReaderStatus(
            bookId,
            roleId,
            markId,
            mode,
            type,
            isOpen
        )
        eventBus.post(event)
    }

    abstract fun onLoadingChanged(isLoading: Boolean)
}
