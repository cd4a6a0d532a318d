package app.wrap

/**
 * 状态变化监听
 */
interface OnStateChangeListener {
    /**
     * 状态变化响应
     * @param isActivated 当前激活状态
     * @param previous 原来激活状态
     */
    fun onStateChanged(isActivated: Boolean,  previous: Boolean)
}
