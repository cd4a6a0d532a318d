package app.author

/**
 * Exposes only whether a user is logged in, as a read-only property.
 */
interface LoginFlagProvider {
    val isLogin: Boolean
}
