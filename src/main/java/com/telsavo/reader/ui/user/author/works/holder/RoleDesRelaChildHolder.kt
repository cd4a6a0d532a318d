/*
 * Binds one role relation entry to a recycled list row: relation name, character text, formatted
 * upvote count and a like icon whose look depends on isLike. bind records the item and position
 * for onClick. The like count and the icon both lead to the presenter's clickRelation with that
 * stored pair. A null item shows empty texts, a count formatted from zero and the not-liked state,
 * so recycled rows are overwritten rather than left stale. The presenter does all formatting and
 * picks every drawable and colour.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation

import role.card.presenter.RoleRelationPresenter

/**
 * 角色关系列表句柄
 */
class RoleDesRelaChildHolder(
    itemView: View,
    private val presenter: RoleRelationPresenter
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val mUpvoteTv: TextView? = itemView.findViewById(R.id.rela_like_num)
    private val mLikeImg: ImageView? = itemView.findViewById(R.id.rela_img_like)
    private val mRelationTv: TextView? = itemView.findViewById(R.id.rela_tag_name)
    private val mCharacterTv: TextView? = itemView.findViewById(R.id.rela_tag_character)

    var relation: BookRoleRelation? = null
        private set
    var itemIndex: Int = -1
        private set

    init {
        // Both the count and the icon are click targets, and either one triggers the same
        // presenter call.
        mUpvoteTv?.setOnClickListener(this)
        mLikeImg?.setOnClickListener(this)
    }

    fun bind(item: BookRoleRelation?, position: Int) {
        relation = item
        this.itemIndex = position
        if (item != null) {
            setRelation(item.relation.orEmpty())
            // The raw character value goes to the presenter, which produces the displayed string.
            setCharacter(presenter.formatCharacters(item.character))
            setUpvote(presenter.formatCount(item.upvoteNum))
            setLikeState(
                presenter.getLikeDrawable(item.isLike),
                presenter.getLikeIconRes(item.isLike)
            )
        } else {
            setRelation("")
            setCharacter("")
            setUpvote(presenter.formatCount(0))
            setLikeState(
                presenter.getLikeDrawable(false),
                presenter.getLikeIconRes(false)
            )
        }
    }

    private fun setCharacter(value: String) {
        mCharacterTv?.text = value
    }

    private fun setRelation(value: String) {
        mRelationTv?.text = value
    }

    private fun setUpvote(count: String) {
        // The count is shown exactly as formatted, even when empty. This row never changes its
        // visibility, unlike the mark row.
        mUpvoteTv?.text = count
    }

    private fun setLikeState(drawable: Drawable?, textColor: Int) {
        mUpvoteTv?.setTextColor(textColor)
        drawable?.let { mLikeImg?.setImageDrawable(it) }
    }

    override fun onClick(v: View?) {
        // Either view reports the relation and index from the latest bind. Before any bind, this
        // sends null and -1.
        if (v?.id == R.id.rela_like_num || v?.id == R.id.rela_img_like) {
            presenter.clickRelation(relation, itemIndex)
        }
    }
}
