/*
 * Builds the footer bar of a reader page from an inflated layout and fills it with the chapter or
 * book name, the page counter within the chapter, the chapter's position in the book as a
 * percentage, a battery bar and the clock. drawDecoration is the entry point from page drawing. It
 * first stores the page count and end-page flag in fields, then hands off to draw unless the page
 * is in scroll mode, is empty or has no tile. updateContent reads those stored fields when it
 * binds the page counter, so the total shown comes from the latest drawDecoration call. Theme
 * colors are applied at construction and again on prepare.
 */
package app.reader.chapterbuy

import android.app.Activity
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.reader.page.ChapterCacheManager
import app.reader.page.DrawerTouchHelper
import app.reader.page.ReadingSettings
import app.reader.page.ScreenSize
import g.t.o.t.p.tagspan.EndPageManager
import app.theme.ReaderMenuColors
import app.reader.layout.Tile
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.system.TelsaVoApp
import java.text.NumberFormat
import java.util.Date

class ChapterFooterHolder(parent: ViewGroup) : AbstractPageItem() {

    /**
     * Looks up the footer's child views once, so binding a page does not repeat findViewById.
     */
    private class Views(val root: View) {
        val chapterName: TextView = root.findViewById(R.id.chapter_name)
        val pageProgress: TextView = root.findViewById(R.id.page_progress)
        val chapterProgress: TextView = root.findViewById(R.id.chapter_progress)
        val batteryProgress: View = root.findViewById(R.id.battery_progress)
        val batteryFrame: ImageView = root.findViewById(R.id.battery_frame)
        val vpBatteryFrame: View = root.findViewById(R.id.vp_ft_battery_frame)
        val timeView: TextView = root.findViewById(R.id.time)
        val backArrow: ImageView = root.findViewById(R.id.iv_back_arrow)
    }

    private val views: Views
    /**
     * Number of pages in the current chapter, as last passed to drawDecoration; it is zero until
     * then.
     */
    private var pageIndex = 0
    private var hasEndPage = false
    /**
     * Width written into the battery bar's layout params. updateContent reapplies it on every
     * bind, starting from 50.
     */
    private var batteryWidth = 50

    init {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false, so the parent only supplies layout params and getView
        // returns the detached root.
        views = Views(inflater.inflate(R.layout.view_chapter_footer_holder, parent, false))
        initDimensions()
        applyTheme()
    }

    private fun initDimensions() {
        val screenWidth = ScreenSize.getScreenWidth()
        val screenHeight = ScreenSize.getScreenHeight()
        measureAndLayout(screenWidth, screenHeight)
    }

    override fun prepare() {
        applyTheme()
    }

    override fun getView(): View = views.root

    override fun updateContent(chapter: Chapter?, data: Tile?, book: Book?) {
        bindChapterName(chapter, data, book)
        applyPadding()
        bindClicks()
        setAllVisibility(View.VISIBLE)
        setBatteryWidth(views.batteryProgress, batteryWidth)
        bindPageProgress(data)
        bindChapterProgress(chapter)
        updateTime()
    }

    private fun bindChapterName(chapter: Chapter?, data: Tile?, book: Book?) {
        // Tile.row is the zero-based page within the chapter, since bindPageProgress adds one to
        // it. The first page and a missing tile show the book name; later pages show the chapter
        // name.
        if (data == null || data.row == 0) {
            views.chapterName.text = book?.name
        } else {
            views.chapterName.text = chapter?.name
        }
    }

    private fun applyPadding() {
        // Left and right padding both use baseWidth, while top and bottom are cleared to zero.
        if (views.root.context != null) {
            views.root.setPadding(
                ReadingSettings.getInstance().baseWidth,
                0,
                ReadingSettings.getInstance().baseWidth,
                0
            )
        }
    }

    private fun bindClicks() {
        setClickListener(views.backArrow) {
            finishActivity()
        }
        setClickListener(views.chapterName) {
            finishActivity()
        }
    }

    /**
     * Finishes only when the root view's context is itself an Activity; otherwise clicks on the
     * back arrow and the title do nothing.
     */
    private fun finishActivity() {
        if (views.root.context is Activity) {
            val activity = views.root.context as Activity
            activity.finish()
        }
    }

