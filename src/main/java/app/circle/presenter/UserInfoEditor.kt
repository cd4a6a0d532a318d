/*
 * Declares account operations for user-info screens: the application, whether an id is the
 * signed-in user, fetching head info through a callback, and nickname and avatar updates.
 */
package app.circle.presenter

import android.app.Application
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse

interface UserInfoEditor {
    fun getApplication(): Application

    fun isCurrentUser(userId: Long): Boolean

    fun fetchUserHeadInfo(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>)

    fun updateNickName(nickName: String)

    fun updateAvatar(avatarUrl: String)
}
