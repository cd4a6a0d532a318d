/*
 * Maps a RecyclerView's flat positions onto an ordered list of ListItems, each covering getCount()
 * positions. View type, holder creation and binding are all resolved by walking the items and
 * summing their counts. Subclasses rebuild the items in onDataChanged from the shared data field;
 * the attached adapter is used only for payload refreshes.
 */
package app.popup.list;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

import java.util.LinkedList;

public abstract class MultiTypeAdapter<T> {

    /**
     * Order matters: an item's positions start where the previous items' counts end.
     */
    public final LinkedList<ListItem> items = new LinkedList<>();

    public CommRecyclerViewAdapter<T> adapter;

    public T data;

    /**
     * Finds the item whose cumulative count first exceeds the position, and passes both its local
     * index and the global position. With counts 2 and 3, position 3 falls in the second item: the
     * running total becomes 5, and the local index is 3 - 5 + 3 = 1.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemsCount = 0;
        for (ListItem item : items) {
            itemsCount += item.getCount();
            if (position < itemsCount) {
                CommRecyclerViewViewHolder viewHolder = (CommRecyclerViewViewHolder) holder;
                viewHolder.bindData(item.getData(),
                        position - itemsCount + item.getCount(),
                        position);
                return;
            }
        }
        throw new PositionOutOfRangeException(items, position);
    }

    /**
     * The first item with a matching view type creates the holder, so items sharing a view type
     * must share a layout.
     */
    public CommRecyclerViewViewHolder createViewHolder(ViewGroup parent, int viewType) {
        for (ListItem item : items) {
            if (item.getViewType() == viewType) {
                return item.createHolder(parent);
            }
        }
        throw new ViewTypeNotFoundException(items, viewType);
    }

    public int getItemCount() {
        int itemCount = 0;
        for (ListItem item : items) {
            itemCount += item.getCount();
        }
        return itemCount;
    }

    /**
     * After emptying the list, the subclass is asked to rebuild from the current data.
     */
    public void clearItems() {
        items.clear();
        onDataChanged(data);
    }

    public int getItemViewType(int position) {
        int itemsCount = 0;
        for (ListItem item : items) {
            itemsCount += item.getCount();
            if (position < itemsCount) {
                return item.getViewType();
            }
        }
        throw new PositionOutOfRangeException(items, position);
    }

    /**
     * The payload is boxed as an Integer for the holder's partial rebind. Nothing happens before
     * setAdapter is called.
     */
    public void notifyItemPayload(int position, int payLoad) {
        if (adapter == null) {
            return;
        }
        adapter.notifyItemChanged(position, Integer.valueOf(payLoad));
    }

    public void recycleViewHolder(RecyclerView.ViewHolder viewHolder){
        CommRecyclerViewViewHolder holder = (CommRecyclerViewViewHolder) viewHolder;
        holder.onRecycle();
    }

    public void setAdapter(CommRecyclerViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setData(T data) {
        this.data = data;
    }

    public abstract void onDataChanged(T t);
}
