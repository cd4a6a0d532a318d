/*
 * Adapter that turns a list of rows into one single-row group item per row, passing each row's
 * order value as that item's layoutRes.
 */
package app.ui.dialog.list;

import app.popup.list.MultiTypeAdapter;

import java.util.ArrayList;

public class DialogGroupBuilder extends MultiTypeAdapter<ArrayList<DialogListRow>> {

    @Override
    public void onDataChanged(ArrayList<DialogListRow> data) {
        // A null list adds nothing.
        if (data == null) {
            return;
        }
        for (DialogListRow row : data) {
            ArrayList<DialogListRow> group = new ArrayList<>();
            group.add(row);
            items.add(new DialogGroupItem(group, row.getOrder()));
        }
    }
}
