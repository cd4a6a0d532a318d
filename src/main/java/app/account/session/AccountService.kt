/*
 * Contract for session state: login checks, the current account, logout and a session reset that
 * needs a Context.
 */
package app.account.session

import account.Account
import android.content.Context

interface AccountService {
    val userInfo: Account?

    fun isLoggedIn(): Boolean

    fun isLoggedOut(): Boolean

    fun logout()

    fun clearSession(context: Context)
}
