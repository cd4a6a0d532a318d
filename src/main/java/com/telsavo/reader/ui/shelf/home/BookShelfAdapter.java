/*
 * Feeds BookShelfItem entries to shelf view holders. It translates between adapter positions and
 * data indexes through the base adapter's getRealPosition and getAdapterPosition. The view type
 * comes from the item type combined with the grid or list preference, and binding branches on the
 * same item type. The listener given to setItemListener is passed to each holder while binding, so
 * it should be set before rows bind. Replacing the data refreshes the whole list only when a
 * RecyclerView is attached and is not computing layout.
 */
package com.telsavo.reader.ui.shelf.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.base.BaseHeaderRecyclerAdapter;

import app.shelf.home.ShelfViewHolderFactory;
import app.util4.AppPrefs;
import app.util.unicode.Logger;
import shelf.item.BookShelfItem;

import java.util.List;

public class BookShelfAdapter extends BaseHeaderRecyclerAdapter<BookShelfItem> {
    public final boolean isEditMode;
    public final Context context;
    public ItemEventListener itemListener;

    public BookShelfAdapter(Context context, boolean isEditMode) {
        this.context = context;
        this.isEditMode = isEditMode;
    }

    @Override
    public int getContentItemViewType(int position) {
        // The preference is read on every call, so switching cover mode applies when rows are
        // rebound. Item types 1, 2 and 3 map to view types 1, 2 and 3 in list mode and to 4, 5 and
        // 6 in grid mode; any other type maps to 0. For example, type 2 in grid mode gives 5.
        boolean isGridMode = AppPrefs.isShelfCoverMode();
        int realPos = getRealPosition(position);
        int resId;
        switch (dataList.get(realPos).getType()) {
            case 1:
                resId = isGridMode ? 4 : 1;
                break;
            case 2:
                resId = isGridMode ? 5 : 2;
                break;
            case 3:
                resId = isGridMode ? 6 : 3;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    @Override
    public void bindContentViewHolder(BookShelfViewHolder holder, int position) {
        int realPos = getRealPosition(position);
        int dataType = getItem(realPos).getType();
        // Type 1 binds its Book only when it is non-null, and outside edit mode a
        // ShelfItemListHolder also hides its bottom views. Type 2 binds the whole item. Other
        // types get only the click listener.
        if (dataType == 1) {
            Book book = getItem(realPos).getBook();
            if (book != null) {
                holder.bindData(book);
            }

            if (holder instanceof ShelfItemListHolder && !isEditMode) {
                ((ShelfItemListHolder) holder).hideBottomViews();
            }
        } else if (dataType == 2) {
            holder.bindData(getItem(realPos));
        }

        // The holder receives the data index, not the adapter position.
        holder.bindClickListener(realPos, itemListener);
    }

    @Override
    public BookShelfViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new ShelfViewHolderFactory().createViewHolder(parent, context, viewType);
    }

    @Override
    public void setData(List<BookShelfItem> dataList) {
        super.setData(dataList);
        notifyListChanged();
    }

    /**
     * Scans the whole list. Each item whose book has a matching id is found with indexOf and
     * mapped back to an adapter position for a single-item change; items without a book are
     * skipped.
     */
    public void notifyBookChanged(int bookId) {
        Logger.logError("shelf_sun  : " + bookId);
        for (BookShelfItem item : dataList) {
            Book book = item.getBook();
            if (book == null) {
                continue;
            }

            if (book.getBookId() == bookId) {
                int itemIndex = dataList.indexOf(item);
                notifyItemChanged(getAdapterPosition(itemIndex));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyListChanged() {
        // RecyclerView throws if notified while it computes layout, so the call is skipped then,
        // and also when no view is attached; the refresh is dropped, not deferred.
        if (recyclerView != null && !recyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    public void setItemListener(ItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemEventListener {
        void onItemLongClick(View view, int position);
        void onItemSelect(View view, int position);
        void onItemCheck(View view, int position);
        void onItemClick(View view, int position);
        void onItemMoreClick(View view, int position);

        void onItemDrag(View view, int position);
        void onItemDelete(View view, int position);
        void onItemSwipe(View view, int position);
    }
}
