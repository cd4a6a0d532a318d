package account

import android.text.TextUtils

object UserIdProvider {

    fun getUserId(useAccount: Boolean): String {
        val accountManager = AccountManager.getInstance()
        val userId = accountManager.getAccount().getUserIdStr()
        // Returns "0" without a valid account, when useAccount is false, or when the stored id is
        // empty.
        return if (!accountManager.hasValidAccount() || !useAccount || TextUtils.isEmpty(userId)) {
            "0"
        } else {
            userId
        }
    }
}
