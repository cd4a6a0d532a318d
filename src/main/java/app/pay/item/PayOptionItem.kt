package app.pay.item

import android.view.View
import role.card.presenter.RoleInletPresenter

class PayOptionItem protected constructor() : RoleInletPresenter(null, null) {

    fun getItemLayoutId(): Int {
        throw NullPointerException()
    }

    override fun applyBackground(v: View?) {
        throw NullPointerException()
    }
}
