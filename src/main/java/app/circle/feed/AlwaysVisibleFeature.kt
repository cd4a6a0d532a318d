/*
 * Comment presenter variant whose login check always reports a signed-in user.
 */
package app.circle.feed

class AlwaysVisibleFeature : BaseCommentPresenter() {
    override fun isLoggedIn(): Boolean = true
}
