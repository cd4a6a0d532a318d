/*
 * Reader action listener with position-based callbacks for visibility checks, likes, removal and
 * clearing.
 */
package app.circle.feed

import reader.textcallback.ReaderActionListener

/**
 * View层 接口 定义
 */
interface ItemActionView : ReaderActionListener {
    fun isItemVisible(position: Int): Boolean
    fun onItemLiked(position: Int)
    fun onItemDeleted(removedPosition: Int)
    fun onClear()
}
