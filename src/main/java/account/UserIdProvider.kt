package account

import android.text.TextUtils

object UserIdProvider {

    fun getUserId(useAccount: Boolean): String {
        val accountManager = AccountManager.getInstance()
        val userId = accountManager.getAccount().getUserId().toString()
        // Returns "0" without a valid account, when useAccount is false, or when the stored id is
        // empty.
        return if (!accountManager.hasValidAccount() || !useAccount || TextUtils.isEmpty(userId)) {
            "0"
        } else {
            userId
        }
    }

    /**
     * The membership_book_type value of the reading events: "1" for a book read under membership,
     * "0" otherwise.
     */
    fun getMembershipBookType(isMembershipBook: Boolean): String = if (isMembershipBook) "1" else "0"
}
