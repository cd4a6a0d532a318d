/*
 * Holds one in-memory ReadButtonState for the reader's current activity. From it, and from
 * per-activity counters saved as JSON in ActivityPrefs, decides whether to open a login page, a
 * fast-login page or a recharge/coupon order popup. onConfigUpdated and setSourceTypeAndChapter
 * store state and call triggerPopups, which branches on sourceType (1 for login flows, 0 for order
 * flows), offers a TripleKey to tryAddKey and defers the work 500 ms on the main looper. The
 * deferred handlers re-check their conditions, act, and release the key through
 * reportPendingActivity. Coupon requests go through ReaderApi.sendCoupon, and their callbacks sync
 * the account, record the send type and post EventBus events.
 */
package app.util4

import account.AccountManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.event.ChapterSelectedEvent
import app.event.RetryEvent
import app.event.ShowLoadingEvent
import app.event.TitleEvent
import app.login.LoginHelper
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reader.page.ReadButtonManager
import app.reader.page.ReadButtonState
import app.reader.page.RechargeCountdownManager
import app.reader.page.SecondChargeInfo
import app.reader.page.TripleKey
import app.toast.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.ActivityInfoBean
import com.telsavo.reader.net.bean.ReadActivityBean
import com.telsavo.reader.net.bean.ReadButtonConfigBean
import com.telsavo.reader.net.bean.RechargeCountDown
import com.telsavo.reader.net.bean.SendCouponBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 阅读页活动管理器 - 管理优惠券发放和活动显示逻辑
 */
object ReadActivityManager {

    // ==================== 静态变量 ====================
    private var lastActivityTime: Long = 0
    /**
     * Current activity state; null until the first onConfigUpdated and again after reset(). Every
     * popup check returns early while it is null.
     */
    private var configCache: ReadButtonState? = null
    /**
     * 1 selects the login branches of triggerPopups and 0 the order branches; any other value,
     * including the initial -1, shows nothing. isRechargePageAvailable also requires it to be 0.
     */
    private var sourceType: Int = -1
    /**
     * Chapter passed to ChapterSelectedEvent and used to build TripleKeys for order popups; may be
     * null, in which case no key is built.
     */
    private var currentChapter: Chapter? = null
    private val countDownCache = RechargeCountdownManager()
    /**
     * Created lazily by getMainHandler and cached; reset() drops it so the next call builds a new
     * one.
     */
    private var mainHandler: Handler? = null
    /**
     * One-shot coupon prompt filled by setRechargeCountDownState and emptied by takePendingCoupon.
     * reset() does not clear it.
     */
    private var pendingCoupon: SecondChargeInfo? = null

    // ==================== 公开 API ====================

    /**
     * 配置更新后触发
     */
    fun onConfigUpdated(context: Context, config: ReadButtonConfigBean) {
        // The same activity keeps its accumulated state and only swaps in the new bean. A
        // different activity resets the state. When there is no state yet, a new ReadButtonState
        // is built from the config.
        configCache = configCache?.let { cache ->
            if (cache.isSameActivity(config)) {
                cache.buttonBean = config
            } else {
                cache.reset(config)
            }
            cache
        } ?: ReadButtonState(config)

        // Re-run the popup decision right away, because a new config can make a login or order
        // popup due.
        triggerPopups(context)
    }

    /**
     * 设置来源类型和章节
     */
    fun setSourceTypeAndChapter(context: Context, type: Int, chapter: Chapter) {
        sourceType = type
        currentChapter = chapter
        // Chapter and source type are both read by triggerPopups, so they are stored before it
        // runs.
        triggerPopups(context)
    }

    /**
     * This and the next two getters return "" when there is no activity or when the timestamp is
     * not strictly inside (startTime, endTime). Otherwise they return the field's toString().
     */
    fun getVariableIdText(timestamp: Long): String {
        val activity = getCurrentActivity() ?: return ""
        return if (isOutOfTimeRange(activity, timestamp)) "" else activity.variableId.toString()
    }

    fun getActivityExperimentId(timestamp: Long): String {
        val activity = getCurrentActivity() ?: return ""
        return if (isOutOfTimeRange(activity, timestamp)) "" else activity.experimentId.toString()
    }

    fun getActivityTypeText(timestamp: Long): String {
        val activity = getCurrentActivity() ?: return ""
        return if (isOutOfTimeRange(activity, timestamp)) "" else activity.type.toString()
    }

    /**
     * Returns whole elapsed seconds since incrementRechargePageCount last stamped
     * lastActivityTime, and zeroes the stamp. A second call therefore returns 0 until the next
     * stamp. A negative difference (clock moved back) is clamped to 0.
     */
    fun consumeElapsedTime(): Long {
        val startTime = lastActivityTime
        lastActivityTime = 0
        if (startTime <= 0) return 0
        val elapsedSeconds = (System.currentTimeMillis() - startTime) / TimeConstants.millisPerSecond
        return maxOf(elapsedSeconds, 0L)
    }

