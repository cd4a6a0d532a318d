package app.wrap

/**
 * item事件监听器
 */
interface OnItemActionListener {
    /**
     * item操作事件
     * @param target item其它事件内容
     * @param value item事件类型
     */
    fun onItemAction(target: Any?, value: Int)
}
