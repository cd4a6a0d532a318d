/*
 * Renders the circle header row, with LoginStatePresenter driving it through the CircleDataHelper
 * callbacks. showLoggedIn, showUserInfo and showLoggedOut each set the visibility of the login
 * block, the guest block and the title, then have the styler restyle the description and follow
 * texts. The presenter is attached once in init and receives each bound item. A tap on the follow
 * text reaches onViewClick and becomes presenter2.onLoginClick.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.TextView
import app.circle.detail.CircleViewParams
import app.circle.feed.CircleDataHelper
import app.circle.feed.CircleMainPresenter
import app.circle.feed.LoginStatePresenter
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleHeaderItemBean
import com.telsavo.reader.ui.circle.bean.LoginStateBean

class CircleHeaderHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams), CircleDataHelper {
    // presenter2 用于控制对应模块交互与状态逻辑。
    private val presenter2 = LoginStatePresenter(
        CircleMainPresenter(circleItemPrams),
        circleItemPrams
    )
    // UI 组件句柄，负责页面视图输出和点击响应绑定。
    private val loginLayout: View?
    private val guestLayout: View?
    private val titleText: TextView?
    private var followText: TextView? = null
    private val countText: TextView?
    private var desText: TextView? = null
    private var insideView: View? = null
    private var secondView: View? = null

    init {
        item.findViewById<View>(R.id.ll_space_forum)
        loginLayout = item.findViewById(R.id.ll_login_top)
        guestLayout = item.findViewById(R.id.rl_not_login)
        titleText = item.findViewById(R.id.tv_shuyouquan_title)
        countText = item.findViewById(R.id.rl_pay_book)
        followText = loginLayout?.findViewById(R.id.tv_userfollow)
        desText = loginLayout?.findViewById(R.id.tv_username)
        insideView = item.findViewById(R.id.inside)
        secondView = item.findViewById(R.id.view2)
        // 注册交互回调，把用户操作继续分发给当前 presenter 或上层调用方。
        followText?.setOnClickListener(this)
        presenter2.attachView(this)
        presenter2.onCleared()
    }

    override fun onBindEmpty(type: Int) {
        presenter2.bindEmpty(type)
    }

    /**
     * All three areas go GONE here, unlike showUserInfo, which shows the guest block and the
     * title.
     */
    override fun showLoggedOut() {
        ScreenUtils.setVisibility(loginLayout, View.GONE)
        ScreenUtils.setVisibility(guestLayout, View.GONE)
        ScreenUtils.setVisibility(titleText, View.GONE)
        // false is passed here and in showUserInfo; only showLoggedIn passes true.
        presenter.applyPurchaseState(loginLayout, desText, followText, false)
    }

    override fun showUserInfo(type: Int) {
        ScreenUtils.setVisibility(loginLayout, View.GONE)
        ScreenUtils.setVisibility(guestLayout, View.VISIBLE)
        ScreenUtils.setVisibility(titleText, View.VISIBLE)
        presenter.applyPurchaseState(loginLayout, desText, followText, false)
        // The presenter's type picks the count text style, which is applied together with
        // insideView and secondView.
        presenter.applyToggleStyle(countText, type, insideView, secondView)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, type: Int) {
        // Only a CircleHeaderItemBean is cast and bound; other beans render the empty state.
        if (bean is CircleHeaderItemBean) {
            @Suppress("UNCHECKED_CAST")
            presenter2.bindData(bean as BaseCircleItemBean<LoginStateBean>, type)
        } else {
            presenter2.bindEmpty(type)
        }
    }

    override fun onViewClick(view: View): Boolean {
        // super returns false, so the id check always runs; the base onClick ignores the returned
        // value.
        if (super.onViewClick(view)) return true
        if (view.id == R.id.tv_userfollow) {
            presenter2.onLoginClick()
        }
        return false
    }

    override fun showLoggedIn() {
        // This is the reverse of showUserInfo for the two blocks: the login block becomes VISIBLE
        // and the styler is given true, while the guest block is hidden.
        ScreenUtils.setVisibility(guestLayout, View.GONE)
        ScreenUtils.setVisibility(loginLayout, View.VISIBLE)
        presenter.applyPurchaseState(loginLayout, desText, followText, true)
        ScreenUtils.setVisibility(titleText, View.VISIBLE)
    }

}
