/*
 * Model contract for a user header: application and user id, avatar and nickname setters, and an
 * async head info fetch.
 */
package app.author

import android.app.Application
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse

interface UserHeadModel {
    fun getApplication(): Application?
    val userId: Long

    fun setAvatarUrl(url: String?)
    fun setNickName(nickName: String?)
    /**
     * The callback is nullable.
     */
    fun fetchHeadInfo(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>?)
}
