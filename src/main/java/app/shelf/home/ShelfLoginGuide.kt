/*
 * Checks for a valid account, and when there is none it calls PrivilegeHelper.logoutCleanup and
 * logs a "login" click. The click's page module is picked by getLoginFloatName, where the new-user
 * privilege check wins over the old-user one, and the old-user name is the fallback.
 */
package app.shelf.home

import android.content.Context
import analytics.events.EventTracker
import app.privilege.dialog.PrivilegeHelper
import account.AccountManager
/**
 * 书架登录引导：未登录时拉起登录并打点
 */
class ShelfLoginGuide {

    fun startLoginIfNeeded(context: Context) {
        val hasAccount = AccountManager.getInstance().hasValidAccount()
        if (!hasAccount) {
            PrivilegeHelper.getInstance().logoutCleanup(context)
            EventTracker.trackClickEvent(context, "login", getLoginFloatName(), "button")
        }
    }

    fun getLoginFloatName(): String {
        return when {
            PrivilegeHelper.getInstance().shouldShowLoginPrivilege() -> {
                "bookShelfNewUserLoginFloat"
            }

            PrivilegeHelper.getInstance().isOldUserPrivilege -> {
                "bookShelfOldBackLoginFloat"
            }

            else -> {
                "bookShelfOldUserLoginFloat"
            }
        }
    }
}
