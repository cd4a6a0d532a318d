/*
 * Shows one card of a follow recommendation list, representing either a circle (isLikeCircle) or a
 * user, with name, description, avatar, badge and follow button. onBindItem sets the shared
 * fields, then picks a path. The circle path shows a member and post range, loads the avatar with
 * a placeholder and hides the badge. The user path shows a description and a level badge. Taps on
 * the card go to onItemJump, and taps on the follow button go to onFollowClick. Avatar load
 * failures fall back to a styler background chosen by the kind of bean.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.circle.feed.FollowPresenter
import app.image.BookCoverLoader
import app.util4.ClickUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.LikeFollowBean

class LikeFollowChildHolder(item: View, parentPresenter: FollowPresenter) :
    BaseCircleThirdHolder<LikeFollowBean, FollowPresenter>(item, parentPresenter) {

    val likeArea: View? = item.findViewById(R.id.ll_recommend)
    private val headImage: ImageView? = item.findViewById(R.id.riv_head_img)
    val badgeImage: ImageView? = item.findViewById(R.id.riv_system_head_img)
    val nameText: TextView? = item.findViewById(R.id.riv_head_name)
    val descText: TextView? = item.findViewById(R.id.tv_brief_introduction)
    val followText: TextView? = item.findViewById(R.id.tv_follow)
    /**
     * Stays -1 until setPosition is called, and is passed to onFollowClick as it is alongside the
     * holder's own position.
     */
    var listPosition = -1
    val avatarCallback = object : BookCoverLoader.ImageLoadListener {
        override fun onLoadSuccess() = Unit

        // Reads data when the failure arrives, so the fallback reflects whichever bean is bound at
        // that moment. Circles get the placeholder; users, or no bean at all, get the empty
        // avatar.
        override fun onLoadFailed() {
            val likeFollowBean = data
            val styler = parentPresenter.styler
            if (likeFollowBean != null && likeFollowBean.isLikeCircle) {
                styler.applyImageBackground(headImage, styler.getPlaceholderRes())
            } else {
                styler.applyImageBackground(headImage, styler.getEmptyAvatarRes())
            }
        }
    }

    init {
        likeArea?.setOnClickListener(this)
        followText?.setOnClickListener(this)
        styleFollowButton()
    }

    override fun onViewClick(view: View) {
        // The fast-click check comes before the data check, so rapid taps are dropped even on an
        // unbound card.
        if (ClickUtils.isFastClick()) {
            return
        }
        val likeFollowBean = data ?: return
        if (view.id == R.id.ll_recommend) {
            parentPresenter.onItemJump(likeFollowBean)
        } else if (view.id == R.id.tv_follow) {
            parentPresenter.onFollowClick(likeFollowBean, listPosition, position)
        }
    }

    override fun onBindItem(bean: LikeFollowBean, position: Int) {
        setName(bean.name)
        setFollowState(bean.isFollow)
        bindBadge(bean)
        if (bean.isLikeCircle) {
            bindCircleInfo(bean)
        } else {
            bindUserInfo(bean)
        }
    }

    override fun onBindEmpty(position: Int) {
        // Resets the card to a not-followed state with blank text and no badge. The head image is
        // not touched here.
        setFollowState(false)
        setName("")
        ScreenUtils.setText(descText, "")
        badgeImage?.let { hideView(it) }
    }

    fun setPosition(position: Int) {
        this.listPosition = position
    }

    /**
     * The first matching flag wins: a bean that is both official and an authorization author gets
     * level 1. A bean matching none gets level 0.
     */
    fun bindBadge(bean: LikeFollowBean) {
        val badge = badgeImage ?: return
        if (bean.isLikeCircle) {
            hideView(badge)
            return
        }
        when {
            bean.isOfficialAccount -> parentPresenter.styler.applyLevelIcon(badge, 1)
            bean.isAuthorizationAuthor -> parentPresenter.styler.applyLevelIcon(badge, 2)
            bean.isUserCustomSign -> parentPresenter.styler.applyLevelIcon(badge, 3)
            else -> parentPresenter.styler.applyLevelIcon(badge, 0)
        }
    }

    /**
     * Writes visibility only when it is not already GONE.
     */
    fun hideView(view: ImageView) {
        if (view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }

    fun styleFollowButton() {
        parentPresenter.styler.applyBadgeBackground(followText)
    }

    fun bindUserInfo(bean: LikeFollowBean) {
        ScreenUtils.setText(
            descText,
            parentPresenter.styler.getDescOrDefault(bean.bookFriendsDes)
        )
        parentPresenter.imageLoadHelper().loadImage(
            headImage,
            bean.headSculptureUrl,
            avatarCallback
        )
    }

    fun bindCircleInfo(bean: LikeFollowBean) {
        ScreenUtils.setText(
            descText,
            parentPresenter.styler.formatRange(bean.bookFriendsNum, bean.postNum)
        )
        parentPresenter.imageLoadHelper().loadImageWithPlaceholder(
            headImage,
            bean.headSculptureUrl,
            parentPresenter.styler.getIconSpacing(),
            avatarCallback
        )
    }

    /**
     * The follow button is offered only for beans not yet followed. It is hidden with GONE once
     * isFollow is true.
     */
    fun setFollowState(isFollow: Boolean) {
        if (isFollow) {
            ScreenUtils.setViewVisibility(followText, View.GONE)
        } else {
            ScreenUtils.setViewVisibility(followText, View.VISIBLE)
        }
    }

    fun setName(name: String?) {
        ScreenUtils.setText(nameText, name)
    }
}
