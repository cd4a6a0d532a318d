/*
 * Holds the state of one laid-out chapter page for the reader: the chapter and book, layout
 * results (pages, paragraphs, break points, text lines, layout lines), four text paints, and the
 * margins and sizes read by drawing code. Touch targets are kept per level in two SparseArrays.
 * One holds titled PageInfo maps, filled by addClickArea and queried by findClickArea. The other
 * holds ViewBounds lists, filled by addHitRegion and queried by findHitRegion; both lookups shift
 * the touch y in double-page mode and shift bounds by the context speed. A ChapterOverlayDrawer is
 * created lazily by initPageDrawer, has its bitmaps freed by releasePageDrawer, and decides the
 * cached page style index.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.ChapterRoleBean;

import app.reader.chapterbuy.ChapterOverlayDrawer;
import app.reader.chapterbuy.PageItem;
import app.reader.layout.ChapterContent2;
import app.reader.layout.ChapterLayout;
import app.reader.layout.ChapterRoles;
import app.reader.layout.PageInfo;
import app.reader.layout.PageRange2;
import app.reader.layout.ReadContext;
import app.reader.layout.ViewBounds;
import app.reader.statusbar.ReadTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：
 * - 记录子页属性
 * - 记录点击区域
 * - 回收资源
 */
public class ReadPageState {

    /**
     * Kept for the ReadingSettings lookups during hit testing and for creating the overlay drawer.
     */
    public final Context context;

    public boolean hasTitle;
    public boolean hasFooter;
    public int totalPages;
    public boolean isLoading;
    /**
     * Page mode used by the style methods below; a value of 0 makes updatePageStyle and
     * isPageStyleChanged skip the drawer entirely.
     */
    public short pageMode;

    public int pageStart;
    /**
     * Starts as an empty list from the constructor; setPageList replaces it with the caller's own
     * list object, which releasePageDrawer later clears.
     */
    public List<ChapterLayout> pageList;
    public int pageIndex;
    public List<ChapterContent2> paragraphList = new ArrayList<>();
    public List<Integer> breakPoints = new ArrayList<>();
    public String chapterTitle;
    /**
     * Indexed by PageRange2.column in findLineTextById; stays null until setTextLines runs.
     */
    public String[] textLines;
    public int totalLines;
    /**
     * Kept in insertion order; the find methods scan it from the front and return the first line
     * that matches.
     */
    public List<PageRange2> layoutLines = new ArrayList<>();
    public StringPair labelPair;
    public int columnCount;
    public int rowCount;
    public int pageOffset;
    public float scrollOffset;
    public boolean isVertical;

    //坐标数据
    public SparseArray<HashMap<String, PageInfo>> clickAreas = new SparseArray<>();
    /**
     * Unlike clickAreas, which maps each level to titled PageInfo entries keyed by title plus
     * index, this maps each level to a plain list of ViewBounds in the order they were added.
     */
    public final SparseArray<ArrayList<ViewBounds>> hitRegions = new SparseArray<>();

    public final Paint textPaint;
    public final Paint titlePaint;
    public final Paint footerPaint;
    public final Paint infoPaint;
    /**
     * Layout metrics stored through the setters; of these, the class itself only reads
     * contentHeight, in getAdjustedHeight.
     */
    public float lineHeight;
    public int textSize;
    public float topMargin;
    public float bottomMargin;
    public float contentHeight;


    public Chapter chapter;
    public int chapterIndex;
    public int readProgress = 0;
    public Book book;
    /**
     * Cached style: 0 when pageMode is 0, otherwise 2 if the drawer shows the VIP hint and 1 if it
     * does not; set by updatePageStyle and compared by isPageStyleChanged.
     */
    public int pageStyleIndex = 0;
    /**
     * Passed unchanged to ReadTextUtils by getRoleList and getRoleText; it stays null until
     * setRoleInfo runs.
     */
    public ChapterRoles roleInfo;