    // ==================== 充值倒计时 ====================

    fun setRechargeCountDownState(
        startTime: Long, endTime: Long, hasFirstPay: Boolean?,
        chapterCount: Int?, chapterId: Int?, activityId: String?,
        msg: String?, showToday: Boolean?, increment: Int?,
        experimentId: String?, currentChapterId: Int?, freeFlag: Int?
    ) {
        // Missing counts and ids become 0 before the countdown is handed to countDownCache; a
        // missing hasFirstPay counts as false.
        val countDown = RechargeCountDown(
            startTime, endTime, chapterCount ?: 0,
            chapterId ?: 0, -1, false, false, increment ?: 0
        )
        countDownCache.updateCountDown(countDown, hasFirstPay ?: false)

        // A coupon prompt is only kept when showToday is true, msg and activityId are non-empty,
        // and currentChapterId is exactly 1 or 2. Example: currentChapterId 3 gives null. Without
        // an account the user id becomes -1.
        val info = if (showToday == true && !msg.isNullOrEmpty() && !activityId.isNullOrEmpty()
                && currentChapterId != null && (currentChapterId == 1 || currentChapterId == 2)) {
            SecondChargeInfo(
                activityId, msg,
                AccountManager.getInstance().account?.userId ?: -1,
                chapterCount ?: 0, chapterId ?: 0, experimentId ?: "",
                currentChapterId, freeFlag ?: 0
            )
        } else null

        // Assigned even when info is null, so a call that does not qualify drops any earlier
        // pending coupon.
        pendingCoupon = info
    }

    /**
     * The two lookups differ only in the Boolean passed to getValidCountDown: false here, true for
     * getCachedCountDown.
     */
    fun getRechargeCountDownSync(bookId: Int) = countDownCache.getValidCountDown(bookId, false)

    fun getCachedCountDown(bookId: Int) = countDownCache.getValidCountDown(bookId, true)

    fun getCountDownStart(bookId: Int) = countDownCache.getCountDownRemaining(bookId)

    fun clearCountDown(bookId: Int) {
        countDownCache.closeRecharge(bookId)
    }

    // ==================== 内部逻辑 ====================

    private fun triggerPopups(context: Context) {
        // Nothing can be decided before the first config arrives.
        val config = configCache ?: return

        // Inside each branch only the first matching case runs. Login takes precedence over fast
        // login, and the order popup over the coupon order.
        when {
            sourceType == 1 -> {
                when {
                    // shouldShowLoginPopup also updates shelfClosed as a side effect, so the order
                    // of these checks matters.
                    !config.shelfClosed && shouldShowLoginPopup(config.getButtonBean()) -> {
                        // Only a weak reference is captured, because the posted runnable can
                        // outlive the screen. recordLoginPage returns if the context is gone or
                        // invalid.
                        val weakContext = WeakReference(context)
                        getMainHandler()?.let { handler ->
                            val pending = createPendingActivity(1, 1, 1)
                            // This return leaves triggerPopups itself when tryAddKey reports true,
                            // so nothing is posted for that key. Keys are TripleKey(1,1,1) for
                            // login and TripleKey(1,-1,-1) for fast login.
                            if (configCache?.tryAddKey(pending) == true) return
                            // After 500 ms, handleLoginDelayed re-validates everything before
                            // acting and then releases the key.
                            handler.postDelayed({ handleLoginDelayed(weakContext, pending) }, 500)
                        }
                    }
                    // The fast-login page is only considered while the state is not already
                    // active. shouldShowFastLoginPopup may activate it as a side effect.
                    !config.isActiveNow() && shouldShowFastLoginPopup(config.getButtonBean()) -> {
                        val weakContext = WeakReference(context)
                        getMainHandler()?.let { handler ->
                            val pending = createPendingActivity(1, -1, -1)
                            if (configCache?.tryAddKey(pending) == true) return
                            handler.postDelayed({ handleFastLoginDelayed(weakContext, pending) }, 500)
                        }
                    }
                }
            }
            // Order flow. The key is TripleKey(0, bookId, chapterId) of currentChapter, or null
            // when there is no chapter.
            sourceType == 0 -> {
                when {
                    shouldShowOrderPopup(config.getButtonBean()) -> {
                        getMainHandler()?.let { handler ->
                            val pending = createChapterPending(0, currentChapter)
                            if (configCache?.tryAddKey(pending) == true) return
                            handler.postDelayed({ handleOrderDelayed(pending) }, 500)
                        }
                    }
                    // The coupon-order path runs showOrderPopup immediately. Any delay comes from
                    // handleActivityType.
                    shouldShowCouponOrder(config.getButtonBean()) -> {
                        showOrderPopup(config.getButtonBean(), currentChapter)
                    }
                }
            }
        }
    }

