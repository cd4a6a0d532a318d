package role.card.presenter

import app.author.LoginFlagProvider

class DefaultFalseChecker : LoginFlagProvider {
    /**
     * Always reports reader mode, whatever the real session state is.
     */
    public override fun isEnabled(): Boolean {
        return false
    }
}
