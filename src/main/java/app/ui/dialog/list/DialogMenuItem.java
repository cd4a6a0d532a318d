/*
 * Menu entry model with a title, a subtitle, four icon slots and two colours. Setters return this
 * so factory code can chain them. Any unset int stays 0, which buildListItem treats as unset for
 * colours and for the checkable icon fallback.
 */
package app.ui.dialog.list;

public class DialogMenuItem {

    /**
     * Day icon for plain rows, and the fallback for checkable day rows that have no selected icon.
     */
    public int iconRes;

    /**
     * Day icon for checkable rows.
     */
    public int selectedIconRes;

    /**
     * Night icon for plain rows, and the fallback for checkable night rows.
     */
    public int actionIconRes;

    /**
     * Night icon for checkable rows.
     */
    public int secondaryActionIconRes;

    public String title;

    /**
     * Shown instead of the title on checkable rows when non-empty.
     */
    public String subtitle;

    public int textColor;

    /**
     * No setter here. buildListItem uses it as the night text colour, with a default when it is 0.
     */
    public int normalColor;

    public static DialogMenuItem create() {
        return new DialogMenuItem();
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getSecondaryActionIconRes() {
        return secondaryActionIconRes;
    }

    public int getActionIconRes() {
        return actionIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public DialogMenuItem setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        return this;
    }

    public DialogMenuItem setSecondaryActionIconRes(int secondaryActionIconRes) {
        this.secondaryActionIconRes = secondaryActionIconRes;
        return this;
    }

    public DialogMenuItem setActionIconRes(int actionIconRes) {
        this.actionIconRes = actionIconRes;
        return this;
    }

    public DialogMenuItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DialogMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogMenuItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DialogMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
