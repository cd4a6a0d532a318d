/*
 * Implements UserInfoEditor over the shared AccountManager singleton. The identity check and both
 * updates read the account it holds, and head info is requested straight from ReaderApi with the
 * caller's callback. Each update returns early when there is no account or the new value equals
 * the stored one.
 */
package app.circle.presenter

import account.AccountManager
import android.app.Application
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity

class UserInfoEditorImpl : UserInfoEditor {
    override fun getApplication(): Application {
        return TelsaVoApp.mApp
    }

    override fun isCurrentUser(userId: Long): Boolean {
        // No id matches unless the account manager reports a valid account.
        if (!AccountManager.getInstance().hasValidAccount()) {
            return false
        }
        val account = AccountManager.getInstance().account
        // The account's user id is converted with toLong before it is compared with the argument.
        return account != null && account.getUserId().toLong() == userId
    }

    override fun fetchUserHeadInfo(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>) {
        ReaderApi.getUserHeadState(callback)
    }

    override fun updateNickName(nickName: String) {
        val account = AccountManager.getInstance().account
        if (account == null || nickName == account.getNickName()) {
            return
        }
        // The in-memory account changes first; if saving throws, the error is only printed, and
        // the new name stays in memory but is not persisted.
        account.setNickName(nickName)
        try {
            AppPrefs.saveAccount(account)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun updateAvatar(avatarUrl: String) {
        val account = AccountManager.getInstance().account
        if (account == null || avatarUrl == account.getAvatarUrl()) {
            return
        }
        // The new URL goes to PersonalHomePageActivity's cached user; any throwable is printed and
        // swallowed.
        try {
            PersonalHomePageActivity.updateCachedUser(avatarUrl)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
