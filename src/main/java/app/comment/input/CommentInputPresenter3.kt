package app.comment.input

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import analytics.events.EventTracker
import app.comment.mention.CommentInputPresenter
import app.comment.mention.InputConfig
import app.comment.mention.MentionBean
import app.comment.mention.TagMatch
import app.comment.mention.TextMatch
import app.comment.mention.ThemeHelper
import app.toast.ToastUtils
import com.telsavo.reader.model.AtRecommendBean
import com.telsavo.reader.model.AtUserBean
import com.telsavo.reader.model.ChatEmoji
import com.telsavo.reader.model.TopicsBean
import com.telsavo.reader.model.TopicsExtraInfo
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.PhotoModel
import com.telsavo.reader.ui.comment.input.CommentInputView
import com.telsavo.reader.ui.comment.input.KeyBoardChange
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo
import comment.input.model.AtUserItem
import comment.input.model.BaseCommentItem
import comment.input.model.CommentPublishData
import comment.input.model.PhotoPickItem
import comment.input.model.TopicItem
import reader.textcallback.AtRecommendListener
import reader.textcallback.LoadListener
import reader.textcallback.PhotoListListener
import reader.textcallback.RangeListener
import reader.textcallback.ResultListener
import reader.textcallback.TopicsListener
import reader.textcallback.TopicsSelectListener

/**
 * Shared presenter of the comment input panels: the edit bar, the emoji, photo and match (@ user /
 * # topic) panels and the recommended books. Panel switching goes through the panel coordinator,
 * users and topics come from the ReplyController, photos from the PhotoPicker, and a sent comment
 * is handed to the config's callback as CommentPublishData.
 */
