/*
 * Implements LoginFlagProvider with isEnabled hard-wired to return true.
 */
package app.author

class AlwaysAllowPolicy : LoginFlagProvider {
    override fun isEnabled(): Boolean = true
}
