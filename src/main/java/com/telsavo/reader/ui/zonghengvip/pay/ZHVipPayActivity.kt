/*
 * Builds the VIP payment screen as the view of VipPayPresenter. onCreate binds views, hides most
 * of the layout's payment widgets, moves the back button below the status bar, then attaches the
 * presenter and loads pay info. The presenter pushes back user card data and a list of
 * member-rights images, and this screen renders the rights as a column of small or big picture
 * views. When a launched screen returns with a "needRefresh" flag, pay info and the user level are
 * reloaded, and on destroy the poll timer is cancelled before the view is cleared.
 */
package com.telsavo.reader.ui.zonghengvip.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import account.AccountHelper
import app.event.PayResultEvent
import app.login.FavLoadingHelper
import app.util2.CommonUtils
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DialogUtils
import app.util4.StatusBarUtils
import app.util4.StringUtils
import app.vip.pay.mvp.VipPayModelImpl
import app.vip.pay.mvp.VipPayPresenter
import app.vip.pay.mvp.VipPayView
import app.vip.track.VipTracker
import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.MemberPackage
import com.telsavo.reader.net.bean.MemberRightsImages
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.card.bean.VipCardBean
import com.telsavo.reader.ui.zonghengvip.view.ZHVipBigPicView
import com.telsavo.reader.ui.zonghengvip.view.ZHVipCardUserView
import com.telsavo.reader.ui.zonghengvip.view.ZHVipSmallPicView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 会员支付页面。
 */
class ZHVipPayActivity : BaseActivity(), VipPayView, View.OnClickListener {

    private var backImageView: ImageView? = null
    private var vipIconView: ImageView? = null
    private var cardUserView: ZHVipCardUserView? = null
    private var rightsContainer: LinearLayout? = null

    val presenter = VipPayPresenter(VipPayModelImpl())

    /** 向页面写入会员用户信息。 */
    override fun showUserInfo(data: VipCardBean?) {
        // A null card is ignored; otherwise the card view, the member-status handler and the
        // tracker all receive the same bean.
        data?.let {
            cardUserView?.setData(it)
            it.subscribeFlag
            onStatusChanged(it.newMemberStatus)
            val tracker = VipTracker
            tracker.getMemberAction(it)
            tracker.trackMemberStatus(it)
        }
    }

    private fun onStatusChanged(status: Int) {
    }

    /**
     * 逐项创建会员权益视图。
     * picType 为 1 时使用小图视图，其余类型按大图展示。
     */
    override fun showMemberRights(rights: List<MemberRightsImages?>?) {
        // Old rows are cleared first, so repeated calls replace the list rather than append to it.
        rightsContainer?.removeAllViews()
        // The index passed to bind is the position in the original list, so null entries still
        // take up a slot: for [A, null, B], B is bound with index 2.
        rights?.forEachIndexed { index, data ->
            if (data == null) return@forEachIndexed
            // picType 1 selects the small picture view; any other value, including unknown ones,
            // falls through to the big picture view.
            if (data.picType == 1) {
                val view = ZHVipSmallPicView(this, null).apply { bind(data, index) }
                rightsContainer?.addView(view)
            } else {
                val view = ZHVipBigPicView(this, null).apply { bind(data, index) }
                rightsContainer?.addView(view)
            }
        }
    }

    override fun showMemberPackage(memberPackage: MemberPackage?) {
    }

    override fun dismissLoading() {
        super.dismissLoading()
    }

    override fun hideContent() {
        super.hideContent()
    }

    override fun showErrorLayout() {
        super.showErrorLayout()
    }

    override fun showPaySuccess() {
    }

    override fun showPayPackage(memberPackage: MemberPackage?) {
    }

    override fun showPayPrices() {
    }

    /**
     * Shows the fav loading animation and the layout_loading overlay; hideLayoutLoading reverses
     * only the overlay's visibility.
     */
    override fun resetLayout() {
        FavLoadingHelper.showFavLoading(this)
        findViewById<View>(R.id.layout_loading).visibility = View.VISIBLE
    }

