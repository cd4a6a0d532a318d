/*
 * Represents one tile at (column, row) that owns a bitmap, a rectangle and an ordered map from
 * PageItem to ReadDrawerInfo. Tiles are equal when column and row match, which lets them key
 * hash-based collections. After recycle, getTop reports 0 and containsPoint reports false.
 */
package app.reader.layout;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.reader.chapterbuy.PageItem;
import app.util4.ClickUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

//阅读图块
public class Tile {
    public short state = 0; //为0时表示就绪
    public int column, row; //表示tile横纵坐标
    public boolean loaded, hidden = false, dirty = false, selected = false;
    public boolean crossChapter; //跨章节时补上的相邻页
    public RectF bounds; //tile的区域
    public Bitmap bitmap; //图片
    /**
     * LinkedHashMap keeps insertion order. The synchronized wrapper guards single calls, but
     * iteration still needs a synchronized block on the map.
     */
    public final Map<PageItem, ReadDrawerInfo> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    public Tile(int column, int row, Bitmap bitmap) {
        this.row = row;
        this.column = column;
        this.bitmap = bitmap;
        bounds = new RectF();
    }

    /**
     * Recycles the bitmap only when ClickUtils.isBitmapValid accepts it, then clears both the
     * bitmap and bounds references.
     */
    public void recycle() {
        if (ClickUtils.isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
        bitmap = null;
        bounds = null;
    }

    public Map<PageItem, ReadDrawerInfo> getEntries() {
        return entries;
    }

    public float getTop() {
        return bounds != null ? bounds.top : 0.0f;
    }

    public boolean containsPoint(float x, float y) {
        return bounds != null && bounds.contains(x, y);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isReady() {
        return state == 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds a new RectF rather than editing the old one, so a rectangle obtained earlier keeps
     * its old edges.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        Tile view = (Tile) object;
        return column == view.column && row == view.row;
    }

    /**
     * Uses only column and row, matching equals; column 1, row 2 hashes to 33.
     */
    @Override
    public int hashCode() {
        return 31 * column + row;
    }
}
