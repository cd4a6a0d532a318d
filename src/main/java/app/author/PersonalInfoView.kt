package app.author

import android.app.Activity

/**
 * The profile page as the presenter sees it. getHostActivity is nullable; each value has a plain
 * and an auditing form.
 */
interface PersonalInfoView {
    /**
     * 当前Activity
     */
    fun getHostActivity(): Activity?

    /**
     * 是否有网络
     */
    fun checkNetwork(): Boolean

    /**
     * True while there is no connection, so no request is sent.
     */
    fun shouldSkipRequest(): Boolean = !checkNetwork()

    fun openIntroductionEditor()

    fun openNicknameEditor()

    fun showContent()

    fun openAvatarPicker()

    fun showAutograph(str: String)
    fun showAutographAuditing(str: String)
    fun showError()
    fun showNicknameAuditing(str: String)
    fun showAvatarAuditing(str: String)
    fun showAvatar(str: String)
    fun showNickname(str: String)
}