    /**
     * The three delayed handlers act first and then always call reportPendingActivity, so the key
     * added in triggerPopups is released even when the action bails out.
     */
    private fun handleLoginDelayed(
        weakContext: WeakReference<Context>,
        pending: TripleKey?
    ) {
        recordLoginPage(weakContext)
        reportPendingActivity(pending)
    }

    private fun handleFastLoginDelayed(
        weakContext: WeakReference<Context>,
        pending: TripleKey?
    ) {
        recordFastLoginPage(weakContext)
        reportPendingActivity(pending)
    }

    private fun handleOrderDelayed(
        pending: TripleKey?
    ) {
        dispatchLoginEvent()
        reportPendingActivity(pending)
    }

    /**
     * Repeats the checks from triggerPopups at fire time, because the context, config or stored
     * counters may have changed during the 500 ms delay.
     */
    private fun recordLoginPage(weakContext: WeakReference<Context>?) {
        val context = weakContext?.get() ?: return
        if (!ClickUtils.isContextValid(context)) return

        val config = configCache ?: return
        val activityBean = config.getButtonBean() ?: return

        // shelfClosed is refreshed by the shouldShowLoginPopup call on the next line, which also
        // runs after this check.
        if (config.shelfClosed) return
        if (!shouldShowLoginPopup(activityBean)) return

        // After opening the login page, it marks the shelf closed, bumps loginPageCount and stores
        // the time. shouldShowLoginPopup then refuses this activity id from now on, because the
        // count is 1 or more.
        LoginHelper.getInstance().loginWithType(context, LoginHelper.typeFirst)
        config.setShelfClosed(activityBean, true)
        incrementLoginPageCount(activityBean)
        saveLastSyncTime(System.currentTimeMillis())
    }

    /**
     * Fast-login counterpart of recordLoginPage. The saved time makes shouldShowFastLoginPopup
     * refuse again for the rest of the same day.
     */
    private fun recordFastLoginPage(weakContext: WeakReference<Context>?) {
        val context = weakContext?.get() ?: return
        if (!ClickUtils.isContextValid(context)) return

        val config = configCache ?: return
        val activityBean = config.getButtonBean() ?: return

        // Already active means a fast-login page was shown or is being suppressed today.
        if (config.isActiveNow()) return
        if (!shouldShowFastLoginPopup(activityBean)) return

        LoginHelper.getInstance().loginWithType(context, LoginHelper.typeSecond)
        val now = System.currentTimeMillis()
        config.activate(activityBean, true, now)
        saveLastSyncTime(now)
    }

    /**
     * Fires only if the order popup is still due at fire time. It posts the current chapter and
     * the activity id for a listener to open the order UI.
     */
    private fun dispatchLoginEvent() {
        val config = configCache ?: return
        val activityBean = (config.getButtonBean() ?: return)

        if (shouldShowOrderPopup(activityBean)) {
            EventBus.getDefault().post(ChapterSelectedEvent(currentChapter, activityBean.activity?.id))
        }
    }

    // ==================== 登录弹窗判断 ====================

    private fun shouldShowLoginPopup(buttonBean: ReadButtonConfigBean?): Boolean {
        // With no activity, the shelf is marked open and false is returned. The three exits keep
        // shelfClosed in step with the answer.
        val activityBean = buttonBean?.activity ?: run {
            configCache?.setShelfClosed(buttonBean, false)
            return false
        }

        if (isActivityInvalid(buttonBean, 1)) return false

        val activityId = activityBean.id ?: ""
        // Count comes from the persisted map. One recorded login page per activity id is the
        // limit, because recordLoginPage increments it after showing.
        if (getLoginPageCountById(activityId) >= 1) {
            configCache?.setShelfClosed(buttonBean, true)
            return false
        }

        configCache?.setShelfClosed(buttonBean, false)
        return true
    }

    private fun isActivityInvalid(config: ReadButtonConfigBean?, targetType: Int) =
        !isActivityValid(config, targetType)

    /**
     * Conflict means: the stored type is positive, differs from the requested one, and the last
     * coupon response for this activity was a single send (sendCouponType 2). Example: stored type
     * 1, sendCouponType 2, checked against 2 gives true.
     */
    private fun isTypeConflict(info: ActivityInfoBean, type: Int): Boolean {
        return info.type > 0 && info.type != type && isSingleSendCouponType(info)
    }

    private fun isSingleSendCouponType(info: ActivityInfoBean) =
        info.sendCouponType == 2

    /**
     * Needs fastLoginFlag == 1 and an activity whose type is not 1 (or no activity). Otherwise the
     * state is deactivated. When fast login was already stored today, it re-activates with that
     * stored time and returns false, so the page opens at most once per calendar day.
     */
    private fun shouldShowFastLoginPopup(buttonBean: ReadButtonConfigBean?): Boolean {
        if (buttonBean == null) return false

        if (buttonBean.fastLoginFlag != 1 || !isActivityTypeMismatch(buttonBean.activity, 1)) {
            configCache?.activate(buttonBean, false, 0)
            return false
        }

        val now = System.currentTimeMillis()
        val savedTime = loadLastSavedTime()
        val isSameDay = TimeFormatter.isSameDay(now, savedTime)

        if (isSameDay) {
            configCache?.activate(buttonBean, true, savedTime)
        }

        return !isSameDay
    }

