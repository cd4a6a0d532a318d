/*
 * Binds one role mark entry to a recycled list row, showing its name, a formatted upvote count,
 * and a like icon and colour chosen by whether the mark is liked. bind stores the item and its
 * position. onClick later passes both to the presenter's clickLike, so a tap reports whatever the
 * latest bind stored. A null item falls back to an empty name, a count formatted from zero and the
 * not-liked state, so a reused row does not keep the previous entry's text.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean

import role.card.presenter.RoleMarkPresenter

/**
 * 角色标签列表句柄
 */
class RoleDesMarkChildHolder(
    itemView: View,
    private val presenter: RoleMarkPresenter
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Any of these views may be missing from the layout. Every use goes through a safe call, so a
     * missing id skips that part without failing.
     */
    private val mContainer: View? = itemView.findViewById(R.id.layout_like)
    private val mUpvoteTv: TextView? = itemView.findViewById(R.id.like_num)
    private val mLikeImg: ImageView? = itemView.findViewById(R.id.img_like)
    private val mNameTv: TextView? = itemView.findViewById(R.id.tag_name)

    var mark: RoleMarkBean? = null
        private set
    /**
     * Stays -1 until the first bind. A tap before binding therefore reports a null mark and -1.
     */
    var itemIndex: Int = -1
        private set

    init {
        // The whole like area is the click target. The presenter's like icon, when present, is set
        // once as its background here, not on each bind.
        mContainer?.setOnClickListener(this)
        presenter.likeIcon?.let { mContainer?.background = it }
    }

    fun bind(item: RoleMarkBean?, position: Int) {
        mark = item
        this.itemIndex = position
        if (item != null) {
            setName(item.name.orEmpty())
            setUpvote(presenter.formatCount2(item.upvoteNum))
            setLikeState(
                presenter.getLikeDrawable(item.isLike),
                presenter.getLikeIconRes(item.isLike)
            )
        } else {
            setName("")
            setUpvote(presenter.formatCount2(0))
            setLikeState(
                presenter.getLikeDrawable(false),
                presenter.getLikeIconRes(false)
            )
        }
    }

    private fun setName(name: String) {
        mNameTv?.text = name
    }

    private fun setUpvote(count: String) {
        // If formatCount2 returns an empty string, the number is hidden (GONE) rather than shown
        // blank. Any non-empty text makes it visible again, which a recycled row needs.
        if (TextUtils.isEmpty(count)) {
            mUpvoteTv?.text = ""
            mUpvoteTv?.visibility = View.GONE
            return
        }
        mUpvoteTv?.text = count
        mUpvoteTv?.visibility = View.VISIBLE
    }

    private fun setLikeState(drawable: Drawable?, textColor: Int) {
        mUpvoteTv?.setTextColor(textColor)
        // A null drawable leaves the current image in place. Only the text colour is always
        // updated.
        drawable?.let { mLikeImg?.setImageDrawable(it) }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.layout_like) {
            presenter.clickLike(mark, itemIndex)
        }
    }
}
