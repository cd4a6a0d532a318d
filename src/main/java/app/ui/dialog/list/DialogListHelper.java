/*
 * Static helper whose bindView takes a list view and an int and does nothing.
 */
package app.ui.dialog.list;

public final class DialogListHelper {

    public static void bindView(DialogListView view, int parent) {
    }

}
