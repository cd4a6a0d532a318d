/*
 * A mutable holder for one page's bounds, title, page index, offset and line count. Values pass
 * through paired getters and setters unchanged and unchecked.
 */
package app.reader.layout;

import android.graphics.RectF;

//页面信息

public class PageInfo {
    public RectF mBounds; //矩形区域
    public String mTitle; //标题
    public int mPageIndex;
    public int mOffset; //表示偏移量
    public int mLineCount;

    public int getOffset() {
        return this.mOffset;
    }

    public int getPageIndex() {
        return this.mPageIndex;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public RectF getBounds() {
        return this.mBounds;
    }

    public int getLineCount() {
        return this.mLineCount;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public void onStart(long l) {

    }

    public void onStop(long l) {

    }

    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Stores the caller's RectF reference, so later edits to that rectangle show through
     * getBounds.
     */
    public void setBounds(RectF bounds) {
        this.mBounds = bounds;
    }

    public void setLineCount(int lineCount) {
        this.mLineCount = lineCount;
    }
}
