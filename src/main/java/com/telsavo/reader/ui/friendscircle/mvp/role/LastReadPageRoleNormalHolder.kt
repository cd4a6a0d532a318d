/*
 * Binds one BookRoleBean into a role card: avatar, name, role tag, like count and like icon. The
 * card's width comes from the adapter's fullWidth flag. The presenter supplies the avatar
 * placeholder, like drawable, like colour, count text and fixed-width dimension. Clicking the card
 * opens the role detail, and clicking the like text or icon asks the presenter to like the role.
 * Those clicks use the bean and position stored by the last bindRole call, so they only refer to a
 * role after a bind.
 */
package com.telsavo.reader.ui.friendscircle.mvp.role

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pay.item.PayOptionItem
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean

class LastReadPageRoleNormalHolder(item:View, presenterPrams: PayOptionItem): RecyclerView.ViewHolder(item), View.OnClickListener {

    private lateinit var presenter: PayOptionItem
    private val container: View? = item.findViewById(R.id.container)
    private val avatar: ImageView? = item.findViewById(R.id.iv_image)
    private val roleTagText: TextView? = item.findViewById(R.id.tv_role)
    private val nameText: TextView? = item.findViewById(R.id.tv_name)
    private val likeCountText: TextView? = item.findViewById(R.id.tv_like_count)
    private val likeIcon: ImageView? = item.findViewById(R.id.iv_like)
    /**
     * Set by bindRole and read in onClick; it stays null until the first bind.
     */
    private var roleBean: BookRoleBean? = null
    /**
     * Adapter position captured at bind time and passed to likeRoleItem; it is -1 before any bind.
     */
    private var position = -1

    init {
        likeCountText?.setOnClickListener(this)
        likeIcon?.setOnClickListener(this)
        container?.setOnClickListener(this)
        presenter = presenterPrams.also { presenter = it }
        presenter.bindView(container)
    }

    fun loadAvatar(imgUrl: String) {
        // The placeholder shows while the image loads, and it stays if the URL is empty.
        avatar?.let { ImageLoader.getInstance().loadWithPlaceholder(it.context, imgUrl, getPresenterParams().getPlaceholder(), it) }
    }

    fun setName(name: String) {
        nameText?.text = name
    }

    fun setRole(role: String) {
        roleTagText?.text = role
        // An empty role hides the tag with GONE, so it takes no space in the card.
        if (TextUtils.isEmpty(role)) {
            roleTagText?.visibility = View.GONE
        } else {
            roleTagText?.visibility = View.VISIBLE
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.container -> presenter.openRoleDetail(roleBean)
                // Both the count text and the icon lead to the same like call.
                R.id.tv_like_count, R.id.iv_like -> presenter.likeRoleItem(roleBean, position)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A null bean falls back to the not-liked drawable and colour with a count of 0.
     */
    fun bindLikes(roleBean: BookRoleBean?) {
        val likeDrawable: Drawable?
        val likeTextColor: Int
        val likeCount: String
        if (roleBean != null) {
            likeDrawable = presenter.getLikeDrawable(roleBean.isLike)
            likeTextColor = presenter.getLikeColor(roleBean.isLike)
            likeCount = presenter.formatLikeCount(roleBean.upvoteNum)
        } else {
            likeDrawable = presenter.getLikeDrawable(false)
            likeTextColor = presenter.getLikeColor(false)
            likeCount = presenter.formatLikeCount(0)
        }
        likeCountText?.text = likeCount
        likeCountText?.setTextColor(likeTextColor)
        // A null drawable leaves whatever image the icon already shows.
        if (likeDrawable != null) {
            likeIcon?.setImageDrawable(likeDrawable)
        }
    }

    fun bindRole(roleBean: BookRoleBean?,position: Int, fullWidth: Boolean) {
        this.position = position
        this.roleBean = roleBean
        applyFullWidth(fullWidth)
        // With a null bean, only the width and likes are reset, and the avatar, name and tag keep
        // what the view last showed. Null fields become empty strings, so an empty role hides the
        // tag.
        if (roleBean != null) {
            loadAvatar(roleBean.headImg ?: "")
            setName(roleBean.name ?: "")
            setRole(roleBean.role ?: "")
        }
        bindLikes(roleBean)
    }

    fun getPresenterParams(): PayOptionItem = presenter

    /**
     * When fullWidth is false, the width is set from the dimension resource that getItemLayoutId
     * returns, mutating the existing params.
     */
    fun applyFullWidth(fullWidth: Boolean) {
        val container = container ?: return

        val layoutParams = container.layoutParams
        if (!fullWidth) {
            layoutParams.width = container.context.resources.
            getDimensionPixelOffset(getPresenterParams().getItemLayoutId())
            return
        }

        // If the width is already MATCH_PARENT, the method returns early and skips reassigning
        // layoutParams, which would request another layout pass.
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        container.layoutParams = layoutParams
    }
}
