/*
 * View contract for a login layout: context, success, password page and button state.
 */
package app.author

import android.content.Context

interface LoginLayoutView {
    fun getContext(): Context?

    fun onLoginSuccess()

    fun showPasswordPage()

    fun setButtonEnabled(enable: Boolean)
}
