package app.comment.input

import android.widget.EditText
import app.comment.mention.MentionWatcher
import com.telsavo.reader.model.ChatEmoji

/**
 * 输入框视图类，包含
 * 输入框，发送按钮，相机按钮，表情按钮，更多操作按钮等
 * 以及表情面板的打开关闭操作
 */
interface ChatInputView : StateView {

    /**
     * Returns the EditText, so callers can read or change the field directly; null once the view
     * is released.
     */
    fun getEditText(): EditText?

    /**
     * Returns the state of the current input; null once the view is released.
     */
    fun getInputState(): MentionWatcher?

    /**
     * 显示或者影藏语音按钮。
     */
    fun setVoiceVisible(visible: Boolean)

    /**
     * 显示或隐藏表情按钮
     */
    fun setEmojiVisible(visible: Boolean)

    /**
     * 显示或隐藏输入框（键盘）入口按钮。
     */
    fun setKeyboardVisible(visible: Boolean)

    /**
     * 显示或隐藏“正在输入”按钮。
     */
    fun setLoading(loading: Boolean)

    /**
     * 显示或隐藏录制状态。
     */
    fun setRecordingVisible(visible: Boolean)


    /**
     * 设置字数上限
     */
    fun setInputLimit(limit: Int)

    /**
     * 设置输入的初始化数据
     */
    fun refreshInput()

    /**
     * 设置输入光标
     */
    fun setSelection(start: Int, end: Int)

    /**
     * 清除输入内容
     */
    fun clearInput()

    /**
     * 重置输入状态
     */
    fun resetInput()

    /**
     * 插入新的表情图片
     */
    fun insertEmoji(emoji: ChatEmoji)

    /**
     * 展示键盘
     */
    fun showKeyboard()


    /**
     * 切换表情面板
     * @param show 是否显示
     * @param expand 是否带展开动画
     */
    fun setEmojiPanelState(show: Boolean, expand: Boolean)


    /**
     * 设置提示文字
     *
     * @param hint 内容
     */
    fun setHint(hint: String)

    /**
     * 设置发送按钮是否可见
     */
    fun setSendVisible(visible: Boolean)

    /**
     * 设置更多按钮是否可见
     */
    fun setMoreVisible(visible: Boolean)

    /**
     * 设置拍照按钮是否可见
     */
    fun setCameraVisible(visible: Boolean)

    /**
     * 设置文本输入框的文本
     */
    fun setText(text: String)

    fun requestFocus()

    fun hideEmojiPanel()

    fun hideMenu()


    /**
     * Separate from setVoiceVisible, which shows or hides the voice button.
     */
    fun setVoiceEnabled(enable: Boolean)

    /**
     * Takes no arguments, unlike setEmojiPanelState, which chooses show and animation.
     */
    fun dismissPanel()

    /**
     * Query only; callers can check this before dismissPanel or hideEmojiPanel.
     */
    fun isPanelShowing(): Boolean

    fun updateState()

    /**
     * 切换表情面板
     */
    fun toggleEmojiPanel()

    /**
     * 设置并启动倒计时。
     * @param isStart 是否开始倒计时
     * @param seconds 倒计时秒数
     */
    fun setCountdown(isStart: Boolean, seconds: Int, feedback: Boolean)

    /**
     * 是否可以点击输入
     */
    fun setInputEnabled(enable: Boolean)
}
