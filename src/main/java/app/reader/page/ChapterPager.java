/*
 * Lays out a chapter's text into pages and draws a single page onto a Canvas. Each loaded chapter
 * gets a ReadPageState cached in pageViews, which is kept sorted by chapter sequence and capped at
 * ten entries. loadChapter snapshots the reading settings into the state, splits the content with
 * buildLines and breaks it into rows and pages with layoutChapter; paginate and addEndLine may
 * then append end tiles and a recommendation entry. drawPage and drawLines render one page of a
 * state, with justification, highlights, hit regions and selection drawing. The refresh methods
 * reapply style and rerun layout when settings change, and the touch queries delegate to a
 * SelectionRenderer that drawLines creates lazily.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.drawer.TitlePageDrawer;

import app.watermark.ZeroWidthTagCodec;
import app.net.api.ReaderApi;
import app.reader.layout.ChapterContent2;
import app.reader.layout.ChapterLayout;
import app.reader.layout.ChapterRoles;
import app.reader.layout.PageData;
import app.reader.layout.PageInfo;
import app.reader.layout.PageRange;
import app.reader.layout.PageRange2;
import app.reader.layout.PageRegion;
import app.reader.layout.ReadContext;
import app.reader.layout.ReadDrawerInfo;
import app.reader.layout.Tile;
import app.reader.layout.ViewBounds;
import app.reader.chapterbuy.BackgroundDrawer;
import app.reader.chapterbuy.ChapterEndView;
import app.reader.chapterbuy.ChapterFooterHolder;
import app.reader.chapterbuy.ChapterOverlayDrawer;
import app.reader.chapterbuy.CommentBadgeDrawer;
import app.reader.chapterbuy.PageItem;
import app.reader.chapterbuy.RollDrawer;
import app.reader.chapterbuy.SelectionRenderer;
import app.reader.chapterbuy.Watermark;
import app.readtime.listener.ReadEventDispatcher;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import g.t.o.t.p.tagspan.EndPageManager;
import app.teenager.TeenagerManager;
import app.util4.AntiDebugChecker;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DensityUtils;
import app.util4.Md5Utils;
import app.watermark2.WatermarkManager;
import app.theme.ThemeResources;

import common.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared drawers, paints and the page-state cache for one reader view; all page states it builds
 * share the header and footer drawers given to initPageDrawer.
 */
public class ChapterPager {
    /**
     * Page-mode value for which buildLines loads cached chapter content and builds a truncated
     * preview through buildPageText; isUnloaded tests for it.
     */
    private static final short STATE_LOADING = -1;
    /**
     * getLineIndexAt only searches the page list when pageMode equals this value; in any other
     * mode it returns 0.
     */
    private static final int MODE_SINGLE = 1;

    public final BackgroundDrawer backgroundDrawer;
    public final ChapterEndView endDrawer;
    public final ChapterFooterHolder coverDrawer;
    public final TitlePageDrawer titleDrawer;
    public final Paint fillPaint;
    public final Context context;
    /**
     * Kept sorted by chapter sequence by addPage and held to at most ten entries by obtainPage and
     * addPage. A copy-on-write list iterates over a snapshot, so the loops that remove an entry
     * and then break do not disturb the iteration.
     */
    public final CopyOnWriteArrayList<ReadPageState> pageViews;
    public final ReadingSettings settings;
    public final PageItem headerDrawer;
    public final PageItem footerDrawer;
    /**
     * Passed to RoleNameMatcher in layoutChapter; stays null until setLayoutHelper is called.
     */
    public BookRoleIdParser layoutHelper;
    public int pageMode = MODE_SINGLE;


    /**
     * Created lazily in drawLines the first time a marked page is drawn; until then the touch
     * queries return RequestCodes.NO_TARGET or null.
     */
    public SelectionRenderer touchHandler;
    public int marginLeft;
    public int marginTop;
    /**
     * Static, so one value is shared by every instance; setIndent replaces it from the preference
     * and updateIndentWidth may rebuild it from spaces.
     */
    public static String indentText = ReadTextUtils.indent;
    public static final int topMargin = ClickUtils.dp(8f);
    public static final int bottomMargin = ClickUtils.dp(20f);
    /**
     * Retry budget shared by trimBreakBefore and trimBreakAt. Each call chain may step back four
     * times; the next call then resets it to 4 and returns 0, which layoutChapter treats as "no
     * better break". Because it is static, concurrent layouts on different threads would share it.
     */
    public static int breakRetries = 4;
    /**
     * Orders states by ascending chapter sequence by subtraction, which is exact while the
     * difference of two sequences fits in an int.
     */
    public final Comparator<ReadPageState> sequenceComparator = (first, second) ->
            first.getChapter().getSequence() - second.getChapter().getSequence();
    public RoleOffsetRecorder highlighter;
    public RollDrawer tipDrawer;
    public CommentBadgeDrawer markDrawer;

    /**
     * initDimens runs first so that marginLeft, marginTop and indentText are set before any drawer
     * or layout code reads them.
     */
    public ChapterPager(Context context) {
        this.context = context;
        settings = ReadingSettings.getInstance();
        pageViews = new CopyOnWriteArrayList<>();
        initDimens();
        this.backgroundDrawer = new BackgroundDrawer(context);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // The drawer factory returns a PageItem for each numeric kind; the casts require kinds 4,
        // 5 and 7 to produce the cover, title and end drawer types respectively.
        DrawerTouchHelper instance = DrawerTouchHelper.INSTANCE;
        coverDrawer = (ChapterFooterHolder) instance.createDrawer(4);
        titleDrawer = (TitlePageDrawer) instance.createDrawer(5);
        headerDrawer = instance.createDrawer(1);
        footerDrawer = instance.createDrawer(2);
        endDrawer = (ChapterEndView) instance.createDrawer(7);
    }

    // Steps the break position back while the character before it is in the set, with a bounded number of retries.
    public static int trimBreakBefore(String text, int end) {
        // Once the budget is spent the counter is reset and 0 is returned instead of a position.
        if (breakRetries <= 0) {
            breakRetries = 4;
            return 0;
        }
        // Only positions strictly inside the text are examined; end 0 or an end at or past the
        // length returns end unchanged.
        if (text.length() > end && end > 0) {
            int prev = end - 1;
            if ("".contains(text.substring(prev, end))) {
                breakRetries--;
                return trimBreakBefore(text, prev);
            }
        }
        breakRetries = 4;
        return end;
    }

    /**
     * Tries the "character before" rule first and returns as soon as it moves the position.
     * Otherwise it tries the "character at" rule, and if that moves, applies the "before" rule
     * again from the new spot. When neither rule matches, end comes back unchanged and
     * layoutChapter keeps breakText's result.
     */
    public static int findBreakPosition(String text, int end) {
        int before = trimBreakBefore(text, end);
        if (before != end) {
            return before;
        }
        int at = trimBreakAt(text, before);
        if (at == before) {
            return at;
        }
        return trimBreakBefore(text, at);
    }

    // Steps the break position back while the character at it is in the set, with a bounded number of retries.
    public static int trimBreakAt(String text, int end) {
        // Same budget handling as trimBreakBefore: after four steps the result collapses to 0.
        if (breakRetries <= 0) {
            breakRetries = 4;
            return 0;
        }
        // Checks the character at end itself (end to end + 1), so end must be below the length for
        // substring to succeed.
        if (text.length() > end && end > 0
                && ""
                .contains(text.substring(end, end + 1))) {
            breakRetries--;
            return trimBreakAt(text, end - 1);
        }
        breakRetries = 4;
        return end;
    }

