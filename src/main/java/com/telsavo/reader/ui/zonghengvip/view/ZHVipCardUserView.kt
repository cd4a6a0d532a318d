/*
 * Displays the user's name, expiry label, bordered avatar and a member badge drawn to the right of
 * the name. setData is the entry point: it fills the name, falling back to a fixed login prompt
 * when the nickname is null or empty, and builds the expiry span. It then loads the avatar and
 * picks the badge from the member status.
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
import app.util4.ImageLoader
import app.util4.ResourceUtils
import vip.expire.span.ExpireSpans
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.VipCardBean

/**
 * description ：用户信息
 */
class ZHVipCardUserView: ConstraintLayout {
    private var rootView: View?
    private var avatarView: ImageView?
    private var nameView: TextView?
    private var tagView: TextView?

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pakage_list_item_view_user_info, this)
        avatarView = rootView?.findViewById(R.id.avatar)
        nameView = rootView?.findViewById(R.id.name)
        tagView = rootView?.findViewById(R.id.tag)
        rootView?.findViewById<ConstraintLayout>(R.id.container_layout)
    }

    fun setBadge(res: Int) {
        var drawable: Drawable? = null
        // A resource id of 0 or less clears the badge, because the drawable stays null and
        // setCompoundDrawables removes the right-hand image.
        if (res > 0) {
            drawable = ResourceUtils.getDrawable(context, res)
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
            // width and height.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        nameView?.setCompoundDrawables(null, null, drawable, null)
    }

    fun loadAvatar(userBean: VipCardBean) {
        ImageLoader.getInstance().loadBorderedImage(context, userBean.avatar, avatarView)
    }

    /**
     * 用户头衔
     */
    fun setMemberBadge(userBean: VipCardBean?) {
        // Status 0 and 2 share the plain badge and 1 uses the VIP badge. Any other value, or a
        // null bean, leaves the current badge unchanged.
        when (userBean?.newMemberStatus) {
            0 -> { //非会员
                setBadge(R.drawable.icon_badge_mine)
            }
            1 -> {//会员
                setBadge(R.drawable.icon_badge_mine_vip)
            }
            2 -> { //过期会员
                setBadge(R.drawable.icon_badge_mine)
            }
        }
    }


    fun setData(vipCardBean: VipCardBean): Unit {
        nameView?.text = let {
            val nickname = vipCardBean.nickName
            if (nickname.isNullOrEmpty()) "登录/注册" else nickname
        }
        // The last argument is true only when subscribeFlag exceeds 1, so 2 gives true and 1 gives
        // false.
        val result = ExpireSpans.createSpan(vipCardBean.secondaryMark, R.color.vip_card_expire_color, R.color.vip_card_expire_red_color, vipCardBean.subscribeFlag > 1)
        tagView?.text = result
        loadAvatar(vipCardBean)
        setMemberBadge(vipCardBean)
    }
}