    private fun setAllVisibility(visibility: Int) {
        views.timeView.visibility = visibility
        views.chapterProgress.visibility = visibility
        views.pageProgress.visibility = visibility
        views.vpBatteryFrame.visibility = visibility
    }

    private fun setBatteryWidth(batteryProgress: View, width: Int) {
        batteryWidth = width
        val params = batteryProgress.layoutParams
        params.width = width
        // Assigning the params back is what makes the view pick up the new width.
        batteryProgress.layoutParams = params
    }

    private fun bindPageProgress(data: Tile?) {
        // the end page is not counted as a page of the chapter
        val divisor = if (EndPageManager.isEnabled() && hasEndPage) {
            pageIndex - 1
        } else {
            pageIndex
        }
        val currentPage = if (data != null) data.row else 0
        val rawNumerator = currentPage + 1

        // Keeps the counter from passing the total, which can happen on the end page once that
        // page is left out of the divisor.
        val numerator = if (rawNumerator > divisor) {
            divisor
        } else {
            rawNumerator
        }

        views.pageProgress.text = numerator.toString() + "/" + divisor
    }

    private fun bindChapterProgress(chapter: Chapter?) {
        if (chapter != null) {
            views.chapterProgress.text = getProgress(chapter.bookId, chapter.sequence)
        }
    }

    private fun getProgress(bookId: Int, sequence: Int): String? {
        // When no chapter list is cached for the book, the result is null, and that null is set as
        // the text.
        val chapters = ChapterCacheManager.obtain().getChapters(bookId) ?: return null
        return formatProgress(sequence, chapters.size)
    }

    private fun formatProgress(index: Int, count: Int): String {
        // sequence is treated as zero-based, so index 4 of 10 chapters gives 5/10 = 0.5. That
        // ratio is formatted as a percent with exactly two decimals, for example "50.00%" in an
        // English locale.
        val progress = (index + 1).toFloat()
        val total = count * 1.0f
        val progressText = NumberFormat.getPercentInstance()
        progressText.minimumFractionDigits = 2
        progressText.maximumFractionDigits = 2
        val ratio = run {
            var result = 0.0f
            // Zero chapters, or an index that would push progress past 100%, fall back to a ratio
            // of 0.
            if (total > 0.0f && progress <= total) {
                result = (progress / total).toFloat()
            }
            result
        }
        return progressText.format(ratio.toDouble())
    }

    fun setTitleText(title: String?) {
    }

    fun drawDecoration(
        canvas: Canvas,
        data: Tile?,
        chapter: Chapter?,
        pageIndex: Int,
        hasEndPage: Boolean,
        emptyPage: Boolean,
        book: Book?
    ) {
        // Stored before the early returns, so the page count and end-page flag stay current even
        // for pages whose footer is not drawn.
        this.pageIndex = pageIndex
        this.hasEndPage = hasEndPage
        if (DrawerTouchHelper.isScrollMode()) {
            return
        }
        if (emptyPage) {
            return
        }
        if (data == null) {
            return
        }
        draw(canvas, data, chapter, book)
    }

    /**
     * Text and arrow tint come from the menu icon color. The battery colors need a color scheme;
     * without one, the method stops after tinting the text. Scheme entry 7 is read as a color
     * resource and entry 8 as a background resource. Only Error is caught, not Exception.
     */
    private fun applyTheme() {
        try {
            val iconColor = ReaderMenuColors.helper.menuIconColor
            views.chapterProgress.setTextColor(iconColor)
            views.chapterName.setTextColor(iconColor)
            views.pageProgress.setTextColor(iconColor)
            views.timeView.setTextColor(iconColor)
            views.backArrow.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            val scheme = ReadingSettings.getInstance().colorScheme ?: return
            views.batteryProgress.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, scheme.get(7)))
            views.batteryFrame.setBackgroundResource(scheme.get(8))
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun updateTime() {
        views.timeView.text = getCurrentTime()
    }

    fun getCurrentTime(): String {
        // Formats the current moment with the hour-of-day field k and minutes, each padded to two
        // digits.
        val simpleDateFormat = DateFormat.format("kk:mm", Date())
        return simpleDateFormat.toString()
    }
}
