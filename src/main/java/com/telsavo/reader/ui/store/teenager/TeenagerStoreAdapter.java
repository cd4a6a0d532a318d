/*
 * Adapts book entries for a load-more RecyclerView. The first row is a header placeholder and
 * every later row is a book. The constructor adds a null entry to the list the caller passes in,
 * so position 0 lines up with the header and loaded books follow from position 1.
 */
package com.telsavo.reader.ui.store.teenager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.TeenagerStoreBean;
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter;

import java.util.List;

public class TeenagerStoreAdapter extends
        BaseLoadMoreRecyclerAdapter<TeenagerStoreBean.Book> {

    public final Context context;

    public TeenagerStoreAdapter(Context context, RecyclerView recyclerView,
            List<TeenagerStoreBean.Book> dataList) {
        super(context, recyclerView, dataList);
        // Changes the caller's list; the null entry sits at position 0 and is never bound as a
        // book.
        dataList.add(null);
        this.context = context;
    }

    @Override
    public int getContentItemViewType(int position) {
        // Only position 0 gets type 0, the header; every other position gets type 1, a book row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TeenagerStoreHeadHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_teenager_store_head, parent, false));
            case 1:
                return new TeenagerStoreHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_similar_book_store, parent, false));
            default:
                break;
        }
        // Returns null for any view type other than 0 or 1.
        return null;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have no data to bind.
        if (holder instanceof TeenagerStoreHeadHolder) {
            return;
        }
        if (!(holder instanceof TeenagerStoreHolder)) {
            return;
        }
        ((TeenagerStoreHolder) holder).bind(dataList.get(position));
    }
}
