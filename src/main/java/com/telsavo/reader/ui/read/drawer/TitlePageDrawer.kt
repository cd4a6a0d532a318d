/*
 * Builds and fills the title page shown at the start of a book in the reader: cover, title, author
 * and serial line, description, statistics, keyword tags, discussion threads and a shelf toggle.
 * The page is first filled from the local Book in updateContent, while draw starts a single
 * network request for BookInfoThreadBean. When that request succeeds, bookInfo is stored and
 * refreshAll reloads the cover and asks the reader to refresh, so the sections that need bookInfo
 * can be filled. Theme colours are applied in prepare and again in the individual update methods,
 * so the page follows the current reader colours. The shelf button either removes the book at once
 * or first reports a task completion, whose success and error paths both finish in
 * handleAddShelfResult.
 */
package com.telsavo.reader.ui.read.drawer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.BookInfoThreadBean
import com.telsavo.reader.net.bean.TaskCompleteReturnBean
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.bean.Thread
import com.telsavo.reader.net.bean.TitlePageKeyWord
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.view.CustomRoundImageView
import com.telsavo.reader.ui.cover.BookCoverActivity
import com.telsavo.reader.ui.cover.EclipseTextView
import com.telsavo.reader.ui.read.dialog.TitlePageMoreDialogFragment
import app.book.manager.BookManager
import app.event.ReadPageResetEvent
import app.image.BitmapTarget
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.card.feed.ProtocolExecutor
import app.readtask.ui.TaskSyncHelper
import app.reader.page.ReadingSettings
import app.reader.layout.ReadDrawerInfo
import app.reader.layout.Tile
import app.reader.chapterbuy.AbstractPageItem
import reader.charge.popup.AddShelfDialog
import app.watermark2.ReadRecordManager
import app.theme.ReaderButtonColors
import app.theme.ReaderMenuColors
import app.shelf.BookShelfHelper
import app.util4.BitmapUtils
import app.util4.DeepLinkBuilder
import com.telsavo.reader.utils.DimenUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.StringUtils
import app.toast.ToastUtils
import analytics.events.EventTracker
import org.greenrobot.eventbus.EventBus

