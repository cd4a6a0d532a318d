/*
 * Holds the steps shared by pay checks after a payment: account refresh, EventBus broadcasts, page
 * loading and layout handling, and a delayed phone-binding prompt. Subclasses implement execute
 * and combine these helpers in their own order. The page helpers act only on ActivityCommonWebView
 * and ActivityRead and ignore any other Context. They move to the UI thread themselves through
 * runOnUiThread.
 */
package app.pay.check

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import account.AccountHelper
import account.AccountManager
import app.event.ConfirmEvent
import app.event.HideEvent
import app.event.OrderEvent
import app.event.RetryEvent
import app.event.TabEvent
import app.login.FavLoadingHelper
import app.login.LoginHelper
import app.reader.page.ReadButtonManager
import app.util4.ReadActivityManager
import app.util4.SafeHandler
import app.util4.ThreadPoolManager
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView
import com.telsavo.reader.ui.read.ActivityRead
import org.greenrobot.eventbus.EventBus

/**
 * 支付结果检查任务的抽象基类。
 * 定义了支付完成后需要执行的一系列操作，如刷新账户、发送事件、绑定手机提示等。
 */
abstract class PayCheckBase {

    /** 抽象执行方法，由具体的子类实现。 */
    abstract fun execute()

    /** 检查用户账户是否需要绑定手机号，需要时延迟弹出绑定提示 */
    fun checkBindPrompt() {
        val manager = AccountManager.getInstance()
        // Stops when there is no valid account or the account object is null.
        if (!manager.hasValidAccount()) return

        val account = manager.account ?: return
        // 手机号为空，或者绑定状态为 1 / 0 时弹窗提示
        if (TextUtils.isEmpty(account.mobile) || account.bindStatus == 1 || account.bindStatus == 0) {
            // This is reached when the mobile is empty or bindStatus is 0 or 1; a non-empty mobile
            // with bindStatus 2 gets no prompt. The dialog runs on the main thread 600 ms later.
            SafeHandler.postToMainThreadDelayed({
                showBindPhoneDialog()
            }, 600)
        }
    }

    /**
     * Uses whatever activity is current when the delayed call fires, not the activity at the time
     * of the payment.
     */
    private fun showBindPhoneDialog() {
        // 在当前页面弹出绑定手机号提示
        LoginHelper.getInstance().loginWithParams(
            TelsaVoApp.mTelsaVoApp.currentActivity, 1, true,
            "你的账号存在安全风险，建议你先绑定手机号后再进行充值操作。",
            "绑定验证", "跳过"
        )
    }

    /** 在UI线程刷新上下文页面，主要用于关闭页面内的Loading等 */
    fun refreshOnUi(context: Context) {
        when (context) {
            is ActivityCommonWebView -> context.runOnUiThread { context.hideLayoutLoading() }
            is ActivityRead -> context.runOnUiThread { context.hideLayoutLoading() }
        }
    }

    /** 发送全局刷新事件 RetryEvent */
    fun postRefreshEvent() {
        EventBus.getDefault().post(RetryEvent())
    }

    /** 刷新账户相关信息和状态 */
    fun refreshAccountState() {
        ReadActivityManager.reset()
        AccountHelper.refreshUserLevel()
        ReadButtonManager.fetchButtonConfig()
        ReadActivityManager.setSourceType(0)
    }

    /** 发送支付结果通知 TabEvent */
    fun postPayEvent() {
        EventBus.getDefault().post(TabEvent(110))
    }

    /** 发送 HideEvent 与 ConfirmEvent */
    fun postResetEvents() {
        EventBus.getDefault().post(HideEvent())
        EventBus.getDefault().post(ConfirmEvent())
    }

    /** 在UI线程重置页面布局 */
    fun finishOnUi(context: Context) {
        when (context) {
            is ActivityCommonWebView -> context.runOnUiThread {
                context.resetLayout()
                // Only the web-view page also shows the fav loading after its layout reset.
                FavLoadingHelper.showFavLoading(context as Activity)
            }
            is ActivityRead -> context.runOnUiThread { context.resetLayout() }
        }
    }

    /** 延迟 500ms 后异步发送打赏结果事件 */
    fun postRewardAsync(rewardId: String) {
        // An empty rewardId posts nothing. Otherwise a pool thread sleeps 500 ms and posts
        // OrderEvent with the id parsed as an Int, so the id must be numeric text.
        if (!TextUtils.isEmpty(rewardId)) {
            ThreadPoolManager.executeParallel {
                Thread.sleep(500)
                EventBus.getDefault().post(OrderEvent(rewardId.toInt()))
            }
        }
    }

}
