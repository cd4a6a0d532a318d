/*
 * Binds one role entry of a role card into a list row. The presenter supplies every shown value:
 * the name, the role badge text, the avatar URL, the tag label and the text widths. The holder
 * only fills its views. Each view lookup may return null, so every bind step returns early when
 * its view is missing. A null bean clears the name and the badge, hides the subtitle and still
 * requests the avatar with an empty URL, so a recycled row keeps none of its old text.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.RoleBean

import app.baike.card2.RolePresenter
import app.util4.ImageLoader
import app.util4.ResourceUtils

// 角色 item
class RoleChildHolder(
    item: View, presenterParams: RolePresenter
) : BasicChildItemHolder<RoleBean?>(
    item
) {
    val presenter: RolePresenter

    private val avatarView: ImageView?
    private val nameView: TextView?
    private val badgeView: TextView?
    private val subtitleView: TextView?

    init {
        presenter = presenterParams
        avatarView = item.findViewById(R.id.iv_avatar)
        nameView = item.findViewById(R.id.tv_name)
        badgeView = item.findViewById(R.id.tv_role)
        subtitleView = item.findViewById(R.id.tv_none)
        val badgeTextView = badgeView
        if (badgeTextView != null) {
            // The badge width is capped once, at construction, and only when the presenter returns
            // a positive width; zero or a negative value leaves the layout's own limit.
            val maxWidth = presenter.measureRoleId(badgeTextView)
            if (maxWidth > 0) {
                badgeTextView.setMaxWidth(maxWidth)
            }
        }
    }

    override fun bindItem(bean: RoleBean?, position: Int) {
        bindRole(bean)
    }

    private fun bindRole(bean: RoleBean?) {
        if (bean != null) {
            // The name's max width is derived from the role text measured against the badge view;
            // this runs before bindBadge updates the badge.
            bindName(presenter.roleTextOf(bean))
            ResourceUtils.setTextSafely(nameView, presenter.nameTextOf(bean))
            bindBadge(presenter.roleTextOf(bean))
            loadAvatar(presenter.imageOf(bean))
        } else {
            ResourceUtils.setTextSafely(nameView, "")
            bindBadge("")
            loadAvatar("")
        }
        bindSubtitle(bean)
    }

    private fun loadAvatar(imageUrl: String) {
        val avatarImageView = avatarView ?: return
        ImageLoader.getInstance()
            .loadWithPlaceholder(avatarImageView.context, imageUrl, R.drawable.author_cover, avatarImageView)
    }

    private fun bindSubtitle(bean: RoleBean?) {
        val subtitleTextView = subtitleView ?: return
        if (bean == null) {
            subtitleTextView.visibility = View.GONE
            ResourceUtils.setTextSafely(subtitleTextView, "")
            return
        }
        val tagLabel = presenter.buildTagLabel(bean, subtitleTextView)
        // An empty label only hides the view and leaves the previous text in it, unlike the
        // null-bean branch above, which also clears the text.
        if (TextUtils.isEmpty(tagLabel)) {
            subtitleTextView.visibility = View.GONE
            return
        }
        ResourceUtils.setTextSafely(subtitleTextView, tagLabel)
        subtitleTextView.visibility = View.VISIBLE
    }

    private fun bindBadge(roleText: String) {
        val badgeTextView = badgeView ?: return
        // Text is set before the empty check, so an empty role also clears stale text from a
        // recycled row.
        ResourceUtils.setTextSafely(badgeTextView, roleText)
        if (TextUtils.isEmpty(roleText)) {
            badgeTextView.visibility = View.GONE
            return
        }
        val drawable = presenter.getIconDrawable()
        // A null drawable leaves whatever background the view already had.
        if (drawable != null) {
            badgeTextView.setBackground(drawable)
        }
        badgeTextView.visibility = View.VISIBLE
    }

    private fun bindName(roleText: String) {
        val nameTextView = nameView ?: return
        val badgeMaxWidth = presenter.measureText(roleText, badgeView)
        nameTextView.setMaxWidth(badgeMaxWidth)
    }
}