    /**
     * Releases bitmaps, caches and each cached state's page drawer, but leaves the states in
     * pageViews; clearPages also empties the list. Any failure is printed and swallowed.
     */
    public void recycle() {
        try {
            if (backgroundDrawer != null) {
                backgroundDrawer.releaseBitmap();
            }
            if (markDrawer != null) {
                markDrawer.releaseCache();
            }
            if (headerDrawer != null) {
                headerDrawer.recycle();
            }
            if (footerDrawer != null) {
                footerDrawer.recycle();
            }
            if (endDrawer != null) {
                endDrawer.recycle();
            }
            if (pageViews != null && pageViews.size() > 0) {
                for (ReadPageState view : pageViews) {
                    view.releasePageDrawer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the settings snapshot that loadChapter stored in the state with the current values:
     * pageStart/paddingVertical, totalPages/paddingHorizontal, readProgress/font style,
     * scrollOffset/line spacing, pageOffset/font size, chapterTitle/font face, vertical/indent
     * preference, hasTitle and hasFooter against the two comment preferences,
     * textSize/orientation, plus the state's own style flag. Any single mismatch, or different
     * chapter content, makes it true. Title pages (chapterOffset 1) are never reported as changed.
     */
    public final boolean isPageChanged(ReadPageState pageState, Chapter chapter) {
        if (pageState.getChapterOffset() == 1) return false;
        return !pageState.getChapter().isEqualsContent(chapter) ||
                pageState.getPageStart() != settings.getPaddingVertical() ||
                pageState.getTotalPages() != settings.getPaddingHorizontal() ||
                pageState.getReadProgress() != AppPrefs.getFontStyle() ||
                pageState.getScrollOffset() != settings.getLineSpacing() ||
                pageState.getPageOffset() != settings.getFontSize() ||
                !pageState.getChapterTitle().equals(AppPrefs.getFontTypeFaceR()) ||
                pageState.isVertical() != AppPrefs.isReadPartStartSpace() ||
                pageState.hasTitle() != AppPrefs.isReadChapterComment() ||
                pageState.hasFooter() != AppPrefs.isReaderChapterComment() ||
                pageState.getTextSize() != AppPrefs.getReadScreenOrientation() ||
                pageState.isPageStyleChanged();
    }

    /**
     * Returns marginLeft when there is no color scheme, or when neither double-page nor night mode
     * is on; otherwise 0. The result is subtracted from the page height in applyPageStyle and
     * buildPageText.
     */
    public final int getTopInset() {
        if (settings.getColorScheme() == null ||
                (!settings.isDoublePage() && !settings.isNightMode()))
            return marginLeft;
        else
            return 0;
    }

    /**
     * True for chapterOffset 0, which loadChapter assigns to ordinary chapters loaded in page mode
     * 0; only those states get end tiles through layoutIfNeeded.
     */
    public final boolean isBlankPage(ReadPageState state) {
        return state != null && state.getChapterOffset() == 0;
    }

    /**
     * The end drawer binds to the chapter and book and returns a measured offset, which paginate
     * receives as its bottom edge.
     */
    public int getEndPageOffset(long id, int bookId) {
        return endDrawer.bindAndMeasure(id, bookId);
    }

    /**
     * Tests only the vertical position of the touch against the row rectangles that buildLineRect
     * stored while the page was drawn, so it stays false for a page that has not been drawn yet.
     * lineIndex here is a page index within the chapter.
     */
    public boolean isTouchOnLine(int pageIndex, int lineIndex, MotionEvent e) {
        if (lineIndex < 0 || e == null) return false;
        if (TeenagerManager.isTeenagerMode()) {
            return false;
        }
        ReadPageState state = findPageAt(pageIndex);
        if (state == null || state.getPageList() == null ||
                state.getPageList().size() <= lineIndex) return false;
        ChapterLayout value = state.getPageList().get(lineIndex);
        if (value == null || value.lineBounds == null ||
                value.lineBounds.size() == 0) return false;
        for (int j = 0; j < value.lineBounds.size(); j++) {
            RectF r = value.lineBounds.valueAt(j);
            if (r != null && (e.getY() >= r.top && e.getY() <= r.bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan returning the first state whose sequence matches, or null when the cache is
     * empty or has no match.
     */
    public ReadPageState findPageAt(int index) {
        if (pageViews == null || pageViews.size() == 0) return null;
        ReadPageState info = null;
        for (ReadPageState value : pageViews) {
            if (value.isCurrentSequence(index)) {
                info = value;
                break;
            }
        }
        return info;
    }

    /**
     * Linear search that compares unboxed values; a null list gives false.
     */
    public final boolean containsIndex(List<Integer> list, int index) {
        if (list == null) return false;
        boolean contain = false;
        for (Integer i : list) {
            if (i == index) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Looks up the state for the same chapter. If shouldRemovePage says it is outdated, the state
     * is dropped and its drawer released. It returns the state only when one exists and is kept,
     * so a non-null result means the cached layout is still usable.
     */
    public final ReadPageState removePage(Chapter chapter, int mode, boolean force) {
        ReadPageState stateView = null;
        if (pageViews != null && pageViews.size() != 0 && chapter != null) {
            for (ReadPageState value : pageViews) {
                if (value.isSameChapter(chapter)) {
                    stateView = value;
                    break;
                }
            }
            if (stateView != null && shouldRemovePage(chapter, mode, stateView, force)) {
                pageViews.remove(stateView);
                stateView.releasePageDrawer();
                stateView = null;
            }
        }
        return stateView;
    }

    /**
     * Pages created by paginate and addEndLine use pageCount -100 and carry no text rows; this
     * reports whether the given page index is one of them.
     */
    public boolean isPlaceholderLine(int pageIndex, int lineIndex) {
        if (lineIndex < 0) {
            return false;
        }
        boolean isPlaceHolder = false;
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getPageList() != null &&
                    state.getPageList().size() > lineIndex) {
                ChapterLayout l = state.getPageList().get(lineIndex);
                if (l.pageCount == -100) {
                    isPlaceHolder = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlaceHolder;
    }

    /**
     * Matches states by chapter id (isCurrentChapterId) even though the parameter is called time.
     */
    public final ReadPageState findPageByTime(long time) {
        ReadPageState info = null;
        if (pageViews == null || pageViews.size() == 0) return null;
        for (ReadPageState value : pageViews) {
            if (value.isCurrentChapterId(time)) {
                info = value;
                break;
            }
        }
        return info;
    }

    /**
     * Returns a state to fill for the given sequence. An existing one is taken out of the list so
     * addPage can reinsert it after re-sorting. With fewer than ten cached states a new one is
     * created. With ten, the entry farthest from the request is reused: seqs 1..10 and a request
     * for 11 reuses the state of seq 1, and a request for 0 reuses the state of seq 10. A sequence
     * inside the range with no match falls through to a fresh state.
     */
    public final ReadPageState obtainPage(int pageSequence) {
        ReadPageState state = null;
        for (ReadPageState value : pageViews) {
            if (value.isCurrentSequence(pageSequence)) {
                state = value;
                break;
            }
        }
        if (state == null) {
            if (pageViews.size() < 10) {
                state = new ReadPageState(context);
            } else {
                if (pageViews.get(pageViews.size() - 1).getChapter().getSequence() < pageSequence) {
                    state = pageViews.remove(0);
                } else if (pageViews.get(0).getChapter().getSequence() > pageSequence) {
                    state = pageViews.remove(pageViews.size() - 1);
                }
            }
        } else {
            pageViews.remove(state);
        }
        if (state == null) {
            state = new ReadPageState(context);
        }
        return state;
    }

    /**
     * True when index is the last text page directly before a tile page (complete, pageCount
     * -100), after skipping a trailing end-recommendation entry. Example: five entries with the
     * last ready gives offset 1, so index 2 is checked against entry 3.
     */
    public final boolean isSpecialEndLine(int index, List<ChapterLayout> chapterLayouts) {
        int offset = chapterLayouts.get(chapterLayouts.size() - 1).ready ? 1 : 0;
        return ((index == chapterLayouts.size() - 2 - offset) &&
                (chapterLayouts.get(index + 1).complete &&
                        chapterLayouts.get(index + 1).pageCount == -100));
    }

    public List<ReadPageState> getPages() {
        return pageViews;
    }

    /**
     * Only rows of page 0 that lie within the first range, up to its end row, count as title rows,
     * so drawLines draws them with the title paint.
     */
    public final boolean isFirstParagraphLine(int lineIndex, ChapterLayout chapterLayout, int absIndex) {
        if (lineIndex != 0 || chapterLayout == null) return false;
        PageRange2 range = chapterLayout.ranges.get(0);
        return absIndex >= 0 && absIndex <= range.end;
    }

    /**
     * Sums the character counts (lastIndex) of every page. With bottom set, it adds the number of
     * source lines minus one, presumably one separator per paragraph. A negative pageIndex
     * switches the lookup to chapter id, using lineIndex as that id.
     */
    public int getLineCount(int pageIndex, int lineIndex, boolean bottom) {
        int count = 0;
        try {
            ReadPageState state;
            if (pageIndex >= 0) {
                state = findPageAt(pageIndex);
            } else {
                state = findPageByTime(lineIndex);
            }
            if (state == null || state.getPageList() == null) {
                return count;
            }
            if (state.getPageList().size() <= 0) return count;
            for (int i = 0; i < state.getPageList().size(); i++) {
                count += state.getPageList().get(i).lastIndex;
            }
            if (bottom) {
                count += state.getTextLines().length - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns RequestCodes.NO_TARGET until touchHandler exists.
     */
    public int getTouchOffset(MotionEvent event) {
        int offset = RequestCodes.NO_TARGET;
        if (touchHandler != null) {
            offset = touchHandler.getTouchTarget(event);
        }
        return offset;
    }

    public final int getColorValue(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public int getTouchCharIndex(MotionEvent event, int lineIndex) {
        int offset = RequestCodes.NO_TARGET;
        if (touchHandler != null) {
            offset = touchHandler.getTouchTargetAtLine(event, lineIndex);
        }
        return offset;
    }

    /**
     * Snapshot of the current selection state from the renderer, or null before anything was drawn
     * in marked mode.
     */
    public ReadContext getCurrentTouchPoint() {
        ReadContext context = null;
        if (touchHandler != null) {
            context = touchHandler.createSnapshot();
        }
        return context;
    }

    /**
     * Returns the page's starting character offset (firstIndex), not a pixel position; 0 when the
     * page is missing.
     */
    public int getLineTop(int pageIndex, int lineIndex) {
        int top = 0;
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getPageList() != null) {
                if (lineIndex < state.getPageList().size())
                    top = state.getPageList().get(lineIndex).firstIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * Character offset of the page midpoint, rounding up: firstIndex 120 and lastIndex 45 give 120
     * + ceil(22.5) = 143.
     */
    public int getLineCenter(int pageIndex, int lineIndex) {
        int advance = 0;
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getPageList() != null) {
                if (lineIndex < state.getPageList().size()) {
                    int start = state.getPageList().get(lineIndex).firstIndex;
                    int length = state.getPageList().get(lineIndex).lastIndex;
                    if (length >= 0) {
                        advance = start + (int) Math.ceil((double) length / 2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advance;
    }

    /**
     * Anchor for paginate: the first page already marked complete, which is where an earlier
     * pagination placed its first tile. Without one it is the last page, or the one before it when
     * the last entry is the end-recommendation entry and there is more than one page.
     */
    public final ChapterLayout findFirstLineOfParagraph(List<ChapterLayout> lines) {
        for (int i = 0; i < lines.size(); i++) {
            ChapterLayout paragraph = lines.get(i);
            if (paragraph.complete) {
                return paragraph;
            }
        }
        ChapterLayout paragraph = lines.get(lines.size() - 1);
        if (paragraph.ready && lines.size() > 1) {
            paragraph = lines.get(lines.size() - 2);
        }
        return paragraph;
    }

    /**
     * Builds, or keeps, the laid-out state for one chapter and stores it in the cache.
     */
    public void loadChapter(short pageMode, String content, ChapterRoles roleInfo,
                            Book book, Chapter chapter, ReadEventDispatcher listener, boolean
                                    playing, VipContentCache cache, boolean isLast) {
        // The lock is a string literal; literals are interned, so every ChapterPager instance, and
        // any other code locking the same literal, shares this lock.
        synchronized ("load_sync") {
            // A non-null result from removePage means a valid layout already exists, so nothing is
            // rebuilt.
            if (removeChapterAt(chapter, pageMode, isLast)) {
                return;
            }
            ReadPageState state = obtainPage(chapter.getSequence());
            state.setLastPage(isLast);
            state.setLoading(playing);
            state.setPageMode(pageMode);
            state.setBook(book);
            state.setChapter(chapter);
            // These setters and the ones after them record the settings that isPageChanged later
            // compares, so a stale layout can be detected.
            state.setReadProgress(AppPrefs.getFontStyle());
            state.setTotalPages(settings.getPaddingHorizontal());
            state.setPageStart(settings.getPaddingVertical());
            // Chapter type 1 gives offset 1 (title page) and type 3 gives offset 3 (RollDrawer
            // page). Other types get 2 in a nonzero page mode and 0 in page mode 0. drawPage and
            // layoutChapter branch on this value.
            int chapterOffset = 0;
            if (chapter.getType() == 1) {
                chapterOffset = 1;
            } else if (chapter.getType() == 3) {
                chapterOffset = 3;
            } else {
                if (pageMode != 0) {
                    chapterOffset = 2;
                }
            }
            state.setChapterOffset(chapterOffset);
            state.initPageDrawer(pageMode, headerDrawer, footerDrawer);
            state.setScrollOffset(settings.getLineSpacing());
            // Must run before buildLines and layoutChapter, because buildPageText and the
            // row-breaking read the paint sizes, row width, column height and line heights that
            // applyPageStyle sets.
            applyPageStyle(state);
            applyFont(state);
            state.setPageOffset(settings.getFontSize());
            state.setTextSize(AppPrefs.getReadScreenOrientation());
            state.setVertical(AppPrefs.isReadPartStartSpace());
            state.setHasTitle(AppPrefs.isReadChapterComment());
            state.setHasFooter(AppPrefs.isReaderChapterComment());
            state.updatePageStyle();
            state.setRoleInfo(roleInfo);
            state.setTextLines(buildLines(pageMode, content, ReadTextUtils.getText(roleInfo),
                    chapter,
                    state, cache));
            // layoutChapter resets the row and page lists and refills them from the text lines set
            // just above.
            layoutChapter(state);
            // Only ordinary mode-0 chapters get end tiles appended.
            if (isBlankPage(state)) {
                layoutIfNeeded(state);
            }
            // Adds the end-recommendation entry after any tiles, so it stays the last entry of the
            // page list.
            if (state.isLoading()) {
                addEndLine(state.getPageList(), (int) state.getBookId());
            }
            addPage(state);
        }
    }

    /**
     * Despite the name, drawLines and buildLineRect use this value as the left x of every text
     * row.
     */
    public final int getStatusBarHeight() {
        return ReadingSettings.getInstance().getAdjustedWidth(context);
    }

    /**
     * Appends end tiles to a mode-0 state, using the end drawer's measured offset as the bottom
     * edge; errors are printed and ignored.
     */
    public final void layoutIfNeeded(ReadPageState state) {
        if (state == null) return;
        try {
            if (state.getPageMode() == 0) {
                int offset = getEndPageOffset(state.getChapterId(), state.getBookSite());
                paginate(state, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the rectangle for row index and records two versions in the page: lineBounds is
     * padded by half the gap to each neighbouring row and is used by isTouchOnLine; pageBounds is
     * the tight text box, which is also returned. A neighbour that is a paragraph break
     * contributes half of lineHeight, any other neighbour half the adjusted row gap. Example:
     * lineHeight 40 above gives 20px of top padding. Returns null when the state has no rows.
     */
    public final RectF buildLineRect(ReadPageState state, ChapterLayout line, int index,
                                     int textWidth, float baseline,
                                     Paint paint, boolean isTitle) {
        try {
            if (state == null || state.getParagraphList() == null || state.getParagraphList()
                    .size() == 0) {
                return null;
            }
            float topLinePadding = 0;
            if (index > 0) {
                topLinePadding = isNewLine(state.getParagraphList(), index - 1) ?
                        state.getLineHeight() : state.getAdjustedHeight(isTitle);
            }
            if (topLinePadding != 0) {
                topLinePadding /= 2;
            }
            float bottomLinePadding = 0;
            if (index < state.getParagraphList().size() - 1) {
                bottomLinePadding = isNewLine(state.getParagraphList(), index + 1) ?
                        state.getLineHeight() : state.getAdjustedHeight(isTitle);
            }
            if (bottomLinePadding != 0) {
                bottomLinePadding /= 2;
            }
            float size = paint.getTextSize();
            float height = paint.descent() - paint.ascent();
            float selectionTop = baseline - size;
            // Rows whose text contains the indent start one indent width further right.
            float left = getStatusBarHeight();
            float right;
            ChapterContent2 content2 = state.getParagraphList().get(index);
            String content = content2.getContentPrams();
            float indentWidth = 0;
            if (content.contains(indentText)) {
                indentWidth = paint.measureText(indentText);
                left += indentWidth;
            }
            // textWidth -1 means "not justified": the right edge is the measured text width
            // without the indent. Otherwise the caller's precomputed right border is used.
            if (textWidth == -1) {
                right = left + paint.measureText(content) - indentWidth;
            } else {
                right = textWidth;
            }
            RectF r = new RectF(left, selectionTop - topLinePadding, right, baseline +
                    bottomLinePadding);
            line.lineBounds.put(index, r);
            line.pageBounds.put(index, new RectF(left, selectionTop,
                    right, selectionTop + height));
            return new RectF(left, selectionTop, right, selectionTop + height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Pair<PageRegion, PageRegion> getTouchRange(MotionEvent event, int pageIndex,
                                                      int textIndex) {
        if (touchHandler != null) {
            return touchHandler.moveDragHandle(event, pageIndex, textIndex);
        }
        return null;
    }

    /**
     * With the old configuration the gap is fontSize times lineSpacing, for example 48 * 1.1 =
     * 52.8, rounded up to 53. With the new configuration the spacing must exactly equal one of the
     * float steps 0.55, 0.65, 1 or 1.1, each mapped to its own fraction of the font size plus a dp
     * amount; any other value uses half the font size plus 2dp. The result is rounded up to whole
     * pixels.
     */
    public final float computeLineHeight(int fontSize, float lineSpacing) {
        float heightPx;
        if (!AppPrefs.isNewReadConfig()) {
            heightPx = fontSize * lineSpacing;
        } else {
            if (lineSpacing == 0.55f) {
                heightPx = fontSize * 0.4f;
            } else if (lineSpacing == 0.65f) {
                heightPx = fontSize * 0.4f + ClickUtils.dp(2f);
            } else if (lineSpacing == 1f) {
                heightPx = fontSize * 0.7f + ClickUtils.dp(3f);
            } else if (lineSpacing == 1.1f) {
                heightPx = fontSize * 0.9f + ClickUtils.dp(4f);
            } else {
                heightPx = fontSize * 0.5f + ClickUtils.dp(2f);
            }
        }
        return (float) Math.ceil(heightPx);
    }

    /**
     * rangeStart is the absolute character offset of the line's first character; true when the
     * span ends at or before the line's end.
     */
    public final boolean isRangeInside(int rangeStart, int start, int length, String lineText) {
        return start + length <= rangeStart + lineText.length();
    }

    /**
     * Clips a search-hit span to one drawn line. The four cases are: the span starts and ends
     * inside the line; it starts inside and runs past the end; it covers the whole line; or it
     * starts before the line and ends inside it. The left edge moves by the width of the text
     * before the span, and the right edge moves in by the width of the text after it. A span that
     * misses the line gives null.
     */
    public final RectF measureSpanRect(Paint paint, int rangeStart, int start, int length,
                                       RectF lineRect, String lineText) {
        RectF selectionRect = null;
        if (start >= rangeStart && isRangeInside(rangeStart, start, length, lineText)) {
            float offsetLeft = 0;
            if (start != rangeStart) {
                offsetLeft = paint.measureText(lineText.substring(0, start - rangeStart));
            }
            float offsetRight = 0;
            if (!isAtLineEnd(rangeStart, start, length, lineText)) {
                offsetRight = paint.measureText(substringRange(rangeStart, start, length,
                        lineText));
            }
            float left = lineRect.left + offsetLeft;
            selectionRect = ReadTextUtils.newRect(left, lineRect.top,
                    lineRect.right - offsetRight, lineRect.bottom);
        } else if (start >= rangeStart && start < lineText.length() + rangeStart) {
            float offsetRight = 0;
            if (start != rangeStart) {
                offsetRight = paint.measureText(stripIndent(lineText.substring(0, start -
                        rangeStart), false));
            }
            selectionRect = ReadTextUtils.newRect(lineRect.left + offsetRight, lineRect.top,
                    lineRect.right, lineRect.bottom);
        } else if (rangeStart > start && lineText.length() + rangeStart < start + length) {
            selectionRect = ReadTextUtils.copyRect(lineRect);
        } else if (rangeStart > start && rangeStart < start + length &&
                isRangeInside(rangeStart, start, length, lineText)) {
            float offsetRight = 0;
            if (!isAtLineEnd(rangeStart, start, length, lineText)) {
                offsetRight = paint.measureText(substringRange(rangeStart, start, length,
                        lineText));
            }
            selectionRect = ReadTextUtils.newRect(lineRect.left, lineRect.top,
                    lineRect.right - offsetRight, lineRect.bottom);
        }
        return selectionRect;
    }

    public final boolean isAtLineEnd(int base, int offset, int length, String lineText) {
        return offset + length == base + lineText.length();
    }

    /**
     * Finds text in the rows from start onward, joined without break rows; newlines in the search
     * text are first turned into eight spaces. Returns the match index in that joined text,
     * together with a fill paint whose color resource depends on day or night mode, or null when
     * there is no match.
     */
    public final Pair<Integer, Paint> findHighlightMatch(String text, int start,
                                                         List<ChapterContent2> contentList) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("\n", "        ");
            int sIndex = -1;
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < contentList.size(); i++) {
                String conText =
                        ReadTextUtils.getContent(contentList.get(i));
                if (!TextUtils.isEmpty(conText) && !"\n".equals(conText)) {
                    sb.append(conText);
                }
            }
            if (sb.toString().length() > 0) {
                sIndex = sb.toString().indexOf(text);
            }
            if (sIndex >= 0) {
                Paint paint = new Paint();
                int clr = getColorValue(AppPrefs.isAppDayNightMode() ?
                        2131099756 :
                        2131099755);
                paint.setColor(clr);
                paint.setStyle(Paint.Style.FILL);
                return new Pair<>(sIndex, paint);
            }
        }
        return null;
    }

    /**
     * Bounds-checked access to one page of the chapter; null when the state or the index is
     * missing.
     */
    public ChapterLayout getLine(int pageIndex, int lineIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null || state.getPageList() == null || lineIndex < 0 ||
                lineIndex >= state.getPageList().size()) {
            return null;
        }
        return state.getPageList().get(lineIndex);
    }

    /**
     * Counts the characters on rows chapterIndex through pageCount inclusive. Break rows are
     * skipped and a leading indent is not counted. Tile pages (pageCount -100) fail the range
     * check and count 0.
     */
    public final int computeLineLength(List<ChapterContent2> lines,
                                       ChapterLayout line) {
        int length = 0;
        if (lines != null && lines.size() > 0 && line != null &&
                line.pageCount >= 0 && line.chapterIndex < lines.size() &&
                line.pageCount < lines.size()) {
            for (int i = line.chapterIndex; i <= line.pageCount; i++) {
                String text = ReadTextUtils.getContent(lines.get(i));
                if (!"\n".equals(text)) {
                    length += stripIndent(text, true).length();
                }
            }
        }
        return length;
    }

    /**
     * Start offset of a new page: the previous page's start plus its length, e.g. 300 + 250 = 550.
     * A tile page (-100) reuses the previous start, and any other negative pageCount gives 0.
     */
    public final int computeLineOffset(List<ChapterLayout> list, ChapterLayout last) {
        if (list == null || list.size() <= 0 || last == null) return 0;
        ChapterLayout prev = list.get(list.size() - 1);
        if (last.pageCount >= 0) {
            return prev.firstIndex + prev.lastIndex;
        } else if (last.pageCount == -100) {
            return prev.firstIndex;
        }
        return 0;
    }

    /**
     * Applies the font size in pixels. Paints and indent are only touched when the size differs
     * from the one recorded (chapterIndex), and the title paint is 6dp larger. Line height and
     * paragraph gap are always recomputed. Row width is the horizontal padding snapshot minus the
     * left x and the bottom inset. Column height is the vertical padding snapshot minus twice the
     * top margin, the top inset and the background-color offset.
     */
    public final void applyPageStyle(ReadPageState state) {
        if (state == null) return;
        try {
            Paint textPaint = state.getTextPaint();
            int textSize = DensityUtils.dpToPx(context, settings.getFontSize());
            if (textSize != state.getChapterIndex()) {
                int totalSize = textSize + DensityUtils.dpToPx(context, 6f);
                state.setChapterIndex(textSize);
                textPaint.setTextSize(textSize);
                state.getInfoPaint().setTextSize(textSize);
                state.setTotalLines(totalSize);
                state.getTitlePaint().setTextSize(totalSize);
                updateIndentWidth(state);
            }
            // The state's recorded size is used rather than textSize, because it now holds the
            // size just applied.
            float F = computeLineHeight(state.getChapterIndex(), state.getScrollOffset());
            state.setContentHeight(F);
            state.setLineHeight(computeLineSpacing(state.getChapterIndex(), F));
            state.setPageIndex(topMargin);
            state.onPageChange(0);
            int rowTotal = state.getTotalPages() - getStatusBarHeight() - getBottomInset();
            int columnTotal = state.getPageStart() - state.getPageIndex() * 2 - getTopInset() -
                    ReadingSettings.getInstance().resolveBackgroundColor(context);
            state.setColumnCount(state.getPageMode() == -1 ? (int) (columnTotal * 1f)
                    : columnTotal);
            state.setRowCount(rowTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an absolute character offset to the page that contains it. The last page's end is
     * extended by one so an offset at the very end still maps to it: pages [0,100) and [100,180)
     * put offset 180 on page 1. Returns 0 when nothing matches or the mode is not MODE_SINGLE.
     */
    public int getLineIndexAt(int pageIndex, int cursorIndex) {
        int lineIndex = 0;
        try {
            if (pageMode == MODE_SINGLE) {
                ReadPageState state = findPageAt(pageIndex);
                if (state != null && state.getPageList() != null) {
                    for (int i = 0; i < state.getPageList().size(); i++) {
                        ChapterLayout l = state.getPageList().get(i);
                        int start = l.firstIndex;
                        int end = l.firstIndex + l.lastIndex;
                        if (i == state.getPageList().size() - 1) {
                            end += 1;
                        }
                        if (cursorIndex >= start && cursorIndex < end) {
                            lineIndex = i;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineIndex;
    }

    /**
     * With isStart set, nothing changes unless the text begins with the indent; when it does,
     * every occurrence of the indent is removed, not only the leading one. An empty indent returns
     * the text unchanged.
     */
    public final String stripIndent(String text, boolean isStart) {
        if (TextUtils.isEmpty(text)) return text;
        if (indentText.length() <= 0) return text;
        if (isStart) return text.startsWith(indentText) ? text.replace(indentText, "") : text;
        return text.replace(indentText, "");
    }

    /**
     * Number of pages in the chapter, or 0 when it is not cached.
     */
    public int getLineSize(int pageIndex) {
        int size = 0;
        ReadPageState state = findPageAt(pageIndex);
        if (state != null) {
            size = state.getPageList().size();
        }
        return size;
    }

    /**
     * Recomputes only the row width from the current horizontal padding and then lays the chapter
     * out again, e.g. after a width change.
     */
    public void refreshPage(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null) return;
        state.setRowCount(state.getTotalPages() - getStatusBarHeight() - getBottomInset());
        refreshChapterLines(state);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Index of the first row of the next page: one past the last page's final row, or 0 for an
     * empty list.
     */
    public final int getLineStartIndex(List<ChapterLayout> list, int size) {
        if (size <= 0) return 0;
        ChapterLayout last = list.get(size - 1);
        return last.pageCount + 1;
    }

    /**
     * Reapplies line spacing: the line height and paragraph gap are recomputed from the current
     * spacing before relayout.
     */
    public void refreshLineStyle(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null) return;
        state.setScrollOffset(settings.getLineSpacing());
        float F = computeLineHeight(state.getChapterIndex(), state.getScrollOffset());
        state.setContentHeight(F);
        state.setLineHeight(computeLineSpacing(state.getChapterIndex(), F));
        state.setPageIndex(topMargin);
        state.onPageChange(0);
        refreshChapterLines(state);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Returns the page's character span. The start is adjusted by adjustLineStart; the end is the
     * page length plus its range count, and on the last page it is extended by 5 more.
     */
    public Pair<Integer, Integer> getLinePosition(int pageIndex, int lineIndex) {
        Pair<Integer, Integer> pair = null;
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getPageList() != null) {
                if (lineIndex < state.getPageList().size()) {
                    ChapterLayout line = state.getPageList().get(lineIndex);
                    int start = adjustLineStart(pageIndex, lineIndex, line.firstIndex);
                    int end = line.lastIndex + line.getRangeCount();
                    if (lineIndex == state.getPageCount() - 1) {
                        end += 5;
                    }
                    pair = new Pair<>(start, end);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pair;
    }

    /**
     * With flag set, the shared fillPaint gets theme color 0 and the text gets theme color 1. With
     * hasAction only, the fill gets a fixed color resource. The text otherwise keeps the scheme's
     * text color. fillPaint is the paint drawLines uses for the tip selection rectangles.
     */
    public final void applyTextColor(Paint paint, boolean flag, boolean hasAction) {
        int drawColor;
        if (flag) {
            SparseIntArray csr = getThemeColors();
            fillPaint.setColor(getColorValue(csr.get(0)));
            drawColor = getColorValue(csr.get(1));
        } else if (hasAction) {
            fillPaint.setColor(getColorValue(2131099979));
            drawColor = getTextColor();
        } else
            drawColor = getTextColor();
        paint.setColor(drawColor);
    }

    /**
     * Replaces everything after the anchor page with end tiles split by the end drawer. The first
     * tile is attached to the anchor page itself, marking it complete; each further tile becomes a
     * complete page with pageCount -100. The loop ends when the drawer reports -1 as the next
     * split index. In teenager mode no tiles are made and the anchor loses its complete mark.
     */
    public final void paginate(ReadPageState state, int bottom) {
        if (state == null) return;
        if (state.getChapterId() <= 0) return;
        final int complementOffsetX = ClickUtils.dp(12f);
        boolean singleSite = !ReadingSettings.getInstance().isDoublePage();
        List<ChapterLayout> pLines = state.getPageList();
        ChapterLayout line = findFirstLineOfParagraph(pLines);
        int startAt = pLines.indexOf(line);
        // Drops earlier tiles and any end-recommendation entry, so paginate can be run again
        // without duplicating them.
        pLines.subList(startAt + 1, pLines.size()).clear();
        boolean hasTiles = !TeenagerManager.isTeenagerMode();
        if (!hasTiles) {
            line.complete = false;
        }
        int newHeight = bottomMargin;
        // Usable height of a full page; the first tile only gets the space below the anchor's text
        // (useHeight).
        int lastTop = state.getColumnCount() + state.getPageIndex() * 2 - newHeight;
        int useHeight = (int) (lastTop - line.lineHeight);
        int tileIndex = 0;
        float y = line.lineHeight + newHeight;
        boolean leftTile = false;
        boolean firstTile = true;
        while (hasTiles) {
            kotlin.Pair<kotlin.Pair<Integer, Boolean>,
                    kotlin.Pair<Integer, Boolean>> tuple = endDrawer.computeSplitPoints(tileIndex,
                    useHeight, singleSite, leftTile);
            kotlin.Pair<Integer, Boolean> mainTile = tuple.getFirst();
            kotlin.Pair<Integer, Boolean> complementTile = tuple.getSecond();
            int offsetRight = mainTile.getFirst();
            boolean leftTitle = mainTile.getSecond();
            int offsetLeft = complementTile.getFirst();
            boolean leftBottom = complementTile.getSecond();
            float bottomWidth = ReadingSettings.getInstance().getRightPadding(TelsaVoApp.mApp);
            ReadDrawerInfo mainRect = null;
            ReadDrawerInfo complementRect = null;
            // A tile split across pages gets extra rectangles drawn at the bottom edge, 12dp high.
            if (leftTile) {
                mainRect = new ReadDrawerInfo(bottomWidth, bottom - complementOffsetX, bottom,
                        null, null);
            }
            if (leftTitle) {
                complementRect = new ReadDrawerInfo(offsetRight - tileIndex + y + bottomWidth, bottom -
                        complementOffsetX, bottom, null, null);
            }
            ReadDrawerInfo complementTiles = new ReadDrawerInfo(y + bottomWidth, tileIndex, offsetRight, mainRect,
                    complementRect);
            if (firstTile) {
                line.complete = true;
                line.tile = complementTiles;
            } else {
                addLine(state.getParagraphList(), pLines, new ArrayList<>(), null,
                        -100, 0f, true, complementTiles);
            }
            if (offsetLeft == -1) {
                hasTiles = false;
            }
            // Later tiles start near the page top: 12dp down in single-page mode, 0 in double-page
            // mode.
            y = singleSite ? ClickUtils.dp(12f) : 0;
            tileIndex = offsetLeft;
            useHeight = lastTop;
            leftTile = leftBottom;
            firstTile = false;
        }
        // The end-recommendation entry is added again here because the clear above removed it.
        if (state.isLoading()) {
            addEndLine(state.getPageList(), (int) state.getBookId());
        }
    }

    public ChapterFooterHolder getCoverDrawer() {
        return coverDrawer;
    }

    public void reloadPage(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        setIndent(AppPrefs.isReadPartStartSpace());
        refreshChapterLines(state);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Replaces any cached state for the same chapter, re-sorts by sequence and trims to ten. If
     * the new state sits after index 5 the lowest sequence is evicted, otherwise the highest:
     * eleven states with the new one at index 8 drops index 0.
     */
    public final void addPage(ReadPageState state) {
        try {
            if (state == null && pageViews != null) return;
            if (pageViews != null && pageViews.size() > 0) {
                for (ReadPageState pageView : pageViews) {
                    if (pageView.isSameChapter(state.getChapter())) {
                        pageViews.remove(pageView);
                        break;
                    }
                }
            }
            if (pageViews == null) return;
            pageViews.add(state);
            Collections.sort(pageViews, sequenceComparator);
            if (pageViews.size() > 10) {
                int position = pageViews.indexOf(state) > 5 ? 0 : pageViews.size() - 1;
                ReadPageState value = pageViews.remove(position);
                value.releasePageDrawer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getBottomInset() {
        return ReadingSettings.getInstance().getBaseWidth();
    }

    /**
     * Keeps only the state for pageIndex in the cache, then restyles it and lays it out again.
     */
    public void selectPage(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null) return;
        pageViews.clear();
        pageViews.add(state);
        applyPageStyle(state);
        refreshChapterLines(state);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Records one source paragraph. Its start is one past the previous record's end (0 for the
     * first), its end is its last row, and lineIndex holds its trimmed length. Its label is the
     * MD5 of the text with spaces trimmed, or empty for an empty line.
     */
    public final void addLineInfo(ReadPageState state, String lineText, int lineIndex, int pageCount) {
        PageRange2 line = new PageRange2();
        line.column = lineIndex;
        PageRange2 last = state.getLastLayoutLine();
        line.start = last != null ? last.end + 1 : 0;
        line.end = pageCount;
        String label;
        if (!TextUtils.isEmpty(lineText)) {
            line.lineIndex = lineText.trim().length();
            label = Md5Utils.md5Hex(ReadTextUtils.trimSpaces(lineText));
        } else {
            label = "";
        }
        line.label = label;
        state.addLayoutLine(line);
    }

    /**
     * Bounds-checked get that returns null past the end, which is how drawLines' scan learns that
     * no highlight ranges are left.
     */
    public final PageRange getCharFlagsAt(List<PageRange> markArr, int index) {
        PageRange pos = null;
        if (markArr != null && markArr.size() > index) pos = markArr.get(index);
        return pos;
    }

    /**
     * Restyles for a font-size change, records the new size so isPageChanged stays in step, and
     * lays the page out again.
     */
    public void redrawPage(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null) return;
        applyPageStyle(state);
        state.setPageOffset(settings.getFontSize());
        refreshChapterLines(state);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Adds a touch region for a highlight range that starts on this row; drawLines passes the
     * row's justification spacing as charWidth, the justified-tail start as offset, and a
     * glyph-width measure as charHeight. The left edge is the width of the text before the range
     * plus, for justified characters, the extra spacing: offset 10, start 12 and spacing 3 add 2 *
     * 3 - 1.5 = 4.5. The right edge extends one charHeight per character, adjusted the same way.
     * The region is tagged with the range id, book id and chapter sequence for dispatchTouch.
     */
    public final void addCharBox(ReadPageState state, PageRange charMark, int pageIndex,
                                 int lineIndex, String lineText, int startIndex, int offset,
                                 int startX, float baseline, float charWidth,
                                 float charHeight, float paddingTop, Paint paint, boolean isFirstPage) {
        if (state == null || charMark == null) return;
        if (lineText == null) return;
        if (lineIndex < 0) return;
        try {
            if (state.getParagraphList() == null) return;
            // A range reaching past the row's text is skipped rather than clipped.
            if (charMark.getStart() + charMark.getLength() > lineText.length()) return;
            float paddingBottom = state.getAdjustedHeight(isFirstPage) / 2;
            float offsetLeft = 0;
            if (startIndex > 0) {
                String leftText = lineText.substring(0, startIndex);
                if (leftText != null) {
                    offsetLeft = paint.measureText(leftText);
                }
            }
            RectF r = new RectF();
            r.top = baseline - paddingTop;
            r.bottom = baseline + paddingBottom;
            r.left = startX + offsetLeft;
            if (charWidth > 0 && startIndex > offset) {
                r.left += (startIndex - offset) * charWidth - charWidth / 2;
            }
            r.right = r.left + charMark.getLength() * charHeight;
            if (charWidth > 0) {
                int charEndIndex = startIndex + charMark.getLength() - 1;
                int textTail = charEndIndex - offset;
                if (startIndex > offset) {
                    r.right += (charMark.getLength() - 1) * charWidth;
                    if (startIndex >= lineText.length() - 1) {
                        r.right -= charWidth / 2;
                    }
                } else {
                    if (offset < charMark.getLength() + startIndex) {
                        if (textTail >= 0 && startIndex < lineText.length() - 1) {
                            r.right += charWidth / 2;
                        }
                        r.right += textTail * charWidth;
                    }
                }
            }
            ViewBounds info = new ViewBounds(r);
            info.setEndTime(charMark.getId());
            info.setStartTime(state.getBookId());
            info.setState(state.getChapterSequence());
            state.addHitRegion(pageIndex, info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts source paragraphs that end before character offset count, ignoring indents and break
     * lines; with contain set each paragraph also counts one separator character. Example: lengths
     * 10 and 20 and count 25 give 10, then 11 after the separator, one paragraph; 31 reaches 25
     * and stops, so the result is 1.
     */
    public final int countLines(ReadPageState state, int count, boolean contain) {
        int totalLength = 0;
        int lines = 0;
        int padding = 0;
        try {
            for (int i = 0; i < state.getTextLines().length; i++) {
                String text = state.getTextLines()[i];
                if (!TextUtils.isEmpty(text) && !"\n".equals(text)) {
                    if (text.startsWith(ReadTextUtils.indent)) {
                        padding = ReadTextUtils.indent.length();
                    } else if (text.startsWith("        ")) {
                        padding = 8;
                    }
                    totalLength += text.length() - padding;
                    if (totalLength >= count) break;
                    if (contain) {
                        totalLength += 1;
                    }
                    lines++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    public void setPageMode(int mode) {
        this.pageMode = mode;
    }

    /**
     * Paragraph gap. The old configuration multiplies the line height by the paragraph-spacing
     * setting; the new one adds ceil(fontSize * 0.55), so font 48 with line height 40 gives 40 +
     * 27 = 67.
     */
    public final float computeLineSpacing(int fontSize, float lineHeight) {
        if (!AppPrefs.isNewReadConfig()) return lineHeight * settings.getParagraphSpacing();
        float height;
        height = lineHeight + (float) Math.ceil(fontSize * 0.55f);
        return height;
    }

    /**
     * applyFont records the face only when it changes; the face is set again here so that
     * isPageChanged sees it, and refreshLine skips title pages.
     */
    public void refreshPageFont(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state == null) return;
        applyFont(state);
        state.setChapterTitle(AppPrefs.getFontTypeFaceR());
        refreshLine(pageIndex);
        if (isBlankPage(state)) {
            layoutIfNeeded(state);
        }
    }

    /**
     * Short form for an ordinary text page: not complete and without a tile.
     */
    public final void addLine(List<ChapterContent2> charLines, List<ChapterLayout> existLines,
                              List<PageRange2> lineMarks, PageRange2 newMark, int lastEnd, float bottomY
    ) {
        addLine(charLines, existLines, lineMarks, newMark, lastEnd, bottomY, false, null);
    }

    /**
     * Turns the raw chapter into source lines by page mode. Mode -1 starts the environment check,
     * loads the cached body for the chapter, keeps title and body for refreshChapterLines, and
     * splits the truncated preview. Mode 0 splits text and role text. Modes 1, 3, 4 and 7 get a
     * single blank line. Any other mode yields an empty array.
     */
    public final String[] buildLines(short pageMode, String chapterText, String roleText,
                                     Chapter chapter,
                                     ReadPageState pageState, VipContentCache cache) {
        String[] lines = new String[0];
        switch (pageMode) {
            case STATE_LOADING:
                checkSecurity();
                lines = new String[]{" "};
                try {
                    String buid = cache.loadContent(chapter.getChapterId());
                    pageState.setLabelPair(new ReadPageState.StringPair(chapterText, buid));
                    String readText = buildPageText(pageState, chapterText, buid);
                    if (!TextUtils.isEmpty(readText)) {
                        lines = readText.split("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                lines = ReadTextUtils.splitLines(chapterText, roleText);
                break;
            case 1:
            case 3:
            case 4:
            case 7:
                lines = new String[]{" "};
                break;
        }
        return lines;
    }

    /**
     * Only reloads the typeface when the preferred face differs from the one recorded in the
     * state; the title paint gets a bold variant of the same face.
     */
    public final void applyFont(ReadPageState state) {
        if (state == null) return;
        if (!TextUtils.equals(AppPrefs.getFontTypeFaceR(), state.getChapterTitle())) {
            Typeface face =
                    RollDrawer.loadTypeface(ReadTextUtils.getCustomFontPath());
            state.getTextPaint().setTypeface(face);
            state.getTitlePaint().setTypeface(Typeface.create(face, Typeface.BOLD));
            state.getInfoPaint().setTypeface(face);
            state.setChapterTitle(AppPrefs.getFontTypeFaceR());
        }
    }

    /**
     * Closes a page covering the rows after the previous page up to lastEnd. newMark is finished
     * at lastEnd and kept only when it spans at least one row. The page's character length and
     * start offset are derived from the rows and the previous page. When the list holds more than
     * one entry and ends with the end-recommendation entry, the page is inserted before it so that
     * entry stays last.
     */
    public final void addLine(List<ChapterContent2> charLines, List<ChapterLayout> existLines,
                              List<PageRange2> lineMarks, PageRange2 newMark, int lastEnd, float bottomY,
                              boolean ready, ReadDrawerInfo tile) {
        ChapterLayout newLine = new ChapterLayout(getLineStartIndex(existLines, existLines.size()),
                lastEnd,
                bottomY);
        if (newMark != null) {
            newMark.end = lastEnd;
            if (lastEnd >= newMark.start) {
                lineMarks.add(newMark);
            }
        }
        newLine.ranges = lineMarks;
        newLine.complete = ready;
        newLine.tile = tile;
        newLine.lastIndex = computeLineLength(charLines, newLine);
        newLine.firstIndex = computeLineOffset(existLines, newLine);
        int insertIndex = existLines.size();
        if (existLines.size() > 1 && existLines.get(insertIndex - 1).ready) {
            insertIndex -= 1;
        }
        existLines.add(insertIndex, newLine);
    }

    public Pair<PageRegion, PageRegion> getPreviousRange() {
        Pair<PageRegion, PageRegion> pair = null;
        if (touchHandler != null) {
            pair = touchHandler.getSelection();
        }
        return pair;
    }

    public void setLayoutHelper(ReadBaseController controller) {
        this.layoutHelper = new BookRoleIdParser(controller);
    }

    /**
     * Returns the state's page mode, or -1 when no state is cached for the index.
     */
    public short getPageStatus(int pageIndex) {
        short status = -1;
        ReadPageState state = findPageAt(pageIndex);
        if (state != null) {
            status = state.getPageMode();
        }
        return status;
    }

    public void setHighlighter(RoleOffsetRecorder highlighter) {
        this.highlighter = highlighter;
    }

    /**
     * Appends the end-recommendation entry: a ready, incomplete page with pageCount -100 that
     * copies the last page's offsets, so character lookups treat it like the last page. It does
     * nothing when the manager is disabled or the entry is already last. The list must not be
     * empty. Recommendations for the book are requested as a side effect.
     */
    public final void addEndLine(List<ChapterLayout> linkList, int bookId) {
        EndPageManager manager = EndPageManager.INSTANCE;
        if (!manager.isEnabled()) {
            return;
        }
        if (linkList.size() > 0 && linkList.get(linkList.size() - 1).ready) {
            return;
        }
        ChapterLayout newLine = new ChapterLayout(getLineStartIndex(linkList, linkList.size()),
                -100, 0);
        ChapterLayout last = linkList.get(linkList.size() - 1);
        newLine.ranges = null;
        newLine.complete = false;
        newLine.lastIndex = last.lastIndex;
        newLine.firstIndex = last.firstIndex;
        newLine.ready = true;
        linkList.add(newLine);
        manager.loadRecommend(String.valueOf(bookId));
    }

    /**
     * Text after the span within the line: rangeStart 100, start 105 and length 3 give
     * lineText.substring(8).
     */
    public final String substringRange(int rangeStart, int start, int length, String lineText) {
        return lineText.substring(start + length - rangeStart);
    }

    /**
     * Ends the paragraph mark at the last row that is not a break, looking back past at most two
     * trailing break rows: ten rows with rows 9 and 8 as breaks give 7. An empty list gives 0.
     */
    public final void setLineRange(List<ChapterContent2> charLines,
                                   PageRange2 mark, int lineIndex) {
        mark.end = charLines.size() > 0 ?
                isNewLine(charLines, charLines.size() - 1) ?
                        isNewLine(charLines, charLines.size() - 2) ? charLines.size() - 3 :
                                charLines.size() - 2 :
                        charLines.size() - 1 : 0;
        mark.column = lineIndex;
    }

    /**
     * Measures reference text with both paints and stores the results as the state's top and
     * bottom margins, which layoutChapter and drawLines use as glyph widths. When the indent is
     * wider than twice that measure, it is rebuilt as round(2 * measure / space width) spaces and
     * pushed to ReadTextUtils. Title pages are skipped.
     */
    public final void updateIndentWidth(ReadPageState state) {
        if (state == null || state.getChapterOffset() == 1) return;
        Paint paint = state.getTextPaint();
        float topMargin = paint.measureText("");
        float bottomMargin = state.getTitlePaint().measureText("");
        if (paint.measureText(indentText) > topMargin * 2) {
            int charNum = Math.round(topMargin * 2 / paint.measureText(" "));
            StringBuilder indentBuilder = new StringBuilder();
            for (int i = 0; i < charNum; i++) {
                indentBuilder.append(" ");
            }
            indentText = indentBuilder.toString();
            ReadTextUtils.setIndent(indentText);
        }
        state.setTopMargin(topMargin);
        state.setBottomMargin(bottomMargin);
    }

    /**
     * Searches the page's rows joined with their leading indent removed; break rows stay in as
     * newlines, so runs of eight spaces in the query are turned back into newlines. A hit is
     * returned one-based, a miss or empty input as -1.
     */
    public int findStringOffset(int pageIndex, String text) {
        if (TextUtils.isEmpty(text)) return -1;
        try {
            ReadPageState state = findPageAt(pageIndex);
            int position = -1;
            if (state != null && state.getParagraphList() != null &&
                    state.getParagraphList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < state.getParagraphList().size(); i++) {
                    builder.append(stripIndent(ReadTextUtils.getContent(state.getParagraphList().get(i)),
                            true));
                }
                String content = builder.toString();
                if (!TextUtils.isEmpty(content)) {
                    position = content.indexOf(text.replace("        ", "\n"));
                }
                if (position >= 0) position = position + 1;
            }
            return position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sets the mark's start row to the index the next row will get.
     */
    public final void setLineEnd(List<ChapterContent2> charLines, PageRange2 mark) {
        mark.start = charLines.size();
    }

    /**
     * Only acts when flag is false. A highlight hit region is tried first and dispatched with code
     * 17. Next comes a click area, which fills the context with book, chapter, tag, progress, text
     * and index before dispatching code 11. The page drawer gets the touch last.
     */
    public boolean dispatchTouch(ReadContext position, boolean flag) {
        ReadPageState state = findPageAt(position.getCount());
        if (state == null) return false;
        boolean isHandled = false;
        if (!flag) {
            ViewBounds range = state.findHitRegion(position);
            if (range != null) {
                ReadEventDispatcher listener = position.getSource();
                if (listener != null) {
                    listener.dispatch(17, range);
                }
                return true;
            }
            PageInfo clk = state.findClickArea(position);
            if (clk != null) {
                if (position.getSource() != null) {
                    String clakKey = clk.getTitle();
                    position.setDuration(state.getBookId());
                    position.setTime(state.getChapterId());
                    position.setTag(clakKey);
                    position.setProgress(clk.getPageIndex());
                    position.setAuthor(state.findLineTextById(clakKey));
                    position.setSelectedIndex(clk.getLineCount());
                    position.getSource().dispatch(11, position);
                    position.setPosition(clk.getOffset());
                }
                isHandled = true;
            }
            if (!isHandled) {
                isHandled = state.getPageDrawer().tryClick(position);
            }
        }
        return isHandled;
    }

    /**
     * Returns up to 30 characters of the page's joined text starting at charIndex. An index at or
     * past the end backs up 30 characters: length 100 and index 150 give characters 70 to 100.
     * With fewer than 30 characters that start turns negative, substring throws, and null is
     * returned.
     */
    public String getTextTail(int pageIndex, int charIndex) {
        charIndex = Math.max(charIndex, 0);
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getParagraphList() != null && state.getParagraphList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < state.getParagraphList().size(); i++) {
                    String contentText =
                            ReadTextUtils.getContent(state.getParagraphList().get(i));
                    if (!"\n".equals(contentText)) {
                        contentText = stripIndent(contentText, true);
                        builder.append(contentText);
                    }
                }
                if (builder.length() <= charIndex) {
                    charIndex = builder.length() - 30;
                }
                int endIndex = Math.min(builder.length(), charIndex + 30);
                return builder.substring(charIndex, endIndex);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the shared indent from the preference; an empty indent turns off indent handling in
     * stripIndent.
     */
    public void setIndent(boolean flag) {
        indentText = flag ? ReadTextUtils.indent : "";
    }

    /**
     * Runs the environment check asynchronously and reports only when the callback says isSafe.
     * Each Boolean result adds a three-digit code whose last digit is 1 for true (41x hook, 42x
     * root, 43x emulator), followed by their sum mod 11, with 10 written as 0. Example: false,
     * true, false append 410, 421, 430 and then 1261 % 11 = 7. The string is posted through
     * ReaderApi.
     */
    public final void checkSecurity() {
        AntiDebugChecker.INSTANCE.checkEnvironmentAsync(
                context.getApplicationContext(),
                (isSafe, checkResults) -> {
                    if (isSafe) {
                        StringBuilder masks = new StringBuilder(new String(new char[]{}).toLowerCase());
                        int sum = 0;
                        Object hookResult = checkResults.get("check_hook");
                        Object rootResult = checkResults.get("check_root");
                        Object emulatorResult = checkResults.get("check_emulator");
                        int mask;
                        if (hookResult instanceof Boolean) {
                            mask = 410 + ((Boolean) hookResult ? 1 : 0);
                            masks.append(mask);
                            sum += mask;
                        }
                        if (rootResult instanceof Boolean) {
                            mask = 420 + ((Boolean) rootResult ? 1 : 0);
                            masks.append(mask);
                            sum += mask;
                        }
                        if (emulatorResult instanceof Boolean) {
                            mask = 430 + ((Boolean) emulatorResult ? 1 : 0);
                            masks.append(mask);
                            sum += mask;
                        }
                        sum %= 11;
                        masks.append(sum < 10 ? sum : 0)
                                .append(new String(new char[]{}).toLowerCase());
                        ReaderApi.postChapterBuyAlt(masks.toString());
                    }
                });
    }

    /**
     * Text color from the active scheme, the same id drawPage applies to the text paints.
     */
    public final int getTextColor() {
        return settings.getColorById(10);
    }

    /**
     * Removes the separator characters counted by countLines, turning an offset that includes one
     * character per paragraph break into a plain text offset.
     */
    public int adjustOffset(int pageIndex, int lineIndex, int offset) {
        try {
            ReadPageState state;
            if (pageIndex >= 0) {
                state = findPageAt(pageIndex);
            } else {
                state = findPageByTime(lineIndex);
            }
            if (state != null) {
                offset -= countLines(state, offset, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offset;
    }

    public void clearPages() {
        if (pageViews != null && pageViews.size() > 0) {
            for (ReadPageState view : pageViews) {
                view.releasePageDrawer();
            }
            pageViews.clear();
        }
    }

    /**
     * Key 0 is the fill color and key 1 the text color used by applyTextColor; key 2 is a third
     * color. Each key selects a day or night color resource.
     */
    public final SparseIntArray getThemeColors() {
        boolean isNightMode = AppPrefs.isAppDayNightMode();
        SparseIntArray spa = new SparseIntArray();
        if (isNightMode) {
            spa.put(0, 2131100019);
            spa.put(1, 2131100020);
            spa.put(2, 2131099756);
        } else {
            spa =
                    new SparseIntArray();
            spa.put(0, 2131099749);
            spa.put(1, 2131100021);
            spa.put(2, 2131099755);
        }
        return spa;
    }

    /**
     * Adds the number of paragraphs that end before start, the reverse of adjustOffset; page 0 is
     * returned unchanged.
     */
    public int adjustLineStart(int pageIndex, int lineIndex, int start) {
        if (lineIndex == 0) return start;
        try {
            ReadPageState state = findPageAt(pageIndex);
            if (state != null && state.getPageList() != null) {
                if (lineIndex < state.getPageList().size())
                    start += countLines(state, start, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return start;
    }

    public void stopLoading() {
        if (touchHandler != null) touchHandler.release();
    }

    /**
     * Gap after the title: the title text size (kept in totalLines) times 1.2, so size 54 gives
     * 64.8.
     */
    public final float getLineSpacingFactor(ReadPageState state) {
        return state.getTotalLines() * 1.2f;
    }

    /**
     * Reruns tile pagination for the chapter with the given id. It returns true whenever the state
     * exists and no exception occurs, even when the mode is not 0 and nothing was done.
     */
    public boolean loadChapterByTime(long time) {
        ReadPageState state = findPageByTime(time);
        if (state == null) return false;
        try {
            if (state.getPageMode() == 0) {
                int offset = getEndPageOffset(time, state.getBookSite());
                paginate(state, offset);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Title pages keep a single fixed row, so they are not laid out again.
     */
    public final void refreshLine(int pageIndex) {
        ReadPageState state = findPageAt(pageIndex);
        if (state != null && state.getChapterOffset() != 1) {
            refreshChapterLines(state);
        }
    }

    /**
     * Appends the text to sb in breakText chunks that fit the state's row width, and returns the
     * height used: one text size per row plus the adjusted gap between rows. Two rows at size 54
     * with a gap of 20 give 128.
     */
    public final float breakTextLines(String text, StringBuilder sb, ReadPageState state, Paint paint) {
        float totalHeight = 0;
        while (text.length() > 0) {
            int index = paint.breakText(text, true, state.getRowTotal(), null);
            sb.append(text, 0, index);
            text = text.substring(index);
            totalHeight += paint.getTextSize();
            if (text.length() > 0) {
                totalHeight += state.getAdjustedHeight(true);
            }
        }
        return totalHeight;
    }

    /**
     * True when the cache is empty, or when any cached chapter ends with an end-recommendation
     * entry.
     */
    public boolean hasEndPage() {
        if (pageViews == null || pageViews.size() == 0) return true;
        boolean hadEnd = false;
        for (ReadPageState value : pageViews) {
            List<ChapterLayout> lines = value.getPageList();
            if (lines == null) continue;
            if (lines.size() > 0 && lines.get(lines.size() - 1).ready) {
                hadEnd = true;
                break;
            }
        }
        return hadEnd;
    }

    /**
     * Only relays out states that were laid out before (non-empty row list). For preview states
     * the truncated text is rebuilt from the saved title and body first, because width or height
     * may have changed.
     */
    public final void refreshChapterLines(ReadPageState state) {
        if (state != null) {
            if (state.getParagraphList().size() > 0) {
                ReadPageState.StringPair pair = state.getLabelPair();
                if (isUnloaded(state.getPageMode()) && pair != null) {
                    String text = buildPageText(state, pair.getFirst(), pair.getSecond());
                    if (!TextUtils.isEmpty(text)) {
                        state.setTextLines(text.split("\n"));
                    }
                }
                layoutChapter(state);
                if (state.isLoading()) {
                    addEndLine(state.getPageList(), (int) state.getBookId());
                }
            }
        }
    }

    /**
     * Left margin and top margin in pixels, and the indent from the current preference.
     */
    public final void initDimens() {
        this.marginLeft = DensityUtils.scaleToPx(context, RequestCodes.CODE_42);
        this.marginTop = DensityUtils.scaleToPx(context, 12);
        setIndent(AppPrefs.isReadPartStartSpace());
    }

    /**
     * A forced check removes only a changed state. Otherwise mode -100 (used by removeChapter) or
     * a matching page mode removes the state when it was loaded as the last chapter or is out of
     * date, and any other mode always removes it. The parameter named sequence carries a page
     * mode.
     */
    public final boolean shouldRemovePage(Chapter chapter, int sequence, ReadPageState state,
                                          boolean forced) {
        boolean remove;
        if (forced) {
            remove = isPageChanged(state, chapter);
        } else {
            if (sequence == -100 || state.getPageMode() == sequence) {
                if (state.isLastPage() || isPageChanged(state, chapter)) {
                    remove = true;
                } else {
                    remove = false;
                }
            } else {
                remove = true;
            }
        }
        return remove;
    }

    /**
     * Builds a height-limited preview: the wrapped title, then each body paragraph with an indent,
     * wrapped to the row width. It stops as soon as the next row or gap would pass the column
     * height and replaces the last four characters with "...". An empty body returns a single
     * space. It also stores the column height in the state.
     */
    public final String buildPageText(ReadPageState state, String title, String body) {
        if (body == null || "".equals(body)) return " ";
        StringBuilder builder = new StringBuilder();
        int maxHeight;
        float top = marginTop;
        maxHeight = state.getPageStart() - state.getPageIndex() * 2 - getTopInset() -
                ReadingSettings.getInstance().resolveBackgroundColor(context);
        if (state.getPageMode() == -1) {
            maxHeight = (int) (maxHeight * 1f);
        }
        state.setColumnCount(maxHeight);
        float lineSpacingFactor = getLineSpacingFactor(state);
        float cursor = top + breakTextLines(title, builder, state, state.getTitlePaint());
        // Stops after the title when the gap plus one body row no longer fits.
        if (cursor >= maxHeight || cursor + lineSpacingFactor >= maxHeight || cursor +
                lineSpacingFactor + state.getChapterIndex() > maxHeight) {
            return builder.toString();
        }
        cursor += lineSpacingFactor;
        builder.append("\n");
        String[] split;
        if (body.contains("\n")) {
            split = body.split("\n");
        } else {
            split = new String[]{body};
        }
        Paint textPaint = state.getTextPaint();
        for (String s : split) {
            String input = indentText + s;
            input = normalizeIndent(input);
            while (input.length() > 0) {
                int measureCount = textPaint.breakText(input, true, state.getRowCount(),
                        null);
                if (cursor + state.getChapterIndex() > maxHeight) {
                    builder.replace(builder.length() - 4, builder.length(), "...");
                    break;
                }
                cursor += state.getChapterIndex();
                builder.append(input, 0, measureCount);
                if (cursor + state.getContentHeight() > maxHeight) {
                    builder.replace(builder.length() - 4, builder.length(), "...");
                    break;
                }
                cursor += state.getContentHeight();
                input = input.substring(measureCount);
            }
            builder.append("\n");
            if (cursor + state.getLineHeight() > maxHeight) {
                break;
            }
            cursor += state.getLineHeight();
        }
        return builder.toString();
    }

    /**
     * Pages that are not stretched vertically in drawLines: any non-mode-0 page, the last text
     * page, a page carrying a tile, or the page just before a tile page.
     */
    public final boolean isEndLine(ReadPageState state, int lineNum,
                                   List<ChapterLayout> chapterLayoutList, ChapterLayout chapterLayout) {
        return state.getPageMode() != 0 || isLastLine(lineNum, chapterLayoutList) ||
                chapterLayout.complete || isSpecialEndLine(lineNum, chapterLayoutList);
    }

    /**
     * Breaks the source lines into rows (ChapterContent2) and groups the rows into pages
     * (ChapterLayout) that fit the column height.
     */
    public final void layoutChapter(ReadPageState state) {
        if (state == null) return;
        List<ChapterLayout> pageList = state.getPageList();
        if (pageList != null) {
            // Both lists are cleared in place, so references held elsewhere see the new layout.
            pageList.clear();
        } else {
            pageList = new ArrayList<>();
            state.setPageList(pageList);
        }
        List<ChapterContent2> lines = state.getParagraphList();
        if (lines != null) {
            lines.clear();
        } else {
            lines = new ArrayList<>();
            state.setParagraphList(lines);
        }
        List<Integer> breakPoints = new ArrayList<>();
        state.setBreakPoints(breakPoints);
        // Title pages and RollDrawer pages take the second source line as a single row on one
        // page.
        if (state.getChapterOffset() == 1) {
            if (state.getTextLines() != null && state.getTextLines().length > 1) {
                ChapterContent2 line = ReadTextUtils.createPlainText(state.getTextLines()[1]);
                lines.add(line);
            }
            addLine(lines, pageList, null, null, 1, 0f);
            return;
        }
        if (state.getChapterOffset() == 3) {
            if (state.getTextLines() != null && state.getTextLines().length > 1) {
                lines.add(ReadTextUtils.createPlainText(state.getTextLines()[1]));
            }
            addLine(lines, pageList, null, null, 1, 0f);
            return;
        }
        String[] textLines = state.getTextLines();
        if (textLines == null) return;
        List<PageRange2> lineBlocks = new ArrayList<>();
        PageRange2 lineMark = null;
        state.clearLayoutLines();
        int index = 0;
        float bottomY = 0.0f;
        RoleNameMatcher matcher = new RoleNameMatcher(state.getRoleList(), layoutHelper);
        for (int j = 0; j < textLines.length; j++) {
            int pageTopMargin;
            int usedWidth;
            Paint textPaint;
            float bottomMargin;
            float lineHeight;
            if (j == 0) {
                bottomY += marginTop;
                pageTopMargin = state.getTotalLines();
                textPaint = state.getTitlePaint();
                bottomMargin = state.getBottomMargin();
                usedWidth = state.getRowTotal();
            } else {
                pageTopMargin = state.getChapterIndex();
                textPaint = state.getTextPaint();
                bottomMargin = state.getTopMargin();
                usedWidth = state.getRowCount();
            }
            String baseString = textLines[j];
            // A null source line aborts layout, leaving the pages built so far without a closing
            // page.
            if (baseString == null) return;
            if (!"\n".equals(baseString) && baseString.length() > 0) {
                // A new paragraph mark starts at the row this paragraph's first row will get.
                lineMark = new PageRange2();
                lineMark.column = j;
                setLineEnd(lines, lineMark);
            }
            baseString = normalizeIndent(baseString);
            if (j != 0) {
                matcher.matchRoles(baseString);
            }
            // Limits how many characters are handed to breakText: ten times the number of glyph
            // widths that fit in the row. Long paragraphs are measured in chunks this way.
            int numNetPixelRowCount = (int) (usedWidth / bottomMargin * 10);
            int lastBorders = 0;
            while (baseString.length() > 0) {
                ChapterContent2.TitleContent tagSpan = new ChapterContent2.TitleContent(0, "");
                String handleString = baseString.length() > numNetPixelRowCount ? baseString.substring(0, numNetPixelRowCount) : baseString;
                if (j == 0) {
                    textPaint = state.getTitlePaint();
                    pageTopMargin = (int) textPaint.getTextSize();
                    tagSpan.setLineType(1);
                }
                int maxEnd = textPaint.breakText(handleString, true, usedWidth, null);
                // The break may step back from breakText's position. The row index is recorded in
                // breakPoints so drawLines justifies it; a result of 0 keeps the original break.
                int newEnd = findBreakPosition(baseString, maxEnd);
                if (newEnd != 0 && maxEnd != newEnd) {
                    breakPoints.add(lines.size());
                    maxEnd = newEnd;
                }
                String joinStr = baseString.substring(0, maxEnd);
                lines.add(matcher.buildDrawContent(joinStr, tagSpan));
                baseString = baseString.substring(maxEnd);
                String name = "";
                try {
                    // The previous row's text lets isFirstInPage detect a row that directly
                    // follows a paragraph break.
                    if (lines.size() - 2 >= 0) name = lines.get(lines.size() - 2).getContentPrams();
                } catch (Exception e) {
                    e.printStackTrace();
                    name = "";
                }
                // The first title row, the first row on a page and a row after a break add only
                // their text height; other rows also add the adjusted gap.
                if (isFirstInPage(index, bottomY, j, name)) {
                    lineHeight = pageTopMargin;
                } else {
                    lineHeight = pageTopMargin + state.getAdjustedHeight(j == 0);
                }
                float cursor = bottomY + lineHeight;
                // Overflow closes the page at the previous row (index - 1) and starts a new page
                // with this row at the top. Chapters with offset 2 never split here and keep their
                // text on one page.
                if (cursor > state.getColumnCount() && state.getChapterOffset() != 2) {
                    // last marks that the paragraph continues across the split.
                    if (lineHeight != pageTopMargin && lineMark != null) {
                        lineMark.last = true;
                    }
                    if (lineMark != null) {
                        lineMark.setLineIndex(lastBorders);
                    }
                    addLine(lines, pageList, lineBlocks, lineMark, index - 1, bottomY);
                    lineBlocks = new ArrayList<>();
                    lineMark = new PageRange2();
                    lineMark.column = j;
                    // hasText records whether the carried-over row is a continuation (had a gap)
                    // rather than a fresh paragraph.
                    lineMark.hasText = lineHeight != pageTopMargin;
                    lineMark.start = lines.size() - 1;
                    if (baseString.length() <= 0) {
                        lineMark.end = lines.size() - 1;
                        lineBlocks.add(lineMark);
                        lineMark = null;
                    }
                    // The new page starts with this row's height already used.
                    bottomY = pageTopMargin;
                } else {
                    bottomY = cursor;
                }
                // Running count of trimmed characters of this paragraph, stored in the mark when
                // the paragraph is split across pages.
                lastBorders += joinStr.trim().length();
                index++;
            }
            matcher.drainMatches();
            addLineInfo(state, textLines[j], j, lines.size() - 1);
            if (lineMark != null) {
                lineMark.setLineIndex(textLines[j].trim().length());
            }
            float size = state.getLineHeight();
            if (1 == j) {
                size = getLineSpacingFactor(state);
            }
            float tempNexpY = size + bottomY;
            // A break row is added only when the gap plus another row still fits; otherwise the
            // page is closed at the current row.
            if (pageTopMargin + tempNexpY <= state.getColumnCount()) {
                lines.add(ReadTextUtils.createPlainText("\n"));
                // On the last line with nothing left, the break row is added without advancing the
                // counters; it is removed again below.
                if (j != textLines.length - 1 || !baseString.isEmpty()) {
                    index++;
                    bottomY = tempNexpY;
                }
            } else {
                addLine(lines, pageList, lineBlocks, lineMark, index - 1, bottomY);
                lineBlocks = new ArrayList<>();
                lineMark = null;
                bottomY = 0;
            }
            if (lineMark != null) {
                setLineRange(lines, lineMark, j);
                lineBlocks.add(lineMark);
                lineMark = null;
            }
        }
        matcher.resetAll();

        // A trailing break row would otherwise end the last page with empty space.
        if (isNewLine(lines, lines.size() - 1)) {
            lines.remove(lines.size() - 1);
        }
        // Closes the final page unless the last page already ends at the last row.
        if (pageList.size() == 0 ||
                pageList.get(pageList.size() - 1).pageCount < lines.size() - 1) {
            addLine(lines, pageList, lineBlocks, lineMark, lines.size() - 1, bottomY);
        }
        // Chapters with offset 2 keep only their first page.
        if (state.getChapterOffset() == 2 && pageList.size() > 1) {
            pageList.retainAll(Collections.singleton(pageList.get(0)));
        }
    }

    /**
     * Looks the state up by chapter id even though the first parameter is named pageIndex. The
     * last page always gives true; otherwise it reports whether the next page has no characters.
     */
    public boolean isNextLineEmpty(int pageIndex, int lineIndex) {
        ReadPageState state = findPageByTime(pageIndex);
        int bottom = state == null ? 0 : state.getPageList().size();
        if (state != null && state.getPageList() != null &&
                lineIndex >= 0 && lineIndex < state.getPageList().size()) {
            if (lineIndex == bottom - 1) return true;
            ChapterLayout line = state.getPageList().get(lineIndex + 1);
            return line != null && line.lastIndex <= 0;
        }
        return false;
    }

    /**
     * The id is narrowed to int before matching.
     */
    public void removePageByTime(long time) {
        if (pageViews == null || pageViews.size() <= 0) return;
        ReadPageState state = null;
        for (ReadPageState view : pageViews) {
            if (view.isCurrentChapterId((int) time)) {
                state = view;
                break;
            }
        }
        if (state == null) return;
        pageViews.remove(state);
        state.releasePageDrawer();
    }

    /**
     * True for the first title row, for y 0 (top of a page), and for a row whose previous row is a
     * paragraph break.
     */
    public final boolean isFirstInPage(int index, float y, int lineNum, String content) {
        return (lineNum == 0 && index == 0) || (y == 0) || "\n".equals(content);
    }

    /**
     * Paints the background first, so even a missing state leaves a drawn page; it then returns
     * false. Text colors are re-applied from the scheme on each call. chapterOffset 0 and 2 draw
     * text rows and the cover decoration: the watermark only for 0 when registered for the
     * chapter, the page decor only for 2. Offset 1 uses the title drawer, and offset 3 a lazily
     * created RollDrawer. Exceptions return false.
     */
    public boolean drawPage(Canvas canvas, PageData bean) {
        boolean result = true;
        try {
            ReadPageState state = findPageAt(bean.index);
            if (settings.getColorScheme() != null) {
                if (settings.isDoublePage()) {
                    canvas.drawColor(Color.TRANSPARENT);
                } else {
                    drawBackground(canvas);
                }
            }
            if (state == null) return false;
            if (settings.getColorScheme() != null) {
                int textColor = settings.getColorById(10);
                state.getTextPaint().setColor(textColor);
                state.getTitlePaint().setColor(textColor);
                state.getInfoPaint().setColor(getColorValue(ThemeResources.getColorArray().get(39)));
            }
            boolean hasEnd = state.getChapterOffset() == 2;
            if (state.getChapterOffset() == 0 || state.getChapterOffset() == 2) {
                boolean containsWatermark =
                        WatermarkManager.INSTANCE.containsChapter(state.getChapterId());
                if (!hasEnd) {
                    if (containsWatermark) {
                        Watermark.drawWatermark(canvas, state.getTextPaint(),
                                settings.isDoublePage());
                    }
                }
                drawLines(canvas, state, bean);
                if (hasEnd) {
                    drawPageDecor(canvas, state.getPageDrawer(), bean.tile);
                }
                coverDrawer.drawDecoration(canvas, bean.tile, state.getChapter(),
                        state.getPageCount(), state.isLoading(), hasEnd,
                        state.getBook());
            } else if (state.getChapterOffset() == 1) {
                titleDrawer.draw(canvas, bean.tile, state.getChapter(), state.getBook(), null);
            } else if (state.getChapterOffset() == 3) {
                if (tipDrawer == null)
                    tipDrawer = new RollDrawer(context);
                tipDrawer.draw(canvas, state);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Index of the last text page, skipping a trailing end-recommendation entry.
     */
    public final boolean isLastLine(int lineNum,
                                    List<ChapterLayout> chapterLayoutList) {
        boolean result;
        if (chapterLayoutList.get(chapterLayoutList.size() - 1).ready) {
            if (lineNum == chapterLayoutList.size() - 2) {
                result = true;
            } else {
                result = false;
            }
        } else if (lineNum == chapterLayoutList.size() - 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void drawBackground(Canvas canvas) {
        backgroundDrawer.drawBackground(canvas);
    }

    public boolean hasPage(int index) {
        return findPageAt(index) != null;
    }

    /**
     * Draws page bean.total of the chapter. Pages that are only a tile are handed to the end
     * drawer. Other pages draw each row with optional justification, highlights and selection; hit
     * regions and click areas for the page are rebuilt on the way, and a tile attached to the page
     * is drawn after the text.
     */
    public final void drawLines(Canvas canvas, ReadPageState state, PageData bean) {
        if (state == null) return;
        // An out-of-range page index draws nothing.
        if (bean == null || bean.total >= state.getPageList().size() ||
                bean.total < 0) return;
        List<ChapterContent2> lines =
                state.getParagraphList();
        int lineNum = bean.total;
        List<ChapterLayout> chapterLayoutList = state.getPageList();
        ChapterLayout chapterLayout =
                chapterLayoutList.get(lineNum);
        float bottomY = state.getPageIndex() + settings.getRightPadding(context);
        if (chapterLayout.complete && chapterLayout.pageCount == -100) {
            if (endDrawer != null) {
                endDrawer.onScrollOffset(settings.getRightPadding(context));
                endDrawer.draw(canvas, bean.tile, state.getChapter(), state.getBook(), chapterLayout.tile);
            }
            return;
        }
        int index = chapterLayout.chapterIndex;
        int closeMark = chapterLayout.pageCount + 1;
        // Guards against page bounds that are stale relative to the row list.
        if (index > lines.size()) return;
        if (closeMark > lines.size()) closeMark = lines.size();
        boolean endLine = isEndLine(state, lineNum, chapterLayoutList, chapterLayout);
        int lineCount = closeMark - index - 1;
        float tempOffY = 0;
        // Pages that are not end pages spread the unused height over the gaps between rows.
        // Example: column 1800, page lineHeight 1740 and 20 rows give 60 / 19, about 3.16px extra
        // per gap.
        if (!endLine && lineCount > 0) {
            float totalLineHeight =
                    state.getColumnCount() - chapterLayoutList.get(lineNum).lineHeight;
            tempOffY = totalLineHeight / lineCount;
        }
        if (chapterLayout.lineBounds == null) {
            chapterLayout.lineBounds = new SparseArray<>();
        }
        // Records where this page's text starts vertically.
        chapterLayout.topY = bottomY;
        if (touchHandler != null) {
            // Regions are cleared before drawing because drawing rebuilds them; they reflect the
            // most recent draw only.
            touchHandler.removeLine(bean.total);
        }
        state.clearHitRegions(lineNum);
        state.clearClickAreas(lineNum);
        Pair<Integer, Paint> highLightPair = null;
        if (!TextUtils.isEmpty(bean.title) && !TeenagerManager.isTeenagerMode()) {
            // The search title uses eight spaces for newlines, so those runs are mapped back to
            // the indent used in the rows.
            bean.title = bean.title.replace("        ", indentText);
            highLightPair = findHighlightMatch(bean.title, index, lines);
        }
        boolean wasTitle = false;
        int lineStart = 0;
        for (int i = index; i < closeMark; i++) {
            ChapterContent2 textSpan = lines.get(i);
            boolean isTitle = isFirstParagraphLine(lineNum, chapterLayout, i);
            int startWidth = getStatusBarHeight();
            RectF selectionRect;
            String text = "";
            float contentHeight;
            int contentSize;
            Paint paint;
            float topMarginOffset;
            if (isTitle) {
                paint = state.getTitlePaint();
                topMarginOffset = state.getBottomMargin();
                contentSize = (int) paint.getTextSize();
            } else {
                paint = state.getTextPaint();
                contentSize = state.getChapterIndex();
                topMarginOffset = state.getTopMargin();
            }
            if (textSpan != null) {
                text = textSpan.getContentPrams();
            }
            // Zero-width characters are stripped before measuring and drawing, so widths match the
            // visible text.
            text = ReadTextUtils.convertText(ZeroWidthTagCodec.INSTANCE.removeZeroWidth(text));
            if ("\n".equals(text)) {
                // A break right after a title row uses the larger title gap; other breaks use
                // lineHeight. Both also get the justification spread.
                if (!wasTitle || isTitle) {
                    contentHeight = state.getLineHeight();
                } else {
                    contentHeight = getLineSpacingFactor(state);
                }
                selectionRect = null;
                bottomY += tempOffY + contentHeight;
            } else {
                float lineTextHeight = contentSize;
                bottomY += lineTextHeight;
                boolean isTipLine = chapterLayout.containsPage(bean.range, i);
                applyTextColor(paint, bean.dirty && isTipLine, bean.marked);
                int length = text.length();
                // remainWidth is the unused row width. A row is justified when that slack is
                // positive but no wider than one glyph, or when layout shortened its break.
                float remainWidth = state.getRowCount() - paint.measureText(text);
                boolean needAwake = remainWidth > 0 && remainWidth <= topMarginOffset;
                boolean needFix = needAwake || containsIndex(state.getBreakPoints(), i);
                int offsetRate = 0;
                List<PageRange> marks = null;
                if (!isTitle && highlighter != null) {
                    marks = highlighter.filterLines(state.getChapterSequence(), lineNum, i,
                            length, textSpan != null ? textSpan.getRanges() : null,
                            text);
                }
                boolean hasHighlight = marks != null && marks.size() > 0;
                int[] charFlags;
                int rightBorder;
                int wordCount;
                String finalText;
                char[] lineChars;
                int tailX;
                // Without highlights or justification the row is drawn as a single string.
                if (!hasHighlight && !needFix) {
                    lineChars = null;
                    charFlags = null;
                    rightBorder = -1;
                    wordCount = 0;
                    tailX = startWidth;
                    finalText = text;
                } else {
                    String barText = ReadTextUtils.indent;
                    // Counts the gaps between characters after the indent; for rows in breakPoints
                    // the slack may be negative, which gives a negative spacing that tightens the
                    // row.
                    wordCount = (barText != null && text.startsWith(barText)
                            ? text.substring(barText.length()) : text).length() - 1;
                    if (wordCount > 0) {
                        if (needFix) {
                            // Spacing per gap is rounded up. Example: indent of 2, "abcd" after it
                            // and slack 9 give 3 gaps, spacing 3, and a drawn tail starting at
                            // index 2.
                            offsetRate = (int) Math.ceil(remainWidth / wordCount);
                            wordCount++;
                            int tailStart = length - wordCount;
                            tailX = (int) (startWidth + paint.measureText(text.substring(0, tailStart)));
                            lineChars = text.substring(tailStart).toCharArray();
                            rightBorder = (int) (tailX + paint.measureText(text.substring(tailStart))
                                    + lineChars.length * offsetRate);
                            startWidth = getStatusBarHeight();
                            finalText = text.substring(0, tailStart);
                        } else {
                            finalText = text;
                            tailX = startWidth;
                            offsetRate = 0;
                            rightBorder = -1;
                            wordCount = 0;
                            lineChars = null;
                        }
                    } else {
                        finalText = text;
                        tailX = startWidth;
                        lineChars = null;
                        offsetRate = 0;
                        rightBorder = -1;
                        needFix = false;
                        wordCount = 0;
                    }
                    if (hasHighlight) {
                        // Bit two marks characters in the justified tail, bit one marks characters
                        // inside a highlight range; the ranges are walked in order as j advances.
                        charFlags = new int[length];
                        int markStart = needFix ? length - wordCount : -1;
                        PageRange firstMark = getCharFlagsAt(marks, 0);
                        int checkIndex = 0;
                        for (int j = 0; j < length; j++) {
                            if (j >= markStart) {
                                charFlags[j] = withFlagTwo(charFlags[j]);
                            }
                            if (firstMark != null) {
                                if (!firstMark.contains(j)) {
                                    // advance to the next range that may cover this character
                                    while (firstMark.isAfter(j)) {
                                        checkIndex++;
                                        firstMark = getCharFlagsAt(marks, checkIndex);
                                        if (firstMark == null) {
                                            break;
                                        }
                                    }
                                    if (firstMark != null && !firstMark.isAfter(j)) {
                                        if (firstMark.contains(j)) {
                                            charFlags[j] = withFlagOne(charFlags[j]);
                                            // The hit box is added once, at the range's first
                                            // character.
                                            if (firstMark.startAt(j)) {
                                                addCharBox(state, firstMark, lineNum, i, text,
                                                        firstMark.getStart(), markStart, startWidth,
                                                        bottomY, offsetRate, topMarginOffset, lineTextHeight,
                                                        paint, isTitle);
                                            }
                                        }
                                        continue;
                                    }
                                    break;
                                }
                                charFlags[j] = withFlagOne(charFlags[j]);
                                if (firstMark.startAt(j)) {
                                    addCharBox(state, firstMark, lineNum, i, text,
                                            firstMark.getStart(), markStart, startWidth,
                                            bottomY, offsetRate, topMarginOffset, lineTextHeight, paint,
                                            isTitle);
                                }
                            }
                        }
                    } else {
                        charFlags = null;
                    }
                }
                // rightBorder -1 lets buildLineRect measure the text itself.
                selectionRect = buildLineRect(state, chapterLayout, i, rightBorder, bottomY, paint, isTitle);
                if (selectionRect != null) {
                    // Tip selection is drawn with the shared fillPaint; marked mode goes through
                    // the SelectionRenderer; otherwise the search hit is clipped to this row using
                    // lineStart, the row's offset in the joined text.
                    if (bean.dirty && chapterLayout.containsPage(bean.range, i)) {
                        canvas.drawRect(selectionRect, fillPaint);
                    } else if (bean.marked) {
                        if (touchHandler == null)
                            touchHandler = new SelectionRenderer(context);
                        touchHandler.drawSelection(canvas, state, chapterLayout, bean, i,
                                ReadTextUtils.copyRect(selectionRect), paint,
                                textSpan, wordCount, offsetRate);
                    } else if (!TextUtils.isEmpty(bean.title) && highLightPair != null) {
                        int lineEnd = bean.title.length();
                        RectF tempLineRect =
                                measureSpanRect(paint, lineStart, highLightPair.first,
                                        lineEnd, selectionRect, text);
                        if (tempLineRect != null) {
                            canvas.drawRect(tempLineRect, highLightPair.second);
                        }
                    }
                }
                // Characters are drawn one at a time; highlighted ones use the info paint, and
                // justified ones advance by their width plus the spacing.
                if (charFlags != null) {
                    int startX = getStatusBarHeight();
                    Paint select = state.getInfoPaint();
                    for (int j = 0; j < length; j++) {
                        char c = text.charAt(j);
                        if (hasHighlightFlag(charFlags[j])) {
                            canvas.drawText(String.valueOf(c), startX, bottomY, select);
                        } else {
                            canvas.drawText(String.valueOf(c), startX, bottomY, paint);
                        }
                        startX = (int) (startX + (hasFlagTwo(charFlags[j])
                                ? paint.measureText(String.valueOf(c)) + offsetRate
                                : paint.measureText(String.valueOf(c))));
                    }
                } else {
                    canvas.drawText(finalText, startWidth, bottomY, paint);
                    if (needFix) {
                        for (int j = 0; j < lineChars.length; j++) {
                            char c = lineChars[j];
                            float x = tailX;
                            canvas.drawText(String.valueOf(c), x, bottomY, paint);
                            tailX = (int) (x + (paint.measureText(String.valueOf(c)) + offsetRate));
                        }
                    }
                }
                // Rows within a paragraph are separated by the adjusted gap plus the justification
                // spread; a break row adds its own gap instead.
                int checkI2 = i + 1;
                if (checkI2 < closeMark) {
                    if (!isNewLine(lines, checkI2)) {
                        bottomY += tempOffY + state.getAdjustedHeight(isTitle);
                    }
                }
                // Keeps lineStart in step with findHighlightMatch's joined text, which also skips
                // break rows.
                lineStart += text.length();
            }
            // Runs for every row, including break rows, whose rectangle is null.
            if (!TeenagerManager.isTeenagerMode()) {
                if (markDrawer == null) {
                    markDrawer = new CommentBadgeDrawer(context);
                }
                markDrawer.drawBadge(canvas, state, lineNum, selectionRect, text, i);
            }
            wasTitle = isTitle;
        }
        // Stored so the page knows where its text ended; a tile attached to the page is drawn
        // after it.
        chapterLayout.bottomY = bottomY;
        if (chapterLayout.complete) {
            endDrawer.onScrollOffset(settings.getRightPadding(context));
            endDrawer.draw(canvas, bean.tile, state.getChapter(), state.getBook(), chapterLayout.tile);
        }
    }

    /**
     * Returns true only when a matching state exists and still matches the current settings; an
     * outdated match is evicted and its drawer released. isSeq chooses between matching by
     * sequence and by chapter id.
     */
    public boolean findAndRemovePage(int index, boolean isSeq) {
        ReadPageState info = null;
        try {
            if (pageViews == null || pageViews.size() == 0) return false;
            ReadPageState found = null;
            for (ReadPageState value : pageViews) {
                if (isSeq ?
                        value.isCurrentSequence(index) :
                        value.isCurrentChapterId(index)) {
                    found = value;
                    break;
                }
            }
            if (found != null && isPageInvalid(found)) {
                pageViews.remove(found);
                found.releasePageDrawer();
            } else {
                info = found;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Draws the overlay only for the listed drawer states; any other state draws nothing.
     */
    public final void drawPageDecor(Canvas canvas, ChapterOverlayDrawer drawer, Tile config) {
        if (drawer == null) {
            return;
        }
        short state = drawer.getState();
        switch (state) {
            case -1:
            case 1:
            case 7:
            case 3:
            case 4:
                drawer.draw(canvas, state, config);
                break;
        }
    }

    /**
     * Checks with mode -100, so the page mode is ignored. Returns true when a matching state was
     * kept, false when none existed or it was removed.
     */
    public boolean removeChapter(Chapter chapter) {
        return removePage(chapter, -100, false) != null;
    }

    public void drawEmptyBackground(Canvas canvas) {
        if (settings.getColorScheme() != null) {
            if (settings.isDoublePage()) {
                canvas.drawColor(Color.TRANSPARENT);
            } else {
                drawBackground(canvas);
            }
        }
    }

    public boolean removeChapterAt(Chapter chapter, int modeHint, boolean forced) {
        return removePage(chapter, modeHint, forced) != null;
    }

    /**
     * Break rows hold exactly "\n"; index must be within the list when it is non-empty.
     */
    public boolean isNewLine(List<ChapterContent2> chapterLines, int index) {
        return chapterLines.size() > 0 && "\n".equals(chapterLines.get(index).getContentPrams());
    }

    /**
     * Turns runs of three tabs into the indent, and collapses more than three leading whitespace
     * characters into indentText. Five leading spaces before "text" become indentText + "text";
     * three or fewer are kept as they are. Null or empty input gives "".
     */
    public final String normalizeIndent(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            input = input.replace("\t\t\t", indentText);
            if (input.length() > 0) {
                int start = 0;

                for (int i = 0; i < input.length(); i++) {
                    char ch = input.charAt(i);
                    if (!ReadTextUtils.isWhitespace(ch)) {
                        break;
                    }
                    ++start;
                }
                if (start > 3) {
                    String temp = input.substring(start);
                    input = indentText + temp;
                }
            }
            return input;
        }
    }

    /**
     * Checks a cached state against its own chapter, so only settings changes can make it invalid.
     */
    public final boolean isPageInvalid(ReadPageState bean) {
        return isPageChanged(bean, bean.getChapter());
    }

    /**
     * Bit one in the per-character flags: the character is inside a highlight range and drawn with
     * the info paint.
     */
    public final boolean hasHighlightFlag(int value) {
        return (value & 0x00000001) == 1;
    }

    public final boolean isUnloaded(short pageMode) {
        return STATE_LOADING == pageMode;
    }

    /**
     * Bit two: the character belongs to the justified tail and advances by the extra spacing.
     */
    public final int withFlagTwo(int state) {
        return state | 0x00000002;
    }

    public final int withFlagOne(int state) {
        return state | 0x00000001;
    }

    public final boolean hasFlagTwo(int value) {
        return (value & 0x00000002) == 2;
    }

}
