/*
 * Binds one row of a list of users that can be mentioned: a name, an avatar loaded by URL and a
 * badge, all styled through the presenter's resWrapper. When user data exists, bindAtUser feeds
 * setName, loadAvatar and setBadgeVisible. Otherwise it resets the row to empty placeholders. The
 * avatar load reports back through imageCallback, which either clears the avatar background or
 * shows the default avatar.
 */
package com.telsavo.reader.ui.comment.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.BookCoverLoader
import app.comment.input.CommentInputPresenter3
import comment.input.model.AtUserItem
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R

class AtHolder(
    itemView: View,
    presenterParams: CommentInputPresenter3
) : BaseViewHolder(itemView) {
    /**
     * Supplies the resWrapper used for the name style, the badge and the default images.
     */
    private val presenterParams: CommentInputPresenter3 = presenterParams
    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val badgeView = itemView.findViewById<ImageView>(R.id.avatar_attribute)
    private val nameView = itemView.findViewById<TextView>(R.id.user_name)
    /**
     * The loader's onLoadSuccess callback clears the avatar background. Its onLoadFailed callback
     * shows the default avatar.
     */
    private val imageCallback: BookCoverLoader.ImageLoadListener = object : BookCoverLoader.ImageLoadListener {
        override fun onLoadSuccess() {
            onPlaceholderClick(this@AtHolder)
        }

        override fun onLoadFailed() {
            onAvatarReset(this@AtHolder)
        }
    }

    init {
        // The name style is applied once per holder, not on every bind.
        presenterParams.resWrapper.applyNameStyle(nameView)
    }

    /**
     * A null item or null user resets the row: the badge is hidden, the avatar is loaded with an
     * empty URL and the name is cleared onto its placeholder background. A null nickname or cover
     * URL becomes an empty string.
     */
    fun bindAtUser(atUserItem: AtUserItem?) {
        val userInfo = atUserItem?.user
        if (userInfo != null) {
            var nickName = userInfo.nickName
            if (nickName == null) {
                nickName = ""
            }
            setName(nickName)
            var coverImg = userInfo.coverImg
            if (coverImg == null) {
                coverImg = ""
            }
            loadAvatar(coverImg)
            // The badge shows only when the item is enabled and not flagged.
            setBadgeVisible(atUserItem!!.enabled && !atUserItem.flagged)
            return
        }
        setBadgeVisible(false)
        loadAvatar("")
        clearName()
    }

    private fun setBadgeVisible(visible: Boolean) {
        if (visible) {
            presenterParams.resWrapper.applyBadge(badgeView, true)
            badgeView?.visibility = View.VISIBLE
            return
        }
        presenterParams.resWrapper.applyBadge(badgeView, false)
        badgeView?.visibility = View.GONE
    }

    /**
     * Skips the load when the ImageView's tag is a String equal to the URL. Otherwise it loads
     * through a BookCoverLoader that reports to imageCallback.
     */
    private fun loadAvatar(avatarUrl: String) {
        val avatar = avatarView ?: return
        val currentTag = avatar.tag
        if (currentTag is String && avatarUrl == currentTag) {
            return
        }
        ImageLoader.getInstance().loadBitmapToView(
            avatar.context,
            avatar,
            avatarUrl,
            BookCoverLoader<Any>(avatar, avatarUrl, imageCallback)
        )
    }

    /**
     * Runs when the load fails. Clearing the tag stops loadAvatar from skipping a later bind with
     * the same URL.
     */
    private fun showDefaultAvatar() {
        val avatar = avatarView ?: return
        val defaultAvatar = presenterParams.resWrapper.defaultAvatar()
        avatar.tag = null
        if (defaultAvatar != null) {
            avatar.background = defaultAvatar
        }
    }

    private fun clearAvatarBackground() {
        avatarView?.background = null
    }

    /**
     * Removes any placeholder background left behind by clearName.
     */
    private fun setName(name: String) {
        val nameText = nameView ?: return
        nameText.text = name
        if (nameText.background != null) {
            nameText.background = null
        }
    }

    private fun clearName() {
        val nameText = nameView ?: return
        nameText.background = presenterParams.resWrapper.defaultNameBackground()
        nameText.text = ""
    }

    private fun onPlaceholderClick(holder: AtHolder) {
        holder.clearAvatarBackground()
    }

    private fun onAvatarReset(holder: AtHolder) {
        holder.showDefaultAvatar()
    }
}
