package com.telsavo.reader.ui.search;

import android.view.View;
import android.widget.AdapterView;

import com.telsavo.reader.net.bean.BookBean;

/** A tap on a result row opens that book's detail page; the footer row is no book and is ignored. */
class BookItemClickListener implements AdapterView.OnItemClickListener {

    private final ActivitySearch activity;

    BookItemClickListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof BookBean) {
            activity.openBookDetail((BookBean) item);
        }
    }
}
