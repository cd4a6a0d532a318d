package app.author

/**
 * Tells BaikePresenter whether it runs in author mode.
 */
interface LoginFlagProvider {
    fun isEnabled(): Boolean
}
