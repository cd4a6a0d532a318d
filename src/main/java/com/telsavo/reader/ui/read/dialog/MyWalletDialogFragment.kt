/*
 * Shows the reader's wallet as a bottom-sheet dialog. It lists the current account's coin and
 * coupon balances, an optional usage-rule text, and a recharge button that opens the pay page in a
 * web view. When the view is created, the book and chapter ids are read from the arguments, the
 * views are bound and filled from the cached account, and an async user-level request starts. That
 * request's callback merges the result into AccountManager and refreshes the balances if the
 * dialog is still shown. Colors come from the theme array and are applied again on ReadModeEvent,
 * and ReadButtonConfigEvent refreshes the rule text.
 */
package com.telsavo.reader.ui.read.dialog

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ResultUserLevelBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView
import com.telsavo.reader.view.SlidingIndicatorBar
import com.telsavo.reader.view.SpecialFontTextView
import app.event.ReadButtonConfigEvent
import app.event.ReadModeEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.pay.poll.PayHelper
import app.reader.page.ReadButtonManager
import app.theme.ThemeResources
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.constant.ApiUrls
import analytics.events.EventTracker
import account.Account
import account.AccountManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.Reference
import java.lang.ref.SoftReference

/**
 * 阅读模式下底部弹层之我的钱包
 */
class MyWalletDialogFragment : BaseDialogFragment() {
    /**
     * Both ids stay 0 when they are missing from the arguments, and 0 then turns off both the view
     * tracking and the click tracking.
     */
    private var bookId = 0
    private var chapterId = 0

    private lateinit var rootView: View
    private lateinit var tvLabel: TextView //百宝箱
    private lateinit var llCoinItemWrapperZH: LinearLayout
    private lateinit var llCoinItemWrapperCoupon: LinearLayout

    private lateinit var tvCoinZH: TextView
    private lateinit var tvCouponRead: TextView

    private lateinit var sTvCoinZHNum: SpecialFontTextView

    private lateinit var sTvCouponReadNum: SpecialFontTextView

    private lateinit var tvRuleTitle: TextView //规则
    private lateinit var tvRule: TextView

    private lateinit var flRechargeWrapper: FrameLayout
    private lateinit var btRecharge: Button

    companion object {
        /**
         * Packs the ids into the arguments so they survive fragment re-creation; readArguments
         * reads them back under the same keys.
         */
        fun newInstance(
            bookId: Int,
            chapterId: Int
        ): MyWalletDialogFragment {
            val fg = MyWalletDialogFragment()
            val bundle = Bundle()
            bundle.putInt("bookId", bookId)
            bundle.putInt("chapterId", chapterId)
            fg.arguments = bundle
            return fg
        }
    }

    /**
     * Holds the fragment through a reference instead of a strong field, so a pending request does
     * not keep the dialog alive, and the referent may already be cleared when the reply arrives.
     */
    class WalletLevelCallback constructor(private val walletFgRef: Reference<Fragment>) :
        SimpleResponseCallback<ZHResponse<ResultUserLevelBean?>>() {
        override fun onSuccess(
            response: ZHResponse<ResultUserLevelBean?>?,
            code: Int
        ) {

            // The account is merged even when the dialog has closed, so the cached balances stay
            // current. Only the UI refresh depends on the fragment being added and visible, which
            // also keeps refreshCoinNums off views that are gone.
            if (isSuccess(response)) {
                val data: ResultUserLevelBean? = response!!.getResult()
                val account: Account? = Account.fromUserLevelBean(data)
                AccountManager.getInstance().mergeFrom(account)
                val fg: Any? = walletFgRef.get()
                if (fg is MyWalletDialogFragment && fg.isAdded() && fg.isVisible()) {
                    fg.refreshCoinNums()
                }
            }
        }

        override fun onError(response: ZHResponse<ResultUserLevelBean?>?, code: Int) {
            //do nothing
        }
    }

