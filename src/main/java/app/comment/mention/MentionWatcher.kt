/*
 * Keeps a set of highlighted @ mention and # topic ranges in step with the text of a comment input
 * box, and keeps the caret and selection from landing inside them. beforeTextChanged records pure
 * removals and onTextChanged records pure insertions in the shared SpanTracker. afterTextChanged
 * then dispatches on the tracker's flags to onTextTyped or handlePendingEdit, which create,
 * commit, shift or drop matches in MentionMatchCache and tell the presenter. Text is rewritten
 * through applyTextWithSpans, which colors every removable match and sets the text with this
 * watcher detached, so programmatic rewrites are not parsed as typing. onSelectionChanged uses
 * MatchBounds, the last bounds it saw, to snap the caret and selection to match boundaries.
 */
package app.comment.mention

import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.comment.input.CommentInputPresenter3
import comment.input.model.AtUserItem
import comment.input.model.BaseCommentItem
import comment.input.model.TopicItem
import com.telsavo.reader.ui.comment.input.CommentInputEditText

/**
 * 文本输入变化监听器
 */
class MentionWatcher(
        /**
         * 评论输入框
         */
        private val editText: CommentInputEditText,

        private val presenter: CommentInputPresenter3,

        private val inputMethodManager: InputMethodManager?
) : TextWatcher, CommentInputEditText.CommentInputListener, View.OnFocusChangeListener {

    /**
     * 正在监听评论框输入内容
     */
    private var listening: Boolean = false

    /**
     * 是否已经弹出软件盘
     */
    private var softInputShown: Boolean = false
    /**
     * 全局变化信息
     */
    private val state = SpanTracker()
    /**
     * topic是否可用
     */
    private var topicEnabled: Boolean = false

    /**
     * Holds every tracked match plus the current one. Only commitMatchIfValid makes a match
     * current, and that is also when the presenter hears about it. applyTextWithSpans colors its
     * entries, so positions here must be shifted before text is re-rendered.
     */
    private val matches = MentionMatchCache()
    /**
     * Last selection bounds seen or set by onSelectionChanged. They are compared with each new
     * callback to skip repeats and to decide which way a caret crossing a match should snap.
     * attachWatcher resets them.
     */
    private val selection = MatchBounds()

    /**
     * Registers focus, comment-input and text listeners. attachWatcher also requests focus, so
     * constructing the watcher pulls focus into the box.
     */
    init {
        editText.onFocusChangeListener = this
        editText.setOnCommentInputEditListener(this)
        attachWatcher()
    }

    /**
     * Focus drives the presenter's UI visibility directly: gaining focus shows it and losing focus
     * hides it.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            presenter.setUiVisible(true)
        } else {
            presenter.setUiVisible(false)
        }
    }

    /**
     * A replacement, where text is both removed and added in one change, calls neither finish nor
     * begin after the clear in beforeTextChanged. In the invalid case only the length is reported.
     * The length is reported on every path, including after match handling.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!state.isValid) {
            notifyLengthChanged(s)
            return
        }
        if (state.isStarted) {
            onTextTyped(s)
        } else if (state.isFinished) {
            handlePendingEdit(s)
        }

        // 通知更改文本长度
        notifyLengthChanged(s)
    }

    /**
     * Runs before every change while s still holds the old text. The clear drops what the previous
     * edit recorded. Only a pure removal is recorded: backspacing one character at 5 gives count 1
     * and after 0, so finish(oldText, 5, 1) is called.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        state.clear()
        if (isRemovalAtStart(count, after)) {
            state.finish(s?.toString(), start, count)
        }
    }

    /**
     * Runs after the change, so s is the new text. Only a pure insertion is recorded: typing "@"
     * at 3 gives before 0 and count 1, so begin(newText, 3, 1) is called.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (isInsertionAtStart(before, count)) {
            state.begin(s?.toString(), start, count)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        when {
            // When the stored bounds are negative, the callback only stores the new bounds in
            // ascending order and changes nothing in the editor.
            selection.lowerBound < 0 || selection.upperBound < 0 -> {
                if (selStart > selEnd)
                    selection.setBounds(selEnd, selStart)
                else
                    selection.setBounds(selStart, selEnd)
                return
            }
            // Negative positions mean there is no selection to adjust.
            selStart < 0 || selEnd < 0 -> return
            // Collapsed caret. When it lands inside a match, it is pushed to the match's start or
            // end so it never sits within a highlighted token.
            selStart == selEnd -> {
                if (selStart == selection.lowerBound) return // 无需处理
                val match = matches.findMatchAt(selStart)
                if (match != null && match.containsIndex(selStart)) {
                    var ss = selStart // 当前选择的位置
                    // 光标移到匹配的开头或末尾
                    ss = if (selection.isNearMatch(ss, match))
                        match.start
                    else
                        match.start + match.length
                    // 设置选中一个点的坐标
                    setCaret(ss)
                    // Recording the snapped caret lets the next callback at the same spot return
                    // at the equality check above.
                    selection.setBounds(ss, ss)
                } else {
                    selection.setBounds(selStart, selEnd)
                }
                return
            }
        }

        var start = selStart
        var end = selEnd

        // Selections made from right to left arrive with start after end, so the pair is
        // normalized before the snapping logic below.
        if (start > end) {
            val f = start
            start = end
            end = f
        }

        // Bounds that equal the last stored pair mean the selection was already handled or was set
        // by this method.
        if (start == selection.lowerBound && end == selection.upperBound) return
        // 选中两个点的位置
        val sf = start
        val ef = end
        // 起始匹配
        var match: TextMatch? = matches.findMatchAt(start)
        if (match != null && match.containsIndex(start)) {
            // Both ends lie in the same match, so the whole match is selected, from its start to
            // start plus length.
            if (match.containsIndex(end)) {
                start = match.start
                end = match.start + match.length
            } else {
                // How the previous bounds relate to the start match is passed to isBeforeMatch,
                // which decides whether the start snaps outward to the match start or inward past
                // the match end.
                val old = selection.isSpansMatch(match)
                // The end lies outside the start match. It may lie in a different match, which is
                // snapped the same way through isAfterMatch.
                val mend = matches.findMatchAt(end)
                if (mend != null) {
                    if (mend.containsIndex(end)) {
                        if (selection.isBeforeMatch(start, match, old))
                            start = match.start
                        else
                            start = match.start + match.length

                        val old1 = selection.isSpansMatch(mend)

                        if (selection.isAfterMatch(end, mend, old1)) {
                            end = mend.start + mend.length
                        } else {
                            end = mend.start
                        }
                    } else {
                        // 停止匹配起始赋值
                        if (selection.isBeforeMatch(start, match, old))
                            start = match.start
                        else
                            start = match.start + match.length
                    }
                    // Snapping inward can shrink the selection to nothing. In that case a whole
                    // match is selected: the start match when the end did not move, the end match
                    // when the start now sits at that match's end, otherwise the start match.
                    if (start == end) {
                        if (end == ef) {
                            start = match.start
                            end = match.start + match.length
                        } else if (start == mend.start + mend.length) {
                            start = mend.start
                            end = mend.start + mend.length
                        } else {
                            start = match.start
                            end = match.start + match.length
                        }
                    }
                } else {
                    // No match at the end, so only the start is snapped. An empty result again
                    // falls back to selecting the whole start match.
                    if (selection.isBeforeMatch(start, match, old))
                        start = match.start
                    else
                        start = match.start + match.length

                    if (start == end) {
                        start = match.start
                        end = match.start + match.length
                    }
                }
            }
        } else {
            // The start is outside any match, so only the end can move, and it always moves
            // outward to the end of the match holding it. If this collapses the selection, the
            // whole match is selected.
            match = matches.findMatchAt(end)
            if (match != null && match.containsIndex(end)) {
                end = match.start + match.length
                if (start == end) {
                    start = match.start
                    end = start + match.length
                }
            }
        }

        // A selection collapsed by snapping becomes a plain caret.
        if (start == end) {
            setCaret(start)
            selection.setBounds(start, start)
            return
        } else if (start > end) {
            val ff = start
            start = end
            end = ff
        }

        // When snapping changed nothing, only the bounds are stored, which avoids a redundant
        // setSelection and the callback it would cause.
        if (start == sf && end == ef) {
            selection.setBounds(sf, ef)
        } else {
            setSelectionRange(start, end)
            selection.setBounds(start, end)
        }
    }

    fun insertItem(item: BaseCommentItem) {
        val currentMatch = matches.getCurrentMatch()
        if (currentMatch == null || matches.isValidBean(currentMatch)) return
        val selectionStart = getCaretPosition()// 当前开始

        if (item is AtUserItem) {
            if (currentMatch.isEnd(selectionStart) && currentMatch is MentionBean) {
                // 拼接
                insertAtUserItem(createAtMatchForItem(currentMatch.start, currentMatch.text), item, selectionStart, currentMatch.length)
                return
            }
            // The caret may equal the text length, which means appending. Only positions outside
            // 0..length, including -1 when there is no selection, are rejected.
            if (isOutOfRange(selectionStart, textLength())) return
            insertAtUserItem(createAtMatchForItem(selectionStart, ""), item, selectionStart, 0)
            return
        }
        if (item is TopicItem) {
            if (currentMatch.isEnd(selectionStart) && currentMatch is TagMatch) {
                // 拼接
                insertTopicItem(createHashMatchForItem(currentMatch.start, currentMatch.text), item, selectionStart, currentMatch.length)
                return
            }
            if (isOutOfRange(selectionStart, textLength())) return
            insertTopicItem(createHashMatchForItem(selectionStart, ""), item, selectionStart, 0)
        }
    }

    /**
     * Returns an empty string when the editor has no text, so callers never see null.
     */
    fun getInputText(): String {
        return editText.text?.toString() ?: ""
    }

    /**
     * Re-renders the current text with the spans of every cached match and moves the caret to
     * index. Callers shift cached positions first, so the colors follow the new text.
     */
    fun refreshText(index: Int) {
        applyTextWithSpans(index, getInputText())
    }

    /**
     * True only when the match has a range and its isHashtag flag is set. Callers use it for
     * MentionBean as well as TagMatch.
     */
    fun isHashtagInRange(currentMatch: TextMatch): Boolean {
        return currentMatch.hasRange() && currentMatch.isHashtag
    }

    /**
     * Tests whether s[open..close] is a bracketed token the presenter accepts, ending in ']' and
     * not already inside one ranged match. For example, open 2 and close 5 check substring(2, 6).
     * A reversed pair gives a non-positive length and returns false. The opening '[' itself is not
     * checked here.
     */
    fun isBracketedMentionEnd(s: String, length: Int, open: Int, close: Int): Boolean {
        val tagLength = close - open + 1
        if (tagLength <= 0) return false
        if (open < 0 || close < 0 || open + tagLength > length) return false
        if (close >= length || s[close] != ']') return false

        // When no match is cached at close, the elvis makes the token count as free.
        return presenter.isValidText(s.substring(open, open + tagLength))
                && matches.findMatchAt(close)?.let { match ->
            if (match.hasRange() && match.containsIndex(open) && match.containsIndex(close)) {
                false
            } else {
                true
            }
        } ?: true
    }

    /**
     * Same test as isBracketedMentionEnd, but it requires '[' at open and only rejects a ranged
     * match containing open. The arguments come in close, open order. The length check also keeps
     * close inside the string, because open + textLength equals close + 1.
     */
    fun isBracketedMentionStart(s: String, length: Int, close: Int, open: Int): Boolean {
        val textLength = close - open + 1
        if (textLength <= 0) return false
        if (open < 0 || open + textLength > length) return false
        if (s[open] != '[') return false

        val tagText = s.substring(open, open + textLength)
        return presenter.isValidText(tagText)
                && matches.findMatchAt(open)?.let { match ->
            if (match.hasRange() && match.containsIndex(open)) {
                false
            } else {
                true
            }
        } ?: true

    }

    /**
     * editText 添加文本变化监听
     */
    fun attachWatcher() {
        if (listening) return
        selection.reset()
        listening = true
        editText.addTextChangedListener(this)
        // 使其获取焦点
        editText.requestFocus()
    }

    /**
     * 删除editText 文本变化监听
     */
    fun detachWatcher() {
        // Used around programmatic edits so that setText and delete calls do not re-enter the text
        // handlers.
        if (!listening) return
        listening = false
        editText.removeTextChangedListener(this)
    }

    /**
     * 释放范围内的 currentMatch
     */
    fun releaseMatch(currentMatch: TextMatch?) {
        // A null match is ignored. Otherwise the cache's clearBean handles it.
        currentMatch?.let { match ->
            matches.clearBean(match)
        }
    }

    /**
     * 复位输入
     */
    fun resetInput() {
        // Clears the keyboard flag, the recorded edit and every cached match. The editor text is
        // left as it is.
        clearSoftInputFlag()
        state.clear()
        matches.release()
    }

    /**
     * Runs the same three steps as resetInput.
     */
    fun clearInput() {
        clearSoftInputFlag()
        state.clear()
        matches.release()
    }

    /**
     * 清除当前匹配，隐藏面板并回收 currentMatch
     */
    fun clearCurrentMatch() {
        // The current match is read before it is detached from the cache, so it can still be
        // recycled after the panel is hidden.
        val currentMatch = matches.getCurrentMatch()
        matches.clearCurrentMatch()
        presenter.hidePanel()
        currentMatch?.let {
            matches.recycleBean(currentMatch)
        }
    }

    /**
     * 重置当前的匹配
     *
     * @param currentMatch TextMatch 新的匹配对象
     * @param info         TextMatch 被替换的匹配对象
     */
    fun replaceMatch(currentMatch: TextMatch, info: TextMatch?) {
        // The replaced match is released before the new one is committed. If the new one is
        // flagged, the old one is still released and the current match is left as it was.
        releaseMatch(info)
        commitMatchIfValid(currentMatch)
    }

    /**
     * 没有匹配时，清除当前匹配
     */
    fun dismissStaleMatch() {
        // Acts only when the cache holds no matches, dismissing whatever is still current.
        if (matches.isEmpty()) {
            dismissMatch(matches.getCurrentMatch())
        }
    }

    /**
     * 提交当前匹配
     */
    fun commitMatchIfValid(currentMatch: TextMatch) {
        // Only a match whose isNotFlagged is true becomes current and is reported to the
        // presenter. Flagged matches are silently ignored.
        if (currentMatch.isNotFlagged) {
            matches.setCurrentMatch(currentMatch)
            presenter.onMatchSelected(currentMatch)
        }
    }

    /**
     * Android returns -1 here when the editor has no selection, so callers check for negative
     * values.
     */
    fun getCaretPosition(): Int {
        return editText.selectionStart
    }

    /**
     * Shifts cached matches for a change of length characters at start. The text is re-rendered
     * only when updateMatches reports a change.
     */
    fun realignCaret(start: Int, length: Int) {
        if (matches.updateMatches(start, length)) {
            refreshText(getCaretPosition())
        }
    }

    /**
     * 创建 @ 匹配并提交
     */
    fun replaceMatchWithAt(bean: TextMatch, temp: String) {
        // Start and text are read before releaseMatch hands the bean to the cache, so the new @
        // match is built from the values the old bean had. temp is the newly typed text passed to
        // replaceText.
        val start = bean.start
        val text = bean.text
        releaseMatch(bean)
        commitMatchIfValid(createAtMatchKeyed(start, text, temp))
    }

    /**
     * 创建#匹配并提交
     */
    fun replaceMatchWithHash(bean: TextMatch, temp: String) {
        // Hash counterpart of replaceMatchWithAt, with the same ordering of reads before release.
        val start = bean.start
        val text = bean.text
        releaseMatch(bean)
        commitMatchIfValid(createHashMatchKeyed(start, text, temp))
    }

    /**
     * 创建 MentionBean
     */
    fun createAtMatch(start: Int, s: String): MentionBean {
        // Matches come from the cache's obtain methods and are not constructed here. The create
        // variants differ only in the obtain call and the setter used for the text.
        val mentionBean = matches.obtainMentionBean()
        mentionBean.start = start
        mentionBean.setText(s)
        return mentionBean
    }

    /**
     * 创建 TagMatch (hashTag)
     */
    fun createHashMatchNamed(start: Int, text: String): TagMatch {
        // Fills the topic match through setHashtagText. It is used when a current hashtag-flagged
        // match is rebuilt from newly typed text.
        val tagMatch = matches.obtainTopicBean()
        tagMatch.start = start
        tagMatch.setHashtagText(text)
        return tagMatch
    }

    /**
     * 创建 MentionBean
     */
    fun createAtMatchNamed(start: Int, s: String): MentionBean {
        // Fills the mention through setMentionText. It is used when a hashtag-flagged current
        // match is continued by typing.
        val mentionBean = matches.obtainMentionBean()
        mentionBean.start = start
        mentionBean.setMentionText(s)
        return mentionBean
    }

    /**
     * Builds the mention from the old match text plus the typed text temp through replaceText. It
     * is used when typing continues at the end of a match.
     */
    fun createAtMatchKeyed(start: Int, text: String, temp: String): MentionBean {
        val mentionBean = matches.obtainMentionBean()
        mentionBean.start = start
        mentionBean.replaceText(text, temp)
        return mentionBean
    }

    /**
     * 创建 TagMatch (hashTag)
     *
     * @param index TagMatch的起始索引
     */
    fun createHashMatchKeyed(index: Int, text: String, temp: String): TagMatch {
        val tag = matches.obtainTopicBean()
        tag.start = index
        tag.replaceText(text, temp)
        return tag
    }

    /**
     * 创建 MentionBean
     *
     * @param start MentionBean的起始索引
     */
    fun createAtMatchForItem(start: Int, text: String): MentionBean {
        // Takes its bean from obtainMentionBeanRaw. insertItem uses it to build the match that
        // replaces typed text with a picked user.
        val mentionBean = matches.obtainMentionBeanRaw()
        mentionBean.start = start
        mentionBean.setText(text)
        return mentionBean
    }

    /**
     * 创建 TagMatch (hashTag)
     *
     * @param index TagMatch的起始索引
     */
    fun createHashMatch(index: Int, s: String): TagMatch {
        // Plain # match used while typing and deleting, filled through setText with the text from
        // the # onward.
        val hash = matches.obtainTopicBean()
        hash.start = index
        hash.setText(s)
        return hash
    }

    /**
     * 创建 TagMatch
     *
     * @param index TagMatch的起始索引
     */
    fun createHashMatchForItem(index: Int, s: String): TagMatch {
        // Takes its bean from obtainTopicBeanRaw. insertItem uses it for picked topics.
        val hash = matches.obtainTopicBeanRaw()
        hash.start = index
        hash.setText(s)
        return hash
    }

    /**
     * The order is release, then commit, then realign. Releasing the old match first keeps it from
     * being shifted along with the others when realignCaret updates positions for the inserted
     * length.
     */
    fun commitMatchChange(current: TextMatch, old: TextMatch?, start: Int, length: Int) {
        releaseMatch(old)
        commitMatchIfValid(current)
        realignCaret(start, length)
    }

    fun commitMatchAt(current: TextMatch, start: Int, length: Int) {
        commitMatchChange(current, null, start, length)
    }

    /**
     * Releases the given match and then clears the current one, which also hides the presenter's
     * panel.
     */
    fun dismissMatch(current: TextMatch?) {
        releaseMatch(current)
        clearCurrentMatch()
    }

    /**
     * Used by insertion paths, which must still shift cached matches for the inserted text after
     * the popup is closed.
     */
    fun dismissAndRealign(current: TextMatch?, start: Int, length: Int) {
        dismissMatch(current)
        realignCaret(start, length)
    }

    fun dismissCurrentMatch(current: TextMatch?) {
        dismissMatch(current)
    }

    /**
     * 处理删除后的变化，根据旧文本得到需要的结果
     */
    fun handlePendingEdit(s: Editable?) {
        // Handles a pure removal after it happened. The cached positions still describe the old
        // text, which the tracker kept together with the removal start. Emptying the box clears
        // every match.
        val string = s?.toString() ?: ""

        if (TextUtils.isEmpty(string)) {
            finishMatch(matches.getCurrentMatch())
            return
        }

        // 旧文本
        val oldText = state.text ?: return
        // 被删除的文本
        val modified = state.selected ?: return
        if (TextUtils.isEmpty(modified)) return

        val oldLength = oldText.length // 旧有文本长度
        val start = state.start // 旧文本的起始点
        val currentMatch = matches.getCurrentMatch() // 当前匹配

        // The match at the removal start decides whether the removal cut into an existing token.
        // flag records whether the removed range overlaps it, edges included.
        val matchRange = matches.findMatchAt(start) // 获取范围内的 currentMatch

        var flag = false

        matchRange?.let {
            flag = it.overlapsRangeInclusive(start, modified.length)
            if (flag) {
                // Removing a single space right at a match's end is treated as an edit of that
                // match, not as the start of a new @ or # search.
                if (it.endsAt(start) && modified == " ") {
                    handleMatchSpanEdit(currentMatch, it, oldText, modified, oldLength, start, modified.length)
                    return
                }
            }
        }

        // Scans the old text backwards from just before the removal and stops at the first space,
        // @ or enabled #. For old "a @bob", removing the final 'b' at 5 stops at 2 with atIndex 2.
        var atIndex = -1
        var hashIndex = -1
        var spaceIndex = -1
        if (oldLength > 0) {
            for (i in start - 1 downTo 0) {
                val temp = oldText[i]
                when (temp) {
                    ' ' -> spaceIndex = i
                    '@' -> atIndex = i
                    '#' -> if (topicEnabled) {
                        hashIndex = i
                    }
                }
                if (atIndex > 0 || hashIndex > 0 || spaceIndex > 0) {
                    break
                }
            }
        }


        // The nearest marker is @, not a space, so the text left between it and the removal
        // becomes a new mention. In the example that is substring(2, 5), "@bo".
        if (atIndex > hashIndex && atIndex > spaceIndex) {// 有@操作符
            if (atIndex < start) {
                val match = oldText.substring(atIndex, start)

                if (matchRange != null) {
                    // If the removal overlapped a match that also holds the @, that match is
                    // replaced and released. If the match lies after the @, it is released only
                    // when overlapped. If the @ sits in an earlier match, the removal is handled
                    // as a cut into that match.
                    if (flag && matchRange.containsIndex(atIndex)) {
                        replaceMatchesAndSelect(createAtMatch(atIndex, match), currentMatch, matchRange, start, modified.length)
                    } else if (matchRange.isAfter(atIndex)) {
                        replaceMatchesAndSelect(createAtMatch(atIndex, match), currentMatch, if (flag) matchRange else null, start, modified.length)
                    } else {
                        handleMatchSpanEdit(currentMatch, if (flag) matchRange else null, oldText, modified, oldLength, start, modified.length)
                    }
                } else {
                    replaceMatchesAndSelect(createAtMatch(atIndex, match), currentMatch, null, start, modified.length)
                }
                return
            }
        } else if (hashIndex > atIndex && hashIndex > spaceIndex) {
            // 有 hash操作符
            if (hashIndex < start) {
                val match = oldText.substring(hashIndex, start)
                if (matchRange != null) {
                    if (flag && matchRange.containsIndex(hashIndex)) {
                        replaceMatchesAndSelect(createHashMatch(hashIndex, match), currentMatch, matchRange, start, modified.length)
                    } else if (matchRange.isAfter(hashIndex)) {
                        replaceMatchesAndSelect(createHashMatch(hashIndex, match), currentMatch, if (flag) matchRange else null, start, modified.length)
                    } else {
                        handleMatchSpanEdit(currentMatch, if (flag) matchRange else null, oldText, modified, oldLength, start, modified.length)
                    }
                } else {
                    replaceMatchesAndSelect(createHashMatch(hashIndex, match), currentMatch, null, start, modified.length)
                }
                return
            }
        }
        // No marker before the removal or no usable fragment: the removal is handled as a plain
        // cut, or as a cut into the overlapped match when flag is set.
        handleMatchSpanEdit(currentMatch, if (flag) matchRange else null, oldText, modified, oldLength, start, modified.length)
    }

    /**
     * Closes the current match. When the removal cut into matchRange, the rest of that token is
     * deleted as well, so a highlighted token never survives partly. Without a cut match, it tries
     * bracket cleanup and then shifts the cached positions.
     */
    fun handleMatchSpanEdit(currentMatch: TextMatch?, matchRange: TextMatch?, oldText: String, modified: String, oldLength: Int, start: Int, length: Int) {
        dismissMatch(currentMatch)

        if (matchRange != null) {
            // 当前[xxx]存在
            val matchStart = matchRange.start // 获取当前范围 起始位置
            // Inclusive last index of the removed range in old text, compared with se1, the
            // inclusive last index of the match.
            val ss1 = (start + length) - 1 // 选中结尾
            val se1 = matchStart + matchRange.length - 1 // match 末尾

            var removePos = -1 // 删除索引位置
            var removeLength = 0 // 删除位置长度

            // When the removal starts at or before the match and reaches its end, the whole token
            // is already gone and nothing more is deleted.
            if (start > matchStart || ss1 < se1) {
                when {
                    // The removal lies inside the match. For a match from 3 to 7 and one character
                    // removed at 5, 4 characters remain and are cut from 3.
                    start >= matchStart && se1 >= ss1 -> {
                        removePos = matchStart
                        removeLength = matchRange.length - length
                    }
                    // The removal starts inside the match and runs past it. For a match from 3 to
                    // 7 and a removal from 6 to 9, 5 - 2 = 3 characters are left at 3 and are cut
                    // from 3.
                    matchStart <= start && se1 < ss1 -> {
                        removePos = matchStart
                        removeLength = matchRange.length - (se1 - start + 1)
                    }
                    // The removal starts before the match and ends inside it, so the part after
                    // the removal is cut. For a match from 3 to 7 and a removal of 4 from 1, 3
                    // characters are cut from 1, where they sit once the removal is done.
                    matchStart > start && se1 >= ss1 -> {
                        removePos = start
                        removeLength = matchRange.length - (ss1 - matchStart + 1)
                    }
                }
            }

            // The cut match leaves the cache before positions are shifted, so it is not moved or
            // colored again.
            matches.releaseBean(matchRange)

            if (removePos >= 0 && removeLength > 0) {
                // Shifts the other matches by the whole amount that leaves the text, the user's
                // removal plus the extra cut, counted from whichever of the two starts first. If
                // that total would exceed the old length, only the user's removal is accounted for
                // and nothing extra is deleted.
                if (removeLength + length <= oldLength) {
                    if (start <= removePos) {
                        matches.shiftMatches(start, removeLength + length)
                    } else {
                        matches.shiftMatches(removePos, removeLength + length)
                    }
                    // deleteTextRange detaches the watcher, so this second deletion is not handled
                    // again as a user removal.
                    deleteTextRange(removePos, removeLength)
                } else {
                    matches.shiftMatches(start, length)
                }
            } else {
                matches.shiftMatches(start, length)
            }
        } else {
            // 优先处理 [?]
            if (tryRemoveBracketed(oldText, modified, start, oldLength)) {
                return
            }
            // 更改 现有数据的坐标 (matches 所有match数据)
            matches.shiftMatches(start, length)
        }

        // Re-renders the spans at the new positions without moving the caret.
        refreshText(getCaretPosition())
    }

    /**
     * 完成当前匹配
     */
    fun finishMatch(currentMatch: TextMatch?) {
        // Used when the text becomes empty: every match is dropped, and the editor is refreshed
        // only when clearMatches reports that something changed.
        dismissMatch(currentMatch)
        val changed = matches.clearMatches()

        if (changed) {
            refreshText(getCaretPosition())
        }
    }

    /**
     * 替换匹配
     */
    fun replaceMatchesAndSelect(currentMatch: TextMatch, info: TextMatch?, other: TextMatch?, start: Int, length: Int) {
        // info is the previous current match and other is an existing match overlapped by the
        // removal. Both leave the cache before the remaining matches are shifted by length at
        // start and the spans are redrawn.
        releaseMatch(info)
        commitMatchIfValid(currentMatch)

        if (other != null) {
            matches.releaseBean(other)
        }
        // 更新 matches 所有数据
        matches.shiftMatches(start, length)
        refreshText(getCaretPosition())
    }

    /**
     * 插入@用户项
     */
    fun insertAtUserItem(currentMatch: MentionBean, item: AtUserItem, index: Int, textLength: Int) {
        // applyData fills the match from the picked user and returns the length passed to
        // offsetMatches. Other matches are offset before addMatch, so the new match is not moved
        // by its own insertion. replaceTextRange then swaps textLength characters at start for the
        // match text and re-renders.
        val length = currentMatch.applyData(item)
        matches.offsetMatches(currentMatch.start, length)
        matches.addMatch(currentMatch)
        replaceTextRange(index, currentMatch.start, textLength, currentMatch.text)
    }

    /**
     * 插入主题项
     */
    fun insertTopicItem(currentMatch: TagMatch, item: TopicItem, index: Int, textLength: Int) {
        // Topic version of insertAtUserItem, with the same offset, add and replace order.
        val length = currentMatch.attachData(item)
        matches.offsetMatches(currentMatch.start, length)
        matches.addMatch(currentMatch)
        replaceTextRange(index, currentMatch.start, textLength, currentMatch.text)
    }

    fun getMatches(): MentionMatchCache {
        return matches
    }

    /**
     * Sets the text with the watcher detached, so @ and # in it are not parsed and no matches are
     * created.
     */
    fun setPlainText(text: String) {
        setEditorText(text)
    }

    /**
     * Inserts with the watcher attached, so the inserted text goes through the normal insertion
     * handling.
     */
    fun appendPlainText(text: String) {
        insertText(text)
    }

    /**
     * 在光标处插入文本
     */
    fun insertText(text: String) {
        // A caret of -1, when there is no selection, or one at or past the end appends. Otherwise
        // the text goes in at the caret.
        val editable = editText.text ?: return
        val position = getCaretPosition()
        if (position < 0) {
            editable.append(text)
        } else if (position >= editable.length) {
            editable.append(text)
        } else {
            editable.insert(position, text)
        }
        notifyLengthChanged(editable)
    }

    /**
     * 删除长度
     */
    fun deleteTextRange(start: Int, length: Int): Boolean {
        // Deletes with the watcher detached and moves the caret with the deletion. It returns
        // false when the range does not fit the text.
        return deleteEditableRange(editText.text, start, length)
    }

    fun lengthOf(s: Editable?): Int {
        if (s == null) return 0
        return s.length
    }

    /**
     * 输入文本的长度
     */
    fun textLength(): Int {
        val text = editText.text ?: return 0
        return text.length
    }

    /**
     * 输入文本发生变化通知
     */
    fun notifyLengthChanged(s: Editable?) {
        // Reports the current length to the presenter, 0 for a null editable.
        presenter.updateTextCount(lengthOf(s))
    }

    fun clearSoftInputFlag() {
        softInputShown = false
    }


    /**
     * 是否已经显示了软键盘
     * @return  是否显示了软键盘
     */
    fun isSoftInputShown(): Boolean {
        return softInputShown
    }

    /**
     * 展示软件盘
     */
    fun showSoftInput() {
        // Without an input method manager, nothing happens, not even making the editor visible.
        // The flag is set before the request and reset if it throws.
        inputMethodManager ?: return
        if (editText.getVisibility() != View.VISIBLE) {
            // 显示 editText
            editText.setVisibility(View.VISIBLE)
        }
        try {
            softInputShown = true
            editText.requestFocus()
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            softInputShown = false
        }
    }

    /**
     * 隐藏软件盘
     */
    fun hideSoftInput() {
        // The flag is cleared before hiding is attempted, so it reads false even if the call
        // throws.
        val imm = inputMethodManager ?: return
        softInputShown = false
        try {
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * 设置光标位置
     */
    fun setCaret(start: Int) {
        // The caret is moved only when start lies within 0..text length.
        val limit = textLength()
        setSelectionIfValid(start, limit)
    }

    /**
     * 符号为最后一个字符时，将当前匹配移到 begin 并提交
     */
    fun tryDeleteMatchAt(begin: Int, len: Int, currentMatch: TextMatch): Boolean {
        // begin is passed through unchanged as the new start. It applies only when begin is the
        // last index of a string of length len, for example 2 for len 3, and the current match is
        // ranged and hashtag-flagged.
        if (isLastCharOf(begin, len) && isHashtagInRange(currentMatch)) {
            setMatchStart(currentMatch, begin)
            commitMatchIfValid(currentMatch)
            return true
        }
        return false
    }

    /**
     * 将当前匹配移到 begin 并提交
     */
    fun tryCommitMatch(begin: Int, currentMatch: TextMatch): Boolean {
        // Like tryDeleteMatchAt, but without the last-character test.
        if (currentMatch.hasRange() && currentMatch.isHashtag) {
            setMatchStart(currentMatch, begin)
            commitMatchIfValid(currentMatch)
            return true
        }
        return false
    }

    /**
     * 更新文本更改信息
     */
    fun onTextTyped(s: Editable?) {
        // state.selected holds the inserted text here. isAtEnd decides which handler parses it.
        val modifiedText = state.selected ?: return
        if (state.isAtEnd) {
            handleDeletion(s, modifiedText)
        } else {
            handleInsertion(s, modifiedText)
        }
    }

    /**
     * Deletes [start, start + length) from the editor text and places the caret. A caret after the
     * range moves left by length, a caret inside goes to start, and one before stays. For example,
     * removing 3 characters from 2 with the caret at 7 leaves it at 4. Bad arguments only refresh,
     * and a range past the end does nothing.
     */
    fun removeRangeAt(index: Int, start: Int, length: Int, s: String) {
        if (start < 0 || length <= 0 || TextUtils.isEmpty(s)) {
            refreshText(index)
            return
        }
        val text = getInputText()

        if (TextUtils.isEmpty(text)) {
            applyTextWithSpans(index, text)
            return
        }
        // 删除范围超出文本长度
        if (text.length < start + length) return

        if (index >= start + length) {
            applyTextWithSpans(index - length, text.replaceRange(start, start + length, "").toString())
        } else if (index >= start && index < start + length) {
            applyTextWithSpans(start, text.replaceRange(start, start + length, "").toString())
        } else {
            applyTextWithSpans(index, text.replaceRange(start, start + length, "").toString())
        }
    }

    /**
     * 用于用户从弹出列表中选择一个项目时
     */
    fun replaceMatchWithItem(currentMatch: TextMatch, item: BaseCommentItem) {
        // Called when a popup item is picked. If the item already has a match in the text, the
        // duplicate typing is undone instead of inserting it again. For a hashtag-flagged current
        // match, the existing match's text is removed. Otherwise the typed characters after the
        // leading symbol are removed and a toast is shown.
        if (!item.hasContent()) return
        val index = getCaretPosition()
        val match = matches.findMatchByItem(item)
        if (match != null) {
            if (currentMatch.isHashtag) {
                val start = match.start
                val length = match.length
                val s = match.text
                // Positions are shifted before removeRangeAt, because that call re-renders spans
                // from the cache and would otherwise color stale ranges.
                matches.shiftMatches(start, length)
                removeRangeAt(index, start, length, s)
            } else {
                val s = currentMatch.text

                // 去掉 '@' 添加到 edittext 中
                if (s.length > 1) {
                    // Skips the leading symbol. "@ann" at 10 loses 3 characters from 11, leaving
                    // "@".
                    val start = currentMatch.start + 1
                    val length = currentMatch.length - 1
                    removeRangeAt(index, start, length, s.substring(1))
                }

                if (currentMatch is MentionBean)
                    // Mentions and topics each show their own toast resource.
                    presenter.showToastRes(2131820751)
                else if (currentMatch is TagMatch) {
                    presenter.showToastRes(2131820750)
                }
            }
        } else {
            refreshText(index)
        }
        // Any current match left behind is dismissed only when the cache is now empty.
        dismissStaleMatch()
    }

    /**
     * 当前匹配为 hashtag 时，以其起始位置创建新的 @ 匹配并提交
     */
    fun tryCommitAtAfterMatch(currentMatch: TextMatch, s: String): Boolean {
        // A hashtag-flagged current match is replaced by a mention at the same start built from s
        // through setMentionText. It returns false otherwise, so the caller can fall back.
        if (currentMatch.isHashtag) {
            // 起始位置
            val start = currentMatch.start
            releaseMatch(currentMatch)
            commitMatchIfValid(createAtMatchNamed(start, s))
            return true
        }
        return false
    }

    /**
     * 处理在末尾输入的文本
     * 输入的是 @ 或 # 时提交新的匹配，输入空格时结束当前匹配
     */
    fun handleDeletion(s: Editable?, temp: String) {
        // A lone "@" or "#" reuses the current match of that kind when tryCommitMatch accepts it,
        // and otherwise starts a new match at the insertion start. A lone space closes the current
        // match. Longer text is scanned for markers.
        val currentMatch = matches.getCurrentMatch()
        val length = temp.length
        val index = state.start

        when {
            // @
            temp == "@" -> if (currentMatch !is MentionBean || !tryCommitMatch(index, currentMatch)) {
                replaceMatch(createAtMatch(index, temp), currentMatch)
            }
            // #
            topicEnabled && temp == "#" -> if (currentMatch !is TagMatch || !tryCommitMatch(index, currentMatch)) {
                replaceMatch(createHashMatch(index, temp), currentMatch) // 创建 # 匹配
            }
            // 空格
            temp == " " -> dismissCurrentMatch(currentMatch)
            else -> {
                // Records the last space, @ and enabled # in the inserted text. There is no early
                // break, so each index is the last occurrence.
                var begin = -1
                var hashIndex = -1
                var atIndex = -1
                for (i in 0 until length) {
                    val c = temp[i]
                    if (c == ' ') {
                        // 有空格
                        begin = i
                    } else if (c == '@') {
                        atIndex = i
                    } else if (c == '#' && isTopicEnabled()) {
                        hashIndex = i
                    }
                }

                // With no space, the later of @ and # wins. The new match is built from that
                // marker's offset within the inserted text and the inserted text from the marker
                // onward.
                if (isNegative(begin)) {
                    // 没有空格
                    if (isNonNegative(atIndex) && atIndex > hashIndex) {
                        if (!(currentMatch is MentionBean && tryDeleteMatchAt(atIndex, length, currentMatch))) {
                            replaceMatch(createAtMatch(atIndex, temp.substring(atIndex)), currentMatch)
                        }
                        return
                    }
                    if (isNonNegative(hashIndex) && hashIndex > atIndex) {
                        if (!(currentMatch is TagMatch && tryDeleteMatchAt(hashIndex, length, currentMatch))) {
                            replaceMatch(createHashMatch(hashIndex, temp.substring(hashIndex)), currentMatch)
                        }
                        return
                    }
                    // No marker was typed, but the text continues a ranged current match at its
                    // end, so that match is rebuilt with the new text.
                    if (currentMatch != null && currentMatch.hasRange() && currentMatch.isEnd(index)) {
                        if (currentMatch is MentionBean) {
                            if (!tryCommitAtAfterMatch(currentMatch, temp))
                                replaceMatchWithAt(currentMatch, temp)
                            return
                        }
                        if (topicEnabled && currentMatch is TagMatch) {
                            if (!tryCommitHashAfterMatch(currentMatch, temp))
                                replaceMatchWithHash(currentMatch, temp)
                            return
                        }
                    }
                    // 从文本末尾向前查找
                    val tag = s?.toString() ?: ""
                    val newLength = tag.length - 1
                    if (newLength < 0) {
                        dismissCurrentMatch(currentMatch)
                        return
                    }
                    var searchAt = -1
                    var searchHash = -1
                    var searchBegin = -1
                    for (i in newLength downTo 0) {
                        val c = tag[i]
                        if (c == ' ') {
                            // 有空格
                            searchBegin = i
                        } else if (c == '@') {
                            searchAt = i
                        } else if (c == '#' && topicEnabled) {
                            searchHash = i
                        }
                        if (searchBegin > -1 || searchAt > -1 || searchHash > -1) break
                    }

                    // A marker found after any space starts a new match, unless a cached, active
                    // match already holds that position.
                    if (searchHash > searchBegin || searchAt > searchBegin) {
                        if (searchAt > searchHash) {
                            val match = matches.findMatchAt(searchAt)
                            if (match == null
                                    || match.isAfter(searchAt)
                                    || match.containsIndexExclusive(searchAt)
                                    || matches.isNotActive(match)) {
                                replaceMatch(createAtMatch(searchAt, tag.substring(searchAt)), currentMatch)
                                return
                            }
                        } else if (searchHash > searchAt) {
                            val match = matches.findMatchAt(searchHash)
                            if (match == null
                                    || match.isAfter(searchHash)
                                    || match.containsIndexExclusive(searchHash)
                                    || matches.isNotActive(match)) {
                                replaceMatch(createHashMatch(searchHash, tag.substring(searchHash)), currentMatch)
                                return
                            }
                        }
                    }
                    // Nothing usable was found, so the popup is closed.
                    dismissCurrentMatch(currentMatch)

                } else if (hashIndex > begin || atIndex > begin) {
                    if (atIndex > hashIndex) {
                        if (!(currentMatch is MentionBean && tryDeleteMatchAt(atIndex, length, currentMatch))) {
                            replaceMatch(createAtMatch(atIndex, temp.substring(atIndex)), currentMatch)
                        }
                    } else if (hashIndex > atIndex) {
                        if (!(currentMatch is TagMatch && tryDeleteMatchAt(hashIndex, length, currentMatch))) {
                            replaceMatch(createHashMatch(hashIndex, temp.substring(hashIndex)), currentMatch)
                        }
                    }
                } else
                    dismissCurrentMatch(currentMatch)
            }
        }
    }

    /**
     * 当前匹配为 hashtag 时，以其起始位置创建新的 # 匹配并提交
     */
    fun tryCommitHashAfterMatch(currentMatch: TextMatch, s: String): Boolean {
        // Hash counterpart of tryCommitAtAfterMatch: a hashtag-flagged current match is replaced
        // by a # match at the same start built from s.
        if (currentMatch.isHashtag) {
            // 起始位置
            val start = currentMatch.start
            releaseMatch(currentMatch)
            commitMatchIfValid(createHashMatchNamed(start, s))
            return true
        }
        return false
    }

    /**
     * 处理添加事件，包括 @ or #
     */
    fun handleInsertion(s: Editable?, temp: String) {
        // Mirrors handleDeletion, but every committed or dismissed path also shifts the cached
        // matches by the inserted length at the insertion start through commitMatchChange,
        // commitMatchAt or dismissAndRealign. The exception is replaceMatch in the backward
        // search, which does not shift.
        val length = temp.length
        // 当前匹配
        val currentMatch = matches.getCurrentMatch()
        val index = state.start
        when {
            // @
            temp == "@" -> if (currentMatch is MentionBean && isHashtagInRange(currentMatch)) {
                setMatchStart(currentMatch, index)
                commitMatchAt(currentMatch, index, length)
            } else {
                commitMatchChange(createAtMatch(index, temp), currentMatch, index, length)
            }
            // #
            topicEnabled && temp == "#" -> if (currentMatch is TagMatch && isHashtagInRange(currentMatch)) {
                setMatchStart(currentMatch, index)
                commitMatchAt(currentMatch, index, length)
            } else {
                commitMatchChange(createHashMatch(index, temp), currentMatch, index, length)
            }
            // 空格 dismiss box
            temp == " " -> dismissAndRealign(currentMatch, index, length)
            else -> {
                var hashIndex: Int = -1 // hashTag index
                var atIndex: Int = -1 // At index
                var spaceIndex: Int = -1 // 空格 index
                // Records the last space, @ and enabled # inside the inserted text.
                for (i in 0 until length) {
                    val c = temp[i]
                    if (c == ' ') {
                        // 有空格
                        spaceIndex = i
                    } else if (c == '@') {
                        atIndex = i
                    } else if (c == '#' && isTopicEnabled()) {
                        hashIndex = i
                    }
                }

                if (isNegative(spaceIndex)) {
                    // 没有空格，解析最后的 @ 或 #
                    if (isNonNegative(atIndex) && atIndex > hashIndex) {
                        // The existing mention is kept and moved only when the @ is the final
                        // inserted character. Otherwise a match is started from the @ offset with
                        // the rest of the inserted text.
                        if (isLastCharOf(atIndex, length) && currentMatch is MentionBean && isHashtagInRange(currentMatch)) {
                            setMatchStart(currentMatch, index)
                            commitMatchAt(currentMatch, index, length)
                        } else commitMatchChange(createAtMatch(atIndex, temp.substring(atIndex)), currentMatch, index, length)
                        return
                    }
                    if (isNonNegative(hashIndex) && hashIndex > atIndex) {
                        if (isLastCharOf(hashIndex, length) && currentMatch is TagMatch && isHashtagInRange(currentMatch)) {
                            setMatchStart(currentMatch, index)
                            commitMatchAt(currentMatch, index, length)
                        } else commitMatchChange(createHashMatch(hashIndex, temp.substring(hashIndex)), currentMatch, index, length)
                        return
                    }
                    // Typing at the end of a ranged current match extends it. Hashtag-flagged
                    // matches are rebuilt through the Named creators, and other matches through
                    // the Keyed creators, which combine the old text with the new.
                    if (currentMatch != null && currentMatch.hasRange() && currentMatch.isEnd(index)) {
                        if (currentMatch is MentionBean) {
                            if (currentMatch.isHashtag) {
                                commitMatchChange(createAtMatchNamed(currentMatch.start, temp), currentMatch, index, length)
                            } else
                                commitMatchChange(createAtMatchKeyed(currentMatch.start, currentMatch.text, temp), currentMatch, index, length)
                            return
                        }
                        if (topicEnabled && currentMatch is TagMatch) {
                            if (currentMatch.isHashtag) {
                                commitMatchChange(createHashMatchNamed(currentMatch.start, temp), currentMatch, index, length)
                            } else
                                commitMatchChange(createHashMatchKeyed(currentMatch.start, currentMatch.text, temp), currentMatch, index, length)
                            return
                        }
                    }
                    val tag = s?.toString() ?: ""
                    val match = matches.findMatchAt(index)
                    // The insertion landed strictly inside a cached ranged match, so that match is
                    // rebuilt from its start using the guarded slice of the new text.
                    if (match != null && match.hasRange() && match.containsIndexExclusive(index)) {
                        // 从匹配起始位置复制 ss0...ss1
                        val ss0 = match.start
                        val ss1 = index - ss0 + index + length

                        if (isNonNegative(ss0) && ss0 <= index && ss1 <= tag.length && ss1 > 0) {
                            if (match is MentionBean) {
                                commitMatchChange(createAtMatch(ss0, tag.substring(ss0, ss1)), currentMatch, index, length)
                                return
                            }
                            if (topicEnabled && match is TagMatch) {
                                commitMatchChange(createHashMatch(ss0, tag.substring(ss0, ss1)), currentMatch, index, length)
                                return
                            }
                        }
                    }

                    // Scans the new text backwards from the insertion index for the nearest space,
                    // @ or enabled #. The scan runs only when the index lies inside the text.
                    var ss0 = -1
                    var ss1 = -1
                    var ss2 = -1
                    var i = tag.length - 1
                    if (i >= 0 && index <= i) {
                        // 从输入位置向前查找
                        i = index
                        while (i >= 0) {
                            val c = tag[i]
                            if (c == ' ') {
                                ss0 = i
                            } else if (c == '@') {
                                ss2 = i
                            } else if (c == '#' && topicEnabled) {
                                ss1 = i
                            }
                            if (ss0 > -1 || ss2 > -1 || ss1 > -1) break
                            i--
                        }

                        if (ss1 > ss0 || ss2 > ss0) {
                            if (ss2 > ss1) {
                                // A new mention is started unless a cached, active match already
                                // covers the @. The slice end is checked against the text length
                                // before substring is taken.
                                if (match == null
                                        || match.isAfter(ss2)
                                        || match.containsIndexExclusive(ss2)
                                        || matches.isNotActive(match)) {
                                    i = index - ss2 + index + length
                                    if (i > 0 && i <= tag.length) {
                                        replaceMatch(createAtMatch(ss2, tag.substring(ss2, i)), currentMatch)
                                    }
                                    return
                                }
                            } else if (ss1 > ss2 && (match == null
                                            || match.isAfter(ss1)
                                            || match.containsIndexExclusive(ss1)
                                            || matches.isNotActive(match))) {
                                i = index - ss1 + index + length

                                if (i > 0 && i <= tag.length) {
                                    replaceMatch(createHashMatch(ss1, tag.substring(ss1, i)), currentMatch)
                                }
                                return
                            }
                        }
                        // No marker, or the marker belongs to an existing match: the popup is
                        // closed and the positions are shifted.
                        dismissAndRealign(currentMatch, index, length)
                    } else {
                        // The insertion index lies past the end of the text, so only the popup is
                        // closed.
                        dismissCurrentMatch(currentMatch)
                    }

                } else if (hashIndex > spaceIndex || atIndex > spaceIndex) {
                    if (atIndex > hashIndex) {
                        commitMatchChange(createAtMatch(atIndex, temp.substring(atIndex)), currentMatch, index, length)
                    } else if (hashIndex > atIndex) {
                        commitMatchChange(createHashMatch(hashIndex, temp.substring(hashIndex)), currentMatch, index, length)
                    }
                } else
                    dismissAndRealign(currentMatch, index, length)
            }
        }
    }

    /**
     * 删除不完整的 [...] 标签
     */
    fun tryRemoveBracketed(text: String, modified: String, start: Int, length: Int): Boolean {
        // length is the old text length, and text is the old text. When a removal broke a short
        // bracketed token accepted by the presenter, the rest of the token is deleted as well. For
        // old "x[ab]" with ']' removed at 4, '[' is found at 1, the token "[ab]" has 4 characters,
        // the matches are shifted by 4 from 1, and 3 characters are deleted from 1, leaving "x".
        val prefixIndex: Int
        when {
            length < 3 -> return false
            modified == "]" -> {
                prefixIndex = when {
                    length >= 4 && charAtOrNull(text, start - 3) == '[' -> start - 3
                    charAtOrNull(text, start - 2) == '[' -> start - 2
                    else -> return false
                }
                val str = start - prefixIndex + 1
                if ((str <= 0) || prefixIndex < 0 || prefixIndex + str > length || text[prefixIndex] != '[')
                    return false

                val content = text.substring(prefixIndex, prefixIndex + str)

                if (presenter.isValidText(content)) {
                    val match = matches.findMatchAt(prefixIndex) // tag 起始match
                    if (match == null || !match.hasRange() || !match.containsIndex(prefixIndex)) {
                        // 将text，和 匹配都进行移动
                        matches.shiftMatches(prefixIndex, str)
                        deleteTextRange(prefixIndex, str - 1)
                        refreshText(getCaretPosition())
                        return true
                    }
                }
            }
            modified == "[" -> {
                prefixIndex = when {
                    // A removed '[' looks for ']' 3 or 2 characters ahead. For old "[ab]y" with
                    // '[' removed at 0, ']' is at 3, and 3 characters are deleted from 0, leaving
                    // "y".
                    length >= 4 && charAtOrNull(text, start + 3) == ']' -> start + 3
                    charAtOrNull(text, start + 2) == ']' -> start + 2
                    else -> return false
                }
                val str = prefixIndex - start + 1
                if ((str <= 0) || prefixIndex < 0 || start + str > length || prefixIndex >= length || text[prefixIndex] != ']')
                    return false
                val content = text.substring(start, start + str)

                if (presenter.isValidText(content)) {
                    val match = matches.findMatchAt(prefixIndex) // 结束
                    // The cleanup is skipped when one ranged match already spans both ends of the
                    // token.
                    if (match == null || !match.hasRange() || !(match.containsIndex(start) && match.containsIndex(prefixIndex))) {
                        matches.shiftMatches(start, str)
                        deleteTextRange(start, str - 1)
                        refreshText(getCaretPosition())
                        return true
                    }
                }
            }
            modified.isNotEmpty() -> {
                // A removal of other text looks for a '[' by checking text[start] down to
                // text[start - 5], and then for its ']' 2 or 3 characters later.
                var strIndex = -1
                var i = start
                // 获取前面最近 [ 的索引
                if (start > 0) {
                    while (i >= 0) {
                        if (text[i] == '[') {
                            strIndex = i
                            break
                        }
                        if (start - 4 > i) {
                            break
                        }
                        i--
                    }
                }
                var ss2 = -1 // [ 对应的 ] 索引
                if (strIndex > -1) {
                    when {
                        length >= 4 && charAtOrNull(text, strIndex + 3) == ']' -> ss2 = strIndex + 3
                        charAtOrNull(text, strIndex + 2) == ']' -> ss2 = strIndex + 2
                    }
                }

                // 获取选中区域末尾索引
                var nn = start + modified.length - 1
                var ss1 = -1

                if (nn < length) {
                    // 选中区域 从nn后的索引遍历
                    i = nn
                    while (i < length) {
                        if (text[i] == ']') {
                            ss1 = i
                            break
                        }
                        // 如果 tag 选中的末尾距离超过 4
                        if (i > nn + 4) break
                        i++
                    }
                }

                var ss0 = -1

                if (ss1 > -1) {
                    when {
                        length >= 4 && charAtOrNull(text, start - 3) == '[' -> ss0 = start - 3
                        charAtOrNull(text, start - 2) == '[' -> ss0 = start - 2
                    }
                }
                if (ss0 > -1 || ss2 > -1) {
                    // Either pair, around or inside the removal, is enough to try
                    // removeMatchRanges.
                    return removeMatchRanges(text, modified, start, length, ss1, ss0, strIndex, ss2)
                }
            }
        }
        return false
    }

    /**
     * Returns null for any index outside the string, so the bracket searches above can probe near
     * the ends without range checks.
     */
    fun charAtOrNull(s: String, index: Int): Char? {
        if (index >= 0 && index < s.length) return s[index] else return null
    }

    /**
     * 更新选中范围，及match范围
     */
    fun removeMatchRanges(text: String, modified: String, start: Int, length: Int, ss1: Int, ss0: Int, strIndex: Int, ss2: Int): Boolean {
        // isStartBox means the removal began inside the token at strIndex..ss2. isEndBox means the
        // token at ss0..ss1 spans the removal start. Each is confirmed through the bracketed-token
        // checks. The deleted counts are measured in the new text, so the removed length is
        // subtracted.
        var isStartBox = false
        var isEndBox = false
        var nn = -1

        if (ss2 > -1 && strIndex > -1 && ss0 > -1 && ss1 > -1) {
            if (ss2 >= start && strIndex < start) {
                isStartBox = isBracketedMentionEnd(text, length, strIndex, ss2)
            }
            if (ss0 <= start && ss1 > start) {
                isEndBox = isBracketedMentionStart(text, length, ss1, ss0)
            }
        } else if (ss2 > -1 && strIndex > -1) {
            if (ss2 >= start && strIndex < start) {
                isStartBox = isBracketedMentionEnd(text, length, strIndex, ss2)
            }
        } else if (ss0 > -1 && ss1 > -1) {
            if (ss0 <= start && ss1 > start) {
                isEndBox = isBracketedMentionStart(text, length, ss1, ss0)
            }
        } else return false


        if (isStartBox && isEndBox) {
            // For old "a[bc]d" with "c" removed at 3, both pairs give the same token from 1 to 4.
            // Then nn = 4 - 1 - 1 + 1 = 3, and the matches shift by 4 from 1. Three characters are
            // deleted from 1 in "a[b]d", leaving "ad".
            nn = ss1 - strIndex - modified.length + 1
            if (nn <= 0) return false
            matches.shiftMatches(strIndex, nn + modified.length)
            deleteTextRange(strIndex, nn)
            refreshText(getCaretPosition())
        } else if (isStartBox) {
            // If the token ends after the removal, the token length less the removed characters is
            // deleted. Otherwise only the part before the removal start is deleted.
            if (ss2 > start + modified.length - 1)
                nn = ss2 - strIndex - modified.length + 1
            else
                nn = start - strIndex
            if (nn <= 0 || strIndex + nn > length - modified.length)
                return false
            matches.shiftMatches(strIndex, nn + modified.length)
            deleteTextRange(strIndex, nn)
            refreshText(getCaretPosition())
        } else if (isEndBox) {
            // The deletion is measured back from the token's ']' in the new text. The result is
            // rejected if it would be empty or run past the new text.
            if (ss0 < start)
                nn = ss1 - modified.length - strIndex + 1
            else
                nn = ss1 - (start + modified.length - 1)

            val indexs = ss1 - nn + 1
            if (nn <= 0 || indexs < 0 || indexs + nn > length - modified.length)
                return false
            matches.shiftMatches(start, nn + modified.length)
            deleteTextRange(indexs, nn)
            refreshText(getCaretPosition())
        }
        return isStartBox || isEndBox
    }

    /**
     * 使用指定的 [SpannableStringBuilder] 设置EditText
     */
    fun setSpannedText(spannable: SpannableStringBuilder): Boolean {
        // The watcher is detached so that setText does not run the handlers. Reattaching also
        // resets the selection bounds and requests focus.
        detachWatcher()
        editText.setText(spannable)
        notifyLengthChanged(editText.text)
        attachWatcher()
        return true
    }

    /**
     * Plain-text variant of setSpannedText with the same detach, report and reattach order.
     */
    fun setEditorText(text: String): Boolean {
        detachWatcher()
        editText.setText(text)
        notifyLengthChanged(editText.text)
        attachWatcher()
        return true
    }

    /**
     * length is the inclusive upper bound, so a caret at the very end is accepted.
     */
    fun setSelectionIfValid(index: Int, length: Int) {
        if (index >= 0 && index <= length) {
            editText.setSelection(index)
        }
    }

    /**
     * Both ends must be non-negative and no greater than the text length, or the selection is left
     * untouched.
     */
    fun setSelectionRange(start: Int, end: Int) {
        if (start >= 0 && end >= 0) {
            val total = textLength()
            if (start > total || end > total) return
            editText.setSelection(start, end)
        }
    }

    /**
     * Replaces length characters at start with replacement and re-renders, placing the caret at
     * position adjusted for the change. A length of 0 or less inserts instead, and a caret at or
     * after start moves right by the replacement length.
     */
    fun replaceTextRange(position: Int, start: Int, length: Int, replacement: String) {
        if (start < 0) {
            refreshText(position)
            return
        }
        val before = getInputText()
        if (TextUtils.isEmpty(before)) {
            // An empty editor simply takes the replacement, with the caret at its end.
            applyTextWithSpans(replacement.length, replacement)
            return
        }
        if (length <= 0) {
            val builder = StringBuilder(before.length + replacement.length)
            if (start == 0) {
                builder.append(replacement)
                builder.append(before)
            } else if (start < before.length) {
                builder.append(before, 0, start)
                builder.append(replacement)
                builder.append(before, start, before.length)
            } else {
                builder.append(before)
                builder.append(replacement)
            }
            if (position >= start) {
                applyTextWithSpans(position + replacement.length, builder.toString())
            } else {
                applyTextWithSpans(position, builder.toString())
            }
            return
        }
        // 替换范围超出文本长度
        if (before.length < start + length) return

        // A caret after the replaced range moves by the length difference. When insertItem
        // replaces "@jo" at 4 with the caret at 7 and an 8-character text, the caret ends at 12.
        if (position >= start + length) {
            applyTextWithSpans(position + (replacement.length - length), before.replaceRange(start, start + length, replacement).toString())
        } else if (position >= start && position < start + length) {
            applyTextWithSpans(start + replacement.length - length, before.replaceRange(start, start + length, replacement).toString())
        } else {
            applyTextWithSpans(position, before.replaceRange(start, start + length, replacement).toString())
        }
    }

    /**
     * 设置主题标签
     */
    fun setTopicEnabled(isEnabled: Boolean) {
        topicEnabled = isEnabled
    }

    /**
     * Sets text and colors every cached match whose isRemovable is set, using the presenter's
     * primary color. A null editable stops the call. Empty text, or an empty cache, sets plain
     * text instead.
     */
    fun applyTextWithSpans(position: Int, text: String) {
        editText.text ?: return

        if (TextUtils.isEmpty(text)) {
            setEditorText(text)
            return
        }
        val spanList = matches.getMatches()

        if (spanList == null || spanList.size <= 0) {
            setEditorText(text)
            // With no spans, the caret is placed only when position fits the new text.
            if (text.length >= position) {
                setSelectionIfValid(position, textLength())
            }
            return
        }

        val length = text.length
        val builder = SpannableStringBuilder(text)
        val resWrapper = presenter.getResWrapper()
        // 每个span 范围着色
        spanList.forEach { item ->
            if (item.isRemovable) {
                val begin = item.start // 获取当前范围 起始位置

                val len = item.length // 获取当前span的范围
                // Matches whose range falls outside the new text are skipped rather than colored.
                if (!(begin < 0 || len <= 0 || len + begin > length)) {
                    builder.setSpan(ForegroundColorSpan(resWrapper.getPrimaryColor()), begin, begin + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        setSpannedText(builder)

        // The caret is moved only when it differs from the requested position after the text was
        // set.
        if (position != getCaretPosition()) {
            setSelectionIfValid(position, textLength())
        }
    }

    /**
     * Removes the character before the caret with the watcher attached, so the removal goes
     * through handlePendingEdit like a key press. A caret at or past the end removes the last
     * character. A single remaining character is cleared with setText.
     */
    fun deleteBackward() {
        // 获取 editText 文本
        val editable = editText.text ?: return

        if (editable.isNotEmpty()) {
            val caret = getCaretPosition()
            if (caret > 0) {
                if (caret >= editable.length) {
                    if (editable.length == 1) {
                        editText.setText("")
                    } else {
                        editable.delete(editable.length - 1, editable.length)
                    }
                } else {
                    if (caret - 1 < editable.length) {
                        editable.delete(caret - 1, caret)
                    }
                }
            }
        }
    }

    /**
     * The deletion runs with the watcher detached, so it is not parsed as user input. The caret
     * then follows the text: inside the range it goes to start, and after the range it moves left
     * by length. For example, a caret at 10 with 3 characters deleted from 4 goes to 7. A caret
     * before the range stays.
     */
    fun deleteEditableRange(editable: Editable?, start: Int, length: Int): Boolean {
        if (editable == null) return false
        if (start < 0 || length <= 0 || editable.length < start + length) return false

        val oldCaret = getCaretPosition()
        detachWatcher()
        editable.delete(start, start + length)
        notifyLengthChanged(editable)
        attachWatcher()

        if (oldCaret >= start) {
            if (oldCaret < start + length) {
                // 在区域内
                if (getCaretPosition() != start) {
                    setCaret(start)
                }
            } else {
                // 在区域外
                if (getCaretPosition() != oldCaret - length) {
                    setCaret(oldCaret - length)
                }
            }
        }
        return true
    }

    fun isTopicEnabled(): Boolean {
        return topicEnabled
    }

    /**
     * True for a pure removal, where characters go and none replace them.
     */
    fun isRemovalAtStart(count: Int, after: Int): Boolean {
        return count > 0 && after <= 0
    }

    /**
     * True for a pure insertion, where characters arrive and none are replaced.
     */
    fun isInsertionAtStart(before: Int, count: Int): Boolean {
        return count > 0 && before <= 0
    }

    /**
     * The length itself counts as in range, because the caret may sit after the last character.
     */
    fun isOutOfRange(index: Int, length: Int): Boolean {
        return index < 0 || index > length
    }

    fun setMatchStart(match: TextMatch, index: Int) {
        match.setStartIndex(index)
    }

    /**
     * True when index is the last position of a string of the given length, for example 2 for
     * length 3.
     */
    fun isLastCharOf(index: Int, length: Int): Boolean {
        return index >= 0 && index == length - 1
    }

    fun isNegative(index: Int): Boolean {
        return index < 0
    }

    fun isNonNegative(index: Int): Boolean {
        return index >= 0
    }

}
