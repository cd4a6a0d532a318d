/*
 * Subclasses implement bindItem and showEmptyState. bindData and bindEmpty first store the item
 * and its position on the model, so the model and the view agree on what is bound. The navigation,
 * login and toast helpers read from the shared CircleViewParams, and each returns early when it
 * lacks an activity or app context or has no message to show.
 */
package app.circle.feed

import android.app.Activity
import android.os.Bundle
import app.account.session.AccountService
import app.account.session.BaseDataHolder
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleClickListener
import app.circle.detail.CircleViewParams
import app.circle.detail.ImageLoadHelper
import app.circle.detail.ResourceMeasurer
import app.login.LoginHelper
import app.toast.ToastUtils
import app.util4.ActivityNavigator
import com.telsavo.reader.R
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity

/**
 * 圈子列表条目的持有者：DATA 为条目数据，M 为条目模型，V 为条目视图。
 * 共享依赖（登录、埋点、样式、宿主页面）都取自 CircleViewParams。
 */
abstract class BaseCirclePresenter<DATA, M : CircleDetailPresenterBase<DATA>, V>(model: M, protected val circleItemPrams: CircleViewParams) :
    BaseDataHolder<M, V>(model) {

    /**
     * Read once at construction; styler() and getResourceMeasurer() both return this same
     * instance.
     */
    val styler: ChapterItemStyler = circleItemPrams.getResWrapParams()

    fun attachView(view: V) {
        setView(view)
    }

    /**
     * 绑定条目：先记到数据持有者上，再交给子类刷新视图
     */
    fun bindData(item: BaseCircleItemBean<DATA>, position: Int) {
        // The model is updated before bindItem, so a subclass can read model.currentItem while
        // binding.
        model.updateItem(item, position)
        bindItem(item, position)
    }

    /**
     * 空条目：清掉数据持有者上的条目，再交给子类重置视图
     */
    fun bindEmpty(position: Int) {
        model.updateItem(null, position)
        showEmptyState(position)
    }

    protected abstract fun bindItem(item: BaseCircleItemBean<DATA>, position: Int)

    protected abstract fun showEmptyState(position: Int)

    fun styler(): ChapterItemStyler = styler

    fun imageLoadHelper(): ImageLoadHelper = circleItemPrams.getImageLoader()

    fun getActivity(): Activity? = circleItemPrams.getActivity()

    fun getSensors(): CircleClickListener = circleItemPrams.getSensors()

    fun getLoginModel(): AccountService = circleItemPrams.getLoginModel()

    fun getResourceMeasurer(): ResourceMeasurer = styler

    /**
     * 弹窗内展示时只改本地状态，不发请求
     */
    fun isLocalOnly(): Boolean = circleItemPrams.getEnabled()

    /**
     * Login is required exactly when the account service reports being logged out.
     */
    fun isLoginRequired(): Boolean = getLoginModel().isLoggedOut()

    fun showLogin() {
        // Prefers the host activity and falls back to the application object; with neither, no
        // login is started.
        val context = getActivity() ?: TelsaVoApp.mApp ?: return
        LoginHelper.getInstance().loginDefault(context)
    }

    /**
     * 登录失效：清掉本地登录态并重新拉起登录
     */
    fun handleUnauthorized() {
        val context = getActivity() ?: TelsaVoApp.mApp ?: return
        // Uses the activity when present and otherwise the application, the same choice showLogin
        // makes.
        getLoginModel().clearSession(context)
    }

    fun openPersonalHome(userId: Long) {
        val activity = getActivity() ?: return
        PersonalHomePageActivity.start(activity, userId)
    }

    /**
     * 打开圈子详情
     */
    fun openAuthor(circleId: Long) {
        // Without a host activity nothing opens; the application context is not used here.
        val activity = getActivity() ?: return
        val bundle = Bundle()
        bundle.putLong("circleId", circleId)
        ActivityNavigator.startActivity(activity, CirCleDetailActivity::class.java, bundle)
    }

    fun showToast(msg: String?) {
        // Null and empty messages are dropped, so callers can pass server text without checking
        // it.
        if (msg.isNullOrEmpty()) return
        ToastUtils.showLongWithAppContext(msg)
    }

    fun showResponseError(response: ZHResponse<*>?) {
        // Shows only the server message, with no fallback text when it is missing.
        showToast(response?.message)
    }

    /**
     * 请求失败：有服务端文案用服务端文案，否则提示网络错误
     */
    fun showErrorToast(response: ZHResponse<*>?) {
        val msg = response?.message
        if (msg.isNullOrEmpty()) {
            // If the application object is null, the null string reaches showToast and nothing is
            // shown.
            showToast(TelsaVoApp.mApp?.getString(R.string.net_error_tip))
        } else {
            showToast(msg)
        }
    }
}
