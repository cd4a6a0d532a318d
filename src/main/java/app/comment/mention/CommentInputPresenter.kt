/*
 * Coordinates a comment input bar with emoji, photo, reply-list and book-list views that bindViews
 * attaches and release drops. Shared state is a three-value state field, moved by the setState
 * methods, and a panelShowing flag that most hide and restore paths clear. pauseAllViews and
 * resumeAll push an error or a content display to every bound view, each only once per change of
 * state. The open and close methods check the photo-limit and emoji-empty flags to decide which
 * side to close before bringing the text input back.
 */
package app.comment.mention

import android.app.Activity
import android.os.Build
import app.comment.input.BookListView
import app.comment.input.ChatInputView
import app.comment.input.CommentInputPresenter3
import app.comment.input.EmojiPanelView
import app.comment.input.PhotoSelectView
import app.comment.input.ReplyListView

/** 说明：评论输入组件交互逻辑 **/
class CommentInputPresenter(presenterPrams: CommentInputPresenter3) {

    companion object {

        const val STATE_IDLE: Int = 0
        const val STATE_SUSPENDED: Int = 1
        const val STATE_ACTIVE: Int = 2

    }

    /**
     * Starts idle; pauseAllViews and resumeAll return early when it already holds their target
     * value.
     */
    private var state = STATE_IDLE
    private var panelShowing = false
    private var keyboardView: ReplyListView? = null
    private var emoticonView: EmojiPanelView? = null
    private var inputView: ChatInputView? = null
    private var panelView: PhotoSelectView? = null
    private var mentionListView: BookListView? = null
    private val delayMs = 80 * 3L
    /**
     * Set by release and cleared by bindViews; while it is true, isInputBlocked always returns
     * true.
     */
    private var detached = false

    fun setPanelsEnabled(enable: Boolean) {
        panelView?.setPhotoVisible(enable)
        emoticonView?.setEmojiEnabled(enable)
    }

    fun isBusy(): Boolean {
        return state == STATE_ACTIVE
    }

    fun isSuspended(): Boolean {
        return state == STATE_SUSPENDED
    }

    fun isKeyboardHidden(): Boolean {
        return !panelShowing
    }

    /**
     * Acts only while panelShowing is true, and clears it first. The block check is repeated
     * inside the posted task because release, suspension or a panel change can happen during the
     * 240 ms wait; restoreInput runs only if the check still passes.
     */
    fun scheduleRestore() {
        if (isKeyboardHidden()) {
            return
        }
        markPanelHidden()
        if (isInputBlocked()) {
            return
        }
        inputView?.setSendVisible(false)
        inputView?.getEditText()?.postDelayed({
            if (isInputBlocked()) {
                return@postDelayed
            }
            inputView?.let {
                restoreInput(it)
            }
        }, delayMs)
    }

    /**
     * Guards are checked in this order: released, photo limit reached, emoji empty, suspended, no
     * input view. If none matches, input is blocked exactly when the input panel is not showing. A
     * missing photo or emoji view does not block, since the == true comparisons are false for
     * null.
     */
    fun isInputBlocked(): Boolean {
        if (detached) {
            return true
        }
        if (panelView?.isPhotoLimitReached == true) {
            return true
        }
        if (emoticonView?.isEmojiEmpty() == true) {
            return true
        }
        if (isSuspended()) {
            return true
        }
        val input = inputView ?: return true
        return !input.isPanelShowing()
    }

    fun setStateActive() {
        state = STATE_ACTIVE
    }

    /**
     * Clears panelShowing before resetting, so a later scheduleRestore returns at once.
     */
    fun restoreInput(input: ChatInputView) {
        markPanelHidden()
        input.resetInput()
    }

    fun setStateSuspended() {
        state = STATE_SUSPENDED
    }

    fun setStateIdle() {
        state = STATE_IDLE
    }

