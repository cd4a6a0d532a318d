package shelf.sort

/**
 * 书架操作回调。
 */
interface ShelfActionListener {
    fun onBookShelfRefresh()   // 刷新书架
    fun onBookShelfEdit()      // 进入编辑模式
}