    /**
     * Created on the first initPageDrawer call and kept afterwards; releasePageDrawer frees its
     * bitmaps but keeps the object.
     */
    public ChapterOverlayDrawer pageDrawer;
    public boolean isLastPage;

    public int chapterOffset = 0;


    /**
     * Builds the four paints with anti-aliasing and left alignment only, and starts pageList
     * empty; every other field keeps its declared default until a setter runs.
     */
    public ReadPageState(Context context) {
        this.context = context;
        pageList = new ArrayList<>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footerPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTextAlign(Paint.Align.LEFT);
    }

    /* 设置纵向*/
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    /* 是否纵向 */
    public boolean isVertical() {
        return isVertical;
    }

    /* 设置是否加载中 */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    /* 获取是否加载中 */
    public boolean isLoading() {
        return isLoading;
    }

    /* 设置页面模式 */
    public void setPageMode(short mode) {
        this.pageMode = mode;
    }

    /* 获取页面模式 */
    public short getPageMode() {
        return pageMode;
    }

    /* 设置章节标题 */
    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    /* 获取章节标题 */
    public String getChapterTitle() {
        return chapterTitle;
    }

    /* 设置是否最后一页 */
    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    /* 获取是否最后一页 */
    public boolean isLastPage() {
        return isLastPage;
    }

    /* 设置章节索引 */
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /* 获取章节索引 */
    public int getChapterIndex() {
        return chapterIndex;
    }

    /* 设置章节偏移 */
    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    /* 获取章节偏移 */
    public int getChapterOffset() {
        return chapterOffset;
    }

    /* 设置章节对象 */
    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /* 获取章节对象 */
    public Chapter getChapter() {
        return chapter;
    }

    /* 设置书籍对象 */
    public void setBook(Book book) {
        this.book = book;
    }

    /* 获取书籍对象 */
    public Book getBook() {
        return book;
    }

    /* 设置总页数 */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /* 获取总页数 */
    public int getTotalPages() {
        return totalPages;
    }

    /* 设置是否有标题 */
    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    /* 是否有标题 */
    public boolean hasTitle() {
        return hasTitle;
    }

    /* 设置是否有页脚 */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /* 是否有页脚 */
    public boolean hasFooter() {
        return hasFooter;
    }

    /* 设置页面集合 */
    public void setPageList(List<ChapterLayout> pageList) {
        this.pageList = pageList;
    }

    /* 获取页面集合 */
    public List<ChapterLayout> getPageList() {
        return pageList;
    }

    /* 获取章节 pageList size */
    public int getPageCount() {
        // Counts the current pageList, which after setPageList is the caller's list itself, not a
        // copy.
        return pageList.size();
    }


    /* 页码变化，空实现 */
    public void onPageChange(int page) {

    }

    /* 设置页码 */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /* 获取页面索引 */
    public int getPageIndex() {
        return pageIndex;
    }

    /* 设置高度 */
    public void setContentHeight(float height) {
        this.contentHeight = height;
    }

    /* 获取高度 */
    public float getContentHeight() {
        return contentHeight;
    }

    /* 获取调整后的高度 */
    public float getAdjustedHeight(boolean flag) {
        // With the flag set, the height comes from the line count instead of contentHeight: 50
        // lines give 50 * 0.4 = 20.0. Without the flag, contentHeight is returned as stored.
        return flag ? getTotalLines() * 0.4f : contentHeight;
    }

    /* 获取标题画笔 */
    public Paint getTitlePaint() {
        return titlePaint;
    }

    /* 设置起始页码 */
    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    /* 获取起始页码 */
    public int getPageStart() {
        return pageStart;
    }

    /* 设置行高 */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /* 设置字体大小 */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /* 设置顶部边距 */
    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    /* 设置底部边距 */
    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /* 获取文本画笔 */
    public Paint getTextPaint() {
        return textPaint;
    }

    /* 获取信息画笔 */
    public Paint getInfoPaint() {
        return infoPaint;
    }

