/*
 * Renders the membership card header: avatar, name with badge, expiry label, and an action button
 * whose text and tracking label follow login and member status. Data arrives either through
 * setData with a feed card or through loadVipCard, which builds a VipCardBean from the current
 * account. Both paths end in bindData, which finishes with updateAction. Login, logout and refresh
 * events on the default EventBus rebuild the card on the main thread. onClick reads vipCard and
 * clickAction, so both must have been set by a bind before an action tap does anything.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.event.ItemEvent
import app.event.ResetEvent
import app.event.SearchHistoryEvent
import app.privilege.dialog.PrivilegeHelper
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import app.util4.ResourceUtils
import app.util4.StringUtils
import app.vip.track.VipTracker
import account.AccountHelper
import account.AccountManager
import vip.expire.span.ExpireSpans
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.VipCardBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZHVipCardWrapView : ConstraintLayout, View.OnClickListener {
    private var rootView: View?
    private var avatarView: ImageView?
    private var nameView: TextView?
    private var tagView: TextView?
    private var actionView: TextView?
    private var booksView: TextView?
    private var container: ConstraintLayout?
    private var clickAction: String? = null //assist 辅助埋点
    /**
     * Last bound card. It is null until setData, loadVipCard or a logout event sets it, and action
     * taps are ignored while it is null.
     */
    private var vipCard: VipCardBean? = null

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        rootView = LayoutInflater.from(context).inflate(R.layout.package_list_item_view_action, this)
        avatarView = rootView?.findViewById(R.id.avatar)
        nameView = rootView?.findViewById(R.id.name)
        tagView = rootView?.findViewById(R.id.tag)
        container = rootView?.findViewById(R.id.container_layout)
        rootView?.findViewById<TextView>(R.id.tips_txt)
        booksView = rootView?.findViewById(R.id.link_txt)
        actionView = rootView?.findViewById(R.id.action_txt)
        // Registration also happens in onAttachedToWindow, which checks isRegistered first.
        // onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this)
        actionView?.setOnClickListener(this)
        booksView?.setOnClickListener(this)
    }

    fun updateAction(userBean: VipCardBean?) {
        userBean?.run {
            // Cases are checked in order, so a logged-out bean always takes the login branch
            // whatever its status. A logged-in bean with a status outside 0–2 leaves the text,
            // badge and clickAction unchanged.
            when {
                !isLogin -> {  //未登录
                    clickAction = "login"
                    actionView?.text = StringUtils.getString(R.string.login_text)
                    setBadge(0)
                }
                newMemberStatus == 0 -> { //会员 未开通
                    clickAction = "openMembership"
                    actionView?.text = StringUtils.getString(R.string.open_immediately)
                    setBadge(R.drawable.icon_badge_mine)
                }
                newMemberStatus == 1 -> {//会员 已开通
                    clickAction = "myMembership"
                    actionView?.text = StringUtils.getString(R.string.my_permission)
                    setBadge(R.drawable.icon_badge_mine_vip)
                }
                newMemberStatus == 2 -> {//会员 已过期
                    clickAction = "openMembership"
                    actionView?.text = StringUtils.getString(R.string.open_immediately)
                    setBadge(R.drawable.icon_badge_mine)
                }
            }
        }
    }

    fun setBadge(res: Int) {
        var drawable: Drawable? = null
        if (res > 0) {
            drawable = ResourceUtils.getDrawable(context, res)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        nameView?.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Status 0 and 2 map to resource strings. Any other status, including 1, appends expire to a
     * fixed prefix, so an empty expire yields the bare prefix.
     */
    fun getTips(memberStatus: Int, expire: String): String {
        return when (memberStatus) {
            0 -> StringUtils.getString(R.string.login_register_text)
            2 -> StringUtils.getString(R.string.vip_tips_info_3)
            else -> "云阅会员至$expire"
        }
    }

    fun loadAvatar(userBean: VipCardBean?) {
        // A null bean or avatar is passed as an empty string, which leaves the loader to show the
        // default portrait resource.
        ImageLoader.getInstance().loadBorderedImageWidth(context, userBean?.avatar
                ?: "", avatarView, R.drawable.icon_default_user_portrait, 1, R.color.books_classify_stroke_color)
    }

    fun bindData(userBean: VipCardBean?) {
        // The name falls back to a fixed login prompt when the bean or its nickname is null or
        // empty.
        nameView?.text = let { userBean?.nickName }.let { val nickname = it; if (nickname.isNullOrEmpty()) "登录/注册" else nickname }
        // With a null bean the expiry text keeps its old value, the avatar still reloads, and
        // updateAction does nothing.
        userBean?.apply {
            val result = ExpireSpans.createSpan(secondaryMark, R.color.vip_card_expire_color, R.color.vip_card_expire_red_color, subscribeFlag > 1)
            tagView?.text = result
        }
        loadAvatar(userBean)
        updateAction(userBean)
    }

    //登录
    fun startLogin() {
        //判断是不是已经登录 没有登录走登录
        if (!AccountManager.getInstance().hasValidAccount()) {
            // 如果未登录， 打开登录界面
            PrivilegeHelper.getInstance().logoutCleanup(context)
        }
    }


    //书籍
    fun openBooks() {
        val link = DeepLinkBuilder.buildBookSummaryLink("")
        ProtocolExecutor.execute(context, link)
    }

    fun loadVipCard() {
        if (!AccountManager.getInstance().hasValidAccount()) {
            // Logged-out card: not logged in, status 0, empty name and avatar, the login prompt as
            // tips, and subscribeFlag 0.
            vipCard = VipCardBean(false, 0, "",
                    "", StringUtils.getString(R.string.login_register_text), 0
            )
        } else {
            // Each field falls back to an empty string or 0 when the account is null, so a
            // logged-in card is still built.
            val nickName = AccountManager.getInstance().account?.nickName ?: ""
            val memberStatus = AccountManager.getInstance().account?.newMemberStatus ?: 0
            val expire = AccountManager.getInstance().account?.newMemberExpire ?: ""
            val avatar = AccountManager.getInstance().account?.avatarUrl ?: ""
            val subscribeFlag = AccountManager.getInstance().account?.subscribeFlag ?: 0
            val tips = getTips(memberStatus = memberStatus, expire = expire)
            vipCard = VipCardBean(true, memberStatus, nickName, avatar, tips, subscribeFlag)
        }
        bindData(vipCard)
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any navigation or tracking.
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.action_txt -> {
                vipCard?.let {
                    // A logged-in tap opens the book summary link. A logged-out tap runs
                    // startLogin, which acts only if the account manager still reports no valid
                    // account.
                    if (it.isLogin) {
                        openBooks()
                    } else {
                        startLogin()
                    }
                    VipTracker.trackMembershipClick(clickAction)
                }
            }
            R.id.link_txt -> {
                val link = DeepLinkBuilder.buildRankLink()
                ProtocolExecutor.execute(context, link)
                VipTracker.trackMembershipClick("membershipBooks")
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: ItemEvent?) {
        loadVipCard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(resetEvent: ResetEvent?) {
        // Logout resets to the same logged-out card that loadVipCard builds, without querying the
        // account.
        vipCard = VipCardBean(false, 0, "",
                "", StringUtils.getString(R.string.login_register_text), 0
        )
        bindData(vipCard)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshVipCard(refreshVipCardEvent: SearchHistoryEvent) {
        loadVipCard()
    }

    fun setData(card: CardData<*>?) {
        // Any card whose data is not a VipCardBean, including a null card, hides both this view
        // and its inner container.
        if (card?.data is VipCardBean) {
            visibility = View.VISIBLE
            container?.visibility = View.VISIBLE
            vipCard = card.data as VipCardBean
            bindData(vipCard)
            AccountHelper.refreshUserLevel()
        } else {
            visibility = View.GONE
            container?.visibility = View.GONE
        }
    }
}
