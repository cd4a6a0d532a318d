/*
 * Draws a filled highlight behind the lines being spoken and answers position questions about it
 * for reader page tiles. One shared instance holds the latest ProgressData, set through
 * setProgressData; passing null clears it, and with no data no page range is found. Each query
 * resolves the tile's column to a pager and its row to a page layout. It then checks that the data
 * matches the pager's book and chapter and that the data's line range overlaps the page. drawRange
 * and getHighlightTop walk that range in pageBounds, painting each rectangle or returning the
 * first one's top.
 */
package app.audio.control

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.reader.layout.ChapterLayout
import app.reader.layout.PageRange2
import app.reader.layout.ChapterContent2
import app.reader.layout.Tile
import app.reader.page.ChapterPager
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp

class TextHighlighter private constructor() {

    val context: Application = TelsaVoApp.mApp
    private var progressData: ProgressData? = null
    private val highlightBgColor = Paint()


    /**
     * The instance is built on first access to this holder, so the paint color is read from the
     * app context at that moment.
     */
    object InstanceHolder {
        private val instance: TextHighlighter = TextHighlighter()
        fun getInstance(): TextHighlighter {
            return instance
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): TextHighlighter {
            return InstanceHolder.getInstance()
        }
    }

    init {
        //初始化画笔
        highlightBgColor.style = Paint.Style.FILL
        highlightBgColor.color = ContextCompat.getColor(context, R.color.minute_box_center)
    }

    //在tile上绘制高亮矩形
    fun drawHighlight(canvas: Canvas?, tile: Tile?, chapterPager: ChapterPager?) {
        // Zero offsets draw the bounds in the tile's own coordinates.
        drawRange(canvas, tile, chapterPager, 0, 0)
    }

    //在tile上绘制高亮区域
    fun drawRange(canvas: Canvas?, tile: Tile?, chapterPager: ChapterPager?, xOffset: Int, yOffset: Int) {

        //校验是否是相同的书和章节
        if (!isSameBookAndChapter(tile, chapterPager)) return

        //获取当前页的数据
        var currentPageLayout = getPageLayout(tile, chapterPager)
        var pageRange = getPageRange(tile, chapterPager)


        //基于pageBounds，绘制高亮区域
        if (currentPageLayout != null && pageRange != null) {
            // Pages the range does not reach are left untouched.
            if (!isRangeOnPage(pageRange, currentPageLayout)) return

            var start = pageRange.start
            val end = pageRange.end


            // Walks start..end inclusive and skips null bounds. For example, start 4 and end 6
            // draws at most three rectangles.
            while (start <= end) {
                val rect = currentPageLayout.pageBounds[start++]
                rect?.let {
                    val rectF = RectF(
                        it.left + xOffset, it.top + yOffset, it.right + xOffset, it.bottom + yOffset
                    )
                    canvas?.drawRect(rectF, highlightBgColor)
                }
            }
        }
    }

    //计算高亮区域的顶部
    fun getHighlightTop(tile: Tile?, chapterPager: ChapterPager?): Float {

        //校验是否是相同的书和章节
        if (!isSameBookAndChapter(tile, chapterPager)) return -1f

        //获取当前页的数据
        var currentPageLayout = getPageLayout(tile, chapterPager)
        var pageRange = getPageRange(tile, chapterPager)

        //基于pageBounds，查找第一个高亮矩形
        if (currentPageLayout != null && pageRange != null) {
            // -1f is the sentinel for no visible highlight on this tile.
            if (!isRangeOnPage(pageRange, currentPageLayout)) return -1f

            var start = pageRange.start
            val end = pageRange.end

            while (start <= end) {
                val rect = currentPageLayout.pageBounds[start++]
                rect?.let { return it.top }
            }

        }

        return -1f
    }


    fun getProgressData(): ProgressData? {
        return progressData
    }

    fun getPageLayout(tile: Tile?, chapterPager: ChapterPager?): ChapterLayout? {

        tile ?: return null

        val pager = chapterPager?.findPageAt(tile.column)
        val layoutList = pager?.getPageList()
        val size = layoutList?.size ?: 0
        // A row past the page list gives null instead of throwing. With 3 pages, row 3 returns
        // null.
        return if (size > tile.row) layoutList?.get(tile.row) else null
    }

