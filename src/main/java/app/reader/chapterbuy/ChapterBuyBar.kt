/*
 * Builds and drives the paid-chapter purchase bar at the foot of a reader page. It inflates one
 * layout, keeps its child views in a holder, and restyles and relabels them from the current
 * chapter, cached book and reader colour scheme. The base class calls updateContent with each new
 * chapter and prepare to repaint every style. All clicks go through one onClick switch to
 * purchase, recharge, auto-buy, wallet, coupon and pay-type actions. The chosen coupon lives in
 * couponId and couponName and feeds the dynamic-pay label. The bar registers with EventBus on
 * creation, and recycle must be called to unregister it; bus events drive recharge pages, buying
 * after recharge and a guide cover overlay.
 */
package app.reader.chapterbuy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.VerifyCouponBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.common.webview.DialogCommonWebView
import com.telsavo.reader.ui.read.ActivityRead
import com.telsavo.reader.ui.read.dialog.MyCouponsDialogFragment
import com.telsavo.reader.ui.read.dialog.MyWalletDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.book.manager.BookManager
import app.book.manager.DBInstance
import app.event.BuyChapterAfterRechargeEvent
import app.event.ChapterDownloadEvent
import app.event.ReadSettingsEvent
import app.event.RetryEvent
import app.event.ShowLoadingEvent
import app.event.ToggleEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.pay.poll.PayHelper
import app.chapter.purchase.ChapterPurchaseCalculator
import app.card.feed.ProtocolExecutor
import app.shelf.BookShelfHelper
import app.ui.shape.ViewBackgrounds
import app.pay.popup.PayTypePopup
import app.reader.layout.Tile
import app.reader.page.ChapterBuyController
import app.reader.page.ChapterCacheManager
import app.reader.page.ReadButtonManager
import app.reader.page.ReadingSettings
import app.reader.page.ScreenSize
import app.reader.page.SetAutoBuyTask
import app.reader.page.ToggleListener
import app.theme.ReaderMenuColors
import app.login.LoginHelper
import account.AccountManager
import app.util4.AppPrefs
import app.util4.DeepLinkBuilder
import app.util4.DisplayUtils
import app.util5.NetworkUtils
import app.util4.ReadActivityManager
import app.toast.ToastUtils
import app.reader.core.util.stats.AnalyticsTracker
import app.constant.ApiUrls
import app.util2.CommonUtils

/**
 * 阅读页底部 "购买章节" 区域视图封装。
 */
class ChapterBuyBar(viewGroup: ViewGroup) : AbstractPageItem(), View.OnClickListener {

    /**
     * Holds every child view of the inflated layout. It is built once in init, and every refresh
     * method reads its views directly.
     */
    private val holder: ChapterBuyHolder

    // 渐变背景中间色的透明度
    private val gradientAlpha = 229

    /**
     * Stroke width in pixels for the outlined pill drawn around the auto-buy selector while
     * auto-buy is off.
     */
    private val strokeWidth = DisplayUtils.dp2px(1f)

    // 当前章节
    private val currentChapter: Chapter?
        get() = settings?.chapter

    /**
     * Handed to SetAutoBuyTask. When the task reports the new auto-buy state, that state is stored
     * as the Boolean tag of autoBuyText, which refreshBuyState and autoOrderChapter read as the
     * toggle's current value.
     */
    private val payListener: ToggleListener = object : ToggleListener {
        override fun onSwitched(isChecked: Boolean) {
            holder.autoBuyText.tag = isChecked
            // The selector is restyled from the new tag first, then refreshReader runs so the
            // change reaches the shown page.
            refreshBuyState()
            refreshReader()
        }
    }
    /**
     * Id of the coupon chosen in the coupon dialog; -1 means none. isCouponValid treats -1 as no
     * coupon, and clearCoupon resets this together with couponName.
     */
    private var couponId = -1
    /**
     * Display name of the chosen coupon. When it is non-empty, buildPayText puts it into the
     * dynamic-pay button text ahead of the chapter's own text.
     */
    private var couponName: String? = null

    // ───────────────────────── init ─────────────────────────

