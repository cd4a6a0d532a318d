/*
 * Holds the layout of one chapter: page ranges given as inclusive start..end line indexes, and
 * per-line rectangles in lineBounds. The lookup methods combine them to map a line index or a
 * vertical position to a page range. They return null, 0 or false instead of failing when ranges
 * or lineBounds are unset.
 */
package app.reader.layout;

import android.graphics.RectF;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.List;

//章节布局
public class ChapterLayout {
    public int chapterIndex;  //章节索引
    public int pageCount;
    public float lineHeight;
    /**
     * Both line indexes and both Y limits below start at -1 until something assigns them.
     */
    public int firstIndex = -1;
    public int lastIndex = -1;
    public boolean ready;
    public boolean complete;
    public List<PageRange2> ranges; //页位置范围集合
    public float topY = -1.0f;
    public float bottomY = -1.0f;
    public SparseArray<RectF> lineBounds;
    public SparseArray<RectF> pageBounds = new SparseArray<>(); //SparseArray是一个用来替代Map集合的产品，其键值只能是int类型
    public ReadDrawerInfo tile;

    public ChapterLayout(int chapterIndex, int pageCount, float lineHeight) {
        this.chapterIndex = chapterIndex;
        this.pageCount = pageCount;
        this.lineHeight = lineHeight;
    }

    /**
     * Scans in list order and returns the first range whose inclusive bounds hold index, or null.
     * With ranges 0..9 and 10..19, index 10 gives the second range and index 20 gives null.
     */
    public PageRange2 findRange(int index) {
        if (ranges == null || ranges.size() == 0) {
            return null;
        } else {
            PageRange2 range = null;
            Iterator it = ranges.iterator();
            while (true) {
                if (it.hasNext()) {
                    PageRange2 range2 = (PageRange2) it.next();
                    if (index >= range2.start && index <= range2.end) {
                        range = range2;
                        break;
                    }
                } else {
                    break;
                }
            }
            return range;
        }
    }

    public PageRange2 rangeAtY(float y) {
        if (!(ranges == null || ranges.size() == 0 || lineBounds == null)) {
            for (PageRange2 range : ranges) {
                RectF start = lineBounds.get(range.start);
                RectF end = lineBounds.get(range.end);
                if (start != null && end != null && start.top < end.bottom && y >= start.top && y < end.bottom) {
                    return range;
                }
            }
        }
        return null;
    }

    public int getRangeCount() {
        return ranges != null ? ranges.size() : 0;
    }

    public boolean containsPage(PageRange2 range2, int index) {
        return range2 != null && index >= range2.start && index <= range2.end;
    }


    /**
     * Unlike rangeAtY, both edges count here, so a y equal to the line's bottom still matches.
     */
    public boolean isBoundsAt(int index, float y) {
        if (lineBounds == null) {
            return false;
        }
        RectF rectF = lineBounds.get(index);
        return rectF != null && rectF.top <= y && rectF.bottom >= y;
    }
}
