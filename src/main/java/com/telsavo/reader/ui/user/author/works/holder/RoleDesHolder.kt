package com.telsavo.reader.ui.user.author.works.holder

import android.content.Context
import android.view.View
import app.event.ReaderStatus
import app.main.reader.event.RoleLikeEvent
import app.wrap.PresenterBinding
import app.wrap.RoleCardHandler
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleDetailBean
import role.card.presenter.RoleDetailPresenterView
import valbemex.util.ValueHolder
import valbemex.view.RoleMarkCardView
import valbemex.view.RoleRelationCardView
import valbemex.view.ValbeMexCardView

/**
 * The cards of one role's detail page: the intro, the tags (marks) and the relations. Each card
 * finds its own views in the page; isOwner tells whether the author is looking at the role.
 */
class RoleDesHolder(
    context: Context?,
    rootView: View?,
    titleView: View?,
    private val isOwner: Boolean,
    valbeMexCardParams: PresenterBinding
) : RoleDetailPresenterView {

    private val introCard = ValbeMexCardView(rootView?.findViewById(R.id.vw_intro_card), valbeMexCardParams)
    private val markCard = RoleMarkCardView(rootView?.findViewById(R.id.vw_mark_card), valbeMexCardParams)
    private val relationCard = RoleRelationCardView(rootView?.findViewById(R.id.vw_relation_card), valbeMexCardParams)
    private var cardHandler: RoleCardHandler? = null

    override fun loadRoleDetail(bookId: Long, roleId: Long) {
        introCard.presenter.setRoleInfo(bookId, roleId)
        markCard.presenter.setRoleInfo(bookId, roleId)
        relationCard.presenter.setRoleInfo(bookId, roleId)
    }

    override fun setRoleDetail(roleDetailBean: BookRoleDetailBean) {
        introCard.presenter.reloadData(ValueHolder(roleDetailBean.roleSummary ?: ""), isOwner)
        markCard.presenter.setRoleName(roleDetailBean.roleBaseMsg?.name)
        markCard.presenter.reloadData(ValueHolder(roleDetailBean.roleMark ?: emptyList()), isOwner)
        relationCard.presenter.setRoleName(roleDetailBean.roleBaseMsg?.name)
        relationCard.presenter.reloadData(ValueHolder(roleDetailBean.roleRelation ?: emptyList()), isOwner)
    }

    /**
     * A like on a tag or a relation, posted as ReaderStatus by the list pages, reaches the card of
     * that kind.
     */
    override fun onStatusChanged(status: ReaderStatus?) {
        status ?: return
        val event = RoleLikeEvent(
            status.startTime, status.endTime, status.updateTime, status.state, status.mode, status.isEnabled
        )
        markCard.presenter.onRoleEvent(event)
        relationCard.presenter.onRoleEvent(event)
    }

    override fun setCardHandler(handler: RoleCardHandler) {
        cardHandler = handler
    }

    override fun release() {
        introCard.presenter.clearView()
        markCard.presenter.clearView()
        relationCard.presenter.clearView()
    }
}