    /**
     * 根据数量格式化
     */
    private fun formatCount(num: Long): String {
        // Negative counts show as "0", and counts above 10000 show in ten-thousands with two
        // decimals and a w suffix. For example, 12345 becomes 1.2345 and then "1.23w", while
        // exactly 10000 stays "10000".
        return if (num < 0) {
            "0"
        } else if (num > 10000) {
            // Multiplying by 1f makes the division float math, so the fraction is kept instead of
            // truncated.
            val str = java.lang.String.format("%.2f", num * 1f / 10000)
            "${str}w"
        } else {
            num.toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 2: 底部弹层布局类型
        return createView(getLayoutResId(), 2, container)
    }

    /**
     * Order matters here. The arguments must be read before tracking uses the ids. bindViews must
     * assign the lateinit views before refreshRule and bindRechargeClick touch them, or an
     * UninitializedPropertyAccessException is thrown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        refreshRule()
        bindRechargeClick()
        fetchUserLevel()
        trackChargeView()
    }

    /**
     * 显示埋点上报
     */
    private fun trackChargeView() {
        if (bookId == 0 || chapterId == 0) return

        EventTracker.trackView(
            TelsaVoApp.mApp,
            "vipChapterAccount",
            null,
            mapOf(
                "book_id" to bookId,
                "chapter_id" to chapterId
            )
        )
    }

    /**
     * 账户等级
     */
    private fun fetchUserLevel() {
        ReaderApi.getUserLevelAsync(WalletLevelCallback(SoftReference(this)))
    }

    private fun readArguments() {
        val arguments: Bundle? = arguments
        if (null != arguments) {
            val bookId: Int = arguments.getInt("bookId", 0)
            val chapterId: Int = arguments.getInt("chapterId", 0)
            this.bookId = bookId
            this.chapterId = chapterId
        }
    }


    /**
     * 刷新规则文案
     */
    private fun refreshRule() {
        var buttonIntro: String? = ReadButtonManager.getButtonInstructions()
        // An empty instruction string is treated like null, so the rule title and body are hidden
        // together instead of showing an empty section.
        if (TextUtils.isEmpty(buttonIntro)) {
            buttonIntro = null
        }
        if (null == buttonIntro) {
            tvRuleTitle.visibility = View.GONE
            tvRule.visibility = View.GONE
        } else {
            tvRuleTitle.visibility = View.VISIBLE
            tvRule.visibility = View.VISIBLE
            tvRule.text = buttonIntro
        }
    }

    private fun refreshCoinNums() {
        // Reads the cached account, so this shows whatever AccountManager holds at the moment;
        // fresh values appear only after WalletLevelCallback merges them and calls this again.
        val account = AccountManager.getInstance().currentAccount
        val balance = account.balance
        sTvCoinZHNum.text = formatCount(balance)
        val couponNum: Long = account.coupon
        sTvCouponReadNum.text = formatCount(couponNum)
    }


    private fun bindViews(root: View) {
        rootView = root
        tvLabel = root.findViewById(R.id.tv_label)

        llCoinItemWrapperZH =
            root.findViewById(R.id.ll_coin_telsavo)

        llCoinItemWrapperCoupon =
            root.findViewById(R.id.ll_coupon_read)


        tvCoinZH = root.findViewById(R.id.tv_coin_telsavo)

        tvCouponRead = root.findViewById(R.id.tv_read_coupon)

        sTvCoinZHNum = root.findViewById(R.id.tv_zh_coin_num)

        sTvCouponReadNum = root.findViewById(R.id.tv_read_coupon_num)

        tvRuleTitle = root.findViewById(R.id.tv_des_title) //使用说明
        tvRule = root.findViewById(R.id.tv_des)

        flRechargeWrapper = root.findViewById(R.id.fl_recharge_wrapper)

        btRecharge = root.findViewById(R.id.bt_recharge)
        val nsv: NestedScrollView = root.findViewById(R.id.nested_scroll_view_content)

        // Fills the balances and colors right away from cached data, before the user-level request
        // completes.
        refreshCoinNums()
        applyThemeColors()
    }

    private fun bindRechargeClick() {
        btRecharge.setOnClickListener {
            val ctx = mContext

            // The same URL goes to PayHelper.passThrough first and then to the web view; the click
            // is tracked only when both ids are non-zero.
            val url: String = ApiUrls.payViewUrl
            PayHelper.passThrough(url)
            ActivityCommonWebView.startWithUrl(ctx, url)

            if (bookId != 0 && chapterId != 0) {
                EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    "charge",
                    "vipChapterAccount",
                    null,
                    mapOf(
                        "book_id" to bookId,
                        "chapter_id" to chapterId
                    )
                )
            }
        }
    }

