/*
 * View contract driven by the list presenter: refresh, move the selection, and show a list of
 * rows.
 */
package app.ui.dialog.list;

import app.account.session.BaseView;

import java.util.List;

public interface DialogListView extends BaseView {

    void refreshView();

    void setSelection(int position);
    
    void showItems(List<DialogListRow> items);
    
}
