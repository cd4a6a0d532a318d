/*
 * Custom card that shows the user's membership state and handles taps on it. Its texts are set
 * only when a RefreshVipCardEvent arrives on EventBus; the handler reads login state, member
 * status and expiry from UserManager and passes them to updateVipState. The view registers with
 * EventBus in init and again on re-attach, and it unregisters on detach. A tap on the container
 * either opens the member page or runs the logged-out path, and each click is reported once to
 * Sensors tracking.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.event.RefreshVipCardEvent
import app.vip.track.VipTracker
import com.telsavo.reader.account.UserManager
import app.util4.ActivityNavigator
import app.privilege.dialog.PrivilegeHelper
import app.reader.core.util.UrlHelper
import app.util4.StringUtils
import app.util4.ClickUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：个人中心钻石卡自定义View
 */
class ZHPersonalVipCard constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), View.OnClickListener {
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var vipCardContainer: ConstraintLayout? = null

    init {
        // Inflating with this as the root attaches the layout to the card and returns the card
        // itself, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_zh_personal_vip_view, this)
        titleView = rootView?.findViewById(R.id.title_vip_card_self_center)
        subtitleView = rootView?.findViewById(R.id.subTitle_vip_card_self_center)
        vipCardContainer = rootView?.findViewById(R.id.vipCardContainer)
        // Registered in init and again on each attach, unregistered on detach. onRefreshVipCard is the @Subscribe
        // method that makes this registration valid.
        EventBus.getDefault().register(this)
        vipCardContainer?.setOnClickListener(this)
    }

    /**
     * 登陆状态钻石卡开通状态更新
     */
    @SuppressLint("SetTextI18n")
    private fun updateVipState(vipState: Int, expireTime: String, isLogin: Boolean) {
        // Being logged out overrides any member status. Statuses 0 and 2 share the open title but
        // have different subtitles, status 1 shows the expiry, and any other value leaves the
        // previous text in place.
        if (!isLogin) {
            //未登录,展示登录样式
            titleView?.text = "立即登录"
            subtitleView?.text = StringUtils.getString(2131821434)
            return
        }
        if (vipState == 0) {
            titleView?.text = "立即开通"
            subtitleView?.text = StringUtils.getString(2131821434)
        } else if (vipState == 2) {
            titleView?.text = "立即开通"
            subtitleView?.text = StringUtils.getString(2131822488)
        } else if (vipState == 1) {
            titleView?.text = "我的会员"
            subtitleView?.text = "有效期至$expireTime"
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A rapid repeat is still reported to tracking but does nothing else. The early return
        // skips the trailing track call, so the click is not counted twice.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.vipCardContainer -> {
                val isLogin = UserManager.getInstance().isLogin()
                if (isLogin) {
                    ActivityNavigator.open(context, UrlHelper.INSTANCE.getMemberUrl(""))
                    val vipState = UserManager.getInstance().account.newMemberStatus
                    // Status 1 counts as a current member. Every other value, including 2, is
                    // tracked as an attempt to open a membership.
                    val eventType = if (vipState == 1) "myMembership" else "openMembership"
                    VipTracker.trackPageEvent(eventType, "selfCenter")
                } else {
                    PrivilegeHelper.getInstance().logoutCleanup(context)
                    VipTracker.trackPageEvent("login", "selfCenter")
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This check is needed because init already registered the view, and EventBus throws when
        // the same subscriber registers twice. After a detach, this call registers the view again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更新钻石卡状态 UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshVipCard(refreshVipCardEvent: RefreshVipCardEvent) {
        // The event's payload is not used; the state is read fresh from UserManager on the main
        // thread, so the text views can be updated directly.
        val vipState = UserManager.getInstance().account.newMemberStatus
        val expireTime = UserManager.getInstance().account.newMemberExpire
        val isUserLogin = UserManager.getInstance().isLogin()
        updateVipState(vipState, expireTime, isUserLogin)
    }
}