    fun getPageRange(tile: Tile?, chapterPager: ChapterPager?): PageRange2? {

        tile ?: return null

        val progressData = progressData ?: return null
        val pager = chapterPager?.findPageAt(tile.column) ?: return null
        // The range is looked up by the progress column on the tile's pager.
        return pager.getLayoutLine(progressData.getColumn())
    }

    //统计已滚出顶部的段落字数
    fun countVisibleChars(top: Int, tile: Tile?, chapterPager: ChapterPager?): Int {

        val layout = getPageLayout(tile, chapterPager) ?: return 0
        val paragraphList = tile?.let {  chapterPager?.findPageAt(tile.column)?.getParagraphList() } ?: return 0
        // Sums trimmed paragraph lengths from chapterIndex to pageCount until a rectangle's top
        // plus top becomes positive. For example, top -100 with tops 20, 80, 140 gives -80, -20,
        // 40, so two paragraphs are counted.
        var index = layout.chapterIndex
        val count = layout.pageCount
        var sum = 0

        while (index <= count) {
            val rect = layout.pageBounds[index]
            rect?.let {
                val top2 = it.top + top
                if (top2 > 0f) {
                    return sum
                }

                val paragraph: ChapterContent2? = paragraphList[index]
                val length = paragraph?.contentPrams?.trim()?.length ?: 0
                sum += length
            }

            index++
        }

        return sum
    }


    //判断tile是否能绘制对应的progress
    fun isSameBookAndChapter(tile: Tile?, chapterPager: ChapterPager?): Boolean {

        val pager = tile?.let { chapterPager?.findPageAt(it.column) }
        // If both the pager and the progress data are absent, both comparisons are null == null
        // and the result is true.
        return pager?.getBookId() == progressData?.getBookId() &&
                pager?.getChapterId() == progressData?.getChapterId()

    }

    //判断tile是否是章节的最后一页
    fun isLastPageOfChapter(tile: Tile?, chapterPager: ChapterPager?): Boolean {

        tile ?: return false

        // A missing pager gives size -1, so the row is compared against -2.
        val size = chapterPager?.findPageAt(tile.column)?.getPageList()?.size ?: -1
        return tile.row == size - 1
    }

    //判断tile是否是指定章节的最后一页
    fun isLastPageOfChapterId(tile: Tile?, chapterPager: ChapterPager?, chapterId: Int): Boolean {

        val pager = tile?.let { chapterPager?.findPageAt(it.column) }

        // Chapter ids are compared as Long. A missing pager gives -1.
        val tempId = pager?.getChapterId() ?: -1L
        if (tempId != chapterId.toLong()) return false

        val size = pager?.getPageList()?.size ?: 0
        return tile != null && tile.row == size - 1

    }


    //判断当前页是否是倒数2个段落
    fun isNearPageEnd(tile: Tile?, chapterPager: ChapterPager?): Boolean {

        tile ?: return false
        if (!isSameBookAndChapter(tile, chapterPager)) return false


        val layout = getPageLayout(tile, chapterPager)
        val range = layout?.ranges
        if (!range.isNullOrEmpty()) {
            val pageRange = range.last()
            val isSameColumn = pageRange.column == progressData?.getColumn()
            val offset = progressData?.getLineIndex() ?: 0
            return isSameColumn && offset >= pageRange.lineIndex - 2
        }
        return false
    }

    //判断范围是否落在页面内
    fun isRangeOnPage(range: PageRange2?, layout: ChapterLayout?): Boolean {

        if (range == null || layout == null) return false
        // The range is on the page if it spans the page's first index or starts inside
        // chapterIndex..pageCount. For a page covering 5..9, range 3..6 or 7..12 is on it, but
        // 10..12 is not.
        if (range.start <= layout.chapterIndex && range.end >= layout.chapterIndex) return true
        return range.start > layout.chapterIndex && range.start <= layout.pageCount
    }

    //判断是否能绘制对应的progress
    fun isPositionOnPage(tile: Tile?, chapterPager: ChapterPager?): Boolean {

        tile ?: return false
        if (!isSameBookAndChapter(tile, chapterPager)) return false

        val pager = getPageRange(tile, chapterPager)
        val layout = getPageLayout(tile, chapterPager)

        return isRangeOnPage(pager, layout)
    }

    fun setProgressData(progressData: ProgressData?) {
        this.progressData = progressData
    }
}
