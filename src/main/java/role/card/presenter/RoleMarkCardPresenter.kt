/*
 * Binds one RoleMarkBean to a role info view. onDataChanged shows the name, a formatted upvote
 * count and a like icon chosen by isLike. Nothing happens when no view is attached. When
 * extractValue gives null, the card shows an empty name, the count formatted from 0 and the
 * unliked icon. reset does nothing.
 */
package role.card.presenter

import app.wrap.PresenterBinding
import com.telsavo.reader.net.bean.RoleMarkBean
import valbemex.util.ValueHolder

class RoleMarkCardPresenter(
    iRoleMarkHolderModel: RoleCardMarker,
    valbeMexCardParams: PresenterBinding
) : BaseRolePresenter<RoleMarkBean, RoleCardMarker, RoleInfoView>(
    iRoleMarkHolderModel, valbeMexCardParams
) {

    override fun onDataChanged(model: ValueHolder<RoleMarkBean>?, position: Int) {
        view?.let {
            val roleModel = extractValue(model)

            if (roleModel != null) {
                //1.名称
                val name = roleModel.name ?: ""
                it.showName(name)

                //2.点赞数
                val descInfo = formatCount(roleModel.upvoteNum)
                it.showDescription(descInfo)

                //3.点赞图标
                it.showIcon( getLikeDrawable(roleModel.isLike), getLikeIconRes(roleModel.isLike))
            } else {
                it.showName("")
                it.showDescription(formatCount(0))

                it.showIcon(getLikeDrawable(false), getLikeIconRes(false))
            }
        }
    }

    fun reset(){}
}