class TitlePageDrawer(viewGroup: ViewGroup) :
    AbstractPageItem() {
    /**
     * View references looked up once from the inflated layout; every update method writes through
     * them.
     */
    val views: TitleViews
    var book: Book? = null
    private val cornerRadius = DimenUtils.dipToPx(8.0f)
    /**
     * Stays null until loadBookInfo succeeds; while it is null, updateContent skips stats, tags,
     * threads and line adjustment, and updateRetryView shows the retry text.
     */
    var bookInfo: BookInfoThreadBean? = null
    /**
     * Guards loadBookInfo against a second request while one is in flight; it is cleared on both
     * success and error.
     */
    private var loading = false
    /**
     * Kept so setupTagList can remove its previous listener before adding a new one, because
     * repeated updates would otherwise stack listeners on the tag list.
     */
    private var tagLayoutListener: View.OnLayoutChangeListener? = null
    /**
     * Used both as the description text size and, with lineSpacing, as the 23 dip line height in
     * adjustMaxLines.
     */
    private val textSize = 14
    /**
     * Month-ticket ranks at or above this value, and a missing rank, show the favourites count
     * instead of the rank.
     */
    private val rankThreshold = 201
    /**
     * Fan counts below this value show the click count instead of the fans row.
     */
    private val fansThreshold = 100
    /**
     * Read-chapter id taken from the book in draw, -1 until then; it is passed to the description
     * dialog.
     */
    private var chapterId2 = -1
    /**
     * Default and minimum description line count; adjustMaxLines only raises it.
     */
    private val maxLines = 5
    private val lineSpacing = 9
    private val headerHeight = DimenUtils.dipToPx(56.0f)
    private val slideButtonRadius = DimenUtils.dipToPx(20.0f)
    private val slideUpLabel = "上滑开始阅读"
    private val slideLeftLabel = "左滑开始阅读"
    private val imageLabel = "[图片]"
    /**
     * Both paths end in handleAddShelfResult, so the book is added to the shelf even when the task
     * request fails; only the toast differs.
     */
    private val taskCallback: SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>

    init {
        val inflater = LayoutInflater.from(viewGroup.context)
        views = TitleViews(
            inflater.inflate(
                2131493587, viewGroup,
                false
            )
        )
        taskCallback = object : SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>() {
            override fun onError(
                response: ZHResponse<TaskCompleteReturnBean>?,
                code: Int
            ) {
                handleAddShelfResult(null)
            }

            override fun onSuccess(
                response: ZHResponse<TaskCompleteReturnBean>?,
                code: Int
            ) {
                // Only a successful response supplies toast tips; a failed one is routed to
                // onError, which adds to the shelf without tips.
                if (response != null && isSuccess(response)) {
                    val toastTips = response.result?.taskToastTips
                    handleAddShelfResult(toastTips)
                } else {
                    onError(response, code)
                }
            }
        }
    }

    /**
     * Adds at most two thread rows, since the loop stops once i passes 1; an empty list gives last
     * = -1 and adds nothing.
     */
    fun addThreadViews(list: List<Thread>) {
        val last = list.size - 1
        var i = 0
        while (i <= last) {
            if (i > 1) break
            val thread = list[i]
            val threadView = createThreadView(thread)
            views.circleContainer.addView(threadView)
            // Each row opens the comment link for its own forum and thread ids and records a click
            // event.
            setClickListener(threadView) {
                val link = DeepLinkBuilder.buildCommentLink(
                    thread.forumsId.toString(), thread.threadId.toString()
                )
                ProtocolExecutor.execute(it.context, link)
                EventTracker.trackReadBoxTitleClick("tiezi", bookId.toString())
            }
            ++i
        }
    }

    /**
     * Selected state and label of the shelf button follow the shelf membership passed in.
     */
    fun updateAddShelfState(inShelf: Boolean) {
        if (inShelf) {
            views.addBookButton.isSelected = true
            views.addBookText.text = StringUtils.getString(2131821157)
            return
        }
        views.addBookButton.isSelected = false
        views.addBookText.text = StringUtils.getString(2131820597)
    }

    fun refreshAll() {
        loadCover()
        refreshReader()
    }

    /**
     * Returns false without a dialog when the book is already on the shelf; otherwise returns the
     * result of addToShelf, which handleAddShelfResult uses to decide whether to show a toast.
     */
    fun tryAddToShelf(): Boolean {
        val inShelf = BookShelfHelper.instance.isBookInShelf(bookId)
        return if (!inShelf) {
            AddShelfDialog(views.root.context, bookId)
                .addToShelf(false, false)
        } else {
            false
        }
    }

    /**
     * Inflates one thread row into the circle container's context without attaching it;
     * addThreadViews attaches it.
     */
    fun createThreadView(item: Thread): View {
        val parent = views.circleContainer
        val view =
            LayoutInflater.from(parent.context).inflate(2131493436, parent, false)
        val avatarImage = view.findViewById<ImageView>(2131297804)
        val nameText = view.findViewById<TextView>(2131300155)
        val contentText = view.findViewById<TextView>(2131299436)
        applyTextColors(view)
        nameText.text = item.nickName
        var suffix = ""
        // Any non-zero hasImg appends the image label to the thread text.
        if (item.hasImg != 0) {
            suffix = imageLabel
        }
        contentText.text = "${item.content}$suffix"
        // The tag holds the URL of the last avatar shown; on a freshly inflated row it is null, so
        // the avatar is always requested here.
        if (avatarImage.tag == null || !TextUtils.equals(
                avatarImage.tag.toString(),
                item.userImgUrl
            )
        ) {
            ImageLoader.getInstance().loadCircleBitmap(
                avatarImage.context, item.userImgUrl,
                object : BitmapTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        // The tag is set only after a valid bitmap arrives, so a failed load
                        // leaves it unset and the next call requests the image again.
                        if (BitmapUtils.isValidBitmap(bitmap)) {
                            avatarImage.setImageBitmap(bitmap)
                            avatarImage.tag = item.userImgUrl
                            refreshReader()
                        }
                    }
                })
        }
        return view
    }

    /**
     * Reads the book name before removal so the cancel event can still report it, then uploads the
     * reading record and resets the button.
     */
    fun removeFromShelf() {
        val book = BookManager.getInstance(views.root.context).getBook(bookId)
        val str = book?.name ?: ""
        BookShelfHelper.instance.removeFromShelf(bookId)
        ReadRecordManager.getInstance().uploadRecord(bookId)
        val id = bookId.toString()
        EventTracker.trackCancelAddShelf(views.root.context, id, str)
        EventTracker.trackReadBoxTitleClick("cancelAddShelf", bookId.toString())
        updateAddShelfState(false)
        refreshReader()
    }

    /**
     * Writes the count in Chinese count format at size 12.
     */
    fun setCountText(textView: TextView, count: Int) {
        StringUtils.setSizedText(
            textView, StringUtils.formatChineseCount(count), 12
        )
    }

    /**
     * Prefers the server author name and falls back to the local book's author; null when neither
     * is set.
     */
    val authorName: String?
        get() {
            var name: String? = null
            val info = bookInfo
            if (info != null) {
                name = info.authorName
            }
            if (name == null) {
                val book = book
                if (book != null) {
                    name = book.author
                }
            }
            return name
        }

    /**
     * Fallback order is bookInfo.picUrl, then book.coverUrl, then book.bookUrl; the result is
     * never null.
     */
    val coverUrl: String
        get() {
            var url: String? = null
            val info = bookInfo
            if (info != null) {
                url = info.picUrl
            }
            if (url == null) {
                val book = book
                url = book?.coverUrl
                if (url == null) {
                    val book2 = book
                    if (book2 != null) {
                        url = book2.bookUrl
                    }
                    if (url == null) {
                        url = ""
                    }
                }
            }
            return url
        }

    /**
     * Rebuilt on every access. It fills href, background and click name on the keyword objects
     * held by bookInfo, so those objects are changed in place. All tags share one rounded
     * background drawable.
     */
    val keywordTags: List<TitlePageKeyWord>
        get() {
            val list = ArrayList<TitlePageKeyWord>()
            val bookInfo = bookInfo
            val tags = bookInfo?.keywords
            list.addAll(tags ?: ArrayList())
            val bookInfo2 = bookInfo
            // Channel is "1" for a female-flagged book and "0" otherwise, including when bookInfo
            // is null; it becomes part of each tag's link.
            val channel = if (bookInfo2 != null && bookInfo2.female) {
                "1"
            } else {
                "0"
            }
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = DimenUtils.dipToPx(3.0f)
            drawable.setColor(
                ReaderButtonColors.helper.backgroundColor
            )
            list.forEach { tag ->
                tag.href = DeepLinkBuilder
                    .buildBookMarkLink(channel, tag.name, tag.id.toString())
                tag.backgroundResource = drawable
                tag.clickName = tag.name
            }
            val bookInfo3 = bookInfo
            // Only memberType 1 adds the extra member tag, and only when its icon drawable loads;
            // it is inserted at index 0 so it shows first.
            if (bookInfo3 != null && bookInfo3.memberType == 1) {
                val memberIcon: Drawable? = ContextCompat.getDrawable(
                    TelsaVoApp.mApp, 2131231654
                )
                if (memberIcon != null) {
                    val strPrivateFree = getString2(2131821150)
                    val builder = DeepLinkBuilder
                    val bookInfo4 = bookInfo
                    val bookIdText: String? = if (bookInfo4 != null) {
                        bookInfo4.bookId.toString()
                    } else {
                        null
                    }
                    val keyWordMember = TitlePageKeyWord(
                        "", strPrivateFree, 0,
                        builder.buildBookSummaryLink(bookIdText), memberIcon
                    )
                    list.add(0, keyWordMember)
                }
            }
            return list
        }

    /**
     * Returns null when the view's context is not a FragmentActivity; handleAddShelfResult passes
     * this value to the toast dialog.
     */
    fun getFragmentManager(): FragmentManager? {
        val context = views.root.context
        if (context != null && context is FragmentActivity) {
            return context.supportFragmentManager
        }
        return null
    }

    /**
     * No-op once bookInfo is set or while a request is running, so calling it from every draw
     * sends at most one request at a time.
     */
    fun loadBookInfo() {
        if (bookInfo != null || loading) {
            return
        }
        loading = true
        ReaderApi.getBookInfoThread(
            bookId,
            object : SimpleResponseCallback<ZHResponse<BookInfoThreadBean?>?>() {
                     override fun onError(
                         response: ZHResponse<BookInfoThreadBean?>?,
                         code: Int
                     ) {
                         loading = false
                         updateRetryView()
                     }

                     override fun onSuccess(
                         response: ZHResponse<BookInfoThreadBean?>?,
                         code: Int
                     ) {
                         loading = false
                         // A successful response with a null result leaves bookInfo null, and
                         // neither refreshAll nor updateRetryView runs.
                         if (isSuccess(response)) {
                             bookInfo = response?.result
                             if (bookInfo != null) {
                                 refreshAll()
                                 updateRetryView()
                             }
                         }
                     }
                 })
    }

    /**
     * Builds "author · status" and makes the author part clickable to open the author page.
     */
    fun updateAuthorLine() {
        val authorLine = views.categoryText
        val builder = StringBuilder()
        val author = authorName
        if (!TextUtils.isEmpty(author)) {
            builder.append(author)
            builder.append(" · ")
        }
        val dashStatus = bookInfo?.serialStatus ?: book?.serialStatus
        // A serialStatus of exactly 0 picks the second string; any other value, or no status from
        // either source, picks the first.
        if (dashStatus == null || dashStatus != 0) {
            builder.append(getString2(2131820922))
        } else {
            builder.append(getString2(2131820937))
        }
        val text = builder.toString()
        val str = author ?: ""
        val spanText = SpannableString(text)
        // The span covers the author's first occurrence; with no author, str is empty, so start
        // and end are both 0 and the span covers nothing.
        val start = text.indexOf(str, 0, false)
        val end = str.length + start
        spanText.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The click does nothing until bookInfo has loaded, because the author id
                    // comes only from bookInfo.
                    if (bookInfo == null) {
                        return
                    }
                    ProtocolExecutor.execute(
                        TelsaVoApp.mApp,
                        DeepLinkBuilder.buildAuthorLink(
                            bookInfo?.authorId?.toString() ?: ""
                        )
                    )
                    EventTracker.trackReadBoxTitleClick("author", bookId.toString())
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.isUnderlineText = false
                    textPaint.color = ReaderButtonColors.helper.defaultColor
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        authorLine.text = spanText
        authorLine.setTextColor(
            ReaderButtonColors.helper.subtitleColor
        )
        authorLine.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns without touching visibility when there are no threads, so the circle views keep
     * their layout defaults.
     */
    fun updateThreadSection() {
        val threads = bookInfo?.threadList
        if (threads == null || threads.isEmpty()) {
            return
        }
        views.circleContainer.visibility = View.VISIBLE
        views.circleArrow.visibility = View.VISIBLE
        views.circleArrow.setColorFilter(
            ReaderMenuColors.helper.menuAccentColor, PorterDuff.Mode.SRC_IN
        )
        views.circleTitle.setTextColor(
            ReaderButtonColors.helper.highlightColor
        )
        views.circleTitle.visibility = View.VISIBLE
        val enterCircleView = views.enterCircleText
        // The count formatted as 万 units is inserted into the format string.
        val string = getString2(2131821999)
        val count = bookInfo?.threadNum ?: 0
        val entryText = String.format(
            string,
            StringUtils.formatWanCount(count)
        )
        enterCircleView.text = entryText
        enterCircleView.setTextColor(
            ReaderButtonColors.helper.captionColor
        )
        enterCircleView.visibility = View.VISIBLE
        setClickListener(enterCircleView) {
            // The circle entry opens the forum of the first thread only.
            val link = DeepLinkBuilder.buildCircleLink(
                threads[0].forumsId.toString()
            )
            ProtocolExecutor.execute(it.context, link)
            EventTracker.trackReadBoxTitleClick("quanzi", bookId.toString())
        }
        val circleContainer = views.circleContainer
        // Rows are added only the first time; later calls only recolour the existing rows, which
        // follows theme changes without duplicating them.
        if (circleContainer.childCount == 0) {
            addThreadViews(threads)
            return
        }
        val last = circleContainer.childCount
        var i = 0
        // Recolours at most the first two children; getChildAt returns null past the end, which
        // the safe call skips.
        while (i <= last) {
            if (i > 1) break
            views.circleContainer.getChildAt(i)?.let { applyTextColors(it) }
            if (i == last) break
            ++i
        }
    }

    /**
     * Passes null bounds to the base draw, records the read chapter id, then starts the info
     * request if needed.
     */
    override fun draw(
        canvas: Canvas,
        tile: Tile?,
        chapterData: Chapter?,
        book: Book?,
        bounds: ReadDrawerInfo?
    ) {
        super.draw(canvas, tile, chapterData, book, null)
        // getlReadChapterId supplies the id; with no book the id resets to -1.
        this.chapterId2 = book?.getlReadChapterId() ?: -1
        loadBookInfo()
    }

    override fun getView(): View? {
        return views.root
    }

    /**
     * Reloads only when the image tag differs from the current coverUrl. The divider-coloured
     * rounded background stays visible until a valid bitmap arrives.
     */
    fun loadCover() {
        val image = views.coverImage
        if (image.tag == null || !TextUtils.equals(image.tag.toString(), coverUrl)) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = cornerRadius
            drawable.setColor(
                ReaderButtonColors.helper.dividerColor
            )
            views.coverContainer.background = drawable
            ImageLoader.getInstance().loadBitmapToTarget(
                image.context,
                coverUrl,
                object : BitmapTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        if (BitmapUtils.isValidBitmap(bitmap)) {
                            image.setImageBitmap(bitmap)
                            image.tag = coverUrl
                            refreshReader()
                        }
                    }
                })
        }
    }

    /**
     * Order matters: book is stored first because the getters fall back to it. The remaining calls
     * fill what local data allows, and the bookInfo-only sections run only after the info has
     * loaded.
     */
    override fun updateContent(
        chapterData: Chapter?,
        tile: Tile?,
        book: Book?
    ) {
        this.book = book
        updatePadding()
        bindClickListeners()
        updateSlideReadButton()
        updateTitle()
        updateDescription()
        loadCover()
        updateAuthorLine()
        if (bookInfo == null) {
            return
        }
        updateStats()
        setupTagList()
        updateThreadSection()
        adjustMaxLines()
    }

    /**
     * Server description wins over the local one; with neither, the method returns and the view
     * keeps its previous text.
     */
    fun updateDescription() {
        val content = bookInfo?.description
            ?: book?.description ?: return
        val descriptionText = views.description
        views.description.apply {
            setMaxLine(this@TitlePageDrawer.maxLines)
            setTextSize(this@TitlePageDrawer.textSize)
            setAllColors(
                ReaderButtonColors.helper.subtitleColor,
                ReaderButtonColors.helper.defaultColor,
                ReaderButtonColors.helper.highlightColor
            )
            setTextHeader(getString2(2131820951) + "：")
            setText(content)
            // The expand action opens the full description dialog only when the context is a
            // FragmentActivity.
            setExpandText(context.getString(2131821444)) {
                (descriptionText.context as? FragmentActivity)?.let {
                    val fragment = TitlePageMoreDialogFragment.Companion.newInstance(
                        content, chapterId2, bookId
                    )
                    fragment.showDialog(it.supportFragmentManager)
                    EventTracker.trackReadBoxTitleClick("more", bookId.toString())
                }
            }
        }
    }

    fun updateStats() {
        updateWordCount()
        updateRankRow()
        updateFansRow()
    }

    /**
     * Creates a fresh adapter from keywordTags on each call, so the tag list follows the latest
     * bookInfo.
     */
    fun setupTagList() {
        val tags = keywordTags
        val adapter = TagAdapter(tags, this)
        // Span count 1 with HORIZONTAL orientation gives a single horizontal row of tags.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        views.tagList.layoutManager = layoutManager
        views.tagList.adapter = adapter
        // Hides the tags that no longer fit into the single row
        tagLayoutListener?.let { views.tagList.removeOnLayoutChangeListener(it) }
        // Walks the laid-out items adding each measured width plus end margin and hides every item
        // from the first one that overflows. For example, with width 300 and items of 120, 100 and
        // 90 plus 8 margin each, the totals are 128, 236 and 334, so the third is hidden. Hidden
        // items still count, so everything after the first overflow stays hidden.
        val listener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val width = views.tagList.width
            val childCount = layoutManager.childCount
            if (childCount <= 0) {
                return@OnLayoutChangeListener
            }
            var index = 0
            var widthUsed = 0
            while (true) {
                val itemView = layoutManager.findViewByPosition(index++)
                if (itemView != null) {
                    widthUsed += itemView.measuredWidth + (itemView.layoutParams as RecyclerView.LayoutParams).marginEnd
                    itemView.visibility = if (widthUsed > width) View.GONE else View.VISIBLE
                }
                if (index >= childCount) break
            }
        }
        tagLayoutListener = listener
        views.tagList.addOnLayoutChangeListener(listener)
    }

    /**
     * Server name wins; the local book name is used only when bookInfo has no name.
     */
    fun updateTitle() {
        val nameText = views.bookName
        val name = bookInfo?.name
        var str: String?
        str = name
        if (name == null) {
            str = book?.name
        }
        nameText.text = str
    }

    /**
     * Expects the view to contain the thread row's name and content TextViews; used for new rows
     * and when recolouring.
     */
    fun applyTextColors(parent: View) {
        val nameText = parent.findViewById<TextView>(2131300155)
        val contentText = parent.findViewById<TextView>(2131299436)
        nameText.setTextColor(
            ReaderButtonColors.helper.captionColor
        )
        contentText.setTextColor(
            ReaderButtonColors.helper.subtitleColor
        )
    }

    /**
     * With more than one thread the description keeps maxLines. Otherwise it computes how many
     * lines fit in spaceView below the threads and header. For example, 800 px space, 200 px
     * threads, a 168 px header and a 69 px line (density 3) give 432 / 69, truncated to 6, so 6
     * lines. Before layout the heights are 0, the result is not positive, and the current limit is
     * kept.
     */
    fun adjustMaxLines() {
        val info = bookInfo ?: return
        val threadSize = info.threadList?.size ?: 0
        if (threadSize > 1) {
            // Use default max lines
            views.description.setMaxLine(maxLines)
            return
        }

        val totalHeight = views.spaceView.height
        val threadContainer = views.circleContainer
        val threadHeight = threadContainer.height
        val availableHeight = totalHeight - threadHeight - headerHeight
        val lineHeight = DimenUtils.dipToPx((lineSpacing + textSize).toFloat())
        val calculated = (availableHeight / lineHeight).toInt()
        if (calculated <= 0) {
            return
        }
        // The computed value can only raise the limit above the default of 5, never lower it.
        val finalMax = Math.max(calculated, maxLines)
        views.description.setMaxLine(finalMax)
    }

    /**
     * Word count is 0 before bookInfo loads; the label shows the server update text, which is null
     * until then.
     */
    fun updateWordCount() {
        val countView = views.clickNumber
        val countLabel = views.clickText
        var wordNum = 0
        val bookInfo = bookInfo
        if (bookInfo != null) {
            wordNum = bookInfo.totalWord
        }
        val words = "${StringUtils.formatChineseCount(wordNum)}字"
        StringUtils.setSizedTextAtEnd(countView, words, 12)
        countLabel.text = bookInfo?.updateText
    }

    /**
     * Top padding is the effective background value minus 28 density-scaled px in single-page
     * mode, or minus 0 in double-page mode.
     */
    fun updatePadding() {
        val rootBackground = ReadingSettings.getInstance().effectiveBackground
        val topOffset = if (ReadingSettings.getInstance().isDoublePage) {
            0
        } else {
            DisplayUtils.scaleIntByAppDensity(28)
        }
        views.root.setPadding(0, rootBackground - topOffset, 0, 0)
    }

    /**
     * Retry is visible only while bookInfo is null; tapping it calls loadBookInfo, whose guard
     * ignores taps while a request is running.
     */
    fun updateRetryView() {
        views.retryText.visibility = if (bookInfo == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        setClickListener(views.retryText) {
            loadBookInfo()
        }
    }

    fun updateSlideReadButton() {
        val isDoublePage = ReadingSettings.getInstance().isDoublePage
        // Double-page mode uses the swipe-up label with the arrow at 180 degrees; single-page mode
        // uses the swipe-left label at 90 degrees.
        views.scrollText.text = if (isDoublePage) slideUpLabel else slideLeftLabel
        if (!isDoublePage) {
            views.scrollArrow.rotation = 90.0f
        } else {
            views.scrollArrow.rotation = 180.0f
        }
        views.scrollArrow.setColorFilter(
            ReaderButtonColors.helper.subtitleColor, PorterDuff.Mode.SRC_IN
        )
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = slideButtonRadius
        drawable.setColor(ContextCompat.getColor(TelsaVoApp.mApp, 2131100552))
        drawable.setStroke(
            DimenUtils.dipToPxInt(0.5f), ReaderButtonColors.helper.borderColor
        )
        views.scrollDirection.background = drawable
        // Tapping posts ReadPageResetEvent on the default EventBus for whoever handles leaving the
        // title page.
        setClickListener(views.scrollDirection) {
            EventBus.getDefault().post(ReadPageResetEvent())
            EventTracker.trackReadBoxTitleClick("slideRead", bookId.toString())
        }
    }

    /**
     * Applies theme colours to the fixed views. The same pill drawable instance is the background
     * of both the update and shelf containers, so a change to it shows on both.
     */
    override fun prepare() {
        val pill = GradientDrawable()
        pill.shape = GradientDrawable.RECTANGLE
        pill.cornerRadius = DimenUtils.dipToPx(12f)
        pill.setColor(
            ReaderButtonColors.helper.secondaryColor
        )

        val accentColor = ReaderMenuColors.helper.menuAccentColor
        views.backIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
        views.backText.setTextColor(accentColor)
        views.updateContainer.background = pill
        views.updateText.setTextColor(accentColor)
        views.updateAlertIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
        views.shareContainer.background = pill
        views.addBookText.setTextColor(accentColor)
        views.addBookButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)

        views.bookName.setTextColor(
            ReaderButtonColors.helper.highlightColor
        )
        views.clickNumber.setTextColor(
            ReaderButtonColors.helper.currentTextColor
        )
        views.clickText.setTextColor(
            ReaderButtonColors.helper.captionColor
        )
        views.recommendCount.setTextColor(
            ReaderButtonColors.helper.currentTextColor
        )
        views.recommendText.setTextColor(
            ReaderButtonColors.helper.captionColor
        )
        views.favoriteArrow.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
        views.favoriteCount.setTextColor(
            ReaderButtonColors.helper.currentTextColor
        )
        views.favoriteText.setTextColor(
            ReaderButtonColors.helper.captionColor
        )
        views.recommendArrow.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)

        views.scrollText.setTextColor(
            ReaderButtonColors.helper.subtitleColor
        )
        views.line1.setBackgroundColor(
            ReaderButtonColors.helper.dividerColor
        )
        views.line2.setBackgroundColor(
            ReaderButtonColors.helper.dividerColor
        )
        views.retryText.setTextColor(
            ReaderButtonColors.helper.subtitleColor
        )
        // SRC_ATOP tints the cover with the disabled colour over the bitmap's own pixels.
        views.coverImage.colorFilter = PorterDuffColorFilter(
            ReaderButtonColors.helper.disabledColor, PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Shows the month-ticket rank when it is below rankThreshold and the favourites count
     * otherwise; a missing rank defaults to the threshold. For example, rank 37 shows the rank,
     * while null becomes 201 and shows favourites.
     */
    fun updateRankRow() {
        val countText = views.favoriteCount
        val labelText = views.favoriteText
        val arrowImage = views.favoriteArrow

        val rank: Int = bookInfo?.monthTicketRankNo ?: rankThreshold
        val clickListener: View.OnClickListener? = if (rank >= rankThreshold) {
            setCountText(countText, bookInfo?.totalFavorite ?: 0)
            labelText.text = "收藏"
            arrowImage.visibility = View.GONE
            null
        } else {
            countText.text = views.root.context?.getString(2131821678, rank)
            labelText.text = "纵横月票榜"
            val monthTicketUrl = bookInfo?.monthTicketUrl
            val hasUrl = monthTicketUrl != null && monthTicketUrl.isNotEmpty()
            // The arrow shows only when a non-empty ranking URL exists, but the click listener is
            // still attached without one.
            arrowImage.visibility = if (hasUrl) View.VISIBLE else View.GONE
            View.OnClickListener {
                val url = bookInfo?.monthTicketUrl
                ProtocolExecutor.execute(it.context, url)
            }
        }
        // Setting the listener to null in the favourites branch also clears any listener left by
        // an earlier rank state, on all three views.
        setClickListener(countText, clickListener)
        setClickListener(labelText, clickListener)
        setClickListener(arrowImage, clickListener)
    }

    /**
     * Shows the fans row when fansCount reaches fansThreshold and the click count otherwise. For
     * example, 99 fans shows clicks and 100 fans shows the fans row.
     */
    fun updateFansRow() {
        val countText = views.recommendCount
        val labelText = views.recommendText
        val arrowImage = views.recommendArrow

        val fansCount = bookInfo?.fansCount ?: 0
        val clickListener: View.OnClickListener? = if (fansCount < fansThreshold) {
            setCountText(countText, bookInfo?.totalClick ?: 0)
            labelText.text = "点击"
            arrowImage.visibility = View.GONE
            null
        } else {
            StringUtils.setSizedTextAtEnd(
                countText, "${StringUtils.formatChineseCount(fansCount)}人", 12
            )
            labelText.text = "粉丝榜"
            val fansUrl = bookInfo?.fansUrl
            val hasUrl = fansUrl != null && fansUrl.isNotEmpty()
            arrowImage.visibility = if (hasUrl) View.VISIBLE else View.GONE
            View.OnClickListener {
                val url = bookInfo?.fansUrl
                ProtocolExecutor.execute(it.context, url)
            }
        }
        setClickListener(countText, clickListener)
        setClickListener(labelText, clickListener)
        setClickListener(arrowImage, clickListener)
    }

    /**
     * Hides the title head in double-page mode, wires back, detail and shelf actions, and syncs
     * the shelf button with current membership.
     */
    fun bindClickListeners() {
        views.titleHead.visibility = if (ReadingSettings.getInstance().isDoublePage) View.GONE else View.VISIBLE
        setClickListener(views.backIcon) {
            (it.context as? FragmentActivity)?.finish()
        }
        setClickListener(views.backText) {
            (it.context as? FragmentActivity)?.finish()
        }
        setClickListener(views.updateContainer) {
            val activity = it.context as? FragmentActivity
            activity?.let {
                BookCoverActivity.startActivity(activity, bookId)
                EventTracker.trackReadBoxTitleClick("bookDetail", bookId.toString())
            }
        }
        setClickListener(views.shareContainer) {
            // Membership is read at tap time: a shelved book is removed at once, and an unshelved
            // one first reports the task through taskCallback.
            if (BookShelfHelper.instance.isBookInShelf(bookId)) {
                removeFromShelf()
            } else {
                TaskSyncHelper.completeAddBookShelf(bookId, taskCallback)
            }
        }
        updateAddShelfState(BookShelfHelper.instance.isBookInShelf(bookId))
    }

    /**
     * A toast shows only when tryAddToShelf reports success. Server tips use a dialog, and no tips
     * fall back to a short toast. The button state and reader refresh run either way.
     */
    fun handleAddShelfResult(toastTips: TaskToastTips?) {
        if (tryAddToShelf()) {
            EventTracker.trackReadBoxTitleClick("addShelfing", bookId.toString())
            if (toastTips != null) {
                ToastUtils.showDialog(getFragmentManager(), toastTips.desc, toastTips.icon)
            } else {
                ToastUtils.showShortWithAppContext("成功加入书架")
            }
        }
        updateAddShelfState(BookShelfHelper.instance.isBookInShelf(bookId))
        refreshReader()
    }
    /**
     * Resolves every title page view once by resource id; root is the inflated layout itself.
     */
    class TitleViews(view: View) {
        val addBookButton: ImageButton = view.findViewById(R.id.add_book_iv)
        val addBookText: TextView = view.findViewById(R.id.add_book_tv)
        val backIcon: ImageView = view.findViewById(R.id.back)
        val backText: TextView = view.findViewById(R.id.back_text)
        val bookName: TextView = view.findViewById(R.id.tv_book_name)
        val categoryText: TextView = view.findViewById(R.id.tv_book_category)
        val circleArrow: ImageView = view.findViewById(R.id.iv_circle_arrow)
        val circleContainer: LinearLayout = view.findViewById(R.id.ll_circle_container)
        val circleTitle: TextView = view.findViewById(R.id.tv_circle_title)
        val clickNumber: TextView = view.findViewById(R.id.tv_text_click_number)
        val clickText: TextView = view.findViewById(R.id.tv_click_text)
        val coverContainer: View = view.findViewById(R.id.iv_book_cover_container)
        val coverImage: CustomRoundImageView = view.findViewById(R.id.iv_book_cover)
        val description: EclipseTextView = view.findViewById(R.id.bdtv_description)
        val enterCircleText: TextView = view.findViewById(R.id.tv_enter_circle)
        val favoriteArrow: ImageView = view.findViewById(R.id.favorite_arrow)
        val favoriteCount: TextView = view.findViewById(R.id.tv_favorite)
        val favoriteText: TextView = view.findViewById(R.id.tv_favorite_text)
        val line1: View = view.findViewById(R.id.line1)
        val line2: View = view.findViewById(R.id.line2)
        val recommendArrow: ImageView = view.findViewById(R.id.recommend_arrow)
        val recommendCount: TextView = view.findViewById(R.id.tv_recommend)
        val recommendText: TextView = view.findViewById(R.id.tv_recommend_text)
        val retryText: TextView = view.findViewById(R.id.tv_retry)
        val root: View = view
        val scrollArrow: ImageView = view.findViewById(R.id.tv_scroll_arrow)
        val scrollDirection: LinearLayout = view.findViewById(R.id.tv_scroll_direction)
        val scrollText: TextView = view.findViewById(R.id.tv_scroll_text)
        val shareContainer: LinearLayout = view.findViewById(R.id.share)
        val spaceView: View = view.findViewById(R.id.view_space)
        val tagList: RecyclerView = view.findViewById(R.id.rv_mark)
        val titleHead: View = view.findViewById(R.id.title_head)
        val updateAlertIcon: ImageView = view.findViewById(R.id.sc_update_alert)
        val updateContainer: LinearLayout = view.findViewById(R.id.update_container)
        val updateText: TextView = view.findViewById(R.id.sc_update_text)
    }

    /**
     * Binds each keyword tag to a text chip and uses the drawer to attach click handling and read
     * bookId.
     */
    class TagAdapter(
        tags: List<TitlePageKeyWord>,
        titlePageDrawer: TitlePageDrawer
    ) : RecyclerView.Adapter<TagAdapter.NormalViewHolder>() {
        private val tags: List<TitlePageKeyWord>
        private val drawer: TitlePageDrawer

        init {
            this.tags = tags
            this.drawer = titlePageDrawer
        }

        class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(R.id.textView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalViewHolder {
            return NormalViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131493437, parent, false)
            )
        }

        override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {
            val tag = tags[position]
            holder.textView.text = tag.name
            // Every tag shares the single drawable set in keywordTags, except the member tag,
            // which carries its own icon.
            holder.textView.background = tag.backgroundResource
            holder.textView.setTextColor(
                ReaderButtonColors.helper.titleColor
            )
            // Clicking runs the tag's link and records its click name with the book id.
            drawer.setClickListener(holder.itemView) {
                ProtocolExecutor.execute(holder.itemView.context, tag.href)
                EventTracker.trackReadBoxTitleClick(tag.clickName, drawer.bookId.toString())
            }
        }

        override fun getItemCount(): Int {
            return tags.size
        }
    }
}
