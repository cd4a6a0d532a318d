/*
 * Implements AccountService by delegating every call to the AccountManager singleton, so login
 * state and the account are read fresh on each call and nothing is cached here.
 */
package app.account.session

import account.Account
import account.AccountManager
import android.content.Context
import app.login.LoginHelper

class AccountServiceImpl : AccountService {
    override fun isLoggedIn(): Boolean {
        return AccountManager.getInstance().hasValidAccount()
    }

    override fun clearSession(context: Context) {
        AccountManager.getInstance().logout()
        LoginHelper.getInstance().loginDefault(context)
    }

    override val userInfo: Account?
        get() = AccountManager.getInstance().account

    override fun isLoggedOut(): Boolean {
        return !isLoggedIn()
    }

    override fun logout() {
        // Returns early when no valid account exists, so AccountManager.logout is only called
        // while a valid account is present.
        if (!AccountManager.getInstance().hasValidAccount()) {
            return
        }
        AccountManager.getInstance().logout()
    }
}
