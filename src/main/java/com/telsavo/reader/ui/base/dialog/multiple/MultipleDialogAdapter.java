package com.telsavo.reader.ui.base.dialog.multiple;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;

import common.reader.core.ui.dialog.multiple.item.CommonMultipleDialogModel;
import common.reader.core.ui.dialog.multiple.item.MultipleDialogHolderFactory;
import common.reader.core.ui.view.recycler.HolderFactory;

import java.util.List;

/**
 * 多功能Dialog枚举适配器
 */
public class MultipleDialogAdapter extends CommRecyclerViewAdapter<List<CommonMultipleDialogModel>> {

    /**
     * Starts from the list the fragment passes, which is empty by default. Holders for the items
     * come from MultipleDialogHolderFactory.
     */
    public MultipleDialogAdapter(List<CommonMultipleDialogModel> commonMultipleDialogModels) {
        super(commonMultipleDialogModels);
    }

    @Override
    public HolderFactory createHolderFactory() {
        return new MultipleDialogHolderFactory();
    }
}
