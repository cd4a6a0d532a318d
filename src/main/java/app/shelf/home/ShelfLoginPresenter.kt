/*
 * Shows the shelf login view only while no valid account exists, checking again on every state
 * change of any kind. onDestroy unregisters the view, and resume and pause do nothing.
 */
package app.shelf.home

import account.AccountManager
import android.view.View
import com.telsavo.reader.R
import com.telsavo.reader.ui.shelf.home.ShelfLoginView

class ShelfLoginPresenter : ShelfComponent {

    var loginView: ShelfLoginView? = null

    override fun onViewCreated(rootView: View?) {
        loginView = rootView?.findViewById(R.id.login_view)
    }

    override fun hasPending(): Boolean = false

    override fun onStateChanged(state: ShelfState) {
        loginView?.visibility = if (AccountManager.getInstance().hasValidAccount()) View.GONE else View.VISIBLE
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {
        loginView?.unregister()
    }

}
