/*
 * Builds and lays out the end-of-chapter page item: author note, ask-for-ticket block with an
 * optional extra-chapter progress bar, up to two recommended comment threads, and a grid of
 * ticket, donate and red-packet entries. Binding reads per-chapter end info and book extra info
 * from DallaNixManager, toggles section visibility and builds styled text, then measures the root
 * at full width and unbounded height. computeSplitPoints walks a fixed, top-to-bottom list of
 * views to cut the measured view into pages on whole lines or views. Clicks re-read the end info
 * for the current chapter, then open dialogs, the vote flow or the red-packet screen, and log
 * analytics.
 */
package app.reader.chapterbuy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.AskMonthTicket
import com.telsavo.reader.net.bean.AuthorNoteThread
import com.telsavo.reader.net.bean.BookExtraInfoStatBean
import com.telsavo.reader.net.bean.ExtraMonthTicket
import com.telsavo.reader.net.bean.ForumChapterEndInfo
import com.telsavo.reader.net.bean.RecommendedThreads
import com.telsavo.reader.net.bean.ThreadBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.comment.commentlist.PostDetailsDialogFragment
import com.telsavo.reader.ui.read.ActivityRead
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity
import com.telsavo.reader.ui.shelf.vote.VoteDialog
import com.telsavo.reader.view.MinDotProgressBar
import app.circle.detail.CircleConfig
import app.reader.layout.Tile
import app.reader.layout.ReadDrawerInfo
import app.dallanix.DallaNixManager
import app.reader.page.ReadBaseController
import app.reader.page.ScreenSize
import app.reader.statusbar.ReadTextUtils
import app.theme.ReaderColors
import app.theme.ReaderMenuColors
import app.ui.shape.ViewBackgrounds
import g.t.o.t.p.tagspan.OutlineTagSpan
import app.shelf.dialog.DialogStateListener
import app.toast.ToastUtils
import app.util4.AppPrefs
import app.util4.StringUtils
import app.util4.ClickUtils
import app.util4.DialogUtils
import app.util4.VoteHelper
import app.util5.NetworkUtils
import app.util4.BookStatusChecks
import analytics.events.EventTracker
import account.AccountManager
import app.login.LoginHelper

/**
 * The root is inflated and measured once at construction, then rebound per chapter through
 * updateContent or bindAndMeasure.
 */
class ChapterEndView(parentView: ViewGroup) : AbstractPageItem() {

    /**
     * Holds the inflated root and every looked-up child view for the object's lifetime.
     */
    val holder: ChapterEndHolder

    /**
     * Top-to-bottom reading order of the views a page may end on; computeSplitPoints,
     * getNextSiblingTop and isLastVisible all depend on this order.
     */
    private val orderedViews = ArrayList<View>()
    /**
     * Carries the root's context, set in init, and performs the thread vote, comment input and
     * comment list actions.
     */
    private val threadActions = CommentActionHelper()
    /**
     * Set by updateContent and read by openReward and isNotAuthorizedBook; while it is null,
     * reward entries do nothing and the month-ticket and donate entries are hidden.
     */
    private var book: Book? = null
    /**
     * Shared by draw and bindAndMeasure so a rebind plus re-measure cannot interleave with a draw
     * made from another thread.
     */
    private val lock = Any()

    /**
     * Inflates without attaching so the parent only supplies layout params; ordered views must be
     * registered before any split computation, which initLayout does before listeners are bound.
     */
    init {
        val rootView = LayoutInflater.from(parentView.context)
            .inflate(2131493037, parentView, false)
        holder = ChapterEndHolder(rootView)
        threadActions.setContext(holder.root.context)
        initLayout()
        bindClickListeners()
    }

    /**
     * Drawing holds the same lock as bindAndMeasure, so the canvas never sees a half-updated
     * layout from that method.
     */
    override fun draw(canvas: Canvas, tile: Tile?, nextChapter: Chapter?, book: Book?, info: ReadDrawerInfo?) {
        synchronized(lock) {
            super.draw(canvas, tile, nextChapter, book, info)
        }
    }

    /**
     * Keeps the book for later reward and authorization checks, then binds using the chapter's id,
     * with 0 when the chapter or its id is null.
     */
    override fun updateContent(chapter: Chapter?, tile: Tile?, book: Book?) {
        this.book = book
        bindChapterAndSite(chapter?.chapterId?.toLong() ?: 0L, book?.site)
    }

    override fun getView(): View = holder.root

    /**
     * Reapplies theme colors each time the item is prepared, so day/night or color changes take
     * effect before drawing.
     */
    override fun prepare() {
        applyThemeColors()
    }