    /* 获取总行数 */
    public int getTotalLines() {
        return totalLines;
    }

    /* 设置总行数 */
    public void setTotalLines(int totalLines) {
        this.totalLines = totalLines;
    }

    /* 设置标签对 */
    public void setLabelPair(StringPair labelPair) {
        this.labelPair = labelPair;
    }

    /* 获取行高 */
    public float getLineHeight() {
        return lineHeight;
    }

    /* 获取标签对 */
    public StringPair getLabelPair() {
        return labelPair;
    }

    /* 获取字体大小 */
    public int getTextSize() {
        return textSize;
    }

    /* 获取列数 */
    public int getColumnCount() {
        return columnCount;
    }

    /* 设置列数 */
    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    /* 获取行数 */
    public int getRowCount() {
        return rowCount;
    }

    /* 设置行数 */
    public void setRowCount(int count) {
        this.rowCount = count;
    }

    /* 获取总行数 */
    public int getRowTotal() {
        // Returns rowCount, the same value as getRowCount; no separate total is stored.
        return rowCount;
    }

    /* 获取顶部边距 */
    public float getTopMargin() {
        return topMargin;
    }

    /* 获取底部边距 */
    public float getBottomMargin() {
        return bottomMargin;
    }

    /* 获取滚动偏移 */
    public float getScrollOffset() {
        return scrollOffset;
    }

    /* 设置滚动偏移 */
    public void setScrollOffset(float offset) {
        this.scrollOffset = offset;
    }

    /* 清除点击区域 */
    public void clearClickAreas(int index) {
        // Empties the level's map but leaves it registered in clickAreas, so addClickArea reuses
        // it; an unknown level or an empty array does nothing.
        if (clickAreas != null && clickAreas.size() > 0) {
            HashMap<String, PageInfo> map = clickAreas.get(index);
            if (map != null) {
                map.clear();
            }
        }
    }

