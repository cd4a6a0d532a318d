package common.reader.core.ui.dialog.multiple.item;

import app.ui.dialog.list.DialogListRow;

import java.util.List;

/**
 * A dialog that lists actions as rows.
 */
public interface MultipleDialogView {

    void onAction(int action);

    void updateItems(List<DialogListRow> list);

    void dismissDialog();
}