    // ==================== 订单弹窗判断 ====================

    private fun shouldShowOrderPopup(buttonBean: ReadButtonConfigBean?): Boolean {
        // Order popup rules: a rebateType 1 activity needs a logged-in user, a recently closed
        // reader for the same activity blocks it, and then a valid type 1 or type 3 activity
        // decides.
        val activityBean = buttonBean?.activity ?: return false

        if (activityBean.rebateType == 1 && isNotLoggedIn()) return false
        if (isRecentlySent(buttonBean)) return false

        // Type 1 is checked before type 3. An activity only matches one of them, since
        // isActivityValid compares the exact type.
        return when {
            isActivityValid(buttonBean, 1) -> shouldShowRechargeType1(buttonBean)
            isActivityValid(buttonBean, 3) -> shouldShowRechargeType3(buttonBean)
            else -> false
        }
    }

    /**
     * The toast is shown once per activity id. incrementOrderToastCount moves orderToastCount past
     * 0, and after that this returns false.
     */
    fun shouldShowOrderToast(): Boolean {
        val config = configCache ?: return false
        val activityBean = config.getButtonBean() ?: return false

        if (isNotLoggedIn()) return false
        if (isActivityInvalid(activityBean, 2)) return false

        val activityId = activityBean.activity?.id ?: ""
        val activityInfo = mergeActivityInfo(getActivityInfo(activityId), activityBean.activity)

        if (isTypeConflict(activityInfo, 2)) return false

        return activityInfo.orderToastCount == 0
    }

    /**
     * Type-2 counterpart of shouldShowOrderPopup, and public as well. Every exit after the login
     * and recency checks sets readerClosed to the opposite of the answer.
     */
    fun shouldShowCouponOrder(buttonBean: ReadButtonConfigBean?): Boolean {
        val activityBean = buttonBean?.activity ?: run {
            configCache?.setReaderClosed(buttonBean, false)
            return false
        }

        if (isNotLoggedIn()) return false
        if (isRecentlySent(buttonBean)) return false
        if (isActivityInvalid(buttonBean, 2)) return false

        val activityInfo = mergeActivityInfo(
            getActivityInfo(activityBean.id ?: ""),
            buttonBean.activity
        )

        if (isTypeConflict(activityInfo, 2)) {
            configCache?.setReaderClosed(buttonBean, true)
            return false
        }

        // Only a type 2 activity with a single coupon send is limited by recharge page count, to
        // fewer than 1 view. Any other stored type that reaches here shows and keeps the reader
        // open.
        return if (activityInfo.type == 2 && isSingleSendCouponType(activityInfo)) {
            val shouldShow = isRechargePageAvailable(activityInfo, 1)
            configCache?.setReaderClosed(buttonBean, !shouldShow)
            shouldShow
        } else {
            configCache?.setReaderClosed(buttonBean, false)
            true
        }
    }

    // ==================== 充值类型判断 ====================

    private fun shouldShowRechargeType1(buttonBean: ReadButtonConfigBean?): Boolean {
        // Type 1 allows fewer than 2 recharge page views per activity id, and only when sourceType
        // is 0. Example: reChargePageCount 1 shows, 2 closes the reader.
        val activityBean = buttonBean?.activity ?: run {
            configCache?.setReaderClosed(buttonBean, false)
            return false
        }

        val info = mergeActivityInfo(
            getActivityInfo(activityBean.id ?: ""),
            activityBean
        )

        if (isTypeConflict(info, 1)) {
            configCache?.setReaderClosed(buttonBean, true)
            return false
        }

        val shouldShow = isRechargePageAvailable(info, 2)
        configCache?.setReaderClosed(buttonBean, !shouldShow)
        return shouldShow
    }

    /**
     * Unlike types 1 and 3, this check does its own recency and validity tests, because
     * dispatchCouponEvent calls it directly. Type 2 allows fewer than 1 recharge page view.
     */
    private fun shouldShowRechargeType2(buttonBean: ReadButtonConfigBean?): Boolean {
        if (isRecentlySent(buttonBean)) return false
        if (isActivityInvalid(buttonBean, 2)) return false

        val activityBean = buttonBean?.activity ?: run {
            configCache?.setReaderClosed(buttonBean, false)
            return false
        }

        val info = mergeActivityInfo(
            getActivityInfo(activityBean.id ?: ""),
            activityBean
        )

        if (isTypeConflict(info, 2)) {
            configCache?.setReaderClosed(buttonBean, true)
            return false
        }

        val shouldShow = isRechargePageAvailable(info, 1)
        configCache?.setReaderClosed(buttonBean, !shouldShow)
        return shouldShow
    }

