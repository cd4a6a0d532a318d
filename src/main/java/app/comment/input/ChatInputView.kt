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
    fun getEditText(): EditText?
    fun getInputState(): MentionWatcher?
    fun setVoiceVisible(visible: Boolean)
    fun setPanelPending(pending: Boolean)
    fun setCountdown(visible: Boolean, panelMaxHeight: Int, isLogin: Boolean)
    fun setLoading(visible: Boolean)
    fun setRemainingCount(count: Int)
    fun setSendVisible(visible: Boolean)
    fun setSelection(start: Int, end: Int)
    fun setText(text: String)
    fun setCameraVisible(visible: Boolean)
    fun clearInput()
    fun insertEmoji(emoji: ChatEmoji)
    fun hidePhotoPicker()
    fun setInputEnabled(visible: Boolean)
    fun requestFocus()
    fun showKeyboard()
    fun setEmojiPanelState(showVoice: Boolean, hidePhoto: Boolean)
    fun hideMenu()
    fun hideEmojiPanel()
    fun dismissPanel()
    fun toggleEmojiPanel()
    fun updateState()
    fun resetInput()
    fun setRecordingVisible(visible: Boolean)
    fun setHint(text: String)
    fun isPanelShowing(): Boolean
    fun setMoreVisible(visible: Boolean)
    fun setBottomBarVisible(visible: Boolean)
    fun setStickerVisible(visible: Boolean)
}
