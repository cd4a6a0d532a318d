/*
 * Carries what one page needs: its size and place within a total, its start and end regions, three
 * bitmaps and display flags. The nested Builder fills a single PageData through chained setters,
 * and build hands back that same instance.
 */
package app.reader.layout;

import android.graphics.Bitmap;
import android.util.Pair;

//页面数据
public class PageData {
    public int total, index;
    public int width; //页面的宽度
    public int height; //页面的高度
    public int offset;
    public float scale;
    public boolean hasCover;
    public boolean ready;
    public boolean flagged;
    /**
     * Both start true and stay true unless setShowTitle or setShowPage turns them off.
     */
    public boolean showTitle = true,showPage = true;
    public Tile tile;
    public Pair<Integer, Integer> startSize, endSize;
    /**
     * range and dirty have no Builder setter, so they keep null and false unless written on the
     * built object itself.
     */
    public PageRange2 range;  //页位置的范围：start,end
    public PageRegion start, end;
    public Bitmap bitmap, preview, thumbnail;
    public String title; //标题
    public boolean marked;
    public boolean loaded;
    public boolean dirty;

    public PageData() {

    }

    /**
     * Every setter writes straight into the one data instance and returns the builder so calls can
     * chain. Nothing is validated, and a setter never called leaves its field at the default, such
     * as 0 for width or null for bitmap.
     */
    public static class Builder {
        /**
         * Created once per Builder and never copied. Calling build twice yields the same object,
         * and a setter called after build still changes the page already handed out.
         */
        public PageData data = new PageData();

        public PageData.Builder setStart(PageRegion pageRegion) {
            data.start = pageRegion;
            return this;
        }

        public PageData.Builder setIndex(int index) {
            data.index = index;
            return this;
        }

        public PageData.Builder setLoaded(boolean loaded) {
            data.loaded = loaded;
            return this;
        }

        public PageData.Builder setThumbnail(Bitmap bitmap) {
            data.thumbnail = bitmap;
            return this;
        }

        public PageData.Builder setFlagged(boolean flagged) {
            data.flagged = flagged;
            return this;
        }

        public PageData.Builder setTitle(String title) {
            data.title = title;
            return this;
        }

        public PageData.Builder setMarked(boolean marked) {
            data.marked = marked;
            return this;
        }

        public PageData.Builder setReady(boolean ready) {
            data.ready = ready;
            return this;
        }

        public PageData.Builder setHasCover(boolean hasCover) {
            data.hasCover = hasCover;
            return this;
        }

        public PageData.Builder setShowTitle(boolean showTitle) {
            data.showTitle = showTitle;
            return this;
        }

        public PageData.Builder setShowPage(boolean showPage) {
            data.showPage = showPage;
            return this;
        }

        public PageData.Builder setWidth(int width) {
            data.width = width;
            return this;
        }

        public PageData.Builder setHeight(int height) {
            data.height = height;
            return this;
        }

        public PageData.Builder setBitmap(Bitmap bitmap) {
            data.bitmap = bitmap;
            return this;
        }

        public PageData.Builder setPreview(Bitmap bitmap) {
            data.preview = bitmap;
            return this;
        }

        public PageData.Builder setOffset(int offset) {
            data.offset = offset;
            return this;
        }

        public PageData.Builder setScale(float scale) {
            data.scale = scale;
            return this;
        }

        public PageData.Builder setStartSize(Pair<Integer, Integer> pair) {
            data.startSize = pair;
            return this;
        }

        public PageData.Builder setEndSize(Pair<Integer, Integer> pair) {
            data.endSize = pair;
            return this;
        }

        public PageData.Builder setEnd(PageRegion pageRegion) {
            data.end = pageRegion;
            return this;
        }

        public PageData.Builder setTile(Tile tile) {
            data.tile = tile;
            return this;
        }

        public PageData.Builder setTotal(int total) {
            data.total = total;
            return this;
        }

        /**
         * Returns the live instance rather than a snapshot, so later Builder calls show through in
         * it.
         */
        public PageData build() {
            return data;
        }
    }
}