    /**
     * Same as type 1 but checks conflicts against type 3. The limit is also fewer than 2 views.
     */
    private fun shouldShowRechargeType3(buttonBean: ReadButtonConfigBean?): Boolean {
        val activityBean = buttonBean?.activity ?: run {
            configCache?.setReaderClosed(buttonBean, false)
            return false
        }

        val info = mergeActivityInfo(
            getActivityInfo(activityBean.id ?: ""),
            activityBean
        )

        if (isTypeConflict(info, 3)) {
            configCache?.setReaderClosed(buttonBean, true)
            return false
        }

        val shouldShow = isRechargePageAvailable(info, 2)
        configCache?.setReaderClosed(buttonBean, !shouldShow)
        return shouldShow
    }

    // ==================== 优惠券发放 ====================

    fun requestSendCoupon(userId: Int, bookId: Int) {
        // No request is made without a config or for a type 3 activity. Its callback releases no
        // key, since none was added.
        val buttonBean = configCache?.getButtonBean() ?: return
        if (isActivityTypeEqual(buttonBean.activity, 3)) return

        fetchCouponWithCallback(userId, bookId, CouponRequestCallback())
    }

    /**
     * Returns without any request when the activity id is empty or tryAddKey reports true.
     * Otherwise the key is released by whichever path finally runs.
     */
    private fun showOrderPopup(buttonBean: ReadButtonConfigBean?, chapter: Chapter?) {
        val activityBean = buttonBean?.activity ?: return
        val activityId = activityBean.id ?: ""
        if (TextUtils.isEmpty(activityId)) return

        val pending = createChapterPending(0, chapter)
        if (configCache?.tryAddKey(pending) == true) return

        // Types 1 and 3, and single-send type 2, are handled inside handleActivityType. Every
        // other type falls through to a plain send-coupon request below.
        if (handleActivityType(activityId, activityBean, chapter, pending)) return

        if (chapter == null) {
            reportPendingActivity(pending)
            return
        }

        // Passes chapter.bookId and chapter.chapterId as the two request arguments.
        // SendCouponCallback releases the key on success and on error.
        fetchCouponWithCallback(chapter.bookId, chapter.chapterId, SendCouponCallback(pending))
    }

    /**
     * Returns true when it took ownership of the pending key, either by starting a request, by
     * scheduling a delayed event, or by releasing the key directly.
     */
    private fun handleActivityType(
        activityId: String,
        activityBean: ReadActivityBean,
        chapter: Chapter?,
        pending: TripleKey?
    ): Boolean {
        val info = mergeActivityInfo(getActivityInfo(activityId), activityBean)

        return when {
            info.type == 1 || info.type == 3 -> {
                if (chapter == null) {
                    reportPendingActivity(pending)
                } else {
                    fetchCouponWithCallback(chapter.bookId, chapter.chapterId, SendedCouponCallback(pending))
                }
                true
            }
            info.type == 2 && isSingleSendCouponType(info) -> {
                // postDelayed returns a non-null Boolean, so the elvis branch only runs when no
                // main handler could be created. The key is then released at once.
                getMainHandler()?.postDelayed({ delayedDispatchCouponEvent(pending) }, 500)
                    ?: reportPendingActivity(pending)
                true
            }
            else -> false
        }
    }

    private fun delayedDispatchCouponEvent(pending: TripleKey?) {
        dispatchCouponEvent()
        reportPendingActivity(pending)
    }

    /**
     * Re-checks login and the type-2 rules at fire time before asking the UI to show the chapter
     * order.
     */
    private fun dispatchCouponEvent() {
        val config = configCache ?: return
        val activityBean = config.getButtonBean() ?: return

        if (isNotLoggedIn()) return

        if (shouldShowRechargeType2(activityBean)) {
            EventBus.getDefault().post(ChapterSelectedEvent(currentChapter, activityBean.activity?.id))
        }
    }

    /**
     * Used by CouponRequestCallback. Without a config only the account sync and retry event
     * happen.
     */
    private fun handleCouponResponse(response: ZHResponse<SendCouponBean>?) {
        val responseData = response?.result ?: return
        val config = configCache?.getButtonBean()
        if (config == null) {
            handleCouponWithoutConfig(responseData)
            return
        }
        applyCouponResult(response, config, responseData)
    }

    private fun handleSendCouponResult(response: ZHResponse<SendCouponBean>?) {
        val responseData = response?.result ?: return
        val config = configCache?.getButtonBean()
        if (config == null) {
            handleCouponWithoutConfig(responseData)
            return
        }
        applyCouponResult(response, config, responseData)

        // The coupon event is only dispatched when sendCouponFlag is not true and sendedCouponFlag
        // is true.
        if (responseData.sendCouponFlag == true) {
            return
        }
        if (responseData.sendedCouponFlag != true) {
            return
        }
        dispatchCouponEvent()
    }

    private fun handleCouponWithoutConfig(responseData: SendCouponBean) {
        syncCouponState(responseData)
        if (responseData.sendCouponFlag == true) {
            EventBus.getDefault().post(RetryEvent())
        }
    }

