package app.comment.input

import android.content.Context
import reader.textcallback.ResultListener
import com.telsavo.reader.model.ChatEmoji

/**
 * 表情管理类。
 */
interface EmojiManager {

    /**
     * 加载所有可用表情。
     */
    fun loadPages(context: Context?, listener: ResultListener<List<List<ChatEmoji>>>)

    /**
     * 加载用户已经使用过的表情。
     */
    fun loadRecent(context: Context?, listener: ResultListener<List<ChatEmoji>>)

    /**
     * 尝试添加规则表情。
     * @return false表示不存在该文字
     */
    fun tryAddCharacter(chatEmoji: ChatEmoji): Boolean

    /**
     * 添加最近使用的表情。
     * @return false表示该表情不生效
     */
    fun addRecent(chatEmoji: ChatEmoji): Boolean

    /**
     * 判断规则表情是否存在。
     */
    fun containsCharacter(character: String): Boolean

    /**
     * 将最近使用的表情保存到本地。
     */
    fun flush()

    /**
     * 提升最近使用的表情到最前面。
     * @return false表示该表情不生效
     */
    fun promoteRecent(useDataList: List<ChatEmoji>, chatEmoji: ChatEmoji, index: Int): Boolean
}
