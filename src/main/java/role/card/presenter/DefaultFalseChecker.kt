package role.card.presenter

import app.author.LoginFlagProvider

class DefaultFalseChecker : LoginFlagProvider {
    /**
     * Always reports logged out, whatever the real session state is.
     */
    public override fun isLogin(): Boolean {
        return false
    }
}
