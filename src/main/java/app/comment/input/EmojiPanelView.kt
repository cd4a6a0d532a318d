/*
 * Emoji panel contract: renders emoji pages and the recent list, toggles emoji and delete buttons,
 * selects or scrolls pages, and inherits loading states from StateView.
 */
package app.comment.input

import com.telsavo.reader.model.ChatEmoji

/**
 * 表情面板视图类
 */
interface EmojiPanelView : StateView {

    fun setEmojiEnabled(enabled: Boolean)

    fun setDeleteEnabled(enabled: Boolean)

    fun getRecentEmojis(): List<ChatEmoji>


    /**
     * 渲染表情页
     * @param emojiInfos 各页表情列表
     */
    fun showEmojiPages(emojiInfos: List<List<ChatEmoji>>)

    fun setSelectedPage(page: Int)

    fun showRecent(recents: List<ChatEmoji>)


    fun isEmojiEmpty(): Boolean

    fun refreshEmojis()

    fun scrollToTop()
}