    /**
     * Shows the view when there is text, an active photo selection or a non-empty book list,
     * checked in that order; only when none of these holds is it hidden. A missing input state
     * counts as length 0.
     */
    fun refreshPanelVisibility() {
        val len = inputView?.getInputState()?.textLength() ?: 0
        if (len > 0) {
            inputView?.setRecordingVisible(true)
            return
        }
        val selected = panelView?.isSelecting()
        if (selected != null && selected) {
            inputView?.setRecordingVisible(true)
            return
        }
        val refreshItem = mentionListView?.getBooks()
        if (refreshItem != null && refreshItem.isNotEmpty()) {
            inputView?.setRecordingVisible(true)
            return
        }
        inputView?.setRecordingVisible(false)
    }

    fun setMentionVisible(visible: Boolean) {
        inputView?.setRecordingVisible(visible)
    }

    /**
     * At the photo limit the photo side is switched off, otherwise the emoji panel toggles; in
     * both cases the emoticon side is then shown.
     */
    fun openMentionPanel() {
        if (panelView?.isPhotoLimitReached == true) {
            setPanelVisible(false)
        } else {
            inputView?.toggleEmojiPanel()
        }
        setEmoticonVisible(true)
    }

    /**
     * Loading is only ever switched on here; camera visibility is always the opposite of visible.
     */
    fun setEmoticonVisible(visible: Boolean) {
        if (visible) {
            inputView?.setLoading(true)
        }
        emoticonView?.setDeleteEnabled(visible)
        inputView?.setCameraVisible(!visible)
    }

    fun dismissInput() {
        val input = inputView ?: return
        input.setSendVisible(false)
        hideInput(input)
    }

    fun showInput() {
        val input = inputView ?: return
        input.setKeyboardVisible(true)
        restoreInput(input)
    }

    fun markPanelShowing() {
        panelShowing = true
    }

    fun markPanelHidden() {
        panelShowing = false
    }

    fun resetPanel() {
        markPanelHidden()
        setStateIdle()
    }

    /**
     * State is set to suspended before the views are told, and a repeat call while suspended does
     * nothing.
     */
    fun pauseAllViews() {
        if (isSuspended()) {
            return
        }
        setStateSuspended()
        keyboardView?.showNetworkError()
        emoticonView?.showNetworkError()
        inputView?.showNetworkError()
        panelView?.showNetworkError()
    }

    fun hideInput(input: ChatInputView) {
        markPanelHidden()
        input.dismissPanel()
    }

    fun resumeAll() {
        if (isBusy()) {
            return
        }
        setStateActive()
        keyboardView?.showContent()
        emoticonView?.showContent()
        inputView?.showContent()
        panelView?.showContent()
    }

    /**
     * The photo limit is checked first, and emoji-empty only when the limit is not reached. Either
     * case hides send, closes that side and shows the input; otherwise nothing changes.
     */
    fun closeAllPanels() {
        val panelDone = panelView?.isPhotoLimitReached == true
        if (panelDone) {
            inputView?.setSendVisible(false)
            setPanelVisible(false)
            showInput()
        } else if (emoticonView?.isEmojiEmpty() == true) {
            inputView?.setSendVisible(false)
            setEmoticonVisible(false)
            showInput()
        }
    }

    fun dispatchBack() {
        keyboardView?.clearRecent()
    }

    /**
     * Returns true when there is no emoji view, or when it was emoji-empty and has been closed
     * with the input shown again; false means nothing was done.
     */
    fun closeEmoticonIfShown(): Boolean {
        val emoticon = emoticonView ?: return true
        if (emoticon.isEmojiEmpty()) {
            setEmoticonVisible(false)
            showInput()
            return true
        }
        return false
    }

