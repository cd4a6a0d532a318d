/*
 * Three header states; showUserInfo also receives a type value.
 */
package app.circle.feed

/**
 * 圈子头部登录状态视图，由 LoginStatePresenter 驱动
 */
interface CircleDataHelper {
    fun showLoggedOut()

    fun showUserInfo(type: Int)

    fun showLoggedIn()
}
