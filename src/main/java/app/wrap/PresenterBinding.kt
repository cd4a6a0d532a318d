/*
 * Bundles the style helper and service factory given at construction, plus an optional action
 * listener assigned later.
 */
package app.wrap

import app.account.session.ServiceFactory

/**
 * 业务数据绑定器
 */
class PresenterBinding(
    resWrapParams: RoleMarkStyleHelper,
    iPresenterParamsValue: ServiceFactory
) {
    /**
     * 样式包装器
     */
    val styleHelper:RoleMarkStyleHelper = resWrapParams
    /**
     * presenter参数
     */
    val presenterParams:ServiceFactory = iPresenterParamsValue
    var listener: OnItemActionListener? = null
}
