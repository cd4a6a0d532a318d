/*
 * Display model for one dialog list row. buildListItem fills its text, icon and text colour, and
 * the row also holds the source menu item, a checkable flag, an order, and an optional tag and
 * click listener.
 */
package app.ui.dialog.list;

import android.view.View;

public class DialogListRow {

    public Object tag;

    /**
     * Drawable resource id; 0 when the source item had no icon for the chosen mode.
     */
    public int iconRes;

    /**
     * DialogGroupBuilder passes this as the group item's layoutRes, and 0 selects the default
     * layout.
     */
    public int order;

    public DialogMenuItem item;

    public String text;

    /**
     * When buildListItem sets it, it is never 0, because both of its colour sources fall back to
     * defaults.
     */
    public int textColor;

    /**
     * When true, the row shows the subtitle and the selected-state icon.
     */
    public boolean checkable;

    public View.OnClickListener clickListener;

    public Object getTag() {
        return tag;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getOrder() {
        return order;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public DialogMenuItem getItem() {
        return item;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItem(DialogMenuItem item) {
        this.item = item;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
