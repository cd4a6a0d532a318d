/*
 * A role-list row driven by a RoleCharacterPresenter. bindData passes the data and roll number to
 * the presenter, which calls back through the RoleDetailView setters to fill the avatar, name,
 * description, role label and like count. Taps on the like count or the like image go back to the
 * presenter through notifyCallback.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean

import app.util4.ImageLoader
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import role.card.presenter.RoleCharacterEmptyModel
import role.card.presenter.RoleCharacterPresenter
import role.card.presenter.RoleDetailView

/**
 * 专用于角色列表 [ValueHolder]<[BookRoleBean]>。
 */
class RoleCharacterHolder(
    itemView: View,
    valbeMexCardParams: PresenterBinding
) : IRoleBaseHolder<ValueHolder<BookRoleBean>>(itemView), RoleDetailView {

    /**
     * These are looked up as nullable, so a layout without one of them just skips its updates.
     * titleView and subtitleView are declared non-null and must be in the layout.
     */
    private val mAvatarImg: ImageView? = itemView.findViewById(R.id.character_avatar)
    private val mNameTv: TextView? = itemView.findViewById(R.id.character_name)
    private val mLikeImg: ImageView? = itemView.findViewById(R.id.character_img_like)
    private val mDescTv: TextView? = itemView.findViewById(R.id.character_desc)

    /**
     * The role label; the presenter measures it to size the name.
     */
    override val titleView: TextView = itemView.findViewById(R.id.character_role)

    /**
     * The like count; the presenter measures it to size the name.
     */
    override val subtitleView: TextView = itemView.findViewById(R.id.character_like_num)

    private val presenter: RoleCharacterPresenter = RoleCharacterPresenter(
        RoleCharacterEmptyModel(), valbeMexCardParams
    )

    /**
     * Runs after the view properties above are set, which bindClickListeners needs; the presenter
     * is handed this view only after that.
     */
    init {
        bindClickListeners()
        presenter.setView(this)
    }

    /**
     * The title slot carries the head image url.
     */
    override fun setTitle(text: String) {
        mAvatarImg?.let { target ->
            ImageLoader.getInstance().loadWithPlaceholder(target.context, text, presenter.getCardStyle(), target)
        }
    }

    override fun setSubtitle(text: String) {
        mDescTv?.text = text
    }

    override fun setNameText(name: String) {
        mNameTv?.text = name
    }

    override fun setLikeText(text: String) {
        subtitleView.text = text
    }

    override fun setLikeIcon(icon: Drawable?, resId: Int) {
        // resId is applied as the text colour of the like count, and a null icon keeps the current
        // like image.
        subtitleView.setTextColor(resId)
        icon?.let { mLikeImg?.setImageDrawable(it) }
    }

    /**
     * Receives the width left for the name once the role label and like count are placed.
     */
    override fun setLikeColor(resId: Int) {
        // Only a positive width is applied; zero or less leaves the name's earlier maxWidth.
        if (resId > 0) mNameTv?.maxWidth = resId
    }

    override fun setDescText(text: String) {
        // The description text goes into the role label view; mDescTv is filled by setSubtitle
        // instead.
        titleView.text = text
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.character_like_num || v?.id == R.id.character_img_like) {
            presenter.notifyCallback()
        }
    }

    override fun bindClickListeners() {
        subtitleView.setOnClickListener(this)
        mLikeImg?.setOnClickListener(this)
    }

    override fun bindData(data: ValueHolder<BookRoleBean>?, index: Int, rollNum: Int) {
        presenter.setDataAt(data, rollNum)
    }
}
