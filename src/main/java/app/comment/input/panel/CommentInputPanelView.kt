/*
 * Binds the comment input panel's views from an optional root view and turns presenter calls into
 * visibility, height, gravity and icon changes on them. Each ChatInputView call either adjusts the
 * panel's layout height and visibility, or defers a presenter call with post so it runs after the
 * current event. Shared state is a three-value panelState for the container's layout mode, an
 * emojiMode flag that decides how the three left icons map to actions, and flags for a pending
 * fold and a scheduled bottom-bar show. Clicks come back through onClick, which forwards each view
 * id to the presenter and then reports it to analytics.
 */
package app.comment.input.panel

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.comment.input.ChatInputView
import app.comment.input.CommentInputPresenter3
import app.comment.mention.MentionWatcher
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji
import com.telsavo.reader.ui.comment.input.CommentInputEditText
import kotlin.math.min

/**
 * 评论输入面板视图组件，负责：
 * 1. 输入面板的显示/隐藏及折叠状态
 * 2. 动态调整面板高度
 * 3. 输入法可见性处理
 */
class CommentInputPanelView(view: View?, private val presenterParams: CommentInputPresenter3) : ChatInputView, View.OnClickListener {
    /**
     * Tracks which layout mode was last applied to panelContainer, so updateInputHeight applies
     * WRAP_CONTENT and gravity only once per mode until resetPanelState returns it to collapsed.
     */
    private var panelState: Int = STATE_COLLAPSED

    // 为 true 时，键盘收起后保留面板
    private var foldPending: Boolean = false
    /**
     * Set by setEmojiPanelState; decides both the order given to applyIconStates and which
     * presenter action each left icon triggers in onClick.
     */
    private var emojiMode: Boolean = true

    // 防止重复安排底栏的延迟显示
    private var showScheduled: Boolean = false

    /**
     * Every view reference stays null when the constructor gets no root view or the id is missing,
     * so most methods below use safe calls and quietly do nothing.
     */
    private val bottomBar: LinearLayout?
    private val emojiButton: View?
    private val inputContainer: View?
    private val panelContainer: RelativeLayout?
    private val panelView: View?
    private val inputEditText: CommentInputEditText?
    private val inputRoot: RelativeLayout?
    private val imageButton: ImageView?
    private val secondaryIcon: ImageView?
    private val primaryIcon: ImageView?
    private val toggleIcon: ImageView?
    private val closeIcon: ImageView?
    private val countText: TextView?
    private val sendText: TextView?
    private val foldContainer: View?
    private val foldIcon: ImageView?
    private val helper: MentionWatcher?

    init {
        // Views are looked up once here; with a null root the else branch nulls everything and no
        // click listeners are registered.
        val found: View? = view
        if (found != null) {
            bottomBar = found.findViewById<LinearLayout?>(R.id.comment_reader_input_bottom)
            emojiButton = found.findViewById<View?>(R.id.reader_input_btn_emo)
            inputContainer = found.findViewById<View?>(R.id.reader_input_container)
            panelContainer = found.findViewById<RelativeLayout?>(R.id.discussion_root_comment)
            panelView = found.findViewById<View?>(R.id.chat_panel_view)
            inputEditText = found.findViewById<CommentInputEditText?>(R.id.chat_input_person_et)
            inputRoot = found.findViewById<RelativeLayout?>(R.id.chat_input_root)
            imageButton = found.findViewById<ImageView?>(R.id.reader_chat_btn_image)
            secondaryIcon = found.findViewById<ImageView?>(R.id.reader_input_btn_topic_left)
            primaryIcon = found.findViewById<ImageView?>(R.id.reader_input_btn_at_left)
            toggleIcon = found.findViewById<ImageView?>(R.id.reader_input_btn_like_left)
            closeIcon = found.findViewById<ImageView?>(R.id.reader_input_btn_close_right)
            countText = found.findViewById<TextView?>(R.id.chat_input_remaining_word_number)
            sendText = found.findViewById<TextView?>(R.id.chat_input_send_btn)
            foldContainer = found.findViewById<View?>(R.id.view_navigation_placeholder)
            foldIcon = found.findViewById<ImageView?>(R.id.fold_icon)
            // The watcher exists only when the edit text was found, so insertText, deleteBackward
            // and the soft-input calls do nothing without it; the InputMethodManager it receives
            // may be null.
            this.helper = inputEditText?.let {
                MentionWatcher(
                    it,
                    presenterParams,
                    found.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?,
                )
            }

            // 绑定监听器
            imageButton?.setOnClickListener(this)
            secondaryIcon?.setOnClickListener(this)
            primaryIcon?.setOnClickListener(this)
            toggleIcon?.setOnClickListener(this)
            closeIcon?.setOnClickListener(this)
            foldIcon?.setOnClickListener(this)
            sendText?.setOnClickListener(this)
            bottomBar?.setOnClickListener(this)
            // Runs after the listeners are bound, so the bottom bar starts invisible unless the
            // presenter reports a permission block.
            hideBottomBarIfNeeded()
        } else {
            this.bottomBar = null
            this.emojiButton = null
            this.inputContainer = null
            this.panelContainer = null
            this.panelView = null
            this.inputEditText = null
            this.inputRoot = null
            this.imageButton = null
            this.secondaryIcon = null
            this.primaryIcon = null
            this.toggleIcon = null
            this.closeIcon = null
            this.countText = null
            this.sendText = null
            this.foldContainer = null
            this.foldIcon = null
            this.helper = null
        }
    }

