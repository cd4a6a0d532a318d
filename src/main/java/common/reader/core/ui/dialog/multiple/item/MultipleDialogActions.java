package common.reader.core.ui.dialog.multiple.item;

/**
 * Handles an action picked in a MultipleDialogView. The row's own click listener does the work,
 * so picking any action closes the dialog.
 */
public final class MultipleDialogActions {

    private MultipleDialogActions() {
    }

    public static void handleAction(MultipleDialogView view, int action) {
        if (view != null) {
            view.dismissDialog();
        }
    }
}
