/*
 * Helpers built on the current logged-in account: look it up, compare it with a user id, and store
 * an avatar frame value on both the Account and AppPrefs, optionally posting
 * HeadFrameChangedEvent. The account-based helpers return null or false, or do nothing, when no
 * user is logged in.
 */
package app.reader.switches

import account.Account
import account.AccountManager
import app.event.HeadFrameChangedEvent
import app.util4.AppPrefs
import org.greenrobot.eventbus.EventBus

/**
 * 登录用户相关的辅助方法.
 */
object SwitchHelper {
    /**
     * 获取当前已登录用户; 未登录或登录态不合法时返回null.
     */
    fun getLoginUser(): Account? {
        val account = AccountManager.getInstance().getAccount()
        if (account == null) {
            return null
        }
        if (!AccountManager.isLoggedIn(account)) {
            return null
        }
        return account
    }

    /**
     * 判断目标用户是否是当前已登录用户.
     */
    @JvmStatic
    fun isCurrentUser(userId: Long): Boolean {
        val current = getLoginUser()
        if (current == null) {
            return false
        }
        // Ids at or below 0 never match, so isCurrentUser(0) is false even for a logged-in user
        // whose id is 0.
        return current.getUserId() > 0 && current.getUserId().toLong() == userId
    }

    /**
     * 保存当前用户的头像框资源信息到内存与本地偏好.
     */
    @JvmStatic
    fun saveUserName(name: String?) {
        val user = getLoginUser() ?: return
        // Null or blank input is stored as an empty string, e.g. "  " becomes "".
        val value = trimToNull(name) ?: ""
        user.setAvatarFrameUrl(value)
        AppPrefs.setAvatarFrameUrl(value)
    }

    /**
     * 保存当前用户的头像框资源信息，并按需发送 HeadFrameChangedEvent.
     */
    @JvmStatic
    fun saveUserNameNotify(name: String?, notify: Boolean = true) {
        // With @JvmStatic but no @JvmOverloads, Java callers must pass notify explicitly.
        val user = getLoginUser() ?: return
        val value = trimToNull(name) ?: ""
        user.setAvatarFrameUrl(value)
        AppPrefs.setAvatarFrameUrl(value)
        if (notify) {
            EventBus.getDefault().post(HeadFrameChangedEvent(value, user.getUserId().toLong()))
        }
    }

    /**
     * 去掉首尾空白; 为空时返回null.
     */
    fun trimToNull(s: String?): String? {
        // For example, " ab " gives "ab", while "   " and null both give null.
        val v = s?.trim() ?: return null
        return v.ifEmpty { null }
    }
}
