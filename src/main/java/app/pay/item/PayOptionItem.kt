/*
 * Presenter item that extends RoleInletPresenter, passing its RoleStatusRequester model and
 * PresenterBinding straight to the parent constructor.
 */
package app.pay.item

import android.view.View
import app.wrap.PresenterBinding
import role.card.presenter.RoleInletPresenter
import role.card.presenter.RoleStatusRequester

class PayOptionItem protected constructor(
    model: RoleStatusRequester,
    params: PresenterBinding
) : RoleInletPresenter(model, params) {

    fun getItemLayoutId(): Int {
        throw NullPointerException()
    }

    override fun applyBackground(v: View?) {
        throw NullPointerException()
    }
}