    /**
     * The height argument is not used for measuring: width is exact and height unspecified, so the
     * root takes its full content height and is laid out at the origin.
     */
    override fun measureAndLayout(width: Int, height: Int) {
        val view = getView()
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    fun onScrollOffset(offsetY: Float) {
        // no-op
    }

    /**
     * Finds where a page starting at [scrollY] ends inside this view, snapping to whole text lines
     * and views, and where the following page starts.
     */
    fun computeSplitPoints(
        scrollY: Int,
        pageHeight: Int,
        keepLastVisible: Boolean,
        hasNext: Boolean
    ): Pair<Pair<Int, Boolean>, Pair<Int, Boolean>> {
        // Returns ((pageEnd, snapped), (nextPageStart, isLast)) in the root's coordinates; all
        // coordinates rely on the last measureAndLayout.
        val view = getView()
        val totalHeight = view.height
        // An unmeasured view or a non-positive page height gives a zero-length page at scrollY.
        if (totalHeight == 0 || pageHeight <= 0) {
            return Pair(Pair(scrollY, false), Pair(scrollY, false))
        }

        // When the rest fits, the page ends at the view's bottom and -1 signals there is no
        // following start; e.g. height 1000, scrollY 400, page 700 returns
        // (1000,false),(-1,false).
        val remaining = totalHeight - scrollY
        if (remaining <= pageHeight) {
            return Pair(Pair(totalHeight, false), Pair(-1, false))
        }

        // Without snapping, the cut is a plain page height: scrollY 200, page 500 gives 700 for
        // both the end and the next start.
        val pageEnd = scrollY + pageHeight
        if (!keepLastVisible) {
            return Pair(Pair(pageEnd, false), Pair(pageEnd, false))
        }

        // Reserves 12dp at the bottom, doubled when another page follows; at 3x density hasNext
        // gives 72px, so pageEnd 700 yields target 628.
        val bottomInset = ClickUtils.dpToPx(12f) * if (hasNext) 2 else 1
        val target = (pageEnd - bottomInset).coerceAtMost(totalHeight)

        // bottom and nextTop start at scrollY, so if nothing fits before the target they stay
        // there and the pair returned is (scrollY,true),(scrollY,isLast).
        var bottom = scrollY
        var nextTop = scrollY
        var isLast = true

        // Relies on orderedViews being top-to-bottom; the first visible view starting at or past
        // target ends the scan.
        for (child in orderedViews) {
            // A view counts as hidden when it or any ancestor is GONE, so collapsed sections are
            // skipped.
            if (isHidden(child)) {
                continue
            }
            val childTop = getViewTop(child, view)
            val childBottom = getViewBottom(child, view)
            // Views entirely above the page start were placed on earlier pages.
            if (childBottom <= scrollY) {
                continue
            }
            if (childTop >= target) {
                break
            }

            // Text views are cut per line; a TextView that has not been laid out has no Layout and
            // is skipped.
            if (child is TextView) {
                val layout = child.layout ?: continue
                // Line positions from Layout are relative to the text area, so the top padding is
                // added. Example: childTop 300, padding 10, line bottoms 40, 80, 120 give 350,
                // 390, 430; with target 400 the first two lines fit.
                val textTop = childTop + child.totalPaddingTop
                val lineCount = layout.lineCount
                for (i in 0 until lineCount) {
                    val lineBottom = textTop + layout.getLineBottom(i)
                    if (lineBottom <= scrollY) {
                        continue
                    }
                    // Lines are in order, so the first line crossing the target ends this view's
                    // scan.
                    if (lineBottom > target) {
                        break
                    }
                    if (lineBottom > bottom) {
                        bottom = lineBottom
                        nextTop = if (i == lineCount - 1) {
                            isLast = isLastVisible(child)
                            getNextSiblingTop(child, view) ?: (childBottom + 1)
                        } else {
                            textTop + layout.getLineTop(i + 1)
                        }
                        // Keeps the next start inside the view so a final gap cannot push it past
                        // the bottom.
                        nextTop = nextTop.coerceAtMost(totalHeight)
                    }
                }
            } else {
                // Non-text views are never split: they count only when they end at or before the
                // target.
                if (childBottom <= target && childBottom > bottom) {
                    bottom = childBottom
                    nextTop = getNextSiblingTop(child, view) ?: (childBottom + 1)
                    nextTop = nextTop.coerceAtMost(totalHeight)
                    isLast = isLastVisible(child)
                }
            }

            // An exact hit on the target cannot be improved, so later views are not examined.
            if (bottom == target) {
                break
            }
        }

        // Only reachable with scrollY 0 and nothing fitting; returns a zero page with both flags
        // false.
        if (bottom == 0) {
            return Pair(Pair(0, false), Pair(0, false))
        }

        // isLast comes from isLastVisible for the view that set the last accepted bottom, or stays
        // true when that was a non-final text line.
        return Pair(Pair(bottom, true), Pair(nextTop, isLast))
    }

    override fun recycle() {
        // no-op
    }

    /**
     * Reads the current color helpers on every call; the praise icons and counts use their view
     * tags, set in bindThreadItem, to choose the highlighted or plain color.
     */
    private fun applyThemeColors() {
        val colors = ReaderColors.helper
        val menuColors = ReaderMenuColors.helper
        ViewBackgrounds.setPillBackground(holder.headImgBg, colors.pageColor)
        ViewBackgrounds.setPillBackground(holder.headImgBg2, colors.pageColor)
        ViewBackgrounds.setPillBackground(holder.helperAvatar1Bg, colors.pageColor)
        ViewBackgrounds.setPillBackground(holder.helperAvatar2Bg, colors.pageColor)
        ViewBackgrounds.setPillBackground(holder.helperAvatar3Bg, colors.pageColor)
        ViewBackgrounds.setRoundedBackground(holder.authorSayContainer, colors.hintColor, ClickUtils.dpToPxFloat(12f))
        ViewBackgrounds.setRoundedBackground(holder.requestTicketContainer, colors.hintColor, ClickUtils.dpToPxFloat(12f))
        ViewBackgrounds.setRoundedBackground(holder.chapterCommentsContainer, colors.hintColor, ClickUtils.dpToPxFloat(12f))
        ViewBackgrounds.setRoundedBackground(holder.bottomGridContainer, colors.hintColor, ClickUtils.dpToPxFloat(12f))
        ViewBackgrounds.setRoundedBackground(holder.requestTicketButtonContainer, colors.subtitleColor, ClickUtils.dpToPxFloat(8f))
        ViewBackgrounds.setRoundedBackground(holder.sendComment, colors.subtitleColor, ClickUtils.dpToPxFloat(8f))
        ViewBackgrounds.setRoundedBackground(holder.requestTicketButton, colors.primaryColor, ClickUtils.dpToPxFloat(16f))
        ViewBackgrounds.setRoundedBackground(holder.monthTicketNum, colors.selectionColor, ClickUtils.dpToPxFloat(13f))
        ViewBackgrounds.setCornerRadiiBackground(
            holder.donateTag,
            colors.selectionColor,
            ClickUtils.dpToPxFloat(14f),
            ClickUtils.dpToPxFloat(14f),
            ClickUtils.dpToPxFloat(14f),
            0f
        )
        holder.authorSayBg.setColorFilter(colors.pageTextColor)
        holder.authorSayBg2.setColorFilter(colors.pageTextColor)
        holder.authorSay.setTextColor(colors.cardColor)
        holder.authorSayReplyCount.setTextColor(colors.cardColor)
        holder.authorSayArrow.setColorFilter(colors.cardColor)
        holder.commentTitle.setTextColor(colors.cardColor)
        holder.monthTicketDesc.setTextColor(colors.cardColor)
        holder.donateDesc.setTextColor(colors.cardColor)
        holder.recommendTicketDesc.setTextColor(colors.cardColor)
        holder.recommendTicketIcon.setColorFilter(colors.cardColor, PorterDuff.Mode.SRC_IN)
        holder.luckyTicketDesc.setTextColor(colors.cardColor)
        holder.luckyTicketIcon.setColorFilter(colors.cardColor, PorterDuff.Mode.SRC_IN)
        holder.donateIcon.setColorFilter(colors.cardColor, PorterDuff.Mode.SRC_IN)
        holder.monthTicketIcon.setColorFilter(colors.cardColor, PorterDuff.Mode.SRC_IN)
        holder.commentContent.setTextColor(colors.cardColor)
        holder.commentContent2.setTextColor(colors.cardColor)
        holder.monthTicketNum.setTextColor(menuColors.menuDisabledColor)
        holder.donateTag.setTextColor(menuColors.menuDisabledColor)
        holder.monthTicketLine.setBackgroundColor(colors.overlayColor)
        holder.addChapterProgress.setBgColor(colors.subtitleColor)
        holder.addChapterProgress.setProgressColor(colors.selectionColor)
        // tag true means the thread was upvoted when bound; any other tag value, including unset,
        // gets the plain color.
        if (holder.praiseNum.tag == true) {
            holder.praiseNum.setTextColor(menuColors.menuPrimaryColor)
            holder.commentPraise.setColorFilter(menuColors.menuPrimaryColor, PorterDuff.Mode.SRC_IN)
        } else {
            holder.praiseNum.setTextColor(menuColors.menuOverlayColor)
            holder.commentPraise.setColorFilter(menuColors.menuOverlayColor, PorterDuff.Mode.SRC_IN)
        }
        if (holder.praiseNum2.tag == true) {
            holder.praiseNum2.setTextColor(menuColors.menuPrimaryColor)
            holder.commentPraise2.setColorFilter(menuColors.menuPrimaryColor, PorterDuff.Mode.SRC_IN)
        } else {
            holder.praiseNum2.setTextColor(menuColors.menuOverlayColor)
            holder.commentPraise2.setColorFilter(menuColors.menuOverlayColor, PorterDuff.Mode.SRC_IN)
        }
        holder.userName.setTextColor(colors.shadowColor)
        holder.userName2.setTextColor(colors.shadowColor)
        holder.sendComment.setTextColor(colors.shadowColor)
        holder.commentsNum.setTextColor(colors.shadowColor)
        holder.commentsNumArrow.setColorFilter(colors.shadowColor, PorterDuff.Mode.SRC_IN)
        // Day/night mode swaps both badge backgrounds and badge text colors together.
        if (AppPrefs.isAppDayNightMode()) {
            holder.authorSayTag.setBackgroundResource(2131231491)
            holder.authorSayTag2.setBackgroundResource(2131231491)
            holder.authorSayTag.setTextColor(ClickUtils.getColor(2131100710))
            holder.authorSayTag2.setTextColor(ClickUtils.getColor(2131100710))
        } else {
            holder.authorSayTag.setBackgroundResource(2131231490)
            holder.authorSayTag2.setBackgroundResource(2131231490)
            holder.authorSayTag.setTextColor(ClickUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
            holder.authorSayTag2.setTextColor(ClickUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        }
    }

    @SensorsDataInstrumented
    private fun onAuthorNoteClick(view: View) {
        // The end-info lookup is keyed by settings's time, with 0 when there are no settings.
        // The click is tracked only when an author note exists, and the post opens only inside
        // ActivityRead.
        val chapterId = settings?.time ?: 0L
        val endInfo = DallaNixManager.getInstance().getChapterEndInfo(chapterId)
        val thread = endInfo?.authorNoteThread
        if (thread != null) {
            trackClick("fromAuthor")
            val context = holder.root.context
            if (context is ActivityRead) {
                val config = CircleConfig(context, thread.forumId, thread.threadId, "readbox")
                PostDetailsDialogFragment.newInstance(config).showDialog(context.supportFragmentManager)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRecommendTicketClick(view: View) {
        // Each reward click passes a position that openReward maps to a label and vote type: 1 red
        // packet, 2 recommend ticket, 3 month ticket, 4 donate.
        openReward(2)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRedPacketClick(view: View) {
        openReward(1)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onVoteClick(view: View) {
        // The analytics callback runs after the action, the same order as every other handler
        // here.
        onVoteRequest()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCommentClick(view: View) {
        // The comment container and the comment-count entry open the same dialog but log different
        // labels.
        openCommentDialog()
        trackClick("comment")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onChapterCommentClick(view: View) {
        openChapterComments()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onChapterCommentEntryClick(view: View) {
        openCommentDialog()
        trackClick("appChapterCommentClick")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onPraiseClick(view: View) {
        praise(0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onPraise2Click(view: View) {
        praise(1)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onMonthTicketClick(view: View) {
        openReward(3)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onDonateClick(view: View) {
        openReward(4)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Every click routes through setClickListener to one handler per view; the two praise icons
     * map to thread indexes 0 and 1.
     */
    private fun bindClickListeners() {
        setClickListener(holder.authorSayContainer) { onAuthorNoteClick(it) }
        setClickListener(holder.requestTicketButton) { onVoteClick(it) }
        setClickListener(holder.chapterCommentsContainer) {
            onCommentClick(it)
        }
        setClickListener(holder.sendComment) { onChapterCommentClick(it) }
        setClickListener(holder.commentsNum) { onChapterCommentEntryClick(it) }
        setClickListener(holder.commentPraise) {
            onPraiseClick(it)
        }
        setClickListener(holder.commentPraise2) { onPraise2Click(it) }
        setClickListener(holder.monthTicketContainer) { onMonthTicketClick(it) }
        setClickListener(holder.donateContainer) { onDonateClick(it) }
        setClickListener(holder.recommendTicketContainer) { onRecommendTicketClick(it) }
        setClickListener(holder.luckyTicketContainer) { onRedPacketClick(it) }
    }

    /**
     * Registers the ordered views, then measures at screen size so the view has a height before
     * the first bind.
     */
    private fun initLayout() {
        registerOrderedViews()
        measureAndLayout(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())
    }

    /**
     * The order here is the reading order used for page splits; a new view that can end a page
     * must be inserted at its visual position.
     */
    private fun ChapterEndView.registerOrderedViews() {
        orderedViews.add(holder.headImgBg)
        orderedViews.add(holder.authorSay)
        orderedViews.add(holder.authorSayReplyCount)
        orderedViews.add(holder.headImgBg2)
        orderedViews.add(holder.requestTicketText)
        orderedViews.add(holder.chapterProgressContainer)
        orderedViews.add(holder.requestTicketButtonContainer)
        orderedViews.add(holder.commentTitle)
        orderedViews.add(holder.userName)
        orderedViews.add(holder.commentContent)
        orderedViews.add(holder.userName2)
        orderedViews.add(holder.commentContent2)
        orderedViews.add(holder.sendCommentContainer)
        orderedViews.add(holder.bottomGridContainer)
    }

    /**
     * The lookup falls back to id 0 but the original, possibly null, id is passed on, so the lucky
     * count and donate tag see null. With no end info the author, ticket and both comment items
     * are hidden, while book stats are bound in every case.
     */
    private fun bindChapterAndSite(chapterId: Long?, site: Int?) {
        val id = chapterId ?: 0L
        val endInfo = DallaNixManager.getInstance().getChapterEndInfo(id)
        if (endInfo != null) {
            bindChapterEnd(endInfo)
        } else {
            holder.authorSayContainer.visibility = View.GONE
            holder.requestTicketContainer.visibility = View.GONE
            holder.commentItem1Container.visibility = View.GONE
            holder.commentItem2Container.visibility = View.GONE
        }
        bindBookStats(chapterId, site, DallaNixManager.getInstance().getBookExtraInfo())
    }

    /**
     * Binds, then measures at screen width under the lock and returns the resulting root height in
     * pixels; the height argument of 0 is ignored by measureAndLayout.
     */
    fun bindAndMeasure(chapterId: Long?, site: Int?): Int {
        synchronized(lock) {
            bindChapterAndSite(chapterId, site)
            val widthSpec = ClickUtils.getScreenWidth(holder.root.context)
            measureAndLayout(widthSpec, 0)
            return holder.root.height
        }
    }

    private fun bindChapterEnd(endInfo: ForumChapterEndInfo) {
        bindAuthorNote(endInfo.authorNoteThread)
        bindAskTicket(endInfo.askMonthTicket)
        bindRecommendedThreads(endInfo.recommendedThreads)
    }

    /**
     * Every count label falls back to its plain text when the count is missing or zero; counts are
     * formatted by ReadTextUtils.formatCount.
     */
    private fun bindBookStats(chapterId: Long?, site: Int?, extraInfo: BookExtraInfoStatBean?) {
        val month = extraInfo?.bookStat?.monthTicket ?: 0
        val monthText = if (month > 0) ReadTextUtils.formatCount(month.toLong()) + "张月票" else "月票"
        holder.monthTicketDesc.text = monthText

        // The badge shows the signed-in account's own month tickets and hides when there is no
        // account or the count is 0.
        val userTicket = AccountManager.getInstance().getAccount()?.monthTicket ?: 0
        if (userTicket > 0) {
            holder.monthTicketNum.visibility = View.VISIBLE
            holder.monthTicketNum.text = userTicket.toString()
        } else {
            holder.monthTicketNum.visibility = View.GONE
        }

        val donateNum = extraInfo?.bookStat?.monthDonateNum ?: 0
        val donateText = if (donateNum > 0) {
            ReadTextUtils.formatCount(donateNum.toLong()) + "次捧场"
        } else {
            "捧场"
        }
        // The donate tag shows only for double-donate books when chapterId equals
        // ReadBaseController.getnearbySequences; a null chapterId hides it.
        if (extraInfo?.isDoubleDonate == true) {
            if (chapterId != null && ReadBaseController.getnearbySequences.toLong() == chapterId) {
                ReadBaseController.getnearbySequences = chapterId.toInt()
                holder.donateTag.visibility = View.VISIBLE
            } else {
                holder.donateTag.visibility = View.GONE
            }
        } else {
            holder.donateTag.visibility = View.GONE
        }
        holder.donateDesc.text = donateText

        val recommendNum = extraInfo?.bookStat?.monthRecommendTicket ?: 0
        val recommendText = if (recommendNum > 0) {
            ReadTextUtils.formatCount(recommendNum.toLong()) + "张推荐"
        } else {
            "推荐票"
        }
        holder.recommendTicketDesc.text = recommendText

        // Red-packet count is looked up by chapter, with 0 for a null id.
        val luckyNum = DallaNixManager.getInstance().getLuckyNum(chapterId ?: 0L)
        val luckyText = if (luckyNum > 0) {
            ReadTextUtils.formatCount(luckyNum) + "个红包"
        } else {
            "红包"
        }
        holder.luckyTicketDesc.text = luckyText

        // The month-ticket entry hides when the site flag is non-zero or the book fails the status
        // check; a null site skips the flag check.
        if (site?.let { BookStatusChecks.isNonZeroFlag(it) } == true || isNotAuthorizedBook()) {
            holder.monthTicketContainer.visibility = View.GONE
        } else {
            holder.monthTicketContainer.visibility = View.VISIBLE
        }

        // Donate depends only on the book check, so it also hides while book is null.
        if (isNotAuthorizedBook()) {
            holder.donateContainer.visibility = View.GONE
        } else {
            holder.donateContainer.visibility = View.VISIBLE
        }
    }

    /**
     * A missing note or empty content hides the whole author block; the avatar, optional badge and
     * reply-count text are filled only otherwise.
     */
    private fun bindAuthorNote(note: AuthorNoteThread?) {
        if (note == null || TextUtils.isEmpty(note.content)) {
            holder.authorSayContainer.visibility = View.GONE
            return
        }
        holder.authorSayContainer.visibility = View.VISIBLE
        loadImage(holder.headImg, note.authorAvatar)
        if (TextUtils.isEmpty(note.badge)) {
            holder.authorSayTag.visibility = View.GONE
        } else {
            holder.authorSayTag.visibility = View.VISIBLE
            holder.authorSayTag.text = note.badge
        }
        holder.authorSay.text = note.content
        // Non-zero reply counts use a formatted string resource with the count; zero uses a plain
        // string resource.
        if (note.commentCount > 0) {
            holder.authorSayReplyCount.text = StringUtils.getFormattedString(2131822418, note.commentCount)
        } else {
            holder.authorSayReplyCount.text = StringUtils.getString(2131821648)
        }
    }

    /**
     * Hides the ticket block and the progress block on missing or empty content; otherwise fills
     * avatar, badge, styled text, the owned-ticket row and the progress block.
     */
    private fun bindAskTicket(askMonthTicket: AskMonthTicket?) {
        if (askMonthTicket == null || TextUtils.isEmpty(askMonthTicket.content)) {
            holder.requestTicketContainer.visibility = View.GONE
            holder.chapterProgressContainer.visibility = View.GONE
            return
        }
        holder.requestTicketContainer.visibility = View.VISIBLE
        // Margins change with the avatar: 20dp and 32dp with it, 0 and 12dp without; setTopMargin
        // only edits layout params, so the change shows at the next measure, such as in
        // bindAndMeasure.
        if (!TextUtils.isEmpty(askMonthTicket.authorAvatar)) {
            holder.headImgBg2.visibility = View.VISIBLE
            holder.authorSayBg2.visibility = View.VISIBLE
            setTopMargin(holder.requestTicketContainer, ClickUtils.dpToPx(20f))
            setTopMargin(holder.requestTicketText, ClickUtils.dpToPx(32f))
            loadImage(holder.headImg2, askMonthTicket.authorAvatar)
        } else {
            setTopMargin(holder.requestTicketContainer, ClickUtils.dpToPx(0f))
            setTopMargin(holder.requestTicketText, ClickUtils.dpToPx(12f))
            holder.authorSayBg2.visibility = View.GONE
            holder.headImgBg2.visibility = View.GONE
        }
        if (TextUtils.isEmpty(askMonthTicket.badge)) {
            holder.authorSayTag2.visibility = View.GONE
        } else {
            holder.authorSayTag2.visibility = View.VISIBLE
            holder.authorSayTag2.text = askMonthTicket.badge
        }

        // Text is a tag-styled label at 10dp, a space, then the server content with its ticket
        // placeholder filled.
        val spannableStringBuilder = SpannableStringBuilder()
        val selectionColor = ReaderColors.helper.selectionColor
        val content = getString2(2131820783)
        val spannableString = SpannableString(content)
        spannableString.setSpan(
            OutlineTagSpan(selectionColor, selectionColor),
            0,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(ClickUtils.dpToPx(10f)),
            0,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(spannableString).append(" ")
        val count = askMonthTicket.contentTicketCount.toString()
        // e.g. content "Vote {{TicketCount}} now" with contentTicketCount 3 becomes "Vote 3 now";
        // the replacement is case-sensitive.
        val raw = askMonthTicket.content.replace("{{TicketCount}}", count, false)
        spannableStringBuilder.append(raw)
        // Card color covers everything from the label's length to the end, so the label keeps its
        // own tag styling.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ReaderColors.helper.cardColor),
            content.length,
            spannableStringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Searches the whole built text, so the first occurrence of the count digits, e.g. "3",
        // gets the selection color.
        val index = spannableStringBuilder.toString().indexOf(count)
        if (index >= 0) {
            val end = index + count.length
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(selectionColor),
                index,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.requestTicketText.text = spannableStringBuilder

        // The vote button row appears only when the user owns tickets.
        if (askMonthTicket.userTicketCount > 0) {
            holder.requestTicketButton.text = StringUtils.getString(2131822422)
            holder.requestTicketButtonContainer.visibility = View.VISIBLE
            // With 12 tickets the text is the four-character prefix, a space, "12", a space and a
            // final character: accent on indexes 0 to 5, primary on "12" at 5 to 7, accent from
            // the final space to the end.
            val ticketText = "拥有月票 " + askMonthTicket.userTicketCount + " 张"
            val ticketCount = askMonthTicket.userTicketCount.toString()
            val ticketStart = ticketText.indexOf(ticketCount)
            val ticketEnd = ticketStart + ticketCount.length
            val ticketSpan = SpannableString(ticketText)
            val menuColors = ReaderMenuColors.helper
            ticketSpan.setSpan(ForegroundColorSpan(menuColors.menuAccentColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ticketSpan.setSpan(ForegroundColorSpan(menuColors.menuPrimaryColor), ticketStart, ticketEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ticketSpan.setSpan(
                ForegroundColorSpan(menuColors.menuAccentColor),
                ticketText.indexOf(" 张"),
                ticketText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.requestTicketNum.text = ticketSpan
        } else {
            holder.requestTicketButtonContainer.visibility = View.GONE
        }

        // The progress block is bound last and can hide itself independently of the ask text.
        bindExtraMonthTicket(askMonthTicket.extraMonthTicket)
    }

    /**
     * The progress block hides when there is no extra-ticket data or the target is already met;
     * e.g. 100 current of 100 target hides it.
     */
    private fun bindExtraMonthTicket(ticket: ExtraMonthTicket?) {
        if (ticket == null) {
            holder.chapterProgressContainer.visibility = View.GONE
            return
        }
        if (ticket.currentTickets >= ticket.targetTickets) {
            holder.chapterProgressContainer.visibility = View.GONE
            return
        }
        holder.chapterProgressContainer.visibility = View.VISIBLE
        val colors = ReaderColors.helper
        val cardColor = colors.cardColor
        val selectionColor = colors.selectionColor
        val targetText = ticket.targetText ?: ""
        val targetTickets = ticket.targetTickets.toString()
        val extraChapters = ticket.extraChapters.toString()
        // e.g. "Reach {{targetTickets}} for {{extraChapters}} more" with 100 and 2 becomes "Reach
        // 100 for 2 more"; the first "100" and the last "2" get the selection color.
        val formattedText = targetText
            .replace("{{targetTickets}}", targetTickets, false)
            .replace("{{extraChapters}}", extraChapters, false)
        val spannableString = SpannableString(formattedText)
        spannableString.setSpan(ForegroundColorSpan(cardColor), 0, formattedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val ticketIndex = formattedText.indexOf(targetTickets)
        if (ticketIndex >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(selectionColor),
                ticketIndex,
                ticketIndex + targetTickets.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The last occurrence is used so the chapter count is found after the ticket number when
        // its digits also appear earlier.
        val extraIndex = formattedText.lastIndexOf(extraChapters)
        if (extraIndex >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(selectionColor),
                extraIndex,
                extraIndex + extraChapters.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.addChapterTarget.text = spannableString
        holder.addChapterProgress.setProgressAndMax(ticket.currentTickets, ticket.targetTickets)
        // Up to three avatar slots; each slot's frame hides when its URL is missing or empty, and
        // extra URLs beyond three are ignored.
        val helperAvatars = ticket.avatars
        val avatarViews = listOf(holder.helperAvatar1, holder.helperAvatar2, holder.helperAvatar3)
        val avatarBgs = listOf(holder.helperAvatar1Bg, holder.helperAvatar2Bg, holder.helperAvatar3Bg)
        if (helperAvatars.isNullOrEmpty()) {
            holder.chapterHelpersAvatars.visibility = View.GONE
        } else {
            holder.chapterHelpersAvatars.visibility = View.VISIBLE
            // getOrNull lets a list shorter than three leave the remaining slots hidden.
            avatarViews.forEachIndexed { index, imageView ->
                val avatarUrl = helperAvatars.getOrNull(index)
                val avatarBg = avatarBgs[index]
                if (avatarUrl.isNullOrEmpty()) {
                    avatarBg.visibility = View.GONE
                } else {
                    avatarBg.visibility = View.VISIBLE
                    loadImage(imageView, avatarUrl)
                }
            }
        }
        // Three text variants: more than three helpers shows a count-formatted string, one to
        // three a fixed string, zero or negative another.
        if (ticket.totalUsers > 3) {
            holder.addChapterHelpersNum.text = holder.root.context.getString(2131821701, ticket.totalUsers)
        } else if (ticket.totalUsers > 0) {
            holder.addChapterHelpersNum.text = holder.root.context.getString(2131821700)
        } else {
            holder.addChapterHelpersNum.text = holder.root.context.getString(2131821702)
        }
        holder.addChapterHelpersNum.setTextColor(cardColor)
        // e.g. 40 current and 100 target give "40/100": the selection color covers "40", card
        // color covers "/100".
        val progressText = ticket.currentTickets.toString() + "/" + ticket.targetTickets.toString()
        val progressSpan = SpannableString(progressText)
        progressSpan.setSpan(ForegroundColorSpan(selectionColor), 0, progressText.split("/")[0].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        progressSpan.setSpan(ForegroundColorSpan(cardColor), progressText.split("/")[0].length, progressText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.addChapterProgressNum.text = progressSpan
    }

    /**
     * The whole comment section follows a preference; when on, it shows even without threads, and
     * only the first two threads are rendered.
     */
    private fun bindRecommendedThreads(threads: RecommendedThreads?) {
        if (!AppPrefs.isReaderChapterComment()) {
            holder.chapterCommentsContainer.visibility = View.GONE
            return
        }
        holder.chapterCommentsContainer.visibility = View.VISIBLE
        val count = threads?.count ?: 0L
        // The total-count entry hides when the count is 0 or missing, yet its text is still set.
        holder.commentsNumContainer.visibility = if (count > 0) View.VISIBLE else View.GONE
        holder.commentsNum.text = StringUtils.getFormattedString(2131820986, count)

        // Item 1 shows for one or more threads, item 2 only for two or more; the rest stay GONE.
        val threadCount = threads?.list?.size ?: 0
        if (threadCount > 0) {
            holder.commentItem1Container.visibility = View.VISIBLE
            threads?.list?.get(0)?.let {
                bindThreadItem(it, holder.userName, holder.commentContent, holder.praiseNum, holder.commentPraise)
            }
            if ((threads?.list?.size ?: 0) > 1) {
                holder.commentItem2Container.visibility = View.VISIBLE
                threads?.list?.get(1)?.let {
                    bindThreadItem(it, holder.userName2, holder.commentContent2, holder.praiseNum2, holder.commentPraise2)
                }
            } else {
                holder.commentItem2Container.visibility = View.GONE
            }
        } else {
            holder.commentItem1Container.visibility = View.GONE
            holder.commentItem2Container.visibility = View.GONE
        }
    }

    /**
     * Fills one comment row; the tags set here are what applyThemeColors reads later to recolor
     * the praise icon and count.
     */
    private fun bindThreadItem(
        thread: ThreadBean,
        userName: TextView,
        commentContent: TextView,
        praiseNum: TextView,
        commentPraise: ImageView
    ) {
        userName.text = thread.nickName
        commentContent.text = thread.content
        praiseNum.text = formatCount(thread.upvoteNum)
        // Only an upvote value of exactly 1 counts as upvoted; null or any other value is not.
        if (isUpvoted(thread.upvote)) {
            commentPraise.setImageDrawable(getDrawable(2131232609))
            commentPraise.setColorFilter(ReaderMenuColors.helper.menuPrimaryColor, PorterDuff.Mode.SRC_IN)
            commentPraise.tag = true
            praiseNum.tag = true
        } else {
            commentPraise.setImageDrawable(getDrawable(2131232605))
            commentPraise.setColorFilter(ReaderMenuColors.helper.menuOverlayColor, PorterDuff.Mode.SRC_IN)
            praiseNum.setTextColor(ReaderMenuColors.helper.menuOverlayColor)
            commentPraise.tag = false
            praiseNum.tag = false
        }
    }

    /**
     * Walks up the parent chain until a non-View parent is reached; any GONE ancestor makes the
     * view hidden even if its own visibility is VISIBLE.
     */
    private fun isHidden(view: View?): Boolean {
        var current = view
        while (current != null) {
            if (current.visibility == View.GONE) {
                return true
            }
            current = current.parent as? View
        }
        return false
    }

    /**
     * Maps the child's bounds into the parent's coordinates through
     * offsetDescendantRectToMyCoords, which throws if the child is not a descendant; a
     * non-ViewGroup parent leaves the child-local top, 0.
     */
    private fun getViewTop(child: View, parent: View): Int {
        val rect = Rect(0, 0, child.width, child.height)
        (parent as? ViewGroup)?.offsetDescendantRectToMyCoords(child, rect)
        return rect.top
    }

    private fun getViewBottom(child: View, parent: View): Int {
        val rect = Rect(0, 0, child.width, child.height)
        (parent as? ViewGroup)?.offsetDescendantRectToMyCoords(child, rect)
        return rect.bottom
    }

    /**
     * Returns the top of the first visible ordered view after current, or null when current is
     * hidden, unregistered or the last visible one.
     */
    private fun getNextSiblingTop(current: View?, parent: View): Int? {
        if (current == null) {
            return null
        }
        var foundCurrent = false
        for (view in orderedViews) {
            if (isHidden(view)) {
                continue
            }
            if (!foundCurrent) {
                if (view == current) {
                    foundCurrent = true
                }
                continue
            }
            // For the progress block the start point is its target-text child rather than the
            // container itself.
            if (view == holder.chapterProgressContainer) {
                return getViewTop(holder.addChapterTarget, parent)
            }
            return getViewTop(view, parent)
        }
        return null
    }

    /**
     * Scans the views registered after current; when nothing visible follows, or current is not
     * registered, the result is true.
     */
    private fun isLastVisible(current: View): Boolean {
        val startIndex = orderedViews.indexOf(current) + 1
        if (startIndex <= orderedViews.size - 1) {
            for (i in startIndex until orderedViews.size) {
                val view = orderedViews[i]
                if (isHidden(view)) {
                    continue
                }
                // The first visible later view decides: false when it is the bottom grid, true for
                // any other view.
                return view != holder.bottomGridContainer
            }
        }
        return true
    }

    /**
     * Assumes the view's layout params are MarginLayoutParams; otherwise the cast throws
     * ClassCastException. Null views are ignored.
     */
    private fun setTopMargin(view: View?, topMargin: Int) {
        if (view == null) {
            return
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
    }

    /**
     * All clicks are reported with the page name "chapterLastPage" and element type "button".
     */
    private fun trackClick(label: String) {
        val context = getView().context
        if (context != null) {
            EventTracker.trackClickEvent(context, label, "chapterLastPage", "button")
        }
    }

    private fun getCurrentChapter(): Chapter? {
        return settings?.chapter
    }

    /**
     * index is 0 or 1, matching the two comment rows; nothing happens without a current chapter,
     * end info, a thread at that index, or thread id and forum id.
     */
    private fun praise(index: Int) {
        val chapter = getCurrentChapter()
        if (chapter == null) {
            return
        }
        val chapterId = chapter.chapterId
        val endInfo = DallaNixManager.getInstance().getChapterEndInfo(chapterId.toLong())
        val threads = endInfo?.recommendedThreads
        val list = threads?.list
        if ((list?.size ?: 0) > index) {
            val thread = list?.get(index)
            if (thread?.id != null && thread.forumId != null) {
                trackClick("dianzan")
                // Passes the thread's current upvote state so the helper can decide between voting
                // and undoing.
                threadActions.submitVote(bookId.toLong(), chapterId.toLong(), thread.forumId, thread.id, isUpvoted(thread.upvote))
            }
        }
    }

    /**
     * The click is logged before the end-info lookup, so it is recorded even when there are no
     * recommended threads and the input does not open.
     */
    private fun openChapterComments() {
        val activityContext = holder.root.context
        val chapter = getCurrentChapter()
        if (chapter == null) {
            return
        }
        val chapterId = chapter.chapterId
        trackClick("chapterCommentNew")
        val info = DallaNixManager.getInstance().getChapterEndInfo(chapterId.toLong())
        val threads = info?.recommendedThreads ?: return
        threadActions.showCommentInput(activityContext, bookId.toLong(), chapterId.toLong(), threads.count.toInt())
    }

    /**
     * Opens only when end info has a positive thread count; a missing chapter creation time is
     * sent as -1.
     */
    private fun openCommentDialog() {
        val activityContext = holder.root.context
        val chapter = getCurrentChapter()
        if (chapter == null) {
            return
        }
        val chapterId = chapter.chapterId
        val info = DallaNixManager.getInstance().getChapterEndInfo(chapterId.toLong())
        val threads = info?.recommendedThreads
        if (threads == null || threads.count <= 0) {
            return
        }
        threadActions.showCommentDialog(activityContext, bookId.toLong(), chapterId.toLong(), getChapterCreateTime(), threads.count.toInt())
    }

    /**
     * Requires the reading activity and a current chapter with ask-ticket data; the click is
     * logged before those checks.
     */
    private fun onVoteRequest() {
        val activityContext = holder.root.context
        if (activityContext !is ActivityRead) {
            return
        }
        trackClick("vote")
        val chapter = getCurrentChapter() ?: return
        val info = DallaNixManager.getInstance().getChapterEndInfo(chapter.chapterId.toLong())
        val askTicket = info?.askMonthTicket
        if (askTicket == null) {
            return
        }
        // Exactly one owned ticket gets a direct confirm dialog; any other count, including 0,
        // opens the month-ticket reward dialog.
        if (askTicket.userTicketCount == 1) {
            val spanned = HtmlCompat.fromHtml(
                "直接投出&nbsp;<b><font color='#FF0000'>1</font></b>&nbsp;张月票",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            DialogUtils.showSpannedConfirm(
                activityContext as Activity,
                spanned,
                "取消",
                "确认",
                VoteConfirmListener(activityContext, this)
            )
        } else {
            openReward(3)
        }
    }

    /**
     * Checks run in order: reading activity, click log, current chapter, signed-in account (else
     * starts login), network (else toast), then book.
     */
    private fun openReward(position: Int) {
        val activityContext = holder.root.context
        if (activityContext !is ActivityRead) {
            return
        }
        val label = when (position) {
            1 -> "redPacket"
            2 -> "recommendTicket"
            3 -> "monthTicket"
            4 -> "donate"
            else -> ""
        }
        trackClick(label)
        val chapterId = getCurrentChapter()?.chapterId ?: return
        if (!AccountManager.getInstance().hasValidAccount()) {
            LoginHelper.getInstance().loginDefault(activityContext)
            return
        }
        if (NetworkUtils.isDisconnected(activityContext)) {
            ToastUtils.showLong(activityContext, activityContext.resources.getString(2131821523))
            return
        }
        val currentBook = book ?: return
        // Position 1 opens the red-packet screen with the application context and -1 as its second
        // id; the others open VoteDialog.
        if (position == 1) {
            SendRedPacketActivity.start(TelsaVoApp.mApp, currentBook.bookId.toLong(), -1L)
            return
        }
        // The vote type is the position itself, source is fixed at 4, and the chapter id is passed
        // through setDonateAmount.
        val voteDialog = VoteDialog.newBuilder(activityContext as Activity)
        voteDialog.setBookId(currentBook.bookId)
        voteDialog.setSite(currentBook.site)
        voteDialog.setAuthorization(currentBook.authorization)
        voteDialog.setVoteType(position)
        voteDialog.setSource(4)
        voteDialog.setDonateAmount(chapterId)
        voteDialog.setCancelable(true)
        voteDialog.show()
    }

    /**
     * Null or zero counts return an empty string, so the praise count is blank until there is at
     * least one upvote.
     */
    private fun formatCount(count: Long?): String {
        return if (count == null || count == 0L) "" else count.toString()
    }

    private fun isUpvoted(upvote: Long?): Boolean {
        return upvote != null && upvote == 1L
    }

    /**
     * True while no book is set, or when the book's authorization fails the finished-status check.
     */
    private fun isNotAuthorizedBook(): Boolean {
        val currentBook = book
        return currentBook == null || !BookStatusChecks.isFinishedStatus(currentBook.authorization)
    }

    private fun getChapterCreateTime(): Long {
        return getCurrentChapter()?.createTime ?: -1L
    }

    /**
     * Confirm listener for the single-ticket vote; on show it submits one month ticket for the
     * owner's book and closes the dialog, and on dismiss it closes it.
     */
    private class VoteConfirmListener(
        private val context: Context,
        private val owner: ChapterEndView
    ) : DialogStateListener {
        override fun onShow(dialog: Dialog) {
            VoteHelper.submitMonthTicketVote(context, dialog, owner.bookId, 1, 1)
            dialog.dismiss()
        }

        override fun onDismiss(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    /**
     * Looks up every child once when constructed; properties and the init block run in declaration
     * order, all from the inflated root.
     */
    class ChapterEndHolder(val root: View) {
        val authorSayContainer: RelativeLayout = root.findViewById(2131296429)
        val headImg: ImageView = root.findViewById(R.id.head_img)
        val authorSayBg: ImageView = root.findViewById(R.id.iv_bg_author_say)
        val authorSayArrow: ImageView = root.findViewById(R.id.iv_author_say_arrow)
        val headImgBg: View = root.findViewById(R.id.head_img_bg)
        val authorSayTag: TextView = root.findViewById(2131296431)
        val authorSay: TextView = root.findViewById(2131296428)
        val authorSayReplyCount: TextView = root.findViewById(2131296430)
        val requestTicketContainer: RelativeLayout = root.findViewById(2131298713)
        val authorSayBg2: ImageView = root.findViewById(R.id.iv_bg_author_say2)
        val headImg2: ImageView = root.findViewById(R.id.head_img2)
        val headImgBg2: View = root.findViewById(R.id.head_img_bg2)
        val authorSayTag2: TextView = root.findViewById(2131296432)
        val requestTicketText: TextView = root.findViewById(2131299909)
        val requestTicketButtonContainer: RelativeLayout = root.findViewById(2131298830)
        val requestTicketNum: TextView = root.findViewById(2131299911)
        val requestTicketButton: TextView = root.findViewById(2131299910)
        val chapterProgressContainer: LinearLayout = root.findViewById(2131297883)
        val monthTicketLine: View = root.findViewById(2131298268)
        val addChapterTarget: TextView = root.findViewById(2131299327)
        val addChapterProgress: MinDotProgressBar = root.findViewById(2131298455)
        val chapterHelpersAvatars: FrameLayout = root.findViewById(2131297068)
        val helperAvatar1Bg: View = root.findViewById(2131297065)
        val helperAvatar2Bg: View = root.findViewById(2131297066)
        val helperAvatar3Bg: View = root.findViewById(2131297067)
        val helperAvatar1: ImageView = root.findViewById(R.id.iv_add_chapter_helper_avatar1)
        val helperAvatar2: ImageView = root.findViewById(R.id.iv_add_chapter_helper_avatar2)
        val helperAvatar3: ImageView = root.findViewById(R.id.iv_add_chapter_helper_avatar3)
        val addChapterHelpersNum: TextView = root.findViewById(2131299325)
        val addChapterProgressNum: TextView = root.findViewById(2131299326)
        val chapterCommentsContainer: RelativeLayout = root.findViewById(2131296655)
        val commentItem1Container: RelativeLayout = root.findViewById(2131298779)
        val commentItem2Container: RelativeLayout = root.findViewById(2131298780)

        init {
            // Looked up but not kept.
            val commentsItemContainer: LinearLayout = root.findViewById(2131297948)
        }

        val commentsNumContainer: LinearLayout = root.findViewById(2131297949)
        val commentTitle: TextView = root.findViewById(2131299501)
        val commentsNum: TextView = root.findViewById(2131299502)
        val commentsNumArrow: ImageView = root.findViewById(R.id.iv_comments_num_arrow)
        val userName: TextView = root.findViewById(2131300155)
        val commentPraise: ImageView = root.findViewById(R.id.iv_comment_praise)
        val praiseNum: TextView = root.findViewById(2131299825)
        val commentContent: TextView = root.findViewById(2131299481)
        val userName2: TextView = root.findViewById(2131300156)
        val commentPraise2: ImageView = root.findViewById(R.id.iv_comment_praise2)
        val praiseNum2: TextView = root.findViewById(2131299826)
        val commentContent2: TextView = root.findViewById(2131299482)
        val sendComment: TextView = root.findViewById(2131299973)
        val sendCommentContainer: ViewGroup = root.findViewById(2131297126)
        val bottomGridContainer: LinearLayout = root.findViewById(2131297908)
        val monthTicketContainer: RelativeLayout = root.findViewById(2131298814)
        val monthTicketIcon: ImageView = root.findViewById(R.id.iv_icon_month_ticket)
        val monthTicketNum: TextView = root.findViewById(2131299737)
        val monthTicketDesc: TextView = root.findViewById(2131299735)
        val donateContainer: RelativeLayout = root.findViewById(2131298789)
        val donateIcon: ImageView = root.findViewById(R.id.iv_donate)
        val donateDesc: TextView = root.findViewById(2131299546)
        val donateTag: TextView = root.findViewById(2131299556)
        val recommendTicketContainer: RelativeLayout = root.findViewById(2131298829)
        val recommendTicketIcon: ImageView = root.findViewById(2131297678)
        val recommendTicketDesc: TextView = root.findViewById(2131299882)
        val luckyTicketContainer: RelativeLayout = root.findViewById(2131298810)
        val luckyTicketIcon: ImageView = root.findViewById(R.id.iv_lucky_ticket)
        val luckyTicketDesc: TextView = root.findViewById(2131299695)
    }

}
