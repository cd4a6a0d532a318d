package com.telsavo.reader.ui.base.dialog.multiple;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;

import app.popup.list.MultiTypeAdapter;
import app.ui.dialog.list.DialogGroupBuilder;
import app.ui.dialog.list.DialogListRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 多功能Dialog枚举适配器
 */
public class MultipleDialogAdapter extends CommRecyclerViewAdapter<ArrayList<DialogListRow>> {

    /**
     * Starts from the list the fragment passes, which is empty by default. Holders for the items
     * come from DialogGroupBuilder.
     */
    public MultipleDialogAdapter(List<DialogListRow> commonMultipleDialogModels) {
        super(new ArrayList<>(commonMultipleDialogModels));
    }

    @Override
    public MultiTypeAdapter<ArrayList<DialogListRow>> createDelegate() {
        return new DialogGroupBuilder();
    }

    /**
     * Replaces the rows; a null list is ignored.
     */
    public void updateItems(List<DialogListRow> items) {
        if (items == null) {
            return;
        }
        addData(new ArrayList<>(items));
    }
}
