// Stand-in for SmartTable's com.bin.david.form.data.format.title.TitleImageDrawFormat: a column title with an
// icon beside it (the sort arrow, here).
package com.bin.david.form.data.format.title;

import android.content.Context;

import com.bin.david.form.data.column.Column;

public abstract class TitleImageDrawFormat {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final int imageWidth;
    private final int imageHeight;
    private final int drawPadding;
    private int direction;

    public TitleImageDrawFormat(int imageWidth, int imageHeight, int direction, int drawPadding) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.direction = direction;
        this.drawPadding = drawPadding;
    }

    public abstract Context getContext();

    /** Drawable resource of the column's icon, 0 for none. */
    public abstract int getResourceID(Column column);

    /**
     * The direction is only stored: this stub's SmartTable always puts the icon to the right of
     * the title, whereas the library places it on the side given.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getDrawPadding() {
        return drawPadding;
    }
}
