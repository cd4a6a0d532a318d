/*
 * Marks a point x, y on a page, together with its line, column, index and the rectangle of that
 * spot. The getters fall back to 0 when no rectangle is set, and contains tests a touch event
 * against that rectangle.
 */
package app.reader.layout;

import android.graphics.RectF;
import android.view.MotionEvent;

//页坐标数据
public class PageRegion {
    public int column;
    public boolean selected; //是否选中
    public int index;
    public int line;
    public RectF bounds;
    public float x, y; //坐标

    public PageRegion() {

    }

    public void clearBounds(RectF bounds) {

    }

    /**
     * Copies position, line, column and index but shares the same RectF, so editing one region's
     * bounds moves the other's. selected is not copied, so the clone starts unselected.
     */
    @Override
    public PageRegion clone() {
        PageRegion region = new PageRegion();
        region.setX(getX());
        region.setY(getY());
        region.setBounds(getBounds());
        region.setColumn(getColumn());
        region.setLine(getLine());
        region.setIndex(getIndex());

        return region;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns 0.0 when bounds is null, which callers cannot tell apart from a real edge at 0.
     */
    public float getBottom() {
        return bounds == null ? 0.0f : bounds.bottom;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getTop() {
        return bounds == null ? 0.0f : bounds.top;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * False when the event or bounds is null. Otherwise the event's getX and getY go to
     * RectF.contains, which counts the left and top edges but not the right and bottom.
     */
    public boolean contains(MotionEvent event) {
        boolean flag = false;
        if (event != null && bounds != null) {
            flag = bounds.contains(event.getX(), event.getY());
        }
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public PageRegion(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