    /* 查找点击区域 */
    public PageInfo findClickArea(ReadContext readContext) {
        // The last matching entry wins. HashMap iteration order is unspecified, so when bounds
        // overlap, which entry is chosen is not fixed.
        PageInfo clickReadInfo = null;
        try {
            // Without a touch event there is no point to test, so the result is null.
            if (readContext == null || readContext.getEvent() == null) {
                return null;
            }

            if (clickAreas == null || clickAreas.size() <= 0) {
                return null;
            }

            HashMap<String, PageInfo> clickInfos = clickAreas.get(readContext.getLevel());
            if (clickInfos == null || clickInfos.size() <= 0) {
                return null;
            }

            float x = readContext.getEvent().getX();
            // In double-page mode, the touch y is reduced by the value
            // ReadingSettings.resolveBackgroundColor returns for the context; otherwise y is used
            // as is.
            float y = readContext.getEvent().getY() - (ReadingSettings.getInstance().isDoublePage() ? ReadingSettings.getInstance().resolveBackgroundColor(context) : 0);

            for (PageInfo readInfo : clickInfos.values()) {
                RectF rectF;
                // With a nonzero speed in double-page mode, a shifted copy is tested so the stored
                // bounds stay unchanged. For example, top 100 and bottom 150 with speed 20 are
                // tested as 80 to 130.
                if (readContext.getSpeed() != 0 && ReadingSettings.getInstance().isDoublePage()) {
                    rectF = new RectF();
                    rectF.left = readInfo.getBounds().left;
                    rectF.top = readInfo.getBounds().top - readContext.getSpeed();
                    rectF.right = readInfo.getBounds().right;
                    rectF.bottom = readInfo.getBounds().bottom - readContext.getSpeed();
                } else {
                    rectF = readInfo.getBounds();
                }
                if (rectF.contains(x, y)) {
                    clickReadInfo = readInfo;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and ends the scan; a match found before it still goes
            // through the check below.
            e.printStackTrace();
        }

        // Only entries with a non-empty title and a page index above 0 are returned; a hit on any
        // other entry yields null.
        if (clickReadInfo != null && !TextUtils.isEmpty(clickReadInfo.getTitle()) && clickReadInfo.getPageIndex() > 0) {
            return clickReadInfo;
        }

        return null;
    }

    /* 添加点击区域 */
    public void addClickArea(long onTouch, long onDrop, int level, int index, int pageIndex, String title, RectF bounds, int chapterIndex, int pageOfChapter) {
        // Entries are grouped by level and keyed by the title followed by the index, so title
        // "Note" with index 2 is stored under "Note2". Adding the same title and index again
        // replaces the earlier entry.
        if (clickAreas == null) {
            return;
        }
        HashMap<String, PageInfo> areaMap = clickAreas.get(level);

        if (areaMap == null) {
            areaMap = new HashMap<>();
            clickAreas.put(level, areaMap);
        }

        PageInfo clickReadInfo = new PageInfo();
        clickReadInfo.setBounds(bounds);
        clickReadInfo.setTitle(title);
        // onTouch and onDrop go to onStart and onStop, chapterIndex is stored through setOffset,
        // and pageOfChapter through setLineCount.
        clickReadInfo.onStart(onTouch);
        clickReadInfo.onStop(onDrop);
        clickReadInfo.setPageIndex(pageIndex);
        clickReadInfo.setOffset(chapterIndex);
        clickReadInfo.setLineCount(pageOfChapter);
        areaMap.put(title + index, clickReadInfo);
    }

    /* 查找点击区域 */
    public ViewBounds findHitRegion(ReadContext readContext) {
        // Unlike findClickArea, this returns the first area in insertion order whose bounds
        // contain the point, with no title or page filter; any exception ends in null.
        if (readContext == null) {
            return null;
        }

        try {
            if (hitRegions.size() <= 0) {
                return null;
            }

            MotionEvent event = readContext.getEvent();
            if (event == null) {
                return null;
            }

            List<ViewBounds> areaList = hitRegions.get(readContext.getLevel());
            if (areaList == null || areaList.size() <= 0) {
                return null;
            }

            Iterator<ViewBounds> iterator = areaList.iterator();

            float x = event.getX();
            float y = event.getY() - (ReadingSettings.getInstance().isDoublePage() ? ReadingSettings.getInstance().resolveBackgroundColor(context) : 0);
            RectF rectF = null;
            // One RectF is reused for every shifted test, so each call allocates at most one.
            boolean needAdjust = readContext.getSpeed() != 0 && ReadingSettings.getInstance().isDoublePage();

            while (iterator.hasNext()) {
                ViewBounds clickReadArea = iterator.next();
                if (clickReadArea != null) {
                    if (needAdjust) {
                        if (rectF == null) {
                            rectF = new RectF();
                        } else {
                            rectF.setEmpty();
                        }
                        rectF.left = clickReadArea.getBounds().left;
                        rectF.top = clickReadArea.getBounds().top - readContext.getSpeed();
                        rectF.right = clickReadArea.getBounds().right;
                        rectF.bottom = clickReadArea.getBounds().bottom - readContext.getSpeed();

                        if (rectF.contains(x, y)) {
                            return clickReadArea;
                        }
                    } else if (clickReadArea.getBounds().contains(x, y)) {
                        return clickReadArea;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* 添加点击区域 */
    public void addHitRegion(int level, ViewBounds bounds) {
        // Null bounds and negative levels are ignored. Otherwise the bounds are appended to the
        // level's list, which is created on first use; the same bounds added twice appears twice.
        if (bounds == null || level < 0) {
            return;
        }
        ArrayList<ViewBounds> areaList = hitRegions.get(level);
        if (areaList != null) {
            areaList.add(bounds);
            return;
        }
        areaList = new ArrayList<>();
        areaList.add(bounds);
        hitRegions.put(level, areaList);
    }

    /* 清除点击区域 */
    public void clearHitRegions(int level) {
        // Clears the list in place and keeps it registered under the level, so the next
        // addHitRegion appends to that same list.
        if (hitRegions.size() <= 0) {
            return;
        }

        List<ViewBounds> areaList = hitRegions.get(level);
        if (areaList != null && areaList.size() > 0) {
            areaList.clear();
        }
    }

    /* 设置页偏移 */
    public void setPageOffset(int offset) {
        pageOffset = offset;
    }

    /* 获取页偏移 */
    public int getPageOffset() {
        return pageOffset;
    }

    /* 设置阅读进度 */
    public void setReadProgress(int progress) {
        this.readProgress = progress;
    }

    /* 获取阅读进度 */
    public int getReadProgress() {
        return readProgress;
    }

    /* 设置文本行 */
    public void setTextLines(String[] lines) {
        textLines = lines;
    }

    /* 获取文本行 */
    public String[] getTextLines() {
        return textLines;
    }

    /* 获取行文本 */
    public PageRange2 getLayoutLine(int index) {
        // A negative or out-of-range index gives null rather than throwing.
        if (index >= 0 && layoutLines != null && index < layoutLines.size()) {
            return layoutLines.get(index);
        }
        return null;
    }

    /* 获取行文本 */
    public String findLineTextById(String id) {
        // Finds the first line whose label equals id and returns the trimmed text at
        // textLines[line.column]. If that column is out of range, the search stops and returns
        // null instead of trying later lines. A null textLines throws inside the try and also ends
        // in null.
        if (layoutLines == null || layoutLines.size() == 0 || TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            for (int i = 0; i < layoutLines.size(); i++) {
                PageRange2 line = layoutLines.get(i);
                if (TextUtils.equals(line.label, id)) {
                    if (textLines.length > 0 && line.column >= 0 && line.column < textLines.length) {
                        return ReadTextUtils.trimSpaces(textLines[line.column]);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* 添加行文本 */
    public void addLayoutLine(PageRange2 line) {
        if (line != null) {
            layoutLines.add(line);
        }
    }

    /* 清空行文本 */
    public void clearLayoutLines() {
        layoutLines.clear();
    }

    /* 获取行文本 */
    public PageRange2 getLastLayoutLine() {
        // Returns the most recently added line, or null when there are none.
        if (layoutLines != null && layoutLines.size() != 0) {
            return layoutLines.get(layoutLines.size() - 1);
        }
        return null;
    }

    /* 根据结束位置查找行文本 */
    public PageRange2 findLineExact(int label) {
        // Matches only a line whose end equals label exactly; findLineByEnd below accepts any line
        // ending at or past it.
        for (int i = 0; i < layoutLines.size(); i++) {
            PageRange2 line = layoutLines.get(i);
            if (label == line.end) {
                return line;
            }
        }
        return null;
    }

    /* 根据结束位置查找行文本 */
    public PageRange2 findLineByEnd(int label) {
        // Returns the first line in list order whose end is at or past label. With ends 10, 25 and
        // 40, a label of 12 gives the line ending at 25, and 41 gives null.
        for (int i = 0; i < layoutLines.size(); i++) {
            if (label <= layoutLines.get(i).end) {
                return layoutLines.get(i);
            }
        }
        return null;
    }

    /* 判断是否同一章节 */
    public boolean isSameChapter(Chapter chapter) {
        // Both the chapter id and the sequence must match the stored chapter; with no stored
        // chapter the result is false.
        return this.chapter != null && this.chapter.getChapterId() == chapter.getChapterId() && this.chapter.getSequence() == chapter.getSequence();
    }

    /* 判断是否同一章节id */
    public boolean isCurrentChapterId(long chapterId) {
        return this.chapter != null && this.chapter.getChapterId() == chapterId;
    }

    /* 判断是否同一章节序号 */
    public boolean isCurrentSequence(int sequence) {
        return this.chapter != null && this.chapter.getSequence() == sequence;
    }

    /* 获取章节id */
    public long getChapterId() {
        // Returns 0 while no chapter is set; getChapterSequence does the same.
        return chapter != null ? chapter.getChapterId() : 0;
    }

    /* 获取章节序号 */
    public int getChapterSequence() {
        return chapter != null ? chapter.getSequence() : 0;
    }

    /* 获取书籍id */
    public long getBookId() {
        // The book id is read from the chapter, not from book, so it is 0 whenever no chapter is
        // set, even if book is set.
        return chapter != null ? chapter.getBookId() : 0;
    }

    /* 获取书籍站点id */
    public int getBookSite() {
        // The site, unlike the book id, is read from book.
        return book != null ? book.getSite() : 0;
    }

    /* 获取角色列表 */
    public List<ChapterRoleBean> getRoleList() {
        return ReadTextUtils.getRoles(roleInfo);
    }

    /* 获取角色文本 */
    public String getRoleText() {
        return ReadTextUtils.getText(roleInfo);
    }

    /* 设置章节角色 */
    public void setRoleInfo(ChapterRoles roleInfo) {
        this.roleInfo = roleInfo;
    }

    /* 释放页面绘制器 */
    public void releasePageDrawer() {
        // Frees the drawer's bitmaps and clears pageList, which may be the caller's list after
        // setPageList. The drawer object is kept so initPageDrawer can reuse it, and errors are
        // printed and swallowed.
        try {
            if (pageDrawer != null) {
                pageDrawer.recycleBitmaps();
            }
            pageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 初始化页面绘制器 */
    public void initPageDrawer(short pageMode, PageItem pageDrawer1Look, PageItem pageDrawer2Look) {
        // Creates the drawer once, then pushes the mode, book and chapter held at the time of the
        // call, so setBook and setChapter must run first for the drawer to see them. The mode
        // argument goes only to the drawer, not to the pageMode field.
        if (pageDrawer == null) {
            pageDrawer = new ChapterOverlayDrawer(context, this);
        }
        pageDrawer.setState(pageMode);
        pageDrawer.setBook(book);
        pageDrawer.setChapter(chapter);
        pageDrawer.setDrawers(pageDrawer1Look, pageDrawer2Look);
    }

    /* 获取页面绘制器 */
    public ChapterOverlayDrawer getPageDrawer() {
        return pageDrawer;
    }

    /* 设置断点 */
    public void setBreakPoints(List<Integer> breakPoints) {
        this.breakPoints = breakPoints;
    }

    /* 获取断点 */
    public List<Integer> getBreakPoints() {
        return breakPoints;
    }

    /* 设置段落列表 */
    public void setParagraphList(List<ChapterContent2> paragraphList) {
        this.paragraphList = paragraphList;
    }

    /* 获取段落列表 */
    public List<ChapterContent2> getParagraphList() {
        return paragraphList;
    }

    /* 更新页面样式 */
    public void updatePageStyle() {
        // Records the index that isPageStyleChanged later compares against; a missing drawer
        // counts as no VIP hint and gives 1.
        if (pageMode == 0) {
            pageStyleIndex = 0;
            return;
        }
        pageStyleIndex = pageDrawer != null && pageDrawer.shouldShowVipHint(pageMode) ? 2 : 1;
    }

    /* 判断页面样式是否变化 */
    public boolean isPageStyleChanged() {
        // Recomputes the index the same way as updatePageStyle and reports whether it differs from
        // the cached one: cached 1 with a drawer now showing the hint gives 2, so the result is
        // true. The cache is not updated here, so it keeps reporting true until updatePageStyle
        // runs.
        if (pageMode == 0) {
            return false;
        }
        return (pageDrawer.shouldShowVipHint(pageMode) ? 2 : 1) != pageStyleIndex;
    }

    /* 字符串对 */
    public static class StringPair {
        public String first;
        public String second;

        /**
         * Plain holder for two strings, stored as given with no null checks.
         */
        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }
}