    override fun hideLayoutLoading() {
        findViewById<View>(R.id.layout_loading).visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipPaySuccessEvent(payResultEvent: PayResultEvent?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request code 100 and RESULT_OK are required, and a missing "needRefresh" extra
        // counts as false, so only an explicit true reloads pay info and the user level.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("needRefresh", false) == true) {
                presenter.loadPayInfo()
                AccountHelper.refreshUserLevel()
            }
        }
    }

    override fun onClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            // Only the back button is registered in bindViews, so this is the one id handled.
            R.id.activity_zh_vip_back_invalid -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_zh_vip_pay_layout, 9, false)
        // bindViews must run before adjustTopMargin, which reads backImageView's layout params.
        // Loading starts only after setView, so the presenter has a view to report to.
        bindViews()
        hideUnusedViews()
        adjustTopMargin()
        readBookId()
        initListeners()
        StatusBarUtils.setStatusBarDarkMode(this, false)
        presenter.setView(this)
        presenter.loadPayInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The poll timer is cancelled before the view is cleared, the reverse of the
        // setView-then-load order in onCreate.
        presenter.cancelPollTimer()
        presenter.clearView()
    }

    override fun onResume() {
        super.onResume();
    }

    @SuppressLint("SetTextI18n")
    private fun initListeners() {

    }

    /** 隐藏页面中的部分控件。 */
    private fun hideUnusedViews() {
        // Each lookup is null-safe, so an id missing from the layout is skipped rather than
        // crashing; each found view is set to GONE and drops out of layout.
        findViewById<View>(R.id.activity_zh_vip_topLayout_renewing)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_bg_vip)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_check_user)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_renew)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_topPicture_valid)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_topLayout_invalid_old)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_topLayout_invalid_new)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_go_pay)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_agreement)?.visibility = View.GONE
        findViewById<View>(R.id.activity_zh_vip_protocol)?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps this icon's space in the layout.
        findViewById<View>(R.id.activity_zh_vip_back_renewing)?.visibility = View.INVISIBLE
    }

    private fun readBookId() {
        intent?.getIntExtra("bookId", -1)
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.activity_zh_vip_protocol)
        findViewById<TextView>(R.id.activity_zh_vip_topLayout_invalid_new)
        rightsContainer = findViewById(R.id.layout_content_tab)
        backImageView = findViewById(R.id.activity_zh_vip_back_invalid)
        findViewById<LinearLayout>(R.id.activity_zh_vip_package_layout)
        // The renewing back icon is kept as vipIconView so it can be tinted below.
        vipIconView = findViewById(R.id.activity_zh_vip_back_renewing)
        findViewById<CheckBox>(R.id.activity_zh_vip_go_pay)
        findViewById<View>(R.id.activity_zh_vip_agreement)
        cardUserView = findViewById(R.id.card_user_layout)
        findViewById<RecyclerView>(R.id.activity_zh_vip_package_list)
        findViewById<TextView>(R.id.activity_zh_vip_open_text)
        findViewById<TextView>(R.id.activity_zh_vip_renew_text)
        findViewById<TextView>(R.id.activity_zh_vip_price_text)
        findViewById<TextView>(R.id.activity_zh_vip_price_desc)
        findViewById<View>(R.id.activity_zh_vip_user_tips)
        findViewById<ImageView>(R.id.activity_zh_vip_user_icon)
        backImageView?.setOnClickListener(this)
        // SRC_IN keeps the icon's shape and replaces its color with white from the ad-host
        // resources.
        vipIconView?.setColorFilter(ColorDrawableUtils.getColor(AdHostR.color.white), PorterDuff.Mode.SRC_IN)
    }

    /** 按状态栏高度设置返回按钮的上边距。 */
    private fun adjustTopMargin() {
        // The margin equals the status bar height, moving the back button below the bar; the cast
        // assumes the button sits in a ConstraintLayout.
        val statusBarHeight = CommonUtils.getStatusBarHeightOrDefault(TelsaVoApp.mApp)
        val titleParams = backImageView?.layoutParams as ConstraintLayout.LayoutParams
        titleParams.topMargin = statusBarHeight
        // Reassigning layoutParams makes the view apply the changed margin.
        backImageView?.layoutParams = titleParams
    }

    private fun showErrorDialog() {
        DialogUtils.showMessageWithListener(
                this,
                StringUtils.getString(R.string.pay_result_error),
                StringUtils.getString(R.string.sure),
                null)
    }
}
