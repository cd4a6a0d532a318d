/*
 * Displays one role mark wrapped in a ValueHolder. bindData hands the wrapper and rollNum to a
 * RoleMarkCardPresenter, which calls back through showName, showDescription and showIcon to fill
 * the views. Each holder builds its own presenter from the given binding, then registers itself as
 * the view and resets it. Taps on the count or icon only ask the presenter to fire its callback.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean

import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import role.card.presenter.RoleInfoView
import role.card.presenter.RoleMarkCardPresenter
import role.card.presenter.RoleMarkHolderModelImpl

/**
 * 专用于角色标签列表 [ValueHolder]<[RoleMarkBean]>。
 */
class RoleMarkHolder(
    itemView: View,
    valbeMexCardParams: PresenterBinding
) : IRoleBaseHolder<ValueHolder<RoleMarkBean>>(itemView), RoleInfoView {

    private val mUpvoteTv: TextView? = itemView.findViewById(R.id.mark_like_num)
    private val mLikeImg: ImageView? = itemView.findViewById(R.id.mark_img_like)
    private val mNameTv: TextView? = itemView.findViewById(R.id.mark_tag_name)

    init {
        // This runs before the presenter property is initialised, which works because
        // bindClickListeners only touches the view fields declared above.
        bindClickListeners()
    }

    private val presenter: RoleMarkCardPresenter = RoleMarkCardPresenter(
        RoleMarkHolderModelImpl(), valbeMexCardParams
    ).also {
        it.setView(this)
        it.reset()
    }

    override fun showName(name: String?) {
        mNameTv?.text = name
    }

    override fun showDescription(text: String?) {
        mUpvoteTv?.text = text
    }

    override fun showIcon(icon: Drawable?, color: Int) {
        mUpvoteTv?.setTextColor(color)
        icon?.let { mLikeImg?.setImageDrawable(it) }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.mark_like_num || v?.id == R.id.mark_img_like) {
            presenter.notifyCallback()
        }
    }

    override fun bindClickListeners() {
        mUpvoteTv?.setOnClickListener(this)
        mLikeImg?.setOnClickListener(this)
    }

    override fun bindData(data: ValueHolder<RoleMarkBean>?, index: Int, rollNum: Int) {
        // index is not used; only rollNum reaches the presenter.
        presenter.setDataAt(data, rollNum)
    }
}
