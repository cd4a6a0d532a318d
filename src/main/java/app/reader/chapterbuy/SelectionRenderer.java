/*
 * Draws the highlight for a text selection on reading pages one line at a time and collects the
 * selected text. drawSelection is called for each line with that line's rectangle. It orders the
 * two PageRegion endpoints, trims the rectangle where the selection starts or ends inside the
 * line, and fills it. It then draws the handles and appends the line's selected text to
 * textBuilder, filing the running text in textByLine. The handle drawers write their hit areas and
 * anchors back into the selection pair, which getTouchTarget and getTouchTargetAtLine hit-test; a
 * hit on a handle creates the dragSelection clones that moveDragHandle then moves with the finger.
 * createSnapshot packs the collected text and ids into a ReadContext, while release, resetText and
 * removeLine clear the shared text state.
 */
package app.reader.chapterbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.annotation.ColorRes;

import app.reader.layout.ChapterContent2;
import app.reader.layout.ChapterLayout;
import app.reader.layout.PageData;
import app.reader.layout.PageRange2;
import app.reader.layout.PageRegion;
import app.reader.layout.ReadContext;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.ScreenUtils;

import java.util.Map;
import java.util.TreeMap;

public class SelectionRenderer {

    public final Context context;

    /**
     * Selected text keyed by page.total; being a TreeMap, getFullText joins the values in
     * ascending key order. Each value is the whole content of textBuilder at the time of the put,
     * not only the text of one line.
     */
    public final TreeMap<Integer, String> textByLine = new TreeMap<>();
    /**
     * Grows with the non-empty selected text of every drawn line; resetText and removeLine swap in
     * an empty buffer instead of clearing this one.
     */
    public StringBuffer textBuilder;

    /**
     * Filled from the page state's getBookId and getChapterId on each drawSelection call;
     * createSnapshot writes lineStart as the duration and lineEnd as the time.
     */
    public long lineStart;
    public long lineEnd;
    /**
     * Label and column of the page-state entry that ends at the line where the end handle was last
     * drawn; "" and -1 when there is none.
     */
    public String currentText;

    public final ReadingSettings config;

    /**
     * linePaint draws the vertical bar beside a handle and fillPaint fills the highlighted
     * rectangles; both are created lazily on the first drawSelection.
     */
    public Paint linePaint;
    public Paint fillPaint;

    public int currentLine = -1;
    /**
     * Decoded once and scaled to 10 x 10 dp by ensureHandleBitmap, then reused for both handles.
     */
    public Bitmap handleBitmap;
    /**
     * Only read in release, where the bitmaps they hold are recycled.
     */
    public Pair<Integer, Bitmap> startBitmap, endBitmap;
    /**
     * A touch inside this rectangle makes both hit tests return CODE_204 before any handle or
     * region check.
     */
    public RectF touchRect;
    /**
     * Start handle in first and end handle in second; drawStartHandle and drawHandle overwrite
     * their bounds, anchors, line, column and index every time they draw.
     */
    public Pair<PageRegion, PageRegion> selection = null;
    /**
     * Clones made when a touch lands on a handle: first is the handle being dragged, second the
     * opposite one. It stays null until such a hit.
     */
    public Pair<PageRegion, PageRegion> dragSelection = null;

    /**
     * Records the enlarged touch rectangle and the handle's anchor point. While a drag is running,
     * the dragged copy follows line changes and both copies follow index changes, so
     * moveDragHandle's index check keeps matching after the handle is redrawn.
     */
    public final void updateHandle(PageRegion handle, RectF selectionRect, RectF lineRect, int line, float x, float y, int col, int index) {
        handle.setBounds(selectionRect);
        handle.clearBounds(lineRect);
        handle.setX(x);
        handle.setY(y);

        if (line != handle.getLine()) {
            if (dragSelection != null) {
                dragSelection.first.setLine(line);
                dragSelection.first.clearBounds(lineRect);
            }
            handle.setLine(line);
        }
        if (index != handle.getIndex()) {
            handle.setIndex(index);
            if (dragSelection != null) {
                dragSelection.first.setIndex(index);
                dragSelection.second.setIndex(index);
            }
        }
        // The column is written on every call, unlike line and index; drawSelection passes
        // page.total here, which the per-column hit test later compares against.
        handle.setColumn(col);
    }

    /**
     * Looks up the page-state entry whose range ends at the given line. A null page or a missing
     * entry resets the text to "" and the line to -1, so a stale label never survives a redraw of
     * the end handle.
     */
    public final void updateCurrentLine(ReadPageState page, int line) {
        if (page == null) {
            currentText = "";
            currentLine = -1;
        } else {
            PageRange2 entry = page.findLineByEnd(line);
            if (entry != null) {
                currentText = entry.label;
                currentLine = entry.column;
            } else {
                currentText = "";
                currentLine = -1;
            }
        }
    }