    /**
     * A positive offset shows the mention view outright; otherwise updateMentionVisibility
     * decides. The limit passed on is offset minus a positive count, e.g. offset 10 and count 3
     * give 7, and is offset itself when count is not positive.
     */
    fun updateCursorOffset(offset: Int, count: Int) {
        if (offset > 0) {
            setMentionVisible(true)
        } else {
            updateMentionVisibility()
        }
        if (count > 0) {
            inputView?.setInputLimit(offset - count)
        } else {
            inputView?.setInputLimit(offset)
        }
        inputView?.hideMenu()
    }

    fun setInputShowing(visible: Boolean) {
        inputView?.setInputEnabled(visible)
    }

    fun updateMentionVisibility() {
        val selecting = panelView?.isSelecting() == true
        if (selecting) {
            inputView?.setRecordingVisible(true)
        } else {
            inputView?.setRecordingVisible(false)
        }
    }

    fun getInputText(): String {
        return inputView?.getInputState()?.getInputText() ?: ""
    }

    /**
     * Replaces all five views, nulls included, and clears detached so isInputBlocked can pass
     * again.
     */
    fun bindViews(
        keyboardView: ReplyListView?,
        emoticonView: EmojiPanelView?,
        inputView: ChatInputView?,
        panelView: PhotoSelectView?,
        mentionListView: BookListView?
    ) {
        this.keyboardView = keyboardView
        this.emoticonView = emoticonView
        this.inputView = inputView
        this.panelView = panelView
        this.mentionListView = mentionListView
        detached = false
    }

    fun closePanelIfShown(): Boolean {
        val panel = panelView ?: return true
        if (panel.isPhotoLimitReached) {
            inputView?.setSendVisible(false)
            setPanelVisible(false)
            showInput()
            return true
        }
        return false
    }

    /**
     * Setting detached makes a restore already posted by scheduleRestore skip its work.
     */
    fun release() {
        resetPanel()
        keyboardView = null
        emoticonView = null
        inputView = null
        panelView = null
        mentionListView = null
        detached = true
    }

    fun resetStateIfShown() {
        if (isKeyboardHidden()) {
            return
        }
        setStateIdle()
    }

    fun openEmoticonPanel() {
        if (emoticonView?.isEmojiEmpty() == true) {
            setEmoticonVisible(false)
        } else {
            inputView?.toggleEmojiPanel()
        }
        setPanelVisible(true)
    }

    fun showKeyboard() {
        val input = inputView ?: return
        input.setSendVisible(true)
        input.toggleEmojiPanel()
        setInputShowing(true)
    }

    fun setKeyboardState(hasInput: Boolean) {
        inputView?.setMoreVisible(hasInput)
    }

    /**
     * Emoji-empty takes priority over the photo limit; unlike closeAllPanels, this leaves send
     * visibility alone.
     */
    fun refreshInputState() {
        val emoEmpty = emoticonView?.isEmojiEmpty() == true
        when {
            emoEmpty -> {
                setEmoticonVisible(false)
                showInput()
            }

            panelView?.isPhotoLimitReached == true -> {
                setPanelVisible(false)
                showInput()
            }
        }
    }

    /**
     * Returns false without an input view or when its panel is hidden. Otherwise it returns true
     * at the photo limit, and else the emoji-empty flag, which counts as false when the emoji view
     * is missing.
     */
    fun canOpenPanel(): Boolean {
        val input = inputView ?: return false
        if (!input.isPanelShowing()) {
            return false
        }
        if (panelView?.isPhotoLimitReached == true) {
            return true
        }
        return emoticonView?.isEmojiEmpty() ?: false
    }

    fun setPanelVisible(visible: Boolean) {
        if (visible) {
            inputView?.setLoading(true)
        }
        panelView?.setSelectAll(visible)
        inputView?.setVoiceVisible(!visible)
    }

    /**
     * Below Android N returns false. From N on it returns the activity's multi-window flag, or
     * true for a null activity. Any thrown exception is printed and true is returned.
     */
    fun isInMultiWindow(activity: Activity?): Boolean {
        try {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity?.isInMultiWindowMode ?: true
            } else {
                false
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return true
    }

}
