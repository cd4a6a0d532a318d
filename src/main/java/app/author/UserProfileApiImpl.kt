/*
 * Implements UserHeadModel on top of AccountManager's current account, which it updates locally,
 * persists through AppPrefs, and pushes to PersonalHomePageActivity's cache. Head-info requests go
 * straight to ReaderApi.
 */
package app.author

import android.app.Application
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity
import account.AccountManager
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs

class UserProfileApiImpl : UserHeadModel {
    /**
     * Stores the argument as the account's nickName and saves the account. It returns early when
     * there is no account or the value already matches a non-null nickName.
     */
    override fun setAvatarUrl(nickName: String?) {
        val account = AccountManager.getInstance().account ?: return
        if (account.nickName != null && nickName == account.nickName) {
            return
        }
        account.nickName = nickName
        try {
            AppPrefs.saveAccount(account)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun setNickName(avatarUrl: String?) {
        val account = AccountManager.getInstance().account
        // Skipped when there is no account or the argument equals a non-null avatarUrl; the
        // account itself is not modified here.
        if (account == null || (account.avatarUrl != null && account.avatarUrl == avatarUrl)) return
        try {
            PersonalHomePageActivity.updateCachedUser(avatarUrl)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun fetchHeadInfo(netBack: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>?) {
        ReaderApi.getUserHeadState(netBack)
    }

    /**
     * 获取上下文
     */
    override fun getApplication(): Application {
        return TelsaVoApp.mApp
    }

    override val userId: Long
        get() {
            val account = AccountManager.getInstance().account
            // Returns -1 when no account is signed in.
            return if (account == null) {
                -1
            } else account.userId.toLong()
        }
}