    override fun setVoiceVisible(visible: Boolean) {
        presenterParams.resWrapper.setStateIcon(imageButton, visible)
    }

    override fun setKeyboardVisible(pending: Boolean) {
        setFoldPending(pending)
    }

    /**
     * Sizes and shows or hides the panel; the first two branches that apply return early, and only
     * the final path sets the height to exactly panelMaxHeight. For example, with visible true,
     * isLogin false, no pending upload and a false tag, the show is scheduled, the fold container
     * goes GONE and the height becomes panelMaxHeight.
     */
    override fun setCountdown(visible: Boolean, panelMaxHeight: Int, isLogin: Boolean) {
        val view = this.panelView ?: return
        if (visible) {
            schedulePanelShow()
        }
        val params = view.layoutParams
        // With a pending upload the panel is kept open whatever visible says; it only ever grows,
        // to at least the larger of panelMaxHeight and the max inset.
        if (presenterParams.hasPendingUpload()) {
            if (params != null) {
                val h: Int = panelMaxHeight
                if (params.height < h) {
                    params.height = kotlin.math.max(h, presenterParams.resWrapper.getMaxInset())
                    view.setLayoutParams(params)
                }
            }
            updateFoldView(!isLogin)
            showPanelAndFold()
            if (!visible) {
                schedulePanelShow()
            }
            setFoldPending(false)
            return
        }

        if (!visible) {
            // The tag holds the Boolean stored by setSendVisible; when true, a hide request keeps
            // the panel open and grows it like the upload branch instead.
            if (view.tag as? Boolean == true) {
                if (params != null) {
                    val h2: Int = panelMaxHeight
                    if (params.height < h2) {
                        params.height = clampPanelHeight(h2)
                        view.setLayoutParams(params)
                    }
                }
                updateFoldView(!isLogin)
                showPanelAndFold()
                schedulePanelShow()
                setFoldPending(false)
                return
            }
        }

        // updateFoldView(true) hides the fold container, so it is shown when the user is logged in
        // or visible is false.
        updateFoldView(isLogin.not() && visible)
        if (!visible) {
            // A pending fold keeps the panel open on hide and re-applies the fold view from login
            // state alone, overriding the call just above.
            if (foldPending) {
                updateFoldView(!isLogin)
                return
            } else {
                setPanelViewVisible(false)
                return
            }
        }

        // Clearing the pending flag here means a later hide, with no tag or upload, closes the
        // panel.
        setFoldPending(false)
        if (params != null && params.height != panelMaxHeight) {
            params.height = panelMaxHeight
            view.setLayoutParams(params)
        }
        showPanelAndFold()
    }

    /**
     * Only acts when visible is true: the height grows to the max inset if smaller, but a false
     * call changes nothing and never shrinks or hides the panel.
     */
    override fun setLoading(visible: Boolean) {
        val panel = this.panelView ?: return
        if (visible) {
            val params = panel.layoutParams
            if (params != null) {
                val maxInset = presenterParams.resWrapper.getMaxInset()
                if (params.height < maxInset) {
                    params.height = maxInset
                    panel.layoutParams = params
                }
            }
            if (presenterParams.canSubmitOther()) {
                schedulePanelShow()
            }
            showPanelAndFold()
        }
    }

