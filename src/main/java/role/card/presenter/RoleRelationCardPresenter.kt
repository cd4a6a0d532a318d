/*
 * Binds one BookRoleRelation to a RoleInfoView2. The relation text becomes the description, and
 * its characters' names, joined by cardParams, become the title. The formatted upvote count and
 * the like icon follow the relation's like state. A missing relation blanks both texts and shows a
 * count formatted from 0 with an unliked icon.
 */
package role.card.presenter

import app.wrap.PresenterBinding
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.net.bean.RoleRelationCharacter
import valbemex.util.ValueHolder

class RoleRelationCardPresenter(
    iRoleRelationHolderModel: RoleCardMarker2,
    valbeMexCardParams: PresenterBinding
) :
    BaseRolePresenter<BookRoleRelation, RoleCardMarker2, RoleInfoView2>(
        iRoleRelationHolderModel,
        valbeMexCardParams
    ) {
    override fun onDataChanged(valueHolder: ValueHolder<BookRoleRelation>?, position: Int) {
        // Does nothing while no view is attached.
        view?.let {
            val value = extractValue(valueHolder)
            if (null != value) {
                it.setDesc(value.relation ?: "")
                it.setTitle(convertCharacters(value.character))
                it.setLikeCount(formatCount(value.upvoteNum))
                it.setIcon(getLikeDrawable(value.isLike), getLikeIconRes(value.isLike))
            } else {
                it.setDesc("")
                it.setTitle("")
                it.setLikeCount(formatCount(0))
                it.setIcon(getLikeDrawable(false), getLikeIconRes(false))
            }
        }
    }

    fun onRelease() {
    }

    private fun convertCharacters(list: List<RoleRelationCharacter>?): String {
        return cardParams.joinRoleNames(list)
    }
}
