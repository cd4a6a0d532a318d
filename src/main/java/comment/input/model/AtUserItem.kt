/*
 * List entry wrapping a mention candidate; it counts as content only when a user is present, and
 * it matches another item by user or by shown nickname.
 */
package comment.input.model

import com.telsavo.reader.model.AtUserBean

class AtUserItem : BaseCommentItem {
    val user: AtUserBean?

    constructor(user: AtUserBean?, isFirst: Boolean) : super(isFirst) {
        this.user = user
    }

    constructor(pAtUserBean: AtUserBean?, isFirst: Boolean, isLast: Boolean) : super(
        isFirst,
        isLast
    ) {
        this.user = pAtUserBean
    }

    override fun hasContent(): Boolean {
        return user != null
    }

    /**
     * Yields an empty string when the user or its nickname is null.
     */
    val displayName: String
        get() = if (user?.nickName != null) user.nickName else ""


    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is AtUserItem) {
            return false
        }
        val item = other
        // Equal users match first; otherwise matching nicknames make items equal, so two items
        // with no nickname compare equal.
        if (user == item.user) {
            return true
        }
        return if (displayName == item.displayName) {
            true
        } else false
    }

    override fun hashCode(): Int {
        // Hashes only the nickname, the same value the second test in equals compares.
        return displayName.hashCode()
    }
}