    override fun setInputLimit(count: Int) {
        showCount(count)
    }

    /**
     * Stored on the view's tag rather than a field; setCountdown and setSelection read it back
     * with a safe Boolean cast, so a missing tag counts as false.
     */
    override fun setSendVisible(visible: Boolean) {
        panelView?.tag = visible
    }

    /**
     * Uses end as the wanted panel height. In the first three paths the height only grows, to at
     * least the max inset; the last path assigns end exactly, so a panel at 800 with end 600
     * shrinks to 600 there but stays 800 elsewhere.
     */
    override fun setSelection(start: Int, end: Int) {
        val panel = this.panelView ?: return
        val params = panel.layoutParams
        if (presenterParams.hasPendingUpload()) {
            if (params != null && params.height < end) {
                params.height = clampPanelHeight(end)
                panel.layoutParams = params
            }
            showPanelAndFold()
            return
        }
        if (panel.tag as? Boolean == true) {
            if (params != null && params.height < end) {
                params.height = clampPanelHeight(end)
                panel.layoutParams = params
            }
            showPanelAndFold()
            return
        } else {
            // Normal sending with the emoji panel not open for start takes the grow-only path;
            // otherwise the fall-through below may shrink the panel.
            if (presenterParams.isNormalSend() && !presenterParams.isEmojiPanelOpen(start)) {
                if (params != null && params.height < end) {
                    params.height = clampPanelHeight(end)
                    panel.layoutParams = params
                }
                showPanelAndFold()
                return
            }
            if (params != null) {
                params.height = end
                panel.layoutParams = params
            }
            showPanelAndFold()
            return
        }
    }

    /**
     * An empty or null-like text falls back to the default hint string resource, or to an empty
     * hint when the presenter has no context.
     */
    override fun setText(text: String) {
        if (TextUtils.isEmpty(text)) {
            val input = this.inputEditText ?: return
            val resource =
                presenterParams.resWrapper.getContext()?.getString(R.string.comment_input_num) ?: ""
            input.setHint(resource)
            return
        }
        inputEditText?.setHint(text)
    }

    override fun setCameraVisible(visible: Boolean) {
        presenterParams.resWrapper.setLikeIcon(toggleIcon, visible)
    }

    /**
     * The picker call is posted on whichever icon is bound to it in the current mode, so it runs
     * after the current event finishes; nothing runs if that icon is null.
     */
    override fun clearInput() {
        if (emojiMode) {
            primaryIcon?.post { presenterParams.showAtPicker(false) }
        } else {
            secondaryIcon?.post { presenterParams.showAtPicker(false) }
        }
    }

    override fun insertEmoji(emoji: ChatEmoji) {
        helper?.insertText(emoji.character)
    }

    override fun refreshInput() {
        imageButton?.post { presenterParams.showPhotoPicker(false) }
    }

    override fun setInputEnabled(visible: Boolean) {
        updateInputHeight(visible)
    }

    /**
     * As in clearInput, the icon chosen for post follows emojiMode; the presenter call is the same
     * either way.
     */
    override fun requestFocus() {
        if (emojiMode) {
            toggleIcon?.post { presenterParams.showEmojiPanel(false) }
        } else {
            primaryIcon?.post { presenterParams.showEmojiPanel(false) }
        }
    }

    override fun showKeyboard() {
        secondaryIcon?.post { presenterParams.insertTopicTag(false) }
    }

    /**
     * Hiding the toggle icon with GONE removes its slot, so updateIconOrder is called afterwards
     * to reassign the icon order.
     */
    override fun setEmojiPanelState(showVoice: Boolean, hidePhoto: Boolean) {
        emojiMode = showVoice
        if (showVoice) {
            toggleIcon?.visibility = View.VISIBLE
        } else {
            toggleIcon?.visibility = View.GONE
        }
        if (hidePhoto) {
            setInputEnabled(true)
        }
        updateIconOrder()
    }

