/*
 * Holds a page's pixel width and height plus a landscape flag that callers set. Equality and
 * hashing use only width and height, so two sizes that differ only in landscape compare equal.
 */
package app.ui.pagecurl;

public class PageSize {
    public int width;
    public int height;
    public boolean landscape;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getDiagonal() {
        return Math.hypot(this.width, this.height);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof PageSize) {
            PageSize page = (PageSize)obj;
            ret = page.width == this.width && page.height == this.height;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return 31 * this.width + this.height;
    }
}
