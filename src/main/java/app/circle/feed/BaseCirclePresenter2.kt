/*
 * Base holder for circle presenters that keeps a model of type M and an optional view of type V,
 * and adds shared UI helpers. Subclasses set position, and restoreState can reload it from a
 * Bundle. The other helpers resolve an Activity from a Context, open a user's home page, and show
 * long toasts for plain or response messages.
 */
package app.circle.feed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.account.session.BaseDataHolder
import app.toast.ToastUtils
import com.telsavo.reader.utils.ActivityUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity

/**
 * 圈子 持有者 对象 ，业务逻辑解析
 */
abstract class BaseCirclePresenter2<M, V>(model: M) :
    BaseDataHolder<M, V?>(model) {
    /**
     * Stays -1 until a subclass assigns it or a saved Bundle supplies a value.
     */
    var position = -1
        protected set

    fun openPersonalHome(context: Context?, userId: Long) {
        val activity = getActivity(context) ?: return
        PersonalHomePageActivity.start(context, userId)
    }

    fun getActivity(context: Context?): Activity? {
        return if (context is Activity) {
            ActivityUtils.getActivity(context)
        } else {
            ActivityUtils.getActivity(null)
        }
    }

    /**
     * Teardown hook; subclasses drop their cached state here.
     */
    open fun onCleared() {
    }

    open fun restoreState(savedInstanceState: Bundle?) {
        // A null Bundle leaves the current position unchanged, while a Bundle without the key sets
        // it to -1.
        if (savedInstanceState != null) {
            val pos = savedInstanceState.getInt("position", -1)
            position = pos
        }
    }

    fun showToast(msg: String?) {
        if (msg == null || msg == "") return
        ToastUtils.showLongWithAppContext(msg)
    }

    /**
     * Like showToast(msg), but nothing is shown once the host context is gone.
     */
    fun showToast(context: Context?, msg: String?) {
        if (context == null) return
        showToast(msg)
    }

    fun showResponseError(response: ZHResponse<*>) {
        val msg = response.message ?: return
        showToast(msg)
    }
}
