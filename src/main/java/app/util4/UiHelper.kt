/*
 * Static helpers for two text colours, plus checks on the current account's ownership of an id and
 * on an author's mark.
 */
package app.util4

import android.content.Context
import account.AccountManager
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Author

object UiHelper {
    @JvmStatic
    fun getBrandColor(context: Context?): Int {
        // Passes a literal resource id rather than an R constant.
        return ColorDrawableUtils.getColorFromContext(context, 2131099946)
    }

    @JvmStatic
    fun getSecondaryColor(context: Context?): Int {
        return ColorDrawableUtils.getColorFromContext(context, R.color.color_text_dark)
    }

    @JvmStatic
    fun isCurrentUserBook(userId: Long?): Boolean {
        if (userId == null) return false
        // True only with a valid account whose id, widened to Long, equals userId.
        return AccountManager.getInstance().hasValidAccount() &&
            AccountManager.getInstance().account.userId.toLong() == userId
    }

    @JvmStatic
    fun isGodAuthor(author: Author?): Boolean {
        if (author == null) return false
        // Only a godMark of exactly 1 counts.
        return author.getGodMark() == 1
    }
}
