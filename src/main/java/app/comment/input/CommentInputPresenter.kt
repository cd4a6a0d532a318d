/*
 * Coordinates the comment input screen. It takes an InputConfig, checks the login state, updates a
 * countdown view and reports numeric status codes to a PositionListener. bindParams is the entry
 * point: it stores the config and a weak reference to its activity, then either drops them when
 * the account is logged out or refreshes the view, which may open CommentInputFragment. Each
 * notify method skips fast repeated clicks and logged-out sessions before it calls the listener.
 * The countdown view and the listener are set separately and may be null, and then their updates
 * do nothing.
 */
package app.comment.input

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.account.session.AccountService
import app.account.session.AccountServiceImpl
import app.comment.mention.InputConfig
import app.comment.mention.ThemeHelper
import app.util4.ActivityNavigator
import app.util4.ClickUtils
import com.telsavo.reader.ui.comment.input.CommentInputFragment
import comment.input.model.PagingState
import reader.textcallback.PositionListener
import java.lang.ref.WeakReference

class CommentInputPresenter(model: Marker, val resWrapPrams: ThemeHelper) :
    BaseInputPresenter<Marker, ViewBinder>(model) {
    private var countdownView: CountdownView? = null
    private var param: InputConfig? = null
    /**
     * Weak so that a finished activity is not kept alive; getContext falls back to resWrapPrams
     * once the reference is cleared.
     */
    private var activityWeakReference: WeakReference<Activity>? = null
    private var callback: PositionListener? = null
    private val accountService: AccountService = AccountServiceImpl()

    fun getResWrapParams(): ThemeHelper = resWrapPrams

    /**
     * True for a click that ClickUtils judges too soon after the previous one; each notify method
     * returns early on it.
     */
    fun isBlocked(): Boolean {
        return ClickUtils.isFastClick()
    }

    fun isSuccessStatus(i: Int): Boolean {
        return i == getStatusSuccess()
    }

    fun setCanceled(canceled: Boolean) {
    }

    fun setCallback(callback: PositionListener?) {
        this.callback = callback
    }

    /**
     * Opens CommentInputFragment when the config's activity is a FragmentActivity. When it is not,
     * or when show returns null, the config's callback gets onSpanSelected with the config params
     * instead. With no config nothing happens.
     */
    fun showInputFragment() {
        val config = param
        if (isParamsNull(config)) {
            config?.let { it.getCallback()?.onSpanSelected(it.getParams()) }
        } else if (config!!.activity !is FragmentActivity) {
            config.getCallback()?.onSpanSelected(config.getParams())
        } else if (config.activity.supportFragmentManager
                .let { CommentInputFragment.show(it, config) } == null
        ) {
            config.getCallback()?.onSpanSelected(config.getParams())
        }
    }

    /**
     * Also drops countdownView, so later state updates no longer reach the countdown view.
     */
    override fun clearView() {
        super.clearView()
        clearCountdownView()
    }

    fun setView(view: CountdownView?) {
        countdownView = view
    }

    /**
     * A null state resets the view to no countdown, a count of 0 and a duration of 0; resetState
     * relies on this.
     */
    fun applyCommentState(state: PagingState?) {
        if (state != null) {
            countdownView?.showCountdown(state.hasMore, state.totalCount)
            countdownView?.setDuration(state.pageNumber)
        } else {
            countdownView?.showCountdown(false, 0)
            countdownView?.setDuration(0)
        }
    }

    fun getActivity(): Activity? {
        return activityWeakReference?.get()
    }

    private fun getContext(): Context? {
        var context: Context? = null
        val weakReference = activityWeakReference
        if (weakReference != null) {
            context = weakReference.get()
        }
        // The live activity is preferred, and resWrapPrams supplies the context once the activity
        // is gone or was never bound.
        return context ?: return resWrapPrams.getContext()
    }

    fun bindParams(prams: InputConfig) {
        param = prams
        activityWeakReference = WeakReference(prams.activity)
        // A true result from checkLogin means the account is logged out, so the config is dropped
        // and no refresh happens.
        if (checkLogin()) {
            param = null
            activityWeakReference = null
        } else {
            refreshView()
        }
    }

    fun refreshView() {
        // With no config or no params the reply type defaults to 4, so only types other than 3 and
        // 4 turn refreshing on.
        val replyType = param?.getParams()?.replyType ?: 4
        if (replyType == 3 || replyType == 4) {
            countdownView?.setRefreshing(false)
        } else {
            countdownView?.setRefreshing(true)
        }
        countdownView?.showError()
        if (param?.isEmojiEnabled() == true) {
            showInputFragment()
        }
    }

    /**
     * The notify methods send these codes: idle 0, loading 1, error 2, failed 3, default 4,
     * pending 5, success 6. isPendingStatus and isSuccessStatus test for the last two.
     */
    fun notifyPending() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(getStatusPending())
    }

    fun notifyDefault() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(4)
    }

    fun notifySuccess() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(getStatusSuccess())
    }

    fun notifyLoading() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(1)
    }

    fun notifyIdle() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(0)
    }

    fun notifyFailed() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(3)
    }

    fun notifyError() {
        if (isBlocked()) return
        if (checkLogin()) return
        callback?.onPositionChanged(2)
    }

    fun clearCountdownView() {
        countdownView = null
    }

    fun getStatusPending(): Int {
        return 5
    }

    fun getStatusSuccess(): Int {
        return 6
    }

    /**
     * Returns true when the account is logged out, and callers treat that as a reason to stop. The
     * session is cleared only if some context is available, but true is returned either way.
     */
    fun checkLogin(): Boolean {
        if (accountService.isLoggedOut()) {
            val context = getContext() ?: return true
            accountService.clearSession(context)
            return true
        }
        return false
    }

    fun isParamsNull(config: InputConfig?): Boolean {
        return config == null
    }

    fun dismissInput() {
        countdownView?.showEmpty()
    }

    fun dismissAll() {
        dismissInput()
    }

    fun resetState() {
        applyCommentState(null)
    }

    fun isPendingStatus(i: Int): Boolean {
        return i == getStatusPending()
    }

    /**
     * Resolves an activity from any context through ActivityNavigator, and returns null for a null
     * context.
     */
    fun getActivity(model: Context?): Activity? {
        return if (model == null) {
            null
        } else ActivityNavigator.findActivity(model)
    }

}