    /**
     * The target size is given in dp and turned into pixels before being divided by the source
     * size. For example, at a density of 3, a 10 dp target is 30 px, so a 60 px wide source gets a
     * factor of 0.5. The filter flag smooths the scaled result.
     */
    public final Bitmap scaleBitmap(Bitmap src, int width, int height) {
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(dpToPx(width) / w, dpToPx(height) / h);
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * Paints a bar 1 dp left of the line's left edge over its full height and places the handle
     * bitmap 6 dp left of and 5 dp above that edge. It then records selection.first, which
     * ensureSelection in drawSelection must have created first.
     */
    public final void drawStartHandle(Canvas canvas, RectF area, int line, int col, int index) {

        canvas.drawLine(
                area.left - dpToPx(1f),
                area.top,
                area.left - dpToPx(1f),
                area.bottom,
                linePaint
        );

        canvas.drawBitmap(
                handleBitmap,
                area.left - dpToPx(6f),
                area.top - dpToPx(5f),
                null
        );
        // 扩大点击范围
        RectF rect = new RectF(
                area.left - dpToPx(16f),
                area.top - dpToPx(10f),
                area.left + dpToPx(14f),
                area.bottom + dpToPx(5f)
        );
        // The anchor is the left edge at the line's vertical middle; a line from top 200 to bottom
        // 240 gives y = 220. The hit area spans 16 dp left to 14 dp right of that edge, from 10 dp
        // above to 5 dp below.
        updateHandle(
                selection.first,
                rect,
                area,
                line,
                area.left,
                area.top + (area.bottom - area.top) / 2f,
                col,
                index
        );
    }

    /**
     * Always paints both the bar and the bitmap; only the double-page range mode calls drawHandle
     * directly, to skip the painting.
     */
    public final void drawEndHandle(Canvas canvas, RectF area, int line, int col, int index) {
        drawHandle(canvas, area, line, col, index, true);
    }

    /**
     * The bar sits on the right edge and the bitmap at the bottom-right corner. With drawLine
     * false nothing is painted, yet selection.second still gets its hit area and anchor, so the
     * end stays hit-testable.
     */
    public final void drawHandle(Canvas canvas, RectF area, int line, int col, int index, boolean drawLine) {
        if (drawLine) {
            canvas.drawLine(
                    area.right,
                    area.top,
                    area.right,
                    area.bottom,
                    linePaint
            );
            canvas.drawBitmap(
                    handleBitmap,
                    area.right - dpToPx(5f),
                    area.bottom - dpToPx(5f),
                    null
            );
        }

        // 扩大点击范围
        RectF rect = new RectF(
                area.right - dpToPx(15f),
                area.top - dpToPx(5f),
                area.right + dpToPx(15f),
                area.bottom + dpToPx(10f)
        );
        // Anchor is the right edge at mid-height; the hit area reaches 15 dp to each side, 5 dp
        // above and 10 dp below the line.
        updateHandle(
                selection.second,
                rect,
                area,
                line,
                area.right,
                area.top + (area.bottom - area.top) / 2f,
                col,
                index
        );
    }

    /**
     * Drops the selection and touchRect and recycles the pair bitmaps, only when present and not
     * already recycled, before emptying the collected text. handleBitmap, the paints and
     * dragSelection are kept.
     */
    public void release() {
        selection = null;
        touchRect = null;
        if (getBitmap(startBitmap) != null && !getBitmap(startBitmap).isRecycled()) {
            getBitmap(startBitmap).recycle();
        }
        startBitmap = null;
        if (getBitmap(endBitmap) != null && !getBitmap(endBitmap).isRecycled()) {
            getBitmap(endBitmap).recycle();
        }
        endBitmap = null;

        resetText();
        textByLine.clear();
    }

    /**
     * Null-tolerant accessor, so release can test a pair that was never set.
     */
    public final Bitmap getBitmap(Pair<Integer, Bitmap> bitmap) {
        return bitmap == null ? null : bitmap.second;
    }

    /**
     * Uses the theme-less Resources.getColor(int).
     */
    public final int getColor4(@ColorRes int id) {
        return context.getResources().getColor(id);
    }

    /**
     * Builds the snapshot from the ids stored by drawSelection and the end-line label and column.
     * The text is run through trimSpaces; a single leading newline is then dropped, and every
     * ReadTextUtils.indent match is turned into a line break. replaceAll reads indent as a regular
     * expression.
     */
    public ReadContext createSnapshot() {
        ReadContext pos = new ReadContext();
        pos.setTime(lineEnd);
        pos.setDuration(lineStart);
        pos.setTag(currentText);
        pos.setSelectedIndex(currentLine);

        String str = ReadTextUtils.trimSpaces(getFullText());
        if (str.startsWith("\n")) {
            str = str.replaceFirst("\n", "");
        }
        str = str.replaceAll(ReadTextUtils.indent, "\n");
        pos.setTitle(str);
        return pos;
    }

    /**
     * Left edge of the hit region in getTouchTarget and getTouchTargetAtLine.
     */
    public final int getTouchPadding() {
        return ReadingSettings.getInstance().getAdjustedWidth(context);
    }

    /**
     * Subtracted from the horizontal padding to give the right edge of the hit region in
     * getTouchTarget.
     */
    public final int getSideMargin() {
        return ReadingSettings.getInstance().getBaseWidth();
    }

    public final float dpToPx(float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    /**
     * Runs once; the scaled bitmap replaces the decoded one in the field.
     */
    public final void ensureHandleBitmap() {
        if (handleBitmap == null) {
            handleBitmap = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.page_ic_bookmark_drag_day
            );
            handleBitmap = scaleBitmap(handleBitmap, 10, 10);
        }
    }

    /**
     * If either side is null the whole pair is replaced, so a surviving side is discarded as well.
     */
    public final void ensureSelection() {
        if (selection == null || selection.first == null || selection.second == null) {
            selection = new Pair<>(new PageRegion(), new PageRegion());
        }
    }

    /**
     * Created once with a 2 dp stroke; its colour is not refreshed afterwards.
     */
    public final void ensureLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(getColor4(R.color.line_p_2_orange));
            linePaint.setStrokeWidth(dpToPx(2f));
        }
    }

    /**
     * Returns the same value as getTouchPadding whatever titleLine is; in drawSelection it is the
     * x where text widths are counted from.
     */
    public final int getHandleOffset(boolean titleLine) {
        return ReadingSettings.getInstance().getAdjustedWidth(context);
    }

    public Pair<PageRegion, PageRegion> getSelection() {
        return selection;
    }

    /**
     * The paint object is made once, but its colour is re-read from key 2 of getIconResIds on
     * every call, so each drawSelection picks up the current day/night mode.
     */
    public void initFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(
                getColor4(getIconResIds().get(2))
        );
    }

    /**
     * Shared settings and an empty text buffer are set up here; the fill paint is ready at once,
     * while the line paint, handle bitmap and selection wait for the first drawSelection.
     */
    public SelectionRenderer(Context context) {
        this.context = context;
        config = ReadingSettings.getInstance();
        textBuilder = new StringBuffer();
        initFillPaint();
    }

    /**
     * Joins the per-page text in ascending page.total order; an empty map gives "".
     */
    public final String getFullText() {

        StringBuilder fullText = new StringBuilder();

        for (Map.Entry<Integer, String> entry : textByLine.entrySet()) {
            fullText.append(entry.getValue());
        }

        return fullText.toString();
    }

    /**
     * Exact float equality on x and y, so only endpoints at the identical point count; a null side
     * gives false. drawSelection draws nothing while both endpoints coincide.
     */
    public final boolean isSamePosition(PageRegion a, PageRegion b) {
        return a != null
                && b != null
                && a.getX() == b.getX()
                && a.getY() == b.getY();
    }

    /**
     * A fresh map is built on every call, and both branches put the same entries; only key 2, the
     * fill colour, is read in this class.
     */
    public final SparseIntArray getIconResIds() {
        boolean isDay = AppPrefs.isAppDayNightMode();
        SparseIntArray iconResIds = new SparseIntArray();
        if (isDay) {
            iconResIds.put(3, 2131232516);
            iconResIds.put(4, 2131232515);
            iconResIds.put(2, R.color.line_p_1_orange);
        } else {
            iconResIds.put(3, 2131232516);
            iconResIds.put(4, 2131232515);
            iconResIds.put(2, R.color.line_p_1_orange);
        }
        return iconResIds;
    }

    /**
     * Draws one line of the selection. area is that line's rectangle and is narrowed in place when
     * the selection starts or ends inside it. totalPaint measures characters, and textSize counts
     * how many trailing characters each take extra spacing of indent. There are three modes:
     * double page with both endpoints, single page with both endpoints, and a range mode driven by
     * layout.findRange when an endpoint is missing. Whatever text survives is recorded at the end.
     */
    public void drawSelection(Canvas canvas, ReadPageState state, ChapterLayout layout, PageData page, int line, RectF area, Paint totalPaint, ChapterContent2 chapter, int textSize, int indent) {

        // Any missing input means nothing is drawn or recorded for this line.
        if (state == null
                || page == null
                || layout == null
                || layout.lineBounds == null
                || totalPaint == null
                || chapter == null) {
            return;
        }

        // Starts as the full line text; each branch narrows it to the selected part or empties it,
        // and the final value is what gets recorded.
        String lineText = chapter.getContentPrams();
        boolean ifTitle = chapter.isTitleLine();

        // A page with no endpoints adopts the current selection pair by reference, so later handle
        // updates to selection are seen through page as well.
        if (page.start == null && page.end == null) {
            if (selection == null) {
                return;
            }
            page.start = selection.first;
            page.end = selection.second;
        }

        // Taken from the page state on every call, so createSnapshot reflects the last page drawn.
        lineStart = state.getBookId();
        lineEnd = state.getChapterId();

        PageRegion startRegion = page.start;
        PageRegion endRegion = page.end;

        // All lazy set-up happens before any drawing; ensureSelection must come before the handle
        // drawers, which write into selection.first and selection.second.
        initFillPaint();
        ensureLinePaint();
        ensureHandleBitmap();
        ensureSelection();

        // May be null for a line without bounds; the two endpoint modes then return, while the
        // range mode does not read it.
        RectF bound = layout.lineBounds.get(line);

        PageRegion tempStart, tempEnd;

        // ---------- 区域一：双页 ----------
        if (config.isDoublePage() && startRegion != null && endRegion != null) {

            if (bound == null) {
                return;
            }

            if (isSamePosition(startRegion, endRegion)) {
                return;
            }

            // When the endpoints are more than 40 lines apart, both drag clones are flagged as
            // selected, and the toast appears only on the first such draw, while first is not yet
            // flagged. Lines outside the span between the endpoint lines are skipped. A span of 40
            // or fewer clears the flags again.
            if (Math.abs(startRegion.getLine() - endRegion.getLine()) > 40) {
                if (dragSelection != null) {
                    if (!dragSelection.first.isSelected()) {
                        ToastUtils.showShortResource(R.string.cancel_select_operation);
                    }
                    dragSelection.first.setSelected(true);
                    dragSelection.second.setSelected(true);
                }
                // Lines inside the span go on to be drawn; any other line returns.
                if (line <= Math.max(startRegion.getLine(), endRegion.getLine())
                        && line >= Math.min(startRegion.getLine(), endRegion.getLine())) {
                } else {
                    return;
                }
            } else {
                if (dragSelection != null) {
                    dragSelection.first.setSelected(false);
                    dragSelection.second.setSelected(false);
                }
            }

            // Puts the earlier endpoint in tempStart: by page, then by y, then by x for equal y.
            // For example, a start on page 1 and an end on page 0 are swapped.
            if (startRegion.getColumn() == endRegion.getColumn()) {
                if (startRegion.getY() == endRegion.getY()) {
                    if (endRegion.getX() > startRegion.getX()) {
                        tempStart = startRegion;
                        tempEnd = endRegion;
                    } else {
                        // 反向选择
                        tempStart = endRegion;
                        tempEnd = startRegion;
                    }
                } else if (startRegion.getY() < endRegion.getY()) {
                    tempStart = startRegion;
                    tempEnd = endRegion;
                } else {
                    tempStart = endRegion;
                    tempEnd = startRegion;
                }
            } else if (startRegion.getColumn() < endRegion.getColumn()) {
                tempStart = startRegion;
                tempEnd = endRegion;
            } else {
                tempStart = endRegion;
                tempEnd = startRegion;
            }

            float startX = tempStart.getX();
            float startYPos = tempStart.getY();
            float endX = tempEnd.getX();
            float endYPos = tempEnd.getY();
            int startRow = tempStart.getColumn();
            int endRow = tempEnd.getColumn();
            // Pages outside the selected range draw nothing.
            int currentRow = page.total;

            if (currentRow < startRow || currentRow > endRow) {
                return;
            }

            // A page strictly between the endpoint pages is fully selected, so the whole line is
            // filled and its text kept unchanged.
            if (currentRow > startRow && currentRow < endRow) {

                canvas.drawRect(area, fillPaint);

            } else if (startRow == endRow) {

                // True only when layout places both endpoint y values on this same line; the text
                // is then cut with both indices instead of being joined.
                boolean visible = false;

                if (layout.isBoundsAt(line, startRegion.getY())
                        && layout.isBoundsAt(line, endRegion.getY())) {
                    visible = true;
                }

                // At least one endpoint lies within this line's vertical band.
                if ((startYPos >= bound.top && startYPos <= bound.bottom)
                        || (endYPos >= bound.top && endYPos <= bound.bottom)) {

                    boolean startVisible = startYPos >= bound.top && startYPos <= bound.bottom;
                    boolean endVisible = endYPos >= bound.top && endYPos <= bound.bottom;

                    float left = area.left;
                    String leftText = "";
                    String rightText = "";
                    String finalText = "";
                    int startIndex = 0;
                    int endIndex = 0;

                    // ---------------- 选区起点 ----------------
                    if (startVisible) {
                        // A start at or left of the line takes the whole line. A start past the
                        // right edge highlights only the width of the last character, while
                        // leftText still takes the whole line.
                        if (startX <= left) {
                            leftText = lineText;
                        } else if (startX < area.right) {
                            String tempLine = lineText;
                            int len = tempLine.length();
                            float w = 0f;
                            // 从后向前测量每个字符宽度，确保所有间距字符都被包含
                            for (; len > 0; --len) {
                                String sub = tempLine.substring(len - 1, len);
                                w += totalPaint.measureText(sub) + (textSize > 0 ? indent : 0);
                                // Widths are summed from the last character backwards until they
                                // cover the gap from startX to the right edge. With right 300,
                                // startX 260 and 15 px characters without spacing, the third
                                // character gives 45 >= 40, so the cut is three characters from
                                // the end and area.left becomes 255. If the gap is never covered,
                                // startIndex stays 0. textSize is counted down here, so the end
                                // loop below sees the smaller count.
                                if (w >= area.right - startX) {
                                    startIndex = len - 1;
                                    break;
                                }
                                if (textSize > 0) {
                                    --textSize;
                                }
                            }
                            area.left = area.right - w;
                            leftText = tempLine.substring(startIndex);
                        } else {
                            float w = totalPaint.measureText(lineText.substring(lineText.length() - 1));
                            area.left = area.right - w;
                            leftText = lineText.substring(0);
                        }
                    }

                    // ---------------- 选区终点 ----------------
                    if (endVisible) {
                        // Defaults to the full length for the case where the end lies past the
                        // right edge.
                        endIndex = lineText.length();
                        if (endX >= area.right) {
                            rightText = lineText;
                        } else if (endX > area.left) {
                            float width = 0f;
                            for (int i = 0; i < lineText.length(); i++) {
                                String word = lineText.substring(i, i + 1);
                                width += totalPaint.measureText(word);
                                if (i >= (lineText.length() - textSize)) {
                                    width += (float) indent;
                                }
                                // Widths are counted from the handle offset, hence the offset is
                                // subtracted from endX here and added back to area.right. With an
                                // offset of 40, endX 100 and 15 px characters, the fourth
                                // character reaches 60, so endIndex is 4 and area.right is 100.
                                if (width >= endX - getHandleOffset(ifTitle)) {
                                    endIndex = i + 1;
                                    break;
                                }
                            }
                            area.right = width + getHandleOffset(ifTitle);
                            rightText = lineText.substring(0, endIndex);
                        } else {
                            // An end left of the line still selects one character: indent runs are
                            // removed first, then the first remaining character is highlighted and
                            // kept.
                            lineText = lineText.replace(ReadTextUtils.indent, "");
                            float w = totalPaint.measureText(lineText.substring(0, 1));
                            area.right = left + w;
                            endIndex = 1;
                            rightText = lineText.substring(0, 1);
                        }
                    }

                    // Filled only after both trims, so the rectangle covers just the selected part
                    // of the line.
                    canvas.drawRect(area, fillPaint);

                    if (startVisible) {
                        drawStartHandle(canvas, area, line, page.total, page.index);
                    }
                    // Drawing the end handle also refreshes currentText and currentLine for the
                    // snapshot.
                    if (endVisible) {
                        drawEndHandle(canvas, area, line, page.total, page.index);
                        updateCurrentLine(state, line);
                    }

                    // Both ends on this line: the indexed substring. Only the start here with
                    // title type 1: the chapter's title text is placed after the start part.
                    // Otherwise the two parts are simply joined.
                    if (visible) {
                        finalText = lineText.substring(startIndex, endIndex);
                    } else if (startVisible && !endVisible && chapter.getTitleLineType() == 1) {
                        finalText = leftText + chapter.getTitleText() + rightText;
                    } else {
                        finalText = leftText + rightText;
                    }
                    lineText = finalText;


                } else {
                    // Neither endpoint is in this line on the same page: the line is filled and
                    // kept only if it lies wholly between the two endpoint y values, and otherwise
                    // its text is dropped.
                    if (bound.top < startYPos || bound.bottom > endYPos) {
                        lineText = "";
                    } else {
                        canvas.drawRect(area, fillPaint);
                    }
                }

            } else if (startRow == currentRow) {

                // On the start page only the start can fall inside a line; it is trimmed the same
                // backwards way as above.
                if (startYPos >= bound.top && startYPos <= bound.bottom) {

                    String selectedText = "";

                    if (startX <= area.left) {
                        selectedText = lineText;

                    } else if (startX < area.right) {
                        String temp = lineText;
                        float width = 0f;

                        int len = temp.length();
                        int i = 0;

                        for (; len > 0; len--) {
                            String sub = temp.substring(len - 1, len);
                            width += totalPaint.measureText(sub) + (textSize > 0 ? indent : 0);

                            if (width >= area.right - startX) {
                                i = len - 1;
                                break;
                            }
                            if (textSize > 0) {
                                textSize--;
                            }
                        }

                        area.left = area.right - width;
                        selectedText = temp.substring(i);
                    } else {
                        float w = totalPaint.measureText(lineText.substring(lineText.length() - 1));
                        area.left = area.right - w;
                        selectedText = lineText.substring(0);
                    }

                    canvas.drawRect(area, fillPaint);

                    drawStartHandle(canvas, area, line, page.total, page.index);

                    // For title type 1 the chapter's title text is appended to the selected start
                    // part.
                    if (chapter.getTitleLineType() == 1) {
                        lineText = selectedText + chapter.getTitleText();
                    } else {
                        lineText = selectedText;
                    }

                } else {
                    // Lines above the start are dropped; lines below it are filled and keep their
                    // full text.
                    if (bound.top < startYPos) {
                        lineText = "";
                    } else {
                        canvas.drawRect(area, fillPaint);
                    }
                }

            } else if (endRow == currentRow) {

                if (endYPos >= bound.top && endYPos <= bound.bottom) {

                    // Always true here, since the enclosing check is the same test.
                    boolean endVisible = false;

                    if (endYPos >= bound.top && endYPos <= bound.bottom) {
                        endVisible = true;
                    }

                    String selectedText = "";
                    if (endVisible) {
                        int end = lineText.length();

                        if (endX >= area.right) {
                            selectedText = lineText;
                        } else if (endX > area.left) {
                            float w = 0f;

                            for (int i = 0; i < lineText.length(); i++) {
                                w += totalPaint.measureText(lineText.substring(i, i + 1));
                                // 为间距保留区域添加间距
                                if (i >= lineText.length() - textSize) {
                                    w += (float) indent;
                                }
                                if (w >= endX - getHandleOffset(ifTitle)) {
                                    end = i + 1;
                                    break;
                                }
                            }

                            area.right = w + getHandleOffset(ifTitle);
                            selectedText = lineText.substring(0, end);
                        } else {
                            lineText = lineText.replace(ReadTextUtils.indent, "");
                            float w = totalPaint.measureText(lineText.substring(0, 1));
                            area.right = area.left + w;
                            selectedText = lineText.substring(0, 1);
                        }
                    }

                    canvas.drawRect(area, fillPaint);

                    if (endVisible) {
                        drawEndHandle(canvas, area, line, page.total, page.index);
                        updateCurrentLine(state, line);
                    }

                    lineText = selectedText;

                } else {
                    // Lines ending at or above the end point are fully filled; lines below it are
                    // dropped.
                    if (bound.bottom <= endYPos) {
                        canvas.drawRect(area, fillPaint);
                    } else {
                        lineText = "";
                    }
                }
            }

            // ---------- 区域二：默认（单页） ----------
        } else if (startRegion != null && endRegion != null) {

            // Single page: endpoints outside the layout's vertical span are pulled back into it.
            // Above the top, x moves to the handle offset, the start of a line; below the bottom,
            // x moves to the horizontal padding. These writes change the shared regions and
            // persist.
            if (startRegion.getY() < layout.topY) {

                startRegion.setY(layout.topY);
                startRegion.setX(getHandleOffset(ifTitle));

            } else if (startRegion.getY() > layout.bottomY) {

                startRegion.setY(layout.bottomY);
                startRegion.setX(config.getPaddingHorizontal());
            }

            if (endRegion.getY() < layout.topY) {

                endRegion.setY(layout.topY);
                endRegion.setX(getHandleOffset(ifTitle));

            } else if (endRegion.getY() > layout.bottomY) {

                endRegion.setY(layout.bottomY);
                endRegion.setX(config.getPaddingHorizontal());
            }

            // Nothing to draw for a line without bounds or an empty selection.
            if (bound == null || isSamePosition(startRegion, endRegion)) {
                return;
            }

            // The line is involved if either endpoint lies in its band or the whole band lies
            // between the two endpoint y values; any other line loses its text.
            if (startRegion.getY() >= bound.top && startRegion.getY() <= bound.bottom
                    || endRegion.getY() >= bound.top && endRegion.getY() <= bound.bottom
                    || bound.top >= Math.min(startRegion.getY(), endRegion.getY())
                    && bound.bottom <= Math.max(startRegion.getY(), endRegion.getY())) {

                boolean hasLine = false;

                if (layout.isBoundsAt(line, startRegion.getY()) && layout.isBoundsAt(line, endRegion.getY())) {
                    hasLine = true;
                }

                // Ordering uses x when both endpoints are on this line, otherwise y. An end at y
                // 120 and a start at y 300 are therefore swapped.
                if (hasLine ? endRegion.getX() > startRegion.getX() : endRegion.getY() > startRegion.getY()) {
                    tempStart = startRegion;
                    tempEnd = endRegion;
                } else {
                    tempStart = endRegion;
                    tempEnd = startRegion;
                }

                float startX = tempStart.getX();
                float startYPos = tempStart.getY();
                float endX = tempEnd.getX();
                float endYPos = tempEnd.getY();

                // The trimming below follows the double-page branch: backwards from the right for
                // the start, forwards from the handle offset for the end.
                if ((startYPos >= bound.top && startYPos <= bound.bottom)
                        || (endYPos >= bound.top && endYPos <= bound.bottom)) {

                    boolean startVisible = startYPos >= bound.top && startYPos <= bound.bottom;

                    boolean endVisible = endYPos >= bound.top && endYPos <= bound.bottom;

                    float left = area.left;
                    String leftText = "";
                    String rightText = "";
                    int startIndex = 0;
                    int endIndex = 0;

                    String finalText;

                    if (startVisible) {

                        if (startX <= left) {

                            leftText = lineText;

                        } else if (startX < area.right) {

                            String tempLine = lineText;
                            int len = tempLine.length();
                            float w = 0f;

                            // 从后向前测量每个字符宽度，确保所有间距字符都被包含
                            for (; len > 0; --len) {
                                String sub = tempLine.substring(len - 1, len);
                                w += totalPaint.measureText(sub) + (textSize > 0 ? indent : 0);
                                if (w >= area.right - startX) {
                                    startIndex = len - 1;
                                    break;
                                }
                                if (textSize > 0) {
                                    --textSize;
                                }
                            }

                            area.left = area.right - w;
                            leftText = tempLine.substring(startIndex);

                        } else {

                            float w = totalPaint.measureText(lineText.substring(lineText.length() - 1));

                            area.left = area.right - w;
                            leftText = lineText.substring(0);
                        }
                    }

                    if (endVisible) {

                        endIndex = lineText.length();

                        if (endX >= area.right) {

                            rightText = lineText;

                        } else if (endX > area.left) {

                            float width = 0f;

                            for (int i = 0; i < lineText.length(); i++) {
                                String word = lineText.substring(i, i + 1);
                                width += totalPaint.measureText(word);
                                if (i >= (lineText.length() - textSize)) {
                                    width += (float) indent;
                                }
                                if (width >= endX - getHandleOffset(ifTitle)) {
                                    endIndex = i + 1;
                                    break;
                                }
                            }

                            area.right = width + getHandleOffset(ifTitle);
                            rightText = lineText.substring(0, endIndex);

                        } else {
                            lineText = lineText.replace(ReadTextUtils.indent, "");
                            float w = totalPaint.measureText(lineText.substring(0, 1));
                            area.right = left + w;
                            endIndex = 1;
                            rightText = lineText.substring(0, 1);
                        }
                    }

                    canvas.drawRect(area, fillPaint);

                    if (startVisible) {
                        drawStartHandle(canvas, area, line, page.total, page.index);
                    }

                    if (endVisible) {
                        drawEndHandle(canvas, area, line, page.total, page.index);
                        updateCurrentLine(state, line);
                    }

                    if (hasLine) {
                        finalText = lineText.substring(startIndex, endIndex);
                    } else if (startVisible && !endVisible && chapter.getTitleLineType() == 1) {
                        finalText = leftText + chapter.getTitleText() + rightText;
                    } else {
                        finalText = leftText + rightText;
                    }

                    lineText = finalText;

                } else {

                    // A line between the two endpoints is filled in full; any other line
                    // contributes no text.
                    if (bound.top >= startYPos && bound.bottom <= endYPos) {
                        canvas.drawRect(area, fillPaint);
                    } else {
                        lineText = "";
                    }
                }

            } else {
                lineText = "";
            }

        } else {

            // Range mode: at least one endpoint is missing, so the highlighted span comes from the
            // layout entry that covers this line.
            if (config.isDoublePage()) { // 双页

                PageRange2 entry = layout.findRange(line);
                if (entry == null) {
                    return;
                }
                // Only lines whose entry belongs to this page's offset are filled. The start
                // handle is skipped when the entry has text, and on an entry's last line the end
                // handle keeps its hit area without painting.
                if (entry.column == page.offset) {
                    canvas.drawRect(area, fillPaint);

                    if (line == entry.start && !entry.hasText) {
                        drawStartHandle(canvas, area, line, page.total, page.index);
                    }
                    if (line == entry.end) {
                        drawHandle(canvas, area, line, page.total, page.index, !entry.last);
                        updateCurrentLine(state, line);
                    }
                } else {
                    return;
                }


            } else {// 单页


                PageRange2 entry = layout.findRange(line);
                if (entry == null) {
                    return;
                }

                // A missing start borrows the end point, so the inside test below checks that
                // point.
                if (startRegion == null) {
                    startRegion = endRegion;
                }

                RectF startBound = layout.lineBounds.get(entry.start);
                RectF endBound = layout.lineBounds.get(entry.end);

                boolean isInside = false;

                if (startBound != null && endBound != null) {

                    // Box from the handle offset to the horizontal padding, and from the top of
                    // the entry's first line to the bottom of its last. The point must lie in it,
                    // with the right and bottom edges excluded, or nothing is drawn.
                    float startX = getHandleOffset(ifTitle);
                    float endX = config.getPaddingHorizontal();
                    float startYPos = startBound.top;
                    float endYPos = endBound.bottom;

                    if (startX < endX && startYPos < endYPos && startRegion.getX() >= startX && startRegion.getX() < endX
                            && startRegion.getY() >= startYPos && startRegion.getY() < endYPos) {
                        isInside = true;
                    }
                }

                if (!isInside) {
                    return;
                }

                canvas.drawRect(area, fillPaint);

                if (line == entry.start) {
                    drawStartHandle(canvas, area, line, page.total, page.index);
                }
                if (line == entry.end) {
                    drawEndHandle(canvas, area, line, page.total, page.index);
                    updateCurrentLine(state, line);
                }
            }
        }

        // Runs of eight spaces become line breaks before the text is appended. The page's entry
        // then receives the whole buffer, so a later line on the same page replaces it with the
        // longer text.
        if (!TextUtils.isEmpty(lineText)) {
            lineText = lineText.replaceAll("        ", "\n");

            textBuilder.append(lineText);
            textByLine.put(
                    page.total,
                    textBuilder.toString()
            );
        }

    }

    /**
     * CODE_200 when there is no complete, already drawn selection or the touch is outside the
     * region, and CODE_204 inside touchRect. Otherwise CODE_202 or CODE_203 for the start or end
     * handle, each of which also creates dragSelection with the touched handle first, and CODE_201
     * anywhere else in the region.
     */
    public int getTouchTarget(MotionEvent event) {

        if (event == null || selection == null
                || selection.first == null
                || selection.second == null) {
            return RequestCodes.CODE_200;
        }

        if (selection.first.getBounds() == null
                || selection.second.getBounds() == null) {
            return RequestCodes.CODE_200;
        }

        if (touchRect != null && touchRect.contains(event.getX(), event.getY())) {
            return RequestCodes.CODE_204;
        }

        // 坐标领域
        RectF region = new RectF(
                getTouchPadding(),
                selection.first.getTop(),
                config.getPaddingHorizontal() - getSideMargin(),
                selection.second.getBottom()
        );

        if (region.contains(event.getX(), event.getY())) {
            if (selection.first.contains(event)) {
                dragSelection = new Pair<>(selection.first.clone(), selection.second.clone());
                return RequestCodes.CODE_202;
            } else if (selection.second.contains(event)) {
                dragSelection = new Pair<>(selection.second.clone(), selection.first.clone());
                return RequestCodes.CODE_203;
            } else {
                return RequestCodes.CODE_201;
            }
        } else {
            return RequestCodes.CODE_200;
        }
    }

    /**
     * Same result codes, decided per page or column. A lineIndex strictly between the two handle
     * columns gets CODE_201 without any position test, while one outside them gets CODE_200.
     */
    public int getTouchTargetAtLine(MotionEvent event, int lineIndex) {

        if (event == null || selection == null
                || selection.first == null
                || selection.second == null) {
            return RequestCodes.CODE_200;
        }

        if (selection.first.getBounds() == null
                || selection.second.getBounds() == null) {
            return RequestCodes.CODE_200;
        }

        if (touchRect != null && touchRect.contains(event.getX(), event.getY())) {
            return RequestCodes.CODE_204;
        }

        if (lineIndex > selection.first.getColumn()
                && lineIndex < selection.second.getColumn()) {
            return RequestCodes.CODE_201;
        }

        if (lineIndex < selection.first.getColumn()
                || lineIndex > selection.second.getColumn()) {
            return RequestCodes.CODE_200;
        }

        // 坐标领域
        float left = getTouchPadding();
        float right = config.getPaddingHorizontal();
        float top = selection.first.getTop();
        float bottom = selection.second.getBottom();

        // Same column: only the band between the handles counts. On the start's column the band
        // runs down to the screen height, and on the end's column it runs from 0. The right edge
        // here is the full horizontal padding, without subtracting the side margin.
        if (selection.first.getColumn() == selection.second.getColumn()) {
            top = selection.first.getTop();
            bottom = selection.second.getBottom();
        } else if (lineIndex == selection.first.getColumn()) {
            top = selection.first.getTop();
            bottom = ClickUtils.getScreenHeight(context);
        } else if (lineIndex == selection.second.getColumn()) {
            top = 0;
            bottom = selection.second.getBottom();
        } else {
            return RequestCodes.CODE_200;
        }

        RectF region = new RectF(left, top, right, bottom);

        if (region.contains(event.getX(), event.getY())) {
            if (selection.first.contains(event)) {
                dragSelection = new Pair<>(selection.first.clone(), selection.second.clone());
                return RequestCodes.CODE_202;
            } else if (selection.second.contains(event)) {
                dragSelection = new Pair<>(selection.second.clone(), selection.first.clone());
                return RequestCodes.CODE_203;
            } else {
                return RequestCodes.CODE_201;
            }
        } else {
            return RequestCodes.CODE_200;
        }
    }


    /**
     * Moves only the dragged clone to the touch point and keeps the opposite one as it was. It
     * returns null unless both clones carry childIndex, which updateHandle keeps in step as the
     * handles are redrawn. A negative line leaves the column unchanged.
     */
    public Pair<PageRegion, PageRegion> moveDragHandle(
            MotionEvent ev, int line, int childIndex) {

        if (ev == null || dragSelection == null) {
            return null;
        }
        if (dragSelection.first == null || dragSelection.second == null) {
            return null;
        }
        if (dragSelection.first.getIndex() != childIndex
                || dragSelection.second.getIndex() != childIndex) {
            return null;
        }

        dragSelection.first.setX(ev.getX());
        dragSelection.first.setY(ev.getY());
        if (line >= 0) {
            dragSelection.first.setColumn(line);
        }
        dragSelection.first.setIndex(childIndex);

        return dragSelection;
    }

    /**
     * Starts a new buffer and leaves textByLine as it is, so text already filed survives.
     */
    public void resetText() {
        textBuilder = new StringBuffer();
    }

    /**
     * The key is a page.total value, as used by drawSelection; the buffer is restarted so later
     * appends do not carry the removed text along.
     */
    public void removeLine(int line) {
        textBuilder = new StringBuffer();
        textByLine.remove(line);
    }
}