    /**
     * The opposite rule of handleSendCouponResult: the coupon event is dispatched only when
     * neither flag is true.
     */
    private fun handleSendedCouponResult(response: ZHResponse<SendCouponBean>?) {
        val responseData = response?.result ?: return
        val config = configCache?.getButtonBean()
        if (config == null) {
            handleCouponWithoutConfig(responseData)
            return
        }
        applyCouponResult(response, config, responseData)

        if (responseData.sendedCouponFlag == true || responseData.sendCouponFlag == true) {
            return
        }
        dispatchCouponEvent()
    }

    private fun applyCouponResult(
        response: ZHResponse<SendCouponBean>,
        config: ReadButtonConfigBean,
        responseData: SendCouponBean
    ) {
        // Either flag marks the activity as a single send (sendCouponType 2). Otherwise it is
        // stored as 1. isTypeConflict later depends on this.
        val isSendSingle = responseData.sendCouponFlag == true ||
                responseData.sendedCouponFlag == true
        updateCouponSendType(config, isSendSingle)

        syncCouponState(responseData)

        // RetryEvent is posted either way. When a login or coupon-order activity is valid, the
        // non-empty server message is also toasted and ShowLoadingEvent(true) is posted.
        if (responseData.sendCouponFlag == true) {
            val hasEnabledPopup = (isActivityValid(config, 1) || isActivityValid(config, 2))
            if (!hasEnabledPopup) {
                EventBus.getDefault().post(RetryEvent())
            } else {
                EventBus.getDefault().post(RetryEvent())
                val message = response.message ?: ""
                if (!TextUtils.isEmpty(message)) {
                    TelsaVoApp.mApp?.let { ToastUtils.showLong(it, message) }
                }
                EventBus.getDefault().post(ShowLoadingEvent(true))
            }
        }
    }

    /**
     * Hands out the pending coupon at most once. Any non-null pending value is cleared on every
     * path. It is returned only when the user is logged in and info.remainingCount equals the
     * account's userId, and a -1 value is dropped.
     */
    fun takePendingCoupon(): SecondChargeInfo? {
        val info = pendingCoupon ?: return null
        if (info.remainingCount == -1) {
            pendingCoupon = null
            return null
        }

        val account = AccountManager.getInstance().account
        return if (account?.let { !AccountManager.isNotLoggedIn(it) } == true &&
            info.remainingCount == account.userId) {
            pendingCoupon = null
            info
        } else {
            pendingCoupon = null
            null
        }
    }

    /**
     * Read-only version of the takePendingCoupon test. It does not clear pendingCoupon.
     */
    fun hasPendingCoupon(): Boolean {
        val info = pendingCoupon ?: return false
        if (info.remainingCount == -1) return false

        val account = AccountManager.getInstance().account
        return account?.let { !AccountManager.isNotLoggedIn(it) } == true &&
                info.remainingCount == account.userId
    }

    // ==================== SendedCouponCallback ====================

    private class SendedCouponCallback(private val pending: TripleKey?) : SimpleResponseCallback<ZHResponse<SendCouponBean>>() {
        /**
         * The key is released after the response is handled, so a later triggerPopups may add it
         * again.
         */
        override fun onSuccess(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
            if (response != null && isSuccess(response)) {
                handleSendedCouponResult(response)
            }
            reportPendingActivity(pending)
        }

        override fun onError(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
            reportPendingActivity(pending)
        }
    }

    // ==================== SendCouponCallback ====================

    private class SendCouponCallback(private val pending: TripleKey?) : SimpleResponseCallback<ZHResponse<SendCouponBean>>() {
        override fun onSuccess(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
            if (isSuccess(response)) {
                handleSendCouponResult(response)
            }
            reportPendingActivity(pending)
        }

        override fun onError(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
            reportPendingActivity(pending)
        }
    }

    // ==================== CouponRequestCallback ====================

    private class CouponRequestCallback : SimpleResponseCallback<ZHResponse<SendCouponBean>>() {
        /**
         * No key is held here, so errors are ignored.
         */
        override fun onSuccess(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
            if (isSuccess(response)) {
                handleCouponResponse(response)
            }
        }

        override fun onError(response: ZHResponse<SendCouponBean>?, statusCode: Int) {
        }
    }

    // ==================== 工具方法 ====================

    private fun isNotLoggedIn() = !ReadButtonManager.isFirstPayButton()

    fun getCurrentActivity(): ReadActivityBean? {
        return configCache?.getButtonBean()?.activity
    }

