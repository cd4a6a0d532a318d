/*
 * Base type for one section of a multi-type list. It wraps a data value and tells the adapter its
 * view type, how many positions it fills and which layout it inflates. The subclass builds the
 * view holder for that layout.
 */
package app.popup.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder;

/**
 * @param <Data> 数据类型
 * @description 列表项数据
 */
public abstract class ListItem<Data> {

    public final Data data;

    public ListItem(Data data) {
        this.data = data;
    }


    /**
     * Inflates getLayoutId() into the parent without attaching it, because RecyclerView attaches
     * holder views itself. The view is then passed to the subclass's createViewHolder.
     */
    public CommRecyclerViewViewHolder<Data> createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    public Data getData() {
        return data;
    }

    public abstract int getViewType();

    /**
     * Number of consecutive adapter positions this item covers; MultiTypeAdapter adds these counts
     * up to map positions to items.
     */
    public abstract int getCount();

    public abstract int getLayoutId();

    public abstract CommRecyclerViewViewHolder<Data> createViewHolder(View view);

    @Override
    @NonNull
    public String toString() {
        return getClass().getSimpleName() +
                "{data=" + data +
                '}';
    }
}
