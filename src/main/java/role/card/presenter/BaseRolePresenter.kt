/*
 * Holds the shared state and helpers for role-card presenters built on BaseDataHolder. Subclasses
 * get data through setDataAt, which stores the holder and index before it calls their
 * onDataChanged hook, so both fields are already current inside that hook. The style helper,
 * listener, event sink and account service all come from the PresenterBinding given at
 * construction. The other methods hand like-count math, formatting and icons to the style helper,
 * post ReaderStatus events, clear the session, and compare ids, where -1 means unset.
 */
package role.card.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.account.session.BaseDataHolder
import app.event.ReaderStatus
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import valbemex.util.ValueHolder
import app.util4.ClickUtils

abstract class BaseRolePresenter<Data, M : Any, V : Any>(
    model: M,
    valbeMexCardParams: PresenterBinding
) : BaseDataHolder<M, V>(model) {

    var data: ValueHolder<Data>? = null
        private set
    /**
     * Stays -1 when data arrives through setDataDefault.
     */
    private var position: Int = -1

    val cardParams = valbeMexCardParams.styleHelper
    private val cardListener = valbeMexCardParams.listener
    private val eventDispatcher = valbeMexCardParams.presenterParams.getEventSink()
    private val navigator = valbeMexCardParams.presenterParams.getAccountService()

    fun setDataDefault(holder: ValueHolder<Data>?) {
        setDataAt(holder, -1)
    }

    fun setDataAt(
        holder: ValueHolder<Data>?,
        index: Int
    ) {
        this.data = holder
        this.position = index
        onDataChanged(holder, index)
    }

    protected abstract fun onDataChanged(holder: ValueHolder<Data>?, index: Int)

    /**
     * Drops rapid repeat clicks, then gives the listener the current holder and position; nothing
     * happens when the binding carries no listener.
     */
    open fun notifyCallback() {
        if (ClickUtils.isFastClick()) return
        cardListener?.onItemAction(data, position)
    }

    fun extractValue(holder: ValueHolder<Data>?): Data? {
        return holder?.value
    }

    fun getCardStyle(): Int = cardParams.getDefaultIconRes()

    fun computeLikeCount(count: Long, liked: Boolean): Long =
        RoleMarkStyleHelper.stepBy(count, liked)

    fun getLikeIconRes(liked: Boolean) = cardParams.colorFor(liked)

    fun formatCount(count: Long) = cardParams.formatLikeCount(count)

    open fun getLikeDrawable(liked: Boolean): Drawable? = cardParams.getToggleIconDrawable(liked)

    open fun applyBackground(view: View?) {
        if (view == null) return
        val drawable = cardParams.getSmallDrawable() ?: return
        view.background = drawable
    }

    fun getCardPadding() = cardParams.getSecondaryColor()

    fun postEvent(
        bookId: Long, roleId: Long, targetId: Long,
        roleType: Int, modelType: Int, liked: Boolean
    ) {
        val status = ReaderStatus(bookId, roleId, targetId, roleType, modelType, liked)
        eventDispatcher.post(
            status
        )
    }

    fun navigateLogin(context: Context?) {
        context ?: return
        navigator.clearSession(context)
    }

    fun isInvalidId(id: Long): Boolean = id == -1L

    /**
     * An unset first id never matches, even against another -1: isMatching(5, 7, 5, 7) is true,
     * while isMatching(-1, 7, -1, 7) is false.
     */
    fun isSameId(first: Long, second: Long): Boolean {
        if (first == -1L) return false
        return first == second
    }

    fun isMatching(
        bookId: Long,
        roleId: Long,
        otherBookId: Long,
        otherRoleId: Long
    ) = isSameId(bookId, otherBookId) && !isInvalidId(roleId) && roleId == otherRoleId
}