    /**
     * Reapplies the theme colours and backgrounds, then resets panelState so the next
     * updateInputHeight call applies its layout again.
     */
    override fun showEmpty() {
        val res = presenterParams.resWrapper
        res.applyFrameBackground(emojiButton)
        res.applyFooterBackground(panelView)
        updateIconOrder()
        res.setWhiteTextColor(sendText)
        res.applyHintTextColor(countText)
        res.setInputTextColor(inputEditText)
        res.setHintAndTextColor(inputEditText, null)
        resetPanelState()
    }

    /**
     * The navigation placeholder is updated before setLoadingEnabled reads its visibility, so the
     * presenter sees the placeholder's new state.
     */
    override fun showError() {
        resetPanelState()
        presenterParams.resWrapper.updateNavigationBarPlaceholder(
            foldContainer,
            presenterParams.activity
        )
        presenterParams.setLoadingEnabled(isFoldVisible())
        setSendButtonVisible(false)
    }

    override fun showContent() {
    }

    override fun showNetworkError() {
        setVoiceVisible(true)
        setCameraVisible(true)
    }

    override fun hideMenu() {
        updateFoldIcon()
    }

    /**
     * Toggles the input between folded and expanded; the views must have been bound, because the
     * container, its params and the edit text are dereferenced with !!, and the edit text's params
     * must be ConstraintLayout.LayoutParams.
     */
    override fun hideEmojiPanel() {
        val container = this.inputContainer!!
        val containerParams = container.layoutParams!!
        val editText = this.inputEditText!!
        val editParams: ConstraintLayout.LayoutParams =
            editText.layoutParams as ConstraintLayout.LayoutParams
        // WRAP_CONTENT height means folded; expanding gives the container height 0 with weight 1,
        // so it takes the remaining LinearLayout space, which needs LinearLayout params here.
        if (!isFoldExpanded()) {
            containerParams.height = 0
            val weightParams = container.layoutParams as LinearLayout.LayoutParams
            weightParams.weight = 1.0f
            container.setLayoutParams(weightParams)
            editParams.height = 0
            editText.setMaxLines(Int.MAX_VALUE)
            foldIcon?.setImageResource(R.mipmap.icon_unfold)
            // Expanded text starts at the top.
            editText.setGravity(Gravity.TOP)
            presenterParams.trackClick(container.context, "unfold")
        } else {
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            (containerParams as? LinearLayout.LayoutParams)?.weight = 0.0f
            container.setLayoutParams(containerParams)
            editParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            editText.setMaxLines(maxLines)
            foldIcon?.setImageResource(R.mipmap.icon_fold)
            // Vertically centred, with the line count capped at maxLines (6) while
            // folded.
            editText.setGravity(Gravity.CENTER_VERTICAL)
            presenterParams.trackClick(container.context, "fold")
        }
        updateFoldIcon()
    }

    /**
     * The soft input is shown only after throttleMillis, on the edit text's queue; without an edit
     * text nothing is posted.
     */
    override fun dismissPanel() {
        inputEditText?.postDelayed(
            {
                clearDraft()
            },
            presenterParams.throttleMillis
        )
    }

    override fun toggleEmojiPanel() {
        sendDraft()
    }

    fun sendDraft() {
        helper?.hideSoftInput()
    }

    fun clearDraft() {
        helper?.showSoftInput()
    }

    override fun updateState() {
        helper?.deleteBackward()
    }

    /**
     * Posting on the panel runs clearDraft after pending layout work; with no panel view it runs
     * right away.
     */
    override fun resetInput() {
        val panel = this.panelView
        if (panel == null) {
            clearDraft()
        } else {
            panel.post(
                Runnable { this.clearDraft() }
            )
        }
    }

    override fun setRecordingVisible(visible: Boolean) {
        applyCursorVisible(visible)
    }

    override fun setHint(text: String) {
        helper?.insertText(text)
    }

    override fun isPanelShowing(): Boolean {
        return panelView?.visibility == View.VISIBLE
    }

