/*
 * Declares what a user profile screen supplies: source type and user id, message display,
 * head-info fetching and a praise request with an isCancel flag, each reporting through a nullable
 * callback.
 */
package app.circle.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse

interface UserProfileDataSource {
    fun getSourceType(): Int

    fun getUserId(): Long

    fun showToast(message: String?)

    fun showErrorMessage(message: String?)

    fun fetchHeadInfo(callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>?)

    fun submitPraise(
        postType: Long,
        objectId: Long,
        userId: Long,
        isCancel: Boolean,
        callback: SimpleResponseCallback<ZHResponse<String>>?
    )
}
