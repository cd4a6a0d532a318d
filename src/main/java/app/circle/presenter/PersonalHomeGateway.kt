/*
 * Implements UserProfileDataSource by sending praise submissions and head-info fetches to
 * ReaderApi, and by syncing the signed-in account with a new nickname or avatar URL. The nickname
 * path writes the account through AppPrefs. The avatar path only refreshes the cached user in
 * PersonalHomePageActivity. Both sync paths return early when there is no account or the stored
 * value already matches.
 */
package app.circle.presenter

import account.AccountManager
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity

/**
 * 数据加载实现
 */
class PersonalHomeGateway : UserProfileDataSource {

    override fun submitPraise(
        id1: Long,
        id2: Long,
        id3: Long,
        praised: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>?,
    ) {
        // Converts the boolean into the API flag: true sends 1 and false sends -1, with the fixed
        // source type 1 from getSourceType.
        var flag = 1
        if (!praised) {
            flag = -1
        }
        ReaderApi.postBookRole(id1, id2, id3, getSourceType(), flag, netBack)
    }

    override fun showToast(nickName: String?) {
        val manager = AccountManager.instance
        val account = manager.account ?: return
        val name = account.nickName
        // A null stored name never matches, so it always leads to a save, even when the new
        // nickname is also null.
        if (name != null && (nickName == name)) {
            return
        }

        account.nickName = nickName
        // A failed save is only logged, and the in-memory account keeps the new nickname anyway.
        try {
            AppPrefs.saveAccount(account)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun showErrorMessage(avatarUrl: String?) {
        val manager = AccountManager.instance
        val user = manager.account ?: return
        val url = user.avatarUrl
        if (url != null && (avatarUrl == url)) {
            return
        }
        // The stored account's avatarUrl is left as it is; only the activity's cached user
        // receives the new URL.
        try {
            PersonalHomePageActivity.updateCachedUser(avatarUrl)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun getSourceType() = 1

    /**
     * Returns -1 when no account is signed in or the account has no userId.
     */
    override fun getUserId() = AccountManager.instance.account?.userId?.toLong() ?: -1L

    override fun fetchHeadInfo(netBack: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>?) =
        ReaderApi.getUserHeadState(netBack)

}