class CommentInputPresenter3(
    private val replyController: ReplyController,
    @JvmField val resWrapper: ThemeHelper
) : RangeListener {

    private val coordinator = CommentInputPresenter(this)
    private val emojiManager = ChatEmojiManager()
    private val photoPicker: PhotoPicker = PhotoCapture()
    private val keyBoardChange = KeyBoardChange()

    private var config: InputConfig? = null
    private var urlListener: UrlListener? = null
    private var matchView: ReplyListView? = null
    private var faceView: EmojiPanelView? = null
    private var inputView: ChatInputView? = null
    private var photoView: PhotoSelectView? = null
    private var bookView: BookListView? = null

    private var shownMatch: TextMatch? = null
    private var selectedPhoto: PhotoPickItem? = null
    /**
     * Keyboard changes are ignored while paused; the input starts paused until resetAtState.
     */
    private var paused = true
    private var sending = false

    val activity: Activity?
        get() = config?.activity

    /** Delay before the soft input is shown again. */
    val throttleMillis = 200L

    /** Delay before the bottom bar is shown under an opened panel. */
    val delayMillis = 150L

    /** Minimum gap between two taps on the match list. */
    val chatInterval = 500

    fun getResWrapper(): ThemeHelper = resWrapper

    fun bindViews(
        matchView: ReplyListView?,
        faceView: EmojiPanelView?,
        inputView: ChatInputView?,
        photoView: PhotoSelectView?,
        bookView: BookListView?
    ) {
        this.matchView = matchView
        this.faceView = faceView
        this.inputView = inputView
        this.photoView = photoView
        this.bookView = bookView
        coordinator.bindViews(matchView, faceView, inputView, photoView, bookView)
    }

    /** Holds the view that shows messages from the presenter. */
    fun addBooksToShelf(listener: UrlListener?) {
        urlListener = listener
    }

    fun initWithParams(config: InputConfig) {
        this.config = config
        val draft = config.getParams()
        // Replies (the second input mode) have their own length limit.
        replyController.setCount(if (draft.styleId == CommentInputView.MODE_SECOND) 1 else 0)
        inputView?.showEmpty()
        inputView?.setText(draft.imageUrl ?: "")
        inputView?.setEmojiPanelState(config.isEmojiEnabled(), false)
        matchView?.showEmpty()
        photoView?.showEmpty()
        loadEmojis()
        when (config.getInitialMode()) {
            2 -> coordinator.openMentionPanel()
            3 -> showPhotoPickerDefault()
            4 -> onAtTrigger()
        }
    }

    private fun loadEmojis() {
        emojiManager.loadPages(resWrapper.getContext(), object : ResultListener<List<List<ChatEmoji>>> {
            override fun onCancel() {
            }

            override fun onResult(data: List<List<ChatEmoji>>) {
                faceView?.showEmojiPages(data)
            }
        })
    }

    fun onPause() {
        paused = true
    }

    /** The input went to the background: the keyboard and the panels are closed. */
    fun resetUi() {
        paused = true
        coordinator.dismissInput()
    }

    /** The input came back: the keyboard opens again. */
    fun resetAtState() {
        paused = false
        inputView?.resetInput()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        photoPicker.onActivityResult(requestCode, resultCode, data)
    }

    /** Closes the keyboard and any open panel. */
    fun toggleEmojiMode() {
        coordinator.dismissInput()
    }

    fun clearView() {
        emojiManager.flush()
        coordinator.release()
        matchView = null
        faceView = null
        inputView = null
        photoView = null
        bookView = null
        urlListener = null
    }

    fun clearSendingFlag() {
        sending = false
    }

    /** The comment went out: the input, the photo and the books are cleared. */
    fun lockSending() {
        sending = false
        inputView?.getInputState()?.clearInput()
        selectedPhoto?.let { photoView?.updateStateAt(it, it.index) }
        selectedPhoto = null
        bookView?.showBooks(ArrayList<BookBean>())
    }

    fun showPermissionDialog(dialog: Dialog?, parentView: View?, activity: Activity?) {
        keyBoardChange.updateKeyboardListener(dialog, parentView, activity, this)
    }

    fun dismissKeyboard(dialog: Dialog?, parentView: View?, activity: Activity?) {
        keyBoardChange.removeLayoutListener(dialog, parentView, activity)
    }

    /** Keyboard height changes: the panel area follows the keyboard. */
    override fun onRangeChanged(value: Int, startIndex: Int, enable: Boolean) {
        val input = inputView ?: return
        if (paused) return
        if (keyBoardChange.isVisibleState(value) && startIndex > 0) {
            coordinator.markPanelShowing()
            input.setCountdown(true, startIndex, keyBoardChange.hasNavigationBar())
        } else if (keyBoardChange.isAnimatingState(value)) {
            input.setSelection(value, startIndex)
        } else {
            input.setCountdown(false, startIndex, keyBoardChange.hasNavigationBar())
        }
    }

    /** True while the emoji or the photo panel is open. */
    fun hasPendingUpload(): Boolean = isPhotoPanelOpen() || isFacePanelOpen()

    private fun isPhotoPanelOpen(): Boolean = photoView?.isPhotoLimitReached == true

    private fun isFacePanelOpen(): Boolean = faceView?.isEmojiEmpty() == true

    /** @ users and # topics may be added to this input. */
    fun canSubmitOther(): Boolean = config?.isAtEnabled() == true

    /** The input stays open after sending. */
    fun isNormalSend(): Boolean = config?.isKeepOpen() == true

    fun isEmojiPanelOpen(state: Int): Boolean = keyBoardChange.isAnimatingState(state) && isFacePanelOpen()

    fun showAtPicker(show: Boolean) {
        if (show) onAtTrigger() else matchView?.clearRecent()
    }

    fun insertTopicTag(show: Boolean) {
        if (show) showTopicInput() else matchView?.clearRecent()
    }

    fun showPhotoPicker(show: Boolean) {
        if (show) showPhotoPickerDefault() else coordinator.setPanelVisible(false)
    }

    fun showEmojiPanel(show: Boolean) {
        if (show) coordinator.openMentionPanel() else coordinator.setEmoticonVisible(false)
    }

    /**
     * The navigation-bar placeholder under the input changed; the panel height follows it through
     * the keyboard callbacks, so nothing is kept here.
     */
    fun setLoadingEnabled(visible: Boolean) {
    }

    fun trackClick(context: Context?, clickName: String) {
        EventTracker.trackClick(context, clickName, "comment_input", "button")
    }

    /** The bottom bar stays visible from the start when the input opens on a panel. */
    fun isPermissionBlocked(): Boolean = (config?.getInitialMode() ?: 0) > 1

    fun showInputPanel() {
        inputView?.setVoiceEnabled(true)
    }

    /** The photo button opens the album panel, or closes it when open. */
    fun showPhotoPickerDefault() {
        if (photoView == null) return
        if (isPhotoPanelOpen()) {
            coordinator.closePanelIfShown()
            return
        }
        photoPicker.openGallery(resWrapper.getContext(), PhotosListener())
        coordinator.openEmoticonPanel()
    }

    fun showTopicInput() {
        inputView?.setHint("#")
    }

    fun onAtTrigger() {
        inputView?.setHint("@")
    }

    /** The emoji button opens the emoji panel, or goes back to the keyboard when it is open. */
    fun onEmojiRefresh() {
        if (faceView == null) return
        if (!coordinator.closeEmoticonIfShown()) {
            coordinator.openMentionPanel()
        }
    }

    fun submitComment(content: String?) {
        val config = config ?: return
        if (sending) return
        val text = content?.trim() ?: ""
        val photo = selectedPhoto
        if (text.isEmpty() && photo == null) {
            showToast("请输入内容")
            return
        }
        if (text.length > replyController.getCount()) {
            showToast("字数超出限制")
            return
        }
        if (photo != null && TextUtils.isEmpty(photo.photo.imageUrl)) {
            showToast("图片上传中，请稍候")
            return
        }
        sending = true
        config.getCallback()?.onItemClicked(CommentPublishData(text, config.getParams(), photo, getBookIds()))
    }

    private fun getBookIds(): String {
        return bookView?.getBooks()?.joinToString(",") { it.bookId.toString() } ?: ""
    }

    /** The fold button folds or unfolds the input box. */
    fun clearEmojiState() {
        inputView?.hideEmojiPanel()
    }

    /** A tap on the bar itself closes an open panel and goes back to the keyboard. */
    fun onClearRequest() {
        coordinator.closeAllPanels()
    }

    /** The close button closes the input. */
    fun recommendBook() {
        config?.getCallback()?.onRefresh()
    }

    /** The last recommended book was removed: the send button follows the text and photo alone. */
    fun stopLoading() {
        val input = inputView ?: return
        input.setMoreVisible((input.getInputState()?.textLength() ?: 0) > 0 || selectedPhoto != null)
    }

    /** An emoji cell was tapped: the delete cell deletes backwards, any other emoji is typed. */
    fun onEmojiClick(emoji: ChatEmoji) {
        val input = inputView ?: return
        if (TextUtils.isEmpty(emoji.character)) {
            input.updateState()
            return
        }
        input.insertEmoji(emoji)
        emojiManager.addRecent(emoji)
    }

    // ---- match list ----

    fun confirmMatch(match: TextMatch) {
        shownMatch = match
        matchView?.showBottomBar(match)
    }

    /** A result for another match than the one shown is stale. */
    fun isDifferentMatch(match: TextMatch?, current: TextMatch): Boolean = match !== current

    fun isMatchDifferent(match: TextMatch): Boolean = match !== shownMatch

    fun isMatchType(match: TextMatch): Boolean = match is MentionBean

    /** Placeholder rows shown in the match list while a page loads. */
    fun getMaxPhotos(): Int = 6

    fun isCommentMode(): Boolean = config?.getSourceType() == 1

    /** Placeholder rows cannot be picked. */
    fun isNotTopItem(item: BaseCommentItem?): Boolean = item == null || !item.hasContent()

    fun toggleMatch(current: TextMatch?, item: AtUserItem): Boolean = insertItem(current, item)

    fun toggleGridMatch(current: TextMatch?, item: TopicItem): Boolean = insertItem(current, item)

    private fun insertItem(current: TextMatch?, item: BaseCommentItem): Boolean {
        val watcher = inputView?.getInputState()
        if (current == null || watcher == null) return false
        watcher.insertItem(item)
        matchView?.clearRecent()
        return true
    }

    /** The list scrolled to its end: the next page of recommended users is loaded. */
    fun addAtMatch(match: MentionBean) {
        replyController.onRemoved(UserListener(match, true))
    }

    // ---- edit box ----

    fun setUiVisible(focused: Boolean) {
        inputView?.setRecordingVisible(focused)
    }

    fun isValidText(text: String): Boolean = emojiManager.containsCharacter(text)

    fun hidePanel() {
        shownMatch = null
        matchView?.clearRecent()
    }

    /** A new @ or # match was typed: its users or topics are looked up. */
    fun onMatchSelected(match: TextMatch) {
        val view = matchView ?: return
        val keyword = if (match.text.length > 1) match.text.substring(1).trim() else ""
        if (match is MentionBean) {
            view.showHeader(match)
            if (keyword.isEmpty()) {
                replyController.onReplySuccess(UserListener(match, false))
            } else {
                replyController.submitReport(keyword, UserListener(match, false))
            }
        } else if (match is TagMatch) {
            view.showComment(match)
            val draft = config?.getParams()
            val circleId = draft?.commentId ?: -1L
            val bookId = draft?.bookId ?: -1L
            if (keyword.isEmpty()) {
                replyController.submitLike(circleId, bookId, TopicDefaultListener(match))
            } else {
                replyController.submitReply(circleId, bookId, keyword, TopicSearchListener(match))
            }
        }
    }

    /** Text length changed: the over-limit count and the send button follow it. */
    fun updateTextCount(length: Int) {
        val input = inputView ?: return
        input.setInputLimit(length - replyController.getCount())
        input.setMoreVisible(length > 0 || selectedPhoto != null)
    }

    fun showToastRes(stringId: Int) {
        ToastUtils.showShortResource(stringId)
    }

    // ---- photos ----

    /** True once the photo limit is reached: a comment carries one photo at most. */
    fun canPhotoOrOther(): Boolean = selectedPhoto != null

    fun sendPhoto(item: PhotoPickItem) {
        selectedPhoto = item
        photoView?.setPhotoState(item)
        inputView?.setMoreVisible(true)
        uploadPhoto(item)
    }

    /** The picked photo is uploaded at once; its URL goes out with the comment. */
    private fun uploadPhoto(item: PhotoPickItem) {
        val type = config?.getParams()?.styleId ?: CommentInputView.MODE_FIRST
        photoPicker.uploadPhoto(item.photo, type, false, object : LoadListener {
            override fun onStart() {
            }

            override fun onCancel() {
            }

            override fun onError() {
                onUploadFailed()
            }

            override fun onSuccess(content: String?) {
                item.photo.imageUrl = content
                photoView?.onStateChanged(item)
            }

            override fun onUploading() {
            }

            override fun onUploadFailed() {
                if (item === selectedPhoto) {
                    showToast("图片上传失败")
                    removePhoto(item)
                }
            }
        })
    }

    fun removePhoto(item: PhotoPickItem) {
        item.photo.isChecked = false
        photoView?.updateStateAt(item, item.index)
        if (selectedPhoto?.photo == item.photo) {
            selectedPhoto = null
        }
    }

    /** The strip moved the picked photo to position: the kept item follows it. */
    fun setPhotoOrder(item: PhotoPickItem?, position: Int) {
        if (item != null && selectedPhoto?.photo == item.photo) {
            selectedPhoto = item
        }
    }

    /** A tap on the picked photo in the strip takes it out again. */
    fun onPhotoTap(item: PhotoPickItem) {
        removePhoto(item)
    }

    fun onPhotoPreview(photo: PhotoModel) {
        val host = activity ?: return
        val path = photo.originalPath ?: return
        PhotoActivity.startActivity(host, arrayListOf(ThumbViewInfo(path)), 0)
    }

    fun onPhotoSelectClick() {
        val view = photoView ?: return
        view.setPhotoTip(!view.getArrowSel(), "")
    }

    fun showPhotoOrCamera() {
        photoPicker.openCamera(resWrapper.getContext(), config?.getFragment(), PhotosListener())
    }

    fun showTip(tip: String) {
        showToast(tip)
    }

    private fun showToast(msg: String) {
        val listener = urlListener
        if (listener != null) {
            listener.onUrl(msg)
        } else {
            ToastUtils.showLongWithAppContext(msg)
        }
    }

    /** Photos of the album or the camera go to the photo grid. */
    private inner class PhotosListener : PhotoListListener {
        override fun onStart() {
        }

        override fun onFinish() {
        }

        override fun onEmpty() {
            photoView?.showPhotos(emptyList())
        }

        override fun onRetry() {
        }

        override fun onCancel() {
        }

        override fun onError() {
        }

        override fun onPhotosLoaded(photos: List<PhotoModel>) {
            photoView?.showPhotos(photos)
        }
    }

    /** Users for an @ match: the first page replaces the list, later pages are appended. */
    private inner class UserListener(private val match: MentionBean, private val append: Boolean) :
        AtRecommendListener {
        override fun onRecommendLoaded(action: Int, success: String, bean: AtRecommendBean) {
            val view = matchView ?: return
            val items = toUserItems(bean.items)
            val hasMore = bean.pageNum < bean.pageCount
            when {
                append -> view.showMoreRecent(match, items, hasMore)
                items.isEmpty() -> view.showFooter(match)
                else -> view.showLoadMore(match, hasMore, items)
            }
        }

        override fun onRecommendResult(action: Int, error: String, isOpen: Boolean, bookId: String) {
            val view = matchView ?: return
            if (error.isNotEmpty()) view.showHint(error) else view.showFooter(match)
        }
    }

    private inner class TopicSearchListener(private val match: TagMatch) : TopicsSelectListener {
        override fun onTopicSaved(id: Long, bookId: Long, success: String, error: Boolean, dataString: String) {
            if (dataString.isNotEmpty()) matchView?.showHint(dataString)
        }

        override fun onTopicsLoaded(action: Long, reqtype: Long, result: String, data: List<TopicsBean?>?) {
            matchView?.showRecent(match, toTopicItems(data), false)
        }
    }

    private inner class TopicDefaultListener(private val match: TagMatch) : TopicsListener {
        override fun onTopicInfo(uid: Long, bid: Long, model: TopicsExtraInfo) {
            val items = ArrayList<BaseCommentItem>()
            model.hotTrendList?.forEach { items.add(TopicItem(it, null, items.isEmpty())) }
            model.recommendTrends?.forEach { items.add(TopicItem(null, it, items.isEmpty())) }
            matchView?.showRecent(match, items, false)
        }

        override fun onTopicResult(tid: Long, bid: Long, success: Boolean, errtile: String) {
            if (errtile.isNotEmpty()) matchView?.showHint(errtile)
        }
    }

    private fun toUserItems(users: List<AtUserBean>?): List<BaseCommentItem> {
        val list = users ?: return emptyList()
        return list.mapIndexed { i, user -> AtUserItem(user, i == 0, i == list.size - 1) }
    }

    private fun toTopicItems(topics: List<TopicsBean?>?): List<BaseCommentItem> {
        val list = topics?.filterNotNull() ?: return emptyList()
        return list.mapIndexed { i, topic -> TopicItem(topic, i == 0, i == list.size - 1, false) }
    }
}