    /**
     * If creating the handler throws, null is returned and nothing is cached, so callers skip
     * their delayed work and the next call tries again.
     */
    private fun getMainHandler(): Handler? {
        return mainHandler ?: try {
            Handler(Looper.getMainLooper()).also { mainHandler = it }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Prefers the stored counters for the activity id. When there are none, it builds a fresh
     * ActivityInfoBean from zeros plus the activity's type, or -1 when activity is null.
     */
    private fun mergeActivityInfo(info: ActivityInfoBean?, activity: ReadActivityBean?): ActivityInfoBean {
        if (info != null) {
            if (activity != null) {
                isUnknownType(info.type)
            }
            return info
        }
        return ActivityInfoBean(0, 0, activity?.type ?: -1, 0, 0)
    }

    /**
     * Both ends are exclusive. Example: with startTime 1000 and endTime 2000, timestamps 1000 and
     * 2000 are out of range and 1500 is in range.
     */
    private fun isOutOfTimeRange(activity: ReadActivityBean, timestamp: Long) =
        activity.startTime >= timestamp || activity.endTime <= timestamp

    private fun isActivityTypeMismatch(bean: ReadActivityBean?, targetType: Int) =
        !isActivityTypeEqual(bean, targetType)

    private fun isActivityTypeEqual(bean: ReadActivityBean?, targetType: Int) =
        bean != null && bean.type == targetType

    private fun isUnknownType(type: Int) = type != 1 && type != 2 && type != 3

    // ==================== ActivityInfoBean 数据管理 ====================

    private fun getLoginPageCountById(activityId: String): Int {
        return getActivityInfo(activityId)?.loginPageCount ?: 0
    }

    /**
     * The whole map is parsed from preferences on every lookup. An empty map or missing id yields
     * null.
     */
    private fun getActivityInfo(activityId: String): ActivityInfoBean? {
        return loadActivityMap()?.takeIf { it.isNotEmpty() }?.get(activityId)
    }

    private fun loadActivityMap(): HashMap<String, ActivityInfoBean>? {
        return try {
            parseActivityMap(getSavedActivityJson())
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    private fun getActivityMapOrEmpty(): HashMap<String, ActivityInfoBean> {
        return loadActivityMap() ?: HashMap()
    }

    private fun saveActivityMap(map: HashMap<String, ActivityInfoBean>) {
        try {
            val json = serializeActivityMap(map)
            ActivityPrefs.setQmActivityInfo(json)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Blank or unparsable JSON becomes an empty map, so callers never see a parse failure.
     */
    private fun parseActivityMap(json: String): HashMap<String, ActivityInfoBean> {
        if (TextUtils.isEmpty(json)) return HashMap()
        return try {
            val type = object : TypeToken<HashMap<String, ActivityInfoBean>>() {}.type
            Gson().fromJson(json, type)
        } catch (t: Throwable) {
            t.printStackTrace()
            HashMap()
        }
    }

    private fun serializeActivityMap(map: HashMap<String, ActivityInfoBean>): String {
        // An empty map is stored as "", and parseActivityMap reads that back as an empty map.
        if (map.isEmpty()) return ""
        return try {
            Gson().toJson(map)
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    private fun getSavedActivityJson(): String {
        return ActivityPrefs.getQmActivityInfo() ?: ""
    }

    /**
     * The increment helpers below share one pattern: load the whole map, merge the entry with the
     * current activity type, change one field, and write the whole map back. An empty activity id
     * is never stored.
     */
    private fun incrementLoginPageCount(buttonBean: ReadButtonConfigBean?) {
        if (buttonBean == null) return
        val activityId = buttonBean.activity?.id ?: ""
        if (TextUtils.isEmpty(activityId)) return

        try {
            val map = getActivityMapOrEmpty()
            val info = mergeActivityInfo(map[activityId], buttonBean.activity)
            mergeTypeIfNeeded(info, buttonBean)
            info.loginPageCount++
            map[activityId] = info
            saveActivityMap(map)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun incrementRechargePageCount() {
        val buttonBean = configCache?.getButtonBean() ?: return
        val activityId = buttonBean.activity?.id ?: ""
        if (TextUtils.isEmpty(activityId)) return

        try {
            // Stamps the time read by consumeElapsedTime before the counter update, so the stamp
            // is set even if saving fails.
            lastActivityTime = System.currentTimeMillis()
            val map = getActivityMapOrEmpty()
            val info = mergeActivityInfo(map[activityId], buttonBean.activity)
            mergeTypeIfNeeded(info, buttonBean)
            info.reChargePageCount++
            map[activityId] = info
            saveActivityMap(map)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun incrementOrderToastCount() {
        val buttonBean = configCache?.getButtonBean() ?: return
        val activityId = buttonBean.activity?.id ?: ""
        if (TextUtils.isEmpty(activityId)) return

        try {
            val map = getActivityMapOrEmpty()
            val info = mergeActivityInfo(map[activityId], buttonBean.activity)
            mergeTypeIfNeeded(info, buttonBean)
            info.orderToastCount++
            map[activityId] = info
            saveActivityMap(map)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun updateCouponSendType(buttonBean: ReadButtonConfigBean?, isSendSingle: Boolean) {
        if (buttonBean == null) return
        val activityId = buttonBean.activity?.id ?: ""
        if (TextUtils.isEmpty(activityId)) return

        try {
            val map = getActivityMapOrEmpty()
            val info = mergeActivityInfo(map[activityId], buttonBean.activity)
            mergeTypeIfNeeded(info, buttonBean)
            info.sendCouponType = if (isSendSingle) 2 else 1
            map[activityId] = info
            saveActivityMap(map)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * When the same id now comes with a different type, the stored type is replaced while its
     * counters are kept.
     */
    private fun mergeTypeIfNeeded(info: ActivityInfoBean, buttonBean: ReadButtonConfigBean) {
        if ((buttonBean.activity?.type ?: -1) != info.type) {
            buttonBean.activity?.let { info.type = it.type }
        }
    }

    /**
     * Both conditions must hold: fewer recorded recharge page views than the limit, and sourceType
     * 0.
     */
    private fun isRechargePageAvailable(
        activityDataInfo: ActivityInfoBean,
        maxRechargePageCount: Int
    ): Boolean {
        return activityDataInfo.reChargePageCount < maxRechargePageCount && sourceType == 0
    }

    /**
     * Returns null if either id is missing. A null key skips tryAddKey's effect on the callers'
     * return and makes reportPendingActivity a no-op.
     */
    private fun createPendingActivity(bookId: Int, chapterId: Int?, currentChapterId: Int?): TripleKey? {
        if (chapterId == null || currentChapterId == null) return null
        return TripleKey(bookId, chapterId, currentChapterId)
    }

    private fun createChapterPending(bookId: Int, chapter: Chapter?): TripleKey? {
        return createPendingActivity(bookId, chapter?.bookId, chapter?.chapterId)
    }

    private fun reportPendingActivity(activity: TripleKey?) {
        if (activity == null) return
        configCache?.removeKey(activity)
    }

    // ==================== Preferences 工具方法 ====================

    private fun loadLastSavedTime(): Long {
        return try {
            val prefs = ActivityPrefs
            prefs.fastLoginTime
        } catch (t: Throwable) {
            t.printStackTrace()
            0L
        }
    }

    private fun saveLastSyncTime(timestamp: Long) {
        try {
            val prefs = ActivityPrefs
            prefs.fastLoginTime = timestamp
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * True only after a check closed the reader for this same activity. A new activity id is not
     * blocked by an old close.
     */
    private fun isRecentlySent(buttonBean: ReadButtonConfigBean?): Boolean {
        return configCache?.let { it.readerClosed && it.isSameActivity(buttonBean) } ?: false
    }

    /**
     * Leaves pendingCoupon, lastActivityTime and countDownCache untouched. The next config starts
     * a new ReadButtonState.
     */
    fun reset() {
        sourceType = -1
        configCache = null
        currentChapter = null
        mainHandler = null
    }

    /**
     * Does not change the sourceType field. It only passes the normalised value to countDownCache.
     */
    fun setSourceType(source: Int) {
        var type = source
        // 非 0/1 的类型按 0 处理，并清除活动 id
        if (type != 1 && type != 0) {
            type = 0
            countDownCache.activityId = null
        }
        countDownCache.checkRechargeCount(type)
    }

    /**
     * Each of balance, coupon and leaveReadUnit is updated only when it differs. A single
     * TitleEvent is posted if any of them changed.
     */
    private fun syncCouponState(bean: SendCouponBean) {
        if (!AccountManager.getInstance().hasValidAccount()) return
        val account = AccountManager.getInstance().account ?: return

        var needsRefresh = false

        if (account.balance != bean.leaveUnit) {
            AccountManager.getInstance().updateBalance(bean.leaveUnit)
            needsRefresh = true
        }

        if (account.coupon != bean.coupon) {
            AccountManager.getInstance().updateCoupon(bean.coupon)
            needsRefresh = true
        }

        if (account.leaveReadUnit != bean.leaveReadUnit) {
            AccountManager.getInstance().updateLeaveReadUnit(bean.leaveReadUnit)
            needsRefresh = true
        }

        if (needsRefresh) {
            EventBus.getDefault().post(TitleEvent(""))
        }
    }

    private fun fetchCouponWithCallback(userId: Int, bookId: Int, callback: SimpleResponseCallback<ZHResponse<SendCouponBean>>) {
        ReaderApi.sendCoupon(userId, bookId, callback)
    }

    fun isLoginActivityValid(): Boolean = isActivityValid(configCache?.buttonBean, 1)

    /**
     * Valid means: non-empty id, now strictly inside the time window, and an activity type exactly
     * equal to targetType.
     */
    private fun isActivityValid(buttonBean: ReadButtonConfigBean?, targetType: Int): Boolean {
        val activityBean = buttonBean?.activity ?: return false
        return !TextUtils.isEmpty(activityBean.id) &&
                !isOutOfTimeRange(activityBean, System.currentTimeMillis()) &&
                !isActivityTypeMismatch(activityBean, targetType)
    }
}
