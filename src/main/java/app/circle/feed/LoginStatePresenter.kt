/*
 * Binds the login header at the top of the circle feed to its view. A header bean's status picks
 * the view call: 1 shows logged in, 2 and 3 show user info modes 1 and 2, and anything else shows
 * logged out. Any other item type has its slot nulled in the model and shows logged out.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleHeaderItemBean
import com.telsavo.reader.ui.circle.bean.LoginStateBean

class LoginStatePresenter(model: CircleMainModel, circleItemPrams: CircleViewParams) : BaseCirclePresenter<LoginStateBean, CircleMainModel, CircleDataHelper>(model, circleItemPrams) {

    override fun showEmptyState(position: Int) {
        view?.showLoggedOut()
    }

    override fun bindItem(item: BaseCircleItemBean<LoginStateBean>, position: Int) {
        if (item is CircleHeaderItemBean) {
            // A header item whose isHeader is false is shown the same way as status 3.
            if (!item.isHeader()) {
                view?.showUserInfo(2)
            } else {
                val content = item.content
                when (content.status) {
                    1 -> view?.showLoggedIn()
                    2 -> view?.showUserInfo(1)
                    3 -> view?.showUserInfo(2)
                    else -> view?.showLoggedOut()
                }
            }
        } else {
            // Passes null to the model for this position, and then shows the logged-out state.
            model.updateItem(null, position)
            showEmptyState(position)
        }
    }

    fun onLoginClick() {
        // Just forwards to the base presenter's login prompt.
        showLogin()
    }

    fun onCleared() {
    }
}