    override fun setMoreVisible(visible: Boolean) {
        setSendButtonVisible(visible)
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bar keeps its layout space; the checks skip
     * redundant visibility writes.
     */
    override fun setVoiceEnabled(visible: Boolean) {
        val bar = this.bottomBar ?: return
        if (visible) {
            if (bar.visibility != View.VISIBLE) {
                bar.visibility = View.VISIBLE
            }
            return
        }
        if (bar.visibility != View.INVISIBLE) {
            bar.visibility = View.INVISIBLE
        }
    }

    override fun setEmojiVisible(visible: Boolean) {
        val closeImageView: ImageView? = this.closeIcon
        if (closeImageView != null) {
            if (visible) {
                closeImageView.visibility = View.VISIBLE
            } else {
                closeImageView.visibility = View.GONE
            }
        }
    }

    override fun getInputState(): MentionWatcher? {
        return helper
    }

    override fun getEditText(): EditText? {
        return inputEditText
    }

    /**
     * Showing the panel also moves the container into the editing layout through
     * setInputEnabled(true).
     */
    fun showPanelAndFold() {
        setPanelViewVisible(true)
        setInputEnabled(true)
    }

    /**
     * Switches the container between editing (keyboard up, input at bottom) and expanded (input
     * centred) layouts. If the container has no layout params the state is left unchanged, so a
     * later call tries again.
     */
    fun updateInputHeight(keyboardVisible: Boolean) {
        if (keyboardVisible) {
            if (isEditingState()) {
                return
            }
            val params = panelContainer?.layoutParams
            if (params != null) {
                setStateEditing()
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                panelContainer?.setLayoutParams(params)
                setInputGravity(keyboardVisible)
            }
            return
        }
        if (isExpandedState()) {
            return
        }
        val params2 = panelContainer?.layoutParams
        if (params2 != null) {
            setStateExpanded()
            params2.height = ViewGroup.LayoutParams.WRAP_CONTENT
            panelContainer?.setLayoutParams(params2)
            setInputGravity(keyboardVisible)
        }
    }

    /**
     * Only a FrameLayout.LayoutParams parent is adjusted; any other params type leaves the gravity
     * untouched.
     */
    fun setInputGravity(keyboardVisible: Boolean) {
        val rootParams: ViewGroup.LayoutParams? = inputRoot?.layoutParams
        if (rootParams is FrameLayout.LayoutParams) {
            if (keyboardVisible) {
                rootParams.gravity = Gravity.BOTTOM
            } else {
                rootParams.gravity = Gravity.CENTER_VERTICAL
            }
            inputRoot?.layoutParams = rootParams
        }
    }

    /**
     * Passes the same four icons in two orders so that resWrapper can style them by position; in
     * non-emoji mode the toggle icon moves to second place.
     */
    fun updateIconOrder() {
        if (emojiMode) {
            presenterParams.resWrapper.applyIconStates(
                imageButton,
                secondaryIcon,
                primaryIcon,
                toggleIcon
            )
        } else {
            presenterParams.resWrapper.applyIconStates(
                imageButton,
                toggleIcon,
                secondaryIcon,
                primaryIcon
            )
        }
    }

    /**
     * The argument works inversely: true sets the fold container GONE and false makes it VISIBLE;
     * the presenter is then told the resulting visibility.
     */
    fun updateFoldView(visible: Boolean) {
        if (visible) {
            foldContainer?.visibility = View.GONE
        } else {
            foldContainer?.visibility = View.VISIBLE
        }
        presenterParams.setLoadingEnabled(isFoldVisible())
    }

    /**
     * Only runs while folded (container height WRAP_CONTENT). The check is posted so getLineCount
     * reflects the laid-out text; 3 or more lines show the fold icon, fewer make it INVISIBLE so
     * its space is kept.
     */
    fun updateFoldIcon() {
        if (isFoldExpanded()) {
            return
        }
        inputEditText?.post(
            {
                val editText = this.inputEditText
                if (editText != null) {
                    foldIcon?.visibility =
                        if (editText.getLineCount() >= unfoldLineCount) View.VISIBLE else View.INVISIBLE
                }
            }
        )
    }

    /**
     * The early returns skip writing a visibility the panel already has.
     */
    fun setPanelViewVisible(visible: Boolean) {
        if (visible) {
            if (panelView?.visibility == View.VISIBLE) {
                return
            }
            panelView?.visibility = View.VISIBLE
        } else {
            if (panelView?.visibility == View.GONE) {
                return
            }
            panelView?.visibility = View.GONE
        }
    }

    /**
     * Showing the send button also switches the container to the editing layout before styling it;
     * hiding it only sets it GONE.
     */
    fun setSendButtonVisible(visible: Boolean) {
        if (visible) {
            updateInputHeight(visible)
            presenterParams.resWrapper.applySendButtonStyle(sendText)
            sendText?.visibility = View.VISIBLE
            return
        }
        sendText?.visibility = View.GONE
    }

    /**
     * A permission block leaves the bar as inflated; otherwise it becomes INVISIBLE until
     * setVoiceEnabled or the presenter shows it.
     */
    fun hideBottomBarIfNeeded() {
        if (presenterParams.isPermissionBlocked()) {
            return
        }
        bottomBar?.visibility = View.INVISIBLE
    }

    fun applyCursorVisible(enabled: Boolean) {
        inputEditText?.isCursorVisible = enabled
    }

    fun resetPanelState() {
        panelState = STATE_COLLAPSED
    }

    fun isEditingState(): Boolean {
        return panelState == STATE_EDITING
    }

    fun isExpandedState(): Boolean {
        return panelState == STATE_EXPANDED
    }

    fun setStateEditing() {
        panelState = STATE_EDITING
    }

    fun setStateExpanded() {
        panelState = STATE_EXPANDED
    }

    /**
     * Asks the presenter to show the input panel after delayMillis, but only while the bottom bar
     * is not visible.
     */
    fun schedulePanelShow() {
        val panel = this.bottomBar ?: return
        if (panel.visibility == View.VISIBLE) {
            return
        }
        // Once set, the flag makes every later call return before posting, so at most one delayed
        // show is ever queued.
        if (showScheduled) {
            return
        }
        showScheduled = true
        panel.postDelayed(
            { presenterParams.showInputPanel() },
            presenterParams.delayMillis
        )
    }

    /**
     * Zero or negative counts clear and hide the label; positive counts are shown negated and
     * capped, so 5 gives "-5" and 1500 gives "-999".
     */
    fun showCount(value: Int) {
        if (value <= 0) {
            countText?.text = ""
            countText?.visibility = View.GONE
            return
        }
        val displayed = min(value, maxCount)
        countText?.text = (-displayed).toString()
        countText?.visibility = View.VISIBLE
    }

    /**
     * Never returns less than the max inset: 300 with an inset of 500 gives 500, and 700 stays
     * 700.
     */
    fun clampPanelHeight(panelHeight: Int): Int {
        return kotlin.math.max(panelHeight, presenterParams.resWrapper.getMaxInset())
    }

    fun isFoldVisible(): Boolean {
        return foldContainer?.visibility == View.VISIBLE
    }

    /**
     * True whenever the container height is not WRAP_CONTENT, for example the 0 set when
     * expanding; it throws if the container or its params are missing.
     */
    fun isFoldExpanded(): Boolean {
        return inputContainer!!.layoutParams!!.height != ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setFoldPending(pending: Boolean) {
        foldPending = pending
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view.id) {
            R.id.reader_chat_btn_image -> {
                presenterParams.showPhotoPickerDefault()
            }

            // The two left icons change roles with emojiMode, matching the reordering done in
            // updateIconOrder.
            R.id.reader_input_btn_topic_left -> if (emojiMode) {
                presenterParams.showTopicInput()
            } else {
                presenterParams.onAtTrigger()
            }

            R.id.reader_input_btn_at_left -> if (emojiMode) {
                presenterParams.onAtTrigger()
            } else {
                presenterParams.onEmojiRefresh()
            }

            // In non-emoji mode this icon has no action; setEmojiPanelState also hides it with
            // GONE in that mode.
            R.id.reader_input_btn_like_left -> if (emojiMode) {
                presenterParams.onEmojiRefresh()
            }

            R.id.chat_input_send_btn -> {
                val content = helper?.getInputText().orEmpty()
                presenterParams.submitComment(content)
            }

            R.id.fold_icon -> {
                presenterParams.clearEmojiState()
            }

            R.id.comment_reader_input_bottom -> {
                presenterParams.onClearRequest()
            }

            R.id.reader_input_btn_close_right -> {
                presenterParams.recommendBook()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * maxLines caps a folded input, unfoldLineCount is the line count at which the fold icon
     * appears, maxCount caps the displayed count, and the three STATE values are the panelState
     * modes.
     */
    companion object {
        private const val maxLines = 6
        private const val unfoldLineCount = 3
        private const val maxCount = 999
        private const val STATE_COLLAPSED = 0
        private const val STATE_EDITING = 1
        private const val STATE_EXPANDED = 2
    }
}
