/*
 * Binds one role card: avatar, name, role tag, a presenter-built description, and a like count
 * with its icon. bind first sets the card width from fullWidth and then fills the views. A null
 * item gets empty texts, the not-liked look and a count formatted from zero. A tap on the count or
 * icon asks the presenter to like the stored bean at its stored index. A tap on the card opens
 * that bean's detail. The presenter supplies the width, card style, description, drawables and
 * colours, and getPresenter exposes it to callers.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean

import role.card.presenter.RoleInletPresenter
import app.util4.ImageLoader

/**
 * 角色卡片列表句柄
 */
class RoleInletChildHolder(
    itemView: View,
    private val presenter: RoleInletPresenter
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val mContainer: View? = itemView.findViewById(R.id.layout_card)
    private val mAvatarImg: ImageView? = itemView.findViewById(R.id.img_avra)
    private val mLikeNumTv: TextView? = itemView.findViewById(R.id.inlet_like_num)
    private val mLikeIcon: ImageView? = itemView.findViewById(R.id.inlet_img_like)
    private val mRoleTv: TextView? = itemView.findViewById(R.id.tag_role)
    private val mRelationTv: TextView? = itemView.findViewById(R.id.tag_rela)
    private val mNameTv: TextView? = itemView.findViewById(R.id.inlet_tag_name)

    var bean: BookRoleBean? = null
        private set
    /**
     * Stays -1 before the first bind. Both click paths read these fields at tap time.
     */
    var itemIndex: Int = -1
        private set

    init {
        mLikeNumTv?.setOnClickListener(this)
        mLikeIcon?.setOnClickListener(this)
        mContainer?.setOnClickListener(this)
        // The card background is applied once here, so it stays the same for every item later
        // bound to this holder.
        presenter.applyBackground(mContainer)
    }

    fun bind(item: BookRoleBean?, position: Int, fullWidth: Boolean) {
        bean = item
        this.itemIndex = position
        updateWidth(fullWidth)
        if (item != null) {
            loadAvatar(item.headImg.orEmpty())
            setName(item.name.orEmpty())
            setRole(item.role.orEmpty())
        } else {
            loadAvatar("")
            setName("")
            setRole("")
        }
        // This also runs for null items. getRoleDesc receives the raw item, so the presenter
        // decides what a null bean shows.
        setExtra(presenter.getRoleDesc(item))
        updateLike(item)
    }

    private fun updateWidth(fullWidth: Boolean) {
        mContainer?.let { target ->
            val params = target.layoutParams
            if (fullWidth) {
                // Params are written back only when the width actually differs, since assigning
                // layoutParams requests a new layout. For example, rebinding a row that is already
                // full width changes nothing.
                if (params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    target.layoutParams = params
                }
            } else {
                // getDefaultHeight supplies the fixed width used when the card is not full width.
                val width = presenter.getDefaultHeight()
                if (params.width != width) {
                    params.width = width
                    target.layoutParams = params
                }
            }
        }
    }

    /**
     * Empty URLs from null items or missing avatars are passed on as well, along with the
     * presenter's card style.
     */
    private fun loadAvatar(url: String) {
        mAvatarImg?.let { target ->
            ImageLoader.getInstance()
                .loadWithPlaceholder(
                    target.context,
                    url,
                    presenter.getCardStyle(),
                    target
                )
        }
    }

    private fun setRole(value: String) {
        mRoleTv?.text = value
        // An empty role hides the tag. Any non-empty value makes it visible again on a recycled
        // row.
        if (TextUtils.isEmpty(value)) {
            mRoleTv?.visibility = View.GONE
        } else {
            mRoleTv?.visibility = View.VISIBLE
        }
    }

    private fun setExtra(value: String) {
        mRelationTv?.text = value
    }

    private fun updateLike(item: BookRoleBean?) {
        val drawable: Drawable?
        val textColor: Int
        // drawable and textColor are vals assigned in both branches, so the compiler checks that
        // every path sets them before use.
        val numText = if (item != null) {
            drawable = presenter.getLikeDrawable(item.isLike)
            textColor = presenter.getLikeIconRes(item.isLike)
            presenter.formatCount(item.upvoteNum)
        } else {
            drawable = presenter.getLikeDrawable(false)
            textColor = presenter.getLikeIconRes(false)
            presenter.formatCount(0)
        }
        mLikeNumTv?.text = numText
        mLikeNumTv?.setTextColor(textColor)
        // A null drawable leaves the previous icon in place. The text and colour are always
        // updated.
        drawable?.let { mLikeIcon?.setImageDrawable(it) }
    }

    private fun setName(name: String) {
        mNameTv?.text = name
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Like taps pass the bean and index. A card tap passes only the bean.
            R.id.inlet_like_num, R.id.inlet_img_like -> presenter.likeRoleItem(bean, itemIndex)
            R.id.layout_card -> presenter.openRoleDetail(bean)
        }
    }

    /**
     * Returns the presenter given to the constructor, so code holding only the holder can reach
     * it.
     */
    fun getPresenter(): RoleInletPresenter = presenter
}
