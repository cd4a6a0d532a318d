/*
 * List shelf row for batch management: it reuses the normal list binding, hides the more button
 * and shows the check box. The checked state lives in the box's selected flag, which the adapter
 * reads back to decide each tap's new state.
 */
package com.telsavo.reader.ui.shelf.batchmanager;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.shelf.home.ShelfItemListHolder;
import com.telsavo.reader.view.FilterImageButton;

/**
 * 书籍列表Item Holder
 */

public class ShelfManagerItemListHolder extends ShelfItemListHolder {

    public CheckBox checkBox;
    public FilterImageButton moreButton;

    public ShelfManagerItemListHolder(Context context, View itemView) {
        super(context, itemView);
        checkBox = itemView.findViewById(R.id.cb_check);
        moreButton = itemView.findViewById(R.id.btn_more);
        moreButton.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
    }

    public void bindBook(Book book, boolean checked) {
        super.bindBook(book);
        setChecked(checked);
    }

    public final void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }
}
