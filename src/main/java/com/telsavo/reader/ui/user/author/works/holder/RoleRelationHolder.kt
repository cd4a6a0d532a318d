/*
 * Displays one role relation wrapped in a ValueHolder. bindData passes the wrapper and rollNum to
 * a RoleRelationCardPresenter, which writes back through setTitle, setDesc, setLikeCount and
 * setIcon. Each holder builds its own presenter from the given binding. init then wires the
 * clicks, registers this holder as the view and calls onRelease. Taps on the count or icon only
 * ask the presenter to fire its callback.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation

import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import role.card.presenter.RoleInfoView2
import role.card.presenter.RoleRelationCardPresenter
import role.card.presenter.RoleCardModelImpl

/**
 * 专用于角色关系列表 [ValueHolder]<[BookRoleRelation]>。
 */
class RoleRelationHolder(
    itemView: View,
    valbeMexCardParams: PresenterBinding
) : IRoleBaseHolder<ValueHolder<BookRoleRelation>>(itemView), RoleInfoView2 {

    private val presenter: RoleRelationCardPresenter = RoleRelationCardPresenter(
        RoleCardModelImpl(), valbeMexCardParams
    )

    /**
     * These are declared after the presenter and before init, and initialisers run in that order,
     * so the views exist when init wires listeners and registers the view.
     */
    private val mUpvoteTv: TextView? = itemView.findViewById(R.id.relation_like_num)
    private val mLikeImg: ImageView? = itemView.findViewById(R.id.relation_img_like)
    private val mRelationTv: TextView? = itemView.findViewById(R.id.relation_tag_name)
    private val mCharacterTv: TextView? = itemView.findViewById(R.id.relation_tag_character)

    init {
        bindClickListeners()
        presenter.setView(this)
        presenter.onRelease()
    }

    /**
     * setTitle fills the character tag and setDesc fills the relation tag.
     */
    override fun setTitle(text: String) {
        mCharacterTv?.text = text
    }

    override fun setDesc(name: String) {
        mRelationTv?.text = name
    }

    override fun setLikeCount(text: String) {
        mUpvoteTv?.text = text
    }

    override fun setIcon(icon: Drawable?, color: Int) {
        mUpvoteTv?.setTextColor(color)
        icon?.let { mLikeImg?.setImageDrawable(it) }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.relation_like_num || v?.id == R.id.relation_img_like) {
            presenter.notifyCallback()
        }
    }

    override fun bindClickListeners() {
        mUpvoteTv?.setOnClickListener(this)
        mLikeImg?.setOnClickListener(this)
    }

    override fun bindData(data: ValueHolder<BookRoleRelation>?, index: Int, rollNum: Int) {
        // index is not used; only rollNum reaches the presenter.
        presenter.setDataAt(data, rollNum)
    }
}