    init {
        // 加载布局
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_read_buy_chapter_auto, viewGroup, false)
        // The holder has to exist before measuring and binding clicks, because both read its
        // views.
        holder = ChapterBuyHolder(view)
        // Measured against the whole screen width and height as soon as the view exists, before
        // any chapter data arrives.
        measureAndLayout(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())
        bindClicks()
        // Paired with unregister in recycle. Until recycle runs, the bus keeps a reference to this
        // bar and delivers every subscribed event to it.
        EventBus.getDefault().register(this)
    }

    /**
     * chapterBuyText is not bound here; refreshPrice attaches its listener on each chapter update.
     * backgroundView shares this listener, but onClick has no branch for its id, so a tap there
     * runs no action.
     */
    private fun bindClicks() {
        with(holder) {
            setClickListener(batchBuyText, this@ChapterBuyBar)
            setClickListener(customBuyText, this@ChapterBuyBar)
            setClickListener(autoBuyText, this@ChapterBuyBar)
            setClickListener(balanceText, this@ChapterBuyBar)
            setClickListener(payTypeText, this@ChapterBuyBar)
            setClickListener(selectContainer, this@ChapterBuyBar)
            setClickListener(backgroundView, this@ChapterBuyBar)
        }
    }

    // ───────────────────────── 基类回调 ─────────────────────────


    override fun getView(): View? = holder.rootView

    /**
     * Repaints every theme-dependent style. It does not read chapter data or prices.
     */
    override fun prepare() = refreshAll()

    /**
     * Called with each new chapter. Prices and pay areas are bound first, then the pay-type label,
     * which depends on the chapter's dynamic pay type.
     */
    override fun updateContent(chapter: Chapter?, tileStatus: Tile?, book: Book?) {
        bindChapter(book, chapter)
        updatePayTypeLabel(chapter)
    }

    /**
     * This is the only place the EventBus registration from init is undone.
     */
    override fun recycle() {
        EventBus.getDefault().unregister(this)
    }

    // ───────────────────────── 数据绑定 ─────────────────────────

    private fun bindChapter(book: Book?, chapter: Chapter?) {
        // A null chapter leaves the previous chapter's texts and styles in place.
        if (chapter == null) return
        // Each helper updates its own views; the Boolean results they return are not used here.
        updateAutoBuyTag(chapter)
        refreshPayContainer(chapter)
        refreshPrice(chapter)
        trackPayShown(chapter)
    }

    /**
     * Reads the auto-buy flag from the cached book, and a missing book counts as off. It returns
     * true only when the stored tag changes. For example, a null tag on the first chapter with the
     * flag off gives true, because null is not equal to false.
     */
    private fun updateAutoBuyTag(chapter: Chapter?): Boolean {
        var changed: Boolean = false
        if (chapter != null) {
            val book: Book? = ChapterCacheManager.instance.getBook(chapter.bookId)
            val autoBuyEnabled: Boolean = book != null && book.isAutoBuyChapter
            if (holder.autoBuyText.tag != autoBuyEnabled) {
                holder.autoBuyText.tag = autoBuyEnabled
                changed = true
            }
        }
        return changed
    }

    // ───────────────────────── UI 刷新 ─────────────────────────

    /** 自动购买开关样式 */
    private fun refreshBuyState() {
        val iconColor = ReaderMenuColors.menuIconColor
        val textColor = ReaderMenuColors.menuTextColor
        // Any tag other than Boolean true counts as off, including null before the first chapter
        // is bound.
        val autoBuy = holder.autoBuyText.tag == true
        // On: a solid pill filled with the text colour, plus the check icon. Off: an outlined pill
        // in the icon colour, with the icon hidden.
        if (autoBuy) {
            ViewBackgrounds.setPillBackground(holder.selectContainer, textColor)
            holder.selectIcon.visibility = View.VISIBLE
        } else {
            ViewBackgrounds.setPillStrokeBackground(holder.selectContainer, iconColor, strokeWidth)
            holder.selectIcon.visibility = View.GONE
        }

        // 选中图标
        val colorScheme = ReadingSettings.getInstance().getColorScheme()
        // A null colour scheme falls back to the day icon.
        if (colorScheme != null && colorScheme.isNightMode) {
            holder.selectIcon.setBackgroundResource(R.drawable.bt_read_buy_icon_night)
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.bt_read_buy_icon)
        }
        holder.autoBuyText.setTextColor(ReaderMenuColors.menuAccentColor)
    }

    /** 动态支付区选中样式 */
    private fun refreshSelection() {
        holder.customContainer.updateSelectIcon()
        holder.customBuyText.updateTextColor()
    }

    /** 背景与渐变 */
    private fun refreshBackground() {
        // The solid background, the top gradient and the bottom strip all use the same theme
        // colour so they blend with the page.
        val color: Int = themeColor
        holder.backgroundView.setBackgroundColor(color)
        holder.gradientView.applyGradientBackground(color, false)
        val bottomView: View = holder.gradientBottomView
        // In double-page mode the bottom strip also fades, reversed so it runs from solid to
        // transparent. In single-page mode it is a plain fill.
        if (ReadingSettings.getInstance().isDoublePage) {
            bottomView.applyGradientBackground(color, true)
        } else {
            bottomView.setBackgroundColor(color)
        }
    }

    /** 图标着色 */
    private fun refreshIcons() {
        holder.balanceText.setTextColor(ReaderMenuColors.menuAccentColor)
        // SRC_IN keeps the arrow's shape but replaces its pixels with the overlay colour.
        holder.rightArrowView.setColorFilter(ReaderMenuColors.menuOverlayColor, PorterDuff.Mode.SRC_IN)
    }

    /** 批量购买按钮样式 */
    private fun refreshTopButton() {
        holder.batchBuyText.updateSelectIcon()
        holder.batchBuyText.updateTextColor()
    }

    /** 购买本章按钮样式及提示标签 */
    private fun refreshBottomButton() {
        holder.chapterBuyText.updateSelectIcon()
        holder.chapterBuyText.updateTextColor()
        updateTipText()
    }

    /**
     * Reads ReaderMenuColors and the reading settings at call time, so calling it after a theme
     * change repaints every part. It leaves prices and pay texts alone; bindChapter sets those.
     */
    private fun refreshAll() {
        refreshBuyState()
        refreshSelection()
        refreshBottomButton()
        refreshTopButton()
        refreshIcons()
        refreshBackground()
    }
    /** 动态支付区 */
    private fun refreshPayContainer(chapter: Chapter): Boolean {
        var changed = false
        // The dynamic-pay area shows only when the chapter hits dynamic pay. The helper's result
        // says whether its visibility actually changed.
        holder.customContainer.setVisibilityIfChanged(if (chapter.hitDynamicPay()) View.VISIBLE else View.GONE)
            .also { changed = it }

        // The pay-type row is hidden for dynamic pay type 4, the type that payDynamic sends to the
        // book summary link instead of a payment.
        holder.payContainer.visibility = if (chapter.getDynamicPayType() == 4) View.GONE else View.VISIBLE

        // In dynamic-pay mode the custom area is marked selected, which styles it on the next
        // repaint. Its text is then rebuilt so a newly chosen coupon name shows.
        if (chapter.hitDynamicPay()) {
            if (!holder.customContainer.isSelected) {
                holder.customContainer.isSelected = true
                changed = true
            }
            changed = setPayText(buildPayText(chapter))
        }
        return changed
    }
    /** 价格/按钮文案 */
    private fun refreshPrice(chapter: Chapter): Boolean {
        var changed = false
        val chapterBuyText = holder.chapterBuyText

        // The price is shown as a whole number, and toInt truncates: a price of 12.9 is shown as
        // 12.
        var str: String = chapterBuyText.context.getString(R.string.read_buy_chapter, chapter.price.toInt())
        // When ChapterPurchaseCalculator.isFullyPaid is false, the recharge-and-buy wording
        // replaces the plain buy wording. buyChapter applies the same test to open the recharge
        // page instead of buying.
        if (!ChapterPurchaseCalculator.isFullyPaid(chapter)) {
            str = chapterBuyText.context.getString(R.string.read_recharge_buy_chapter, chapter.price.toInt())
        }
        chapterBuyText.setTextIfChanged(str).also { changed = it }
        // The listener is set here rather than in bindClicks, so it is reattached on every chapter
        // update.
        setClickListener(chapterBuyText, this@ChapterBuyBar)

        // The buy-this-chapter button is selected exactly when dynamic pay is off, so at most one
        // of the two purchase areas shows as selected.
        val selected = !chapter.hitDynamicPay()
        if (selected != chapterBuyText.isSelected) {
            chapterBuyText.isSelected = selected
            changed = true
        }

        return changed

    }

    /**
     * Uses TextUtils.equals so an unchanged label is not set again, and returns whether the text
     * changed.
     */
    private fun setPayText(value: String?): Boolean {
        var changed = false
        val tv: TextView = holder.customBuyText
        if (!TextUtils.equals(value, tv.text)) {
            tv.text = value
            changed = true
        }
        return changed
    }

    /**
     * Priority order: a chosen coupon name first. Next, for dynamic pay type 3, the chapter's text
     * or a default choose-a-coupon prompt. Otherwise the chapter's text, which may be null.
     */
    private fun buildPayText(chapter: Chapter?): String? {
        return when {
            !couponName.isNullOrEmpty() -> "使用 $couponName 解锁"
            chapter != null && chapter.getDynamicPayType() == 3 ->
                chapter.dynamicPayText ?: "选择卡劵"
            else -> chapter?.dynamicPayText
        }
    }

    /**
     * Internal so ChapterRefreshCallback can call it after a pay type is picked. Type 3 shows a
     * fixed all-coupons label; every other case, a null chapter included, shows the saved pay
     * method's label.
     */
    internal fun updatePayTypeLabel(chapter: Chapter?) {
        holder.payTypeText.text = if (chapter?.getDynamicPayType() == 3) {
            "全部卡劵"
        } else {
            PayTypePopup.getPayTypeLabel()
        }
    }

    private fun trackPayShown(chapter: Chapter) {
        // One exposure event is sent per bind. Its type is the dynamic pay type, or 0 when dynamic
        // pay is off.
        val payType = if (chapter.hitDynamicPay()) chapter.getDynamicPayType() else 0
        val params = mutableMapOf<String, Any>(
            "book_id" to chapter.bookId,
            "chapter_id" to chapter.chapterId,
            "type" to payType
        )
        // For types 1 and 2 a pos value is added. It is 3 when total assets cover the price, else
        // 2 when the first-pay button is active, else 1. For example, assets 50 against price 30
        // give 3, while assets 10 give 2 or 1.
        if (payType == 1 || payType == 2) {
            val assets = AccountManager.getTotalAssets().toDouble()
            val pos = when {
                assets >= chapter.price -> 3
                ReadButtonManager.isFirstPayButton() -> 2
                else -> 1
            }
            params["pos"] = pos
        }
        AnalyticsTracker.trackExposure(TelsaVoApp.mApp, "vipChapter", null, params)
    }

    // ───────────────────────── 点击事件 ─────────────────────────

    // 加入书架并通知刷新
    private fun unlockVolume(bookId: Int) {
        // Posts ToggleEvent(true), adds the book to the shelf if it is absent, then posts
        // RetryEvent. It runs after a successful coupon unlock, with the book id from the
        // response.
        EventBus.getDefault().post(ToggleEvent(true))
        val helper = BookShelfHelper
        if (!helper.isBookInShelf(bookId)) {
            helper.addToShelf(bookId)
        }
        EventBus.getDefault().post(RetryEvent())
    }

    // 批量购买
    private fun batchOrder(view: View) {
        // Does nothing when settings is null. Otherwise it hands action 9 and the settings to the
        // settings' source, then logs the click.
        settings?.let { s ->
            s.getSource().dispatch(9, s)
            AnalyticsTracker.trackClick(view.context, "batchOrder", "vipChapter", "button")
        }
    }

    // 自动订阅
    private fun autoOrderChapter() {
        // checkLogin returns true when it has started a login, and in that case the toggle is
        // skipped.
        if (checkLogin()) return
        val chapter = currentChapter
        // Without a cached book, no task runs and no analytics event is sent.
        val book = chapter?.let { ChapterCacheManager.instance.getBook(it.bookId) }
        val autoBuy = holder.autoBuyText
        book?.let {
            // Requests the opposite of the current tag. The outcome comes back through
            // payListener, which stores the new state and repaints.
            SetAutoBuyTask(book, chapterId, payListener).execute(autoBuy.tag != true)
            AnalyticsTracker.trackClickWithParams(
                TelsaVoApp.mApp,
                "autoOrder",
                "vipChapter",
                null,
                mapOf(
                    "book_id" to chapter!!.bookId,
                    "chapter_id" to chapter.chapterId
                )
            )
        }

    }

    // 您的钱包
    private fun openWalletDialog(view: View) {
        // Works only inside ActivityRead; another context or a missing chapter makes the tap do
        // nothing.
        val activity = view.context as? ActivityRead ?: return
        val fragmentManager = activity.supportFragmentManager
        val chapter = currentChapter ?: return

        MyWalletDialogFragment
            .newInstance(chapter.bookId, chapter.chapterId)
            .showDialog(fragmentManager)
    }

    // 购买本章
    private fun buyChapter(view: View) {
        // A visible guide cover is dismissed first, even when the purchase then returns early.
        hideCoverIfVisible()
        val chapter = currentChapter ?: return
        val s = settings ?: return
        // Uses the same test as the label in refreshPrice, so the wording matches the action: the
        // recharge page with an empty title, or a direct purchase request.
        if(!ChapterPurchaseCalculator.isFullyPaid(chapter)){
            openRechargePage(view.context,chapter,"")
        } else {
            ChapterBuyController(view.context, s, chapter.bookId, chapter.chapterId).requestBuy()
            AnalyticsTracker.trackClick(view.context, "buyThisChapter", "vipChapter", "button")
        }
    }

    /** 动态支付 */
    private fun payDynamic(view: View) {
        val chapter = currentChapter ?: return
        val activity = view.context as? Activity ?: return

        // Only chapters that hit dynamic pay do anything here.
        if (chapter.hitDynamicPay()) {
            val eventName: String
            var payChannel: String = ""

            // Type 3 uses a coupon, type 4 opens the book summary deep link, and any other type
            // pays through the saved pay method. Each path sets the analytics event name.
            when (chapter.getDynamicPayType()) {
                3 -> {
                    val couponText = holder.customBuyText.text?.toString()
                    // With both a label and a stored coupon id, the unlock request is sent.
                    // Otherwise any partial choice is wiped and the coupon dialog opens.
                    if (isCouponValid(couponText)) {
                        requestCouponUnlock(view.context, chapter)
                    } else {
                        clearCoupon()
                        showCouponDialog(view)
                    }
                    eventName = "coupon"
                }
                4 -> {
                    // 会员专享
                    ProtocolExecutor.execute(
                        view.context,
                        DeepLinkBuilder.buildBookSummaryLink(chapter.bookId.toString())
                    )
                    eventName = "membership"
                }
                else -> {
                    // 普通支付（微信或支付宝）
                    when (PayTypePopup.getSavedPayType()) {
                        // Saved pay type 0 starts WeChat pay and 1 starts Alipay. Any other value
                        // starts nothing, but the click is still logged below.
                        0 -> {
                            PayHelper.startWeChatDynamicPay(activity, chapter.bookId, chapter.chapterId, chapter.getDynamicPayType())
                            payChannel = "weixin"
                        }
                        1 -> {
                            PayHelper.startDynamicAlipay(activity, chapter.bookId, chapter.chapterId, chapter.getDynamicPayType())
                            payChannel = "alipay"
                        }
                    }
                    eventName = "experimentUser"
                }
            }

            // Logged for every dynamic-pay tap, whether or not a payment or request actually
            // started.
            AnalyticsTracker.trackClickWithParams(
                TelsaVoApp.mApp,
                eventName,
                "vipChapter",
                null,
                mapOf(
                    "book_id" to chapter.bookId,
                    "chapter_id" to chapter.chapterId,
                    "type" to chapter.getDynamicPayType()
                )
            )
        }
    }

    // 选择卡劵或支付方式
    @SuppressLint("SuspiciousIndentation")
    private fun showCouponDialog(view: View) {
        val chapter = currentChapter ?: return
        // Type 3 opens the coupon list. Other types open the pay-type popup anchored at the
        // dynamic-pay area, with a callback bound to this chapter.
        if (chapter.getDynamicPayType() == 3) {
            val activity = view.context as? ActivityRead ?: return
            val fm = activity.supportFragmentManager
            MyCouponsDialogFragment
                .create(
                    bookId,
                    object : MyCouponsDialogFragment.CouponSelectListener {
                        // The chosen id and name are stored before refreshReader runs, so anything
                        // it repaints sees the new coupon.
                        override fun onCouponSelected(dialog: Dialog?, id: Int, name: String?) {
                            couponId = id
                            couponName = name
                            refreshReader()
                            dialog?.dismiss()
                        }
                    }
                )
                .showDialog(fm)
        } else {
            val anchor=holder.customContainer
            PayTypePopup(view.context)
                .showAtAnchor(anchor, chapterMapper(chapter))
        }
    }

    /**
     * Returns to the no-coupon state (-1 and null), so buildPayText falls back to the chapter's
     * own text.
     */
    private fun clearCoupon() {
        couponId = -1
        couponName = null
        refreshReader()
    }

    /**
     * Needs both a non-empty label and a stored coupon id; the label alone does not count.
     */
    private fun isCouponValid(text: String?): Boolean =
        !text.isNullOrEmpty() && couponId != -1

    /**
     * Creates a new listener on each call, bound to the chapter shown when the popup opened.
     */
    private fun chapterMapper(chapter: Chapter): PayTypePopup.OnPayTypeListener =
        ChapterRefreshCallback(this, chapter)

    // ───────────────────────── 优惠券解锁 ─────────────────────────

    private fun requestCouponUnlock(context: Context, chapter: Chapter) {
        // When offline, a toast is shown and nothing is sent, so no loading dialog is opened.
        if (NetworkUtils.isDisconnected(context)) {
            ToastUtils.showLongWithAppContext(context.resources.getString(R.string.rs_unconnect))
            return
        }
        // The loading dialog is shown before the request, and each callback dismisses it first.
        pauseReader(context)
        ReaderApi.getCouponVerify(
            chapter.bookId, chapter.chapterId, couponId,
            object : SimpleResponseCallback<ZHResponse<VerifyCouponBean>>() {
                override fun onError(errorResponse: ZHResponse<VerifyCouponBean>?, requestType: Int) {
                    exitReader(context)
                    // Error code 20001001 also clears the chosen coupon, so the next tap opens the
                    // coupon dialog again instead of resending.
                    if (errorResponse != null && errorResponse.code == 20001001) {
                        clearCoupon()
                    }
                    // Falls back to a generic retry message when there is no response or it has no
                    // message.
                    val message = if (errorResponse != null) {
                        errorResponse.message ?: "操作失败请重试"
                    } else {
                        "操作失败请重试"
                    }
                    ToastUtils.showLongWithAppContext(message)
                }

                override fun onSuccess(response: ZHResponse<VerifyCouponBean>?, requestType: Int) {
                    exitReader(context)
                    // A response that fails isSuccess goes through onError, with the same toast
                    // and coupon handling.
                    if (isSuccess(response)) {
                        ToastUtils.showLongWithAppContext("解锁成功")
                        // A null result still shows the success toast but changes no local data.
                        response!!.result?.let {
                            applyCouponResult(context, it)
                            unlockVolume(it.bookId!!)
                        }
                    } else {
                        onError(response, requestType)
                    }
                }
            }
        )
    }

    /** 根据卡劵类型更新书籍免费期或章节状态 */
    private fun applyCouponResult(context: Context, bean: VerifyCouponBean) {
        // Needs ActivityRead's chapter manager; any other context skips the update.
        val manager = (context as? ActivityRead)?.getReadChapterManager() ?: return
        val freeDayEndTimeStamp = bean.freeDayEndTimeStamp ?: 0L
        val cardType = bean.cardType
        // Only card types 6 and 7 change local data. Type 6, or type 7 with chapterId 0, sets the
        // book's free period. Type 7 with a non-zero chapterId marks that one chapter.
        if (cardType == null || cardType !in 6..7) return
        if (cardType != 6 && (cardType != 7 || bean.chapterId != 0)) {
            val cardType1 = bean.cardType
            if (cardType1 == 7 && bean.chapterId != 0) {
                val chapter = manager.getChapterById(bean.chapterId)
                if (chapter != null) {
                    // The chapter is given status 1 and saved. The cached book is reloaded only
                    // when the database reports at least one updated row.
                    chapter.status = 1
                    if (DBInstance.getInstance(TelsaVoApp.mApp).updateChapter(bookId, chapter) > 0) {
                        ChapterCacheManager.instance.getBook(bookId)?.let { ChapterCacheManager.instance.reloadBook(it) }
                    }
                }
            }
        } else if (freeDayEndTimeStamp > 0L) {
            var book = manager.getBook()
            // Uses the reader's own book when it matches bookId, and otherwise loads the book by
            // id.
            if (book == null || book.bookId != bookId) {
                book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)
            }
            // Book type and free-day end time are set together and saved through BookManager.
            book.type = 11
            book.freeDayEndTime = freeDayEndTimeStamp
            BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
        }
    }
    // ───────────────────────── 阅读页加载框 ─────────────────────────

    private fun pauseReader(context: Context) {
        (context as? ActivityRead)?.showLoadingDialog()
    }

    /**
     * Pairs with pauseReader and does nothing outside ActivityRead.
     */
    private fun exitReader(context: Context) {
        (context as? ActivityRead)?.dismissLoadingDialog()
    }

    // ───────────────────────── 登录校验 ─────────────────────────

    private fun checkLogin(): Boolean {
        // Without a view context the check passes and the caller goes on.
        val context = getView()?.context ?: return false
        // An invalid account is logged out before the default login flow starts. Returning true
        // tells the caller to stop.
        if (!AccountManager.getInstance().hasValidAccount()) {
            Toast.makeText(context, TelsaVoApp.mApp.resources.getString(R.string.login_before), Toast.LENGTH_SHORT).show()
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(context)
            return true
        }
        return false
    }

    // ───────────────────────── EventBus ─────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuyChapterAfterPay(event: ChapterDownloadEvent) {
        // Events with empty content are ignored. The content becomes the title of the recharge
        // page, which sets rp to 2 there.
        if (TextUtils.isEmpty(event.content)) return
        val context = getView()?.context ?: return
        // The dialog is skipped when the hosting context is no longer alive.
        if (!CommonUtils.isContextAlive(context)) return
        openRechargePage(context,event.chapter,event.content)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuyChapterAfterRecharge(event: BuyChapterAfterRechargeEvent) {
        // Every registered bar receives this event. Only the bar showing the same book and chapter
        // retries the purchase, through requestBuy(true).
        if (bookId == event.bookId && chapterId == event.chapterId) {
            val s = settings ?: return
            val btn = getView() ?: return
            ChapterBuyController(btn.context, s, event.bookId, event.chapterId).requestBuy(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadCoverVisibility(event: ShowLoadingEvent) {
        // The cover and its hand, arrow and text images are shown or hidden together. Tapping the
        // cover posts the hide event, which comes back to this method.
        val coverView = holder.coverView
        if (event.isShowLoading) {
            coverView.visibility = View.VISIBLE
            setClickListener(coverView) {
                EventBus.getDefault().post(ShowLoadingEvent(false))
            }

            holder.handCoverView.visibility = View.VISIBLE
            holder.arrowCoverView.visibility = View.VISIBLE
            holder.textCoverView.visibility = View.VISIBLE
        } else {
            coverView.visibility = View.GONE
            holder.handCoverView.visibility = View.GONE
            holder.arrowCoverView.visibility = View.GONE
            holder.textCoverView.visibility = View.GONE
        }
        // After either change, settings listeners are notified and the page is redrawn.
        EventBus.getDefault().post(ReadSettingsEvent())
        refreshReader()
    }

    // ───────────────────────── 内部工具 ─────────────────────────
    private fun hideCoverIfVisible() {
        // Posts the event rather than hiding directly, so onReadCoverVisibility hides every cover
        // view and refreshes the page.
        if (holder.coverView.visibility == View.VISIBLE) {
            EventBus.getDefault().post(ShowLoadingEvent(false))
        }
    }

    /**
     * Builds the reader pay page URL and shows it in a web dialog. The fragment tag keeps it to
     * one dialog at a time.
     */
    private fun openRechargePage(context:Context,chapter:Chapter?,title: String?){
        chapter?.let {
            // The night flag is "1" or "0", taken from the app day/night setting.
            val isNight = if (AppPrefs.isAppDayNightMode()) "1" else "0"
            val bookId = it.bookId
            val chapterId = it.chapterId
            val price = 1
            // rp is 1 for a plain recharge with an empty title and 2 when a title is given.
            // buyChapter passes an empty title, so it gets rp 1.
            val rp = if (TextUtils.isEmpty(title)) 1 else 2
            // The URL format is filled in this order: night flag, book id, chapter id, title,
            // price and rp.
            val url = String.format(ApiUrls.readerPayViewUrlFormat, isNight, bookId, chapterId, title, price, rp)

            val containerContext = holder.customContainer.context
            val activity = if (containerContext is FragmentActivity) containerContext else null
            // Only a FragmentActivity can host the dialog, and an existing dialog with the same
            // tag prevents a second one.
            if (activity != null && activity.supportFragmentManager.findFragmentByTag("DialogCommonWebView") == null) {
                DialogCommonWebView.newInstance(PayHelper.passThrough(url), it.bookId, it.chapterId, title, ReadActivityManager.isLoginActivityValid())
                    .show(activity.supportFragmentManager, "DialogCommonWebView")
            }
            // Click analytics are sent only on the plain recharge path, with the event named by
            // whether the first-pay button is active.
            if (TextUtils.isEmpty(title)) {
                val eventName = if (ReadButtonManager.isFirstPayButton()) "chargeGetGiftMoney" else "charge"
                AnalyticsTracker.trackClick(context, eventName, "vipChapter", "button")
            }
        }
    }

    /** 按主题色设置纵向渐变背景，reverse 为 true 时由实色渐变到透明 */
    private fun View.applyGradientBackground(color: Int, reverse: Boolean) {
        val alphaColor = ColorUtils.setAlphaComponent(color, gradientAlpha)
        val transparentColor = ColorUtils.setAlphaComponent(color, 0)
        val colors = intArrayOf(transparentColor, alphaColor, color)
        // The normal form fades from transparent at the top, through the 229-of-255 alpha stop, to
        // solid at the bottom. The reversed form runs from solid at the top to transparent in two
        // stops.
        val drawableColors = if (reverse) intArrayOf(color, transparentColor) else colors
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, drawableColors)
        drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        drawable.setDither(true)
        background = drawable
    }

    /**
     * Returns true only when the shown text differs from value, so callers can tell whether
     * anything changed.
     */
    private fun TextView?.setTextIfChanged(value: String): Boolean {
        var changed = false
        if (!TextUtils.equals(value, this?.text)) {
            this?.text = value
            changed = true
        }
        return changed
    }

    /**
     * Same pattern for visibility: returns true only when the visibility was actually changed.
     */
    private fun View?.setVisibilityIfChanged(value: Int): Boolean {
        var changed = false
        if (this?.visibility != value) {
            this?.visibility = value
            changed = true
        }
        return changed
    }

    /**
     * 按选中状态设置按钮背景。
     */
    private fun View?.updateSelectIcon() {
        val view=this
        // Unselected views get a pill in the divider colour, and selected views a pill in the
        // secondary colour.
        when (!view!!.isSelected){
            true ->{
                ViewBackgrounds.setPillBackground(view, ReaderMenuColors.menuDividerColor);
            }
            false ->{
                ReadingSettings.getInstance()
                ViewBackgrounds.setPillBackground(view, ReaderMenuColors.menuSecondaryColor);
            }
        }

    }

    /**
     * 更新按钮上的提示文本（小字标签）：
     * - 首次支付 → 显示按钮标签，有值+深/浅色背景，无值时隐藏
     * - 非首次支付 → 隐藏 tip 文本
     */
    private fun updateTipText() {
        val tv:TextView = holder.chapterBuyTagText
        // The tag appears only while the first-pay button is active and the label is non-empty.
        when (ReadButtonManager.isFirstPayButton()) {
            true -> {
                tv.visibility = View.VISIBLE
                val label = ReadButtonManager.getButtonLabel()
                when(TextUtils.isEmpty(label)){
                    true ->{
                        tv.visibility = View.GONE
                    }
                    false ->{
                        tv.text = label

                        // The tag's border drawable follows the app day/night setting, using the
                        // dark version at night.
                        when (AppPrefs.isAppDayNightMode()) {
                            true ->  tv.setBackgroundResource(R.drawable.shape_buy_offer_border_green_dark)
                            else ->  tv.setBackgroundResource(R.drawable.shape_buy_offer_border_green_light)
                        }
                    }
                }
            }
            else -> {
                tv.visibility = View.GONE
            }
        }
    }

    /**
     * 按选中状态设置文字颜色。
     */
    private fun  TextView?.updateTextColor(){
        val text=this
        // Unselected text gets the subtitle colour, and selected text the disabled colour.
        when (!text!!.isSelected){
            true ->{
                text.setTextColor(ReaderMenuColors.menuSubtitleColor);
            }
            false ->{
                text.setTextColor(ReaderMenuColors.menuDisabledColor);
            }
        }

    }
    // ───────────────────────── OnClickListener ─────────────────────────

    override fun onClick(v: View) {
        // Routes by view id, and ids without a branch do nothing. Both the selector container and
        // the auto-buy text toggle auto-buy.
        when (v.id) {
            R.id.fl_select_container, R.id.tv_auto_buy -> autoOrderChapter()
            R.id.tv_balance -> openWalletDialog(v)
            R.id.tv_batch_buy -> batchOrder(v)
            R.id.tv_chapter_buy -> buyChapter(v)
            R.id.tv_custom_buy -> payDynamic(v)
            R.id.tv_pay_type -> showCouponDialog(v)
        }
    }

    /**
     * Looks each child view up once by id in the inflated layout. The typed lookups need the
     * layout to hold every id with a matching view type.
     */
    private class ChapterBuyHolder(val rootView: View) {
        val autoBuyText: TextView = rootView.findViewById(R.id.tv_auto_buy)
        val balanceText: TextView = rootView.findViewById(R.id.tv_balance)
        val customBuyText: TextView = rootView.findViewById(R.id.tv_custom_buy)
        val batchBuyText: TextView = rootView.findViewById(R.id.tv_batch_buy)
        val chapterBuyText: TextView = rootView.findViewById(R.id.tv_chapter_buy)
        val chapterBuyTagText: TextView = rootView.findViewById(R.id.tv_chapter_buy_tag)
        val payContainer: ViewGroup = rootView.findViewById(R.id.rl_pay_container)
        val payTypeText: TextView = rootView.findViewById(R.id.tv_pay_type)
        val customContainer: View = rootView.findViewById(R.id.ll_custom_container)
        val selectContainer: View = rootView.findViewById(R.id.fl_select_container)
        val selectIcon: View = rootView.findViewById(R.id.icon_select)
        val backgroundView: View = rootView.findViewById(R.id.view_background)
        val gradientView: View = rootView.findViewById(R.id.view_background_gradient)
        val gradientBottomView: View = rootView.findViewById(R.id.view_background_gradient_bottom)
        val coverView: View = rootView.findViewById(R.id.cover_view)
        val handCoverView: View = rootView.findViewById(R.id.iv_cover_hand)
        val arrowCoverView: View = rootView.findViewById(R.id.iv_arrow_cover)
        val textCoverView: View = rootView.findViewById(R.id.iv_text_cover)
        val rightArrowView: ImageView = rootView.findViewById(R.id.iv_right_arrow)
    }

}
