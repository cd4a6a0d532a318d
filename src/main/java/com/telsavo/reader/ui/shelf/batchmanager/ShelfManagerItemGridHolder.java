/*
 * Grid shelf cell for batch management: it reuses the normal grid binding, shows the check box,
 * and keeps the checked state in the box's selected flag, which the adapter reads back on each
 * tap.
 */
package com.telsavo.reader.ui.shelf.batchmanager;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.shelf.home.BookItemGridHolder;

/**
 * 书架网格Item
 */

public class ShelfManagerItemGridHolder extends BookItemGridHolder {

    public CheckBox checkBox;

    public ShelfManagerItemGridHolder(Context context, View itemView) {
        super(context, itemView);
        checkBox = itemView.findViewById(R.id.cb_check);
        checkBox.setVisibility(View.VISIBLE);
    }

    public void bindBook(Book book, boolean checked) {
        bindBook(book);
        setChecked(checked);
    }

    public final void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }
}