    private fun applyThemeColors() {
        // Each value taken from the theme array is used as a resource id. Color ids go to text and
        // solid colors, and resource ids are set as backgrounds. The method runs again on
        // ReadModeEvent, so a theme switch recolors the open dialog.
        val cache: SparseIntArray = ThemeResources.getThemeArray()
        //指示条颜色
        val color103: Int = cache[103]
        rootView.findViewById<SlidingIndicatorBar>(R.id.sib_top_flag)
            .setBarColor(ColorDrawableUtils.getColor6(color103))
        //背景颜色
        val color76: Int = cache[76]
        setBackgroundResources(color76, rootView.findViewById<View>(R.id.vw_vp_fl))
        val color81: Int = cache[81]
        setBackgroundResources(
            color81,
            llCoinItemWrapperZH,
            llCoinItemWrapperCoupon
        )
        val color77: Int = cache[77]
        setTextColors(color77, tvLabel, tvCoinZH, tvCouponRead, tvRuleTitle)

        val color78: Int = cache[78]
        setTextColors(color78, tvRule)
        val color79: Int = cache[79]
        setTextColors(color79, btRecharge)
        val color80: Int = cache[80]
        setTextColors(color80, sTvCoinZHNum, sTvCouponReadNum)

        val color85: Int = cache[85]
        setBackgroundResources(color85, btRecharge)
        val color86: Int = cache[86]
        setBackgroundColors(color86, flRechargeWrapper)

    }

    private fun setTextColors(color: Int, vararg views: Any) {
        val ctx = mContext
        @ColorInt val targetColor: Int = ContextCompat.getColor(ctx, color)
        for (v in views) {
            // Views that match none of the three text types are skipped without error.
            when (v) {
                is Button -> v.setTextColor(targetColor)
                is SpecialFontTextView -> v.setTextColor(targetColor)
                is TextView -> v.setTextColor(targetColor)
                else -> {
                }
            }
        }
    }

    private fun setBackgroundResources(res: Int, vararg views: Any) {
        for (v in views) {
            if (v is View) {
                v.setBackgroundResource(res)
            }
        }
    }

    private fun setBackgroundColors(res: Int, vararg views: View) {
        for (v in views) {
            @ColorInt val color: Int = ContextCompat.getColor(TelsaVoApp.mApp, res)
            v.setBackgroundColor(color)
        }
    }

    fun getLayoutResId(): Int {
        return R.layout.dialog_my_wallet
    }

    /**
     * Places the window at the bottom with full screen width and a fixed height of 363 scaled by
     * app density; nothing changes when the dialog or its window is null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (null != dialog) {
            if (dialog!!.window == null) return
            val mWindow = dialog!!.window
            val mParams = mWindow!!.attributes
            mParams.windowAnimations = com.google.android.material.R.style.Animation_Design_BottomSheetDialog
            mParams.gravity = Gravity.BOTTOM
            mParams.width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
            mParams.height = DisplayUtils.scaleIntByAppDensity(363)
            dialog!!.window!!.attributes = mParams
        }
    }

    /**
     * Re-reads the rule text on the main thread when the read button configuration changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadButtonChangedEvent(event: ReadButtonConfigEvent) {
        refreshRule()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeChange(e: ReadModeEvent) {
        applyThemeColors()
    }
}
